/*
 * Shows one row of square photo thumbnails in a HorizontalScrollView, followed by a plus view for
 * adding more. images holds the PhotoImage entries, and imageUrls holds, at the same index, the
 * full picture or local path to show. Each thumbnail's listener captures its index and opens
 * ImageViewer in delete mode with request code 6005, started from the activity if one is set and
 * otherwise from the fragment. When isShow is false, the scroll view is hidden and no row or plus
 * view is built, so the add and listener methods must not be called.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.BitmapUtils;
import com.selvolio.needu.module.common.model.PhotoImage;
import com.selvolio.needu.module.common.ui.ImageViewer;

import java.util.LinkedList;
import java.util.List;

/**
 * 横向滚动照片控制view
 *
 */
public class AddHorizPhotosContainer {

    public HorizontalScrollView scrollView;

    /**
     * Cell side in px is the screen width divided by WIDTH_IMAGE_NUM; for example 1080 / 5 = 216,
     * so five cells fill the visible width.
     */
    private int measureSize = 0;
    /**
     * Public and mutable; addPlus compares images.size() against it.
     */
    public int MAX = 8;

    public static final int WIDTH_IMAGE_NUM = 5;

    private List<PhotoImage> images = new LinkedList();
    /**
     * Parallel to images: entry i is what ImageViewer shows for thumbnail i.
     */
    private List<String> imageUrls = new LinkedList();
    private LinearLayout groupView;

    private View imagePlusView;
    private LinearLayout.LayoutParams params;
    private boolean isShow = false;

    private Activity mActivity;
    private Fragment mFragment;

    public AddHorizPhotosContainer(Activity mActivity, Fragment fragment, HorizontalScrollView scrollView, boolean isShow) {
        this.mActivity = mActivity;
        this.mFragment = fragment;
        this.scrollView = scrollView;
        this.measureSize = AppInitializer.getInstance().screenWidth / WIDTH_IMAGE_NUM;
        this.isShow = isShow;
        init();
    }

    private Context getContext() {
        // The activity is preferred; without one, the fragment must be non-null and attached.
        return mActivity != null ? mActivity : mFragment.getContext();
    }

    public void setAddImageListener(View.OnClickListener listener) {
        imagePlusView.setOnClickListener(listener);
    }

    /**
     * 获取已选着的图片
     *
     * @return
     */
    public List<PhotoImage> getImages() {
        return images;
    }

    /**
     * 释放资源
     */
    public void recycle() {
        // Afterwards any add call fails on the null fields, while thumbnail clicks return early
        // because imageUrls is null.
        images.clear();
        images = null;
        groupView = null;
        imageUrls.clear();
        imageUrls = null;
    }

    @SuppressWarnings("deprecation")
    private void init() {
        if (!isShow) {
            scrollView.setVisibility(View.GONE);
            return;
        }
        scrollView.setVisibility(View.VISIBLE);
        groupView = new LinearLayout(scrollView.getContext());
        // The row height equals the cell size, so the scroll view shows exactly one row.
        groupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, measureSize));
        imagePlusView = LayoutInflater.from(scrollView.getContext()).inflate(R.layout.view_add_image, null, false);

        params = new LinearLayout.LayoutParams(measureSize, measureSize);
        params.setMargins(1, 1, 1, 1);
        imagePlusView.setLayoutParams(params);
        scrollView.addView(groupView);

    }

    /**
     * 批量添加图片
     *
     * @param list
     */
    public void addImages(List<PhotoImage> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        // The plus view is taken off first so new thumbnails land before it, then it is put back
        // last.
        removePlus();
        // For example, with 2 images held and 3 added, the new views get indices 2, 3 and 4, which
        // match their positions in images.
        int base = images.size();
        images.addAll(list);
        for (int i = 0; i < list.size(); i++) {
            addImageView(base + i, list.get(i));
        }
        addPlus();

    }

    /**
     * 添加一张图片
     *
     * @param photo
     */
    public void addImage(PhotoImage photo) {
        if (photo == null) {
            return;
        }
        removePlus();
        int base = images.size();
        images.add(photo);
        addImageView(base, photo);
        addPlus();
    }

    /**
     * 单个图片
     *
     * @param pos
     * @param photo
     */
    private void addImageView(int pos, PhotoImage photo) {
        // An entry with a local photo is a picked file; otherwise its remote image entry is used.
        boolean isLocal = photo.getPhoto() != null;
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new ImageClickListener(pos));
        imageView.setLayoutParams(params);

        if (!isLocal) {
            String thumbnail_pic = photo.getImage().getThumbnail_pic();
            imageUrls.add(photo.getImage().getOriginal_pic());
            // Loads the thumbnail into the view but stores the original picture's address for the
            // viewer.
            ImageLoader.displayImageWithPlaceholder(imageView, thumbnail_pic, R.drawable.default_bbs_null);
        } else {
            String path = photo.getPhoto().path;
            imageUrls.add(path);
            // The file is decoded synchronously on the calling thread and passed through
            // BitmapUtils.rotateByExif.
            imageView.setImageBitmap(BitmapUtils.rotateByExif(ImageUtil.decodeSampledBitmap(path, 150), path));
        }
        groupView.addView(imageView);
    }

    /**
     * 加号
     */
    public void addPlus() {
        // The plus view is hidden once MAX is reached, but the add methods do not check MAX, so
        // callers must limit the count.
        if (images.size() < MAX) {
            groupView.addView(imagePlusView);
        }
    }

    /**
     * 去掉加号
     */
    private void removePlus() {
        // Null when isShow was false, because init returned before building the row.
        if (groupView != null) {
            groupView.removeView(imagePlusView);
        }
    }

    /**
     * 获取所有图片的id
     *
     * @return
     */
    private String getImageIds() {
        if (images == null) {
            return "";
        }
        // Remote images contribute img_id and local photos contribute dateAdded; for example, ids
        // 12 and 1500 give "12,1500".
        StringBuilder builder = new StringBuilder();
        for (PhotoImage photo : images) {
            builder.append(photo.getPhoto() == null ? photo.getImage().getImg_id() : photo.getPhoto().dateAdded);
            builder.append(",");
        }

        // Drops the trailing comma. The only caller runs after checking that imageUrls is
        // non-empty, which means at least one image is held.
        return builder.substring(0, builder.length() - 1);
    }

    /**
     * 这里根据图片ID去删除
     */
    public void removeImageByImgId(int imgId) {
        // Matches the same values that getImageIds sends to ImageViewer.
        int index = indexOfImages(imgId);
        if (index == -1) {
            return;
        }
        images.remove(index);
        // Listeners hold fixed positions, so after a removal the later thumbnails would point one
        // past their image. Clearing and re-adding everything renumbers the views and rebuilds
        // imageUrls in order.
        imageUrls.clear();
        groupView.removeAllViews();
        removePlus();
        for (int i = 0; i < images.size(); i++) {
            addImageView(i, images.get(i));
        }
        addPlus();
    }

    private int indexOfImages(int id) {
        int length = images.size(), i = 0;
        for (i = 0; i < length; i++) {
            PhotoImage photo = images.get(i);
            // An id of 0 never matches, so entries without an id cannot be removed this way.
            if ((photo.getImage() != null && photo.getImage().getImg_id() == id && id != 0)
                    || (photo.getPhoto() != null && photo.getPhoto().dateAdded == id && id != 0)) {
                return i;
            }
        }
        return -1;
    }

    private class ImageClickListener implements View.OnClickListener {

        int pos;

        public ImageClickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            if (imageUrls == null || imageUrls.isEmpty()) {
                return;
            }
            Intent intent = new Intent(v.getContext(), ImageViewer.class);
            intent.putExtra("array", imageUrls.toArray(new String[imageUrls.size()]));
            intent.putExtra("ids", getImageIds());
            intent.putExtra("type", ImageViewer.TYPE_DELETE);
            intent.putExtra("index", pos);
            if (mActivity != null) {
                // The result is delivered to whichever host started the viewer, under request code
                // 6005.
                mActivity.startActivityForResult(intent, 6005);
            } else {
                mFragment.startActivityForResult(intent, 6005);
            }
        }
    }
}
