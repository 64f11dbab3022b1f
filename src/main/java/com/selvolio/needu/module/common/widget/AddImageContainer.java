/*
 * Lays out picked images as square cells in up to three rows of four, inside a layout inflated
 * into the given group, with a plus view in the next free cell. images and imageUrls are kept in
 * step. Each cell's delete and click listeners capture its index. Deleting rebuilds every row from
 * the lists so that the indices stay consistent.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.GlideHelper;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.BitmapUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.common.ui.AlbumListActivity;
import com.selvolio.needu.module.common.ui.ImageViewer;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片选择的容器
 */
public class AddImageContainer {

    /**
     * A dateAdded equal to this marks an entry as a video rather than a still image.
     */
    public static final int VIDEO_ID = 10001;

    /**
     * Rows hold 3 * 4 = 12 cells, so the plus view appears only while fewer than 9 entries are
     * held.
     */
    public int MAX = 9;
    private final int columnCount = 4;
    private FrameLayout.LayoutParams params;

    private LinkedList<AlbumListActivity.AlbumImage> images = new LinkedList();
    private LinkedList<String> imageUrls = new LinkedList();
    private ViewGroup group;
    private View imagePlusView;

    private LinearLayout imageLine1, imageLine2, imageLine3;

    /**
     * 0 means the cell size is computed from the screen width in init.
     */
    private int dimen = 0;

    public AddImageContainer(ViewGroup group, int dimen) {
        this.dimen = dimen;
        this.group = group;
        init();
    }

    public AddImageContainer(ViewGroup group) {
        this.group = group;
        init();
    }

    public void setAddImageListener(View.OnClickListener listener) {
        imagePlusView.setOnClickListener(listener);
    }

    /**
     * 获取已选着的图片
     *
     * @return
     */
    public LinkedList<AlbumListActivity.AlbumImage> getImages() {
        return images;
    }


    public LinkedList<String> getImageUrls() {
        return imageUrls;
    }

    /**
     * 释放资源
     */
    public void recycle() {
        images.clear();
        // Afterwards the add methods fail on the null fields, while thumbnail clicks see an empty
        // imageUrls and return.
        images = null;
        group = null;
        imageLine1 = null;
        imageLine2 = null;
        imageLine3 = null;
        imageUrls.clear();
    }

    @SuppressWarnings("deprecation")
    private void init() {
        View v = LayoutInflater.from(group.getContext()).inflate(R.layout.view_add_image_container, group, false);
        imagePlusView = v.findViewById(R.id.image_plus);

        imageLine1 = (LinearLayout) v.findViewById(R.id.image_line_one);
        imageLine2 = (LinearLayout) v.findViewById(R.id.image_line_two);
        imageLine3 = (LinearLayout) v.findViewById(R.id.image_line_three);

        int measureSize = 0;

        if (dimen > 0) {
            measureSize = dimen;
        } else {
            // For example, on a screen 1080 px wide at density 3, (1080 - 120) / 4 = 240 px per
            // cell.
            measureSize = (group.getContext().getResources().getDisplayMetrics().widthPixels - ViewUtils.dpToPx(group.getContext(), 40.0F)) / 4;
        }

        // A 3 dp margin on every side, applied to both the image cells and the plus view.
        int margins = ViewUtils.dpToPx(group.getContext(), 3.0F);

        // Images sit inside a FrameLayout item, but the plus view sits directly in a LinearLayout
        // row, so each gets its own params type.
        params = new FrameLayout.LayoutParams(measureSize, measureSize);
        params.setMargins(margins, margins, margins, margins);

        LinearLayout.LayoutParams p1 = new LinearLayout.LayoutParams(measureSize, measureSize);
        p1.setMargins(margins, margins, margins, margins);
        imagePlusView.setLayoutParams(p1);

        group.addView(v);

    }

    /**
     * 批量添加图片
     *
     * @param list
     */
    public void addImages(List<AlbumListActivity.AlbumImage> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        removePlus();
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
    public void addImage(AlbumListActivity.AlbumImage photo) {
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
    private void addImageView(int pos, AlbumListActivity.AlbumImage photo) {
        imageUrls.add(photo.path);

        // imageLine1 is passed only to resolve layout params; the item is attached to the right
        // row below.
        ViewGroup view = (ViewGroup) LayoutInflater.from(group.getContext()).inflate(R.layout.view_image_item, imageLine1, false);
        // Relies on the item layout's child order: 0 is the image, 1 is the delete button, 2 is
        // the video badge.
        ImageView image = (ImageView) view.getChildAt(0);
        image.setLayoutParams(params);

        ImageView imageVideo = (ImageView) view.getChildAt(2);
        if (photo.dateAdded == VIDEO_ID) {
            imageVideo.setVisibility(View.VISIBLE);
            // Glide loads the video file with both memory and disk caching skipped.
            GlideHelper.with(AppInitializer.getInstance().getApplication()).load(new File(photo.path))
                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(image);
        } else {
            imageVideo.setVisibility(View.GONE);
            image.setImageBitmap(BitmapUtils.rotateByExif(ImageUtil.decodeSampledBitmap(photo.path, 150), photo.path));
            // Video cells get no viewer click. imageUrls still holds video paths, so the index
            // passed for a still image counts any videos before it.
            image.setOnClickListener(new ImageClickListener(pos));
        }

        View delete = view.getChildAt(1);
        delete.setOnClickListener(new DeleteClickListener(pos));

        // Indices 0–3 go to row one, 4–7 to row two and 8–11 to row three; index 5 lands in row
        // two, and an index of 12 or more is not shown.
        if (pos < columnCount) {
            imageLine1.addView(view);
        } else if (pos < (columnCount * 2)) {
            imageLine2.addView(view);
        } else if (pos < (columnCount * 3)) {
            imageLine3.addView(view);
        }
    }

    /**
     * 加号
     */
    private void addPlus() {
        // The plus view takes the cell after the last entry; with 4 entries it goes first in row
        // two.
        int pos = images.size();
        if (pos < MAX) {
            if (pos < columnCount) {
                imageLine1.addView(imagePlusView);
            } else if (pos < (columnCount * 2)) {
                imageLine2.addView(imagePlusView);
            } else if (pos < (columnCount * 3)) {
                imageLine3.addView(imagePlusView);
            }
        }
    }

    /**
     * 去掉加号
     */
    private void removePlus() {
        // The plus view may be in any row, so it is removed from whatever parent currently holds
        // it.
        ViewGroup parentGroup = (ViewGroup) imagePlusView.getParent();
        if (parentGroup != null) {
            parentGroup.removeView(imagePlusView);
        }
    }

    private class DeleteClickListener implements View.OnClickListener {

        int pos;

        public DeleteClickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            // Removes by the position captured when the cell was built; the full rebuild below
            // gives the remaining cells fresh positions.
            images.remove(pos);
            imageUrls.clear();
            // Clearing the rows also detaches the plus view, so removePlus then finds no parent.
            imageLine1.removeAllViews();
            imageLine2.removeAllViews();
            imageLine3.removeAllViews();
            removePlus();
            for (int i = 0; i < images.size(); i++) {
                addImageView(i, images.get(i));
            }
            addPlus();
        }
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
            intent.putExtra("index", pos);
            // Opens the viewer with a plain start, so no result comes back to this container.
            v.getContext().startActivity(intent);
        }
    }
}
