/*
 * Lets the user pick images from an album bucket that an earlier screen placed in TempDataStore
 * under "album". The grid adapter tracks picks in its own list and in each image's selected flag.
 * It reports every change through PhotoSelectListener, which keeps the activity's selectedViews
 * map, the thumbnail strip and the count badge in step. onCompleteClick hands the selection back
 * by storing it under "photos_return" and finishing with RESULT_OK. In head-image mode with a
 * limit of 1, one tap selects and completes at once. A crop result returns a single image carrying
 * only a path.
 */
package com.selvolio.needu.module.common.ui;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.image.GlideHelper;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.TempDataStore;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.helper.BaseRuleFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class GalleryActivity extends BaseActivity implements OnClickListener {

    public final static String TAG = "GalleryActivity";
    /**
     * Extras key for the Parcelable RuleFilter read by readRuleFilter.
     */
    public final static String EXTRA_RULE_FILTER = "ruleFilter";
    public final static String TYPE_HEAD_IMAGE = "headImage";
    public static final String TYPE_PHOTO = "photo"; //照片
    /**
     * A result with this request code carries the cropped image path in "crop_image".
     */
    public static final int REQUEST_CROP = 1001;
    /**
     * Insertion-ordered map from each selected image to its view in the strip. Its key order is
     * the selection order, and the returned list keeps that order.
     */
    private LinkedHashMap<AlbumListActivity.AlbumImage, View> selectedViews;
    private int thumbSize;
    private List<AlbumListActivity.AlbumImage> photos;
    private LinearLayout selectedWrapper;
    private TextView badgeView;
    private HorizontalScrollView scrollView;
    private GridView gridView;

    private String type; //照片类型 头像 还是 图片
    /**
     * Comes from the "limit" extra, or 0 if absent. With 0 outside head-image mode, every checkbox
     * tap is refused with the limit toast.
     */
    private int selectLimit;

    /**
     * Decode image options.
     */
    private BitmapFactory.Options decodeOptions;

    private int density;
    /**
     * Stays null when the intent has no extras. Both adapter checks then skip the filter.
     */
    private AlbumListActivity.RuleFilter ruleFilter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery;
    }

    @Override
    protected void init() {
        setUmPageInfo(getClass().getName());
        readRuleFilter();
        selectedViews = new LinkedHashMap<>();
        selectLimit = getIntent().getIntExtra("limit", 0);
        type = getIntent().getStringExtra("type");
        density = AppInitializer.getInstance().screenWidth;
        // Caps the stored screen width at 160.
        if (density > 160) {
            density = 160;
        }

        float margin = CommonUtils.dpToPx(this, 4.0F);
        int width = getResources().getDisplayMetrics().widthPixels;
        // Three columns less a 4dp margin. Example: a 1080px width with 12px of margin gives
        // round(1068) / 3 = 356px per cell.
        thumbSize = Math.round(width - margin) / 3;

        // These options are passed to the MediaStore thumbnail lookup in createThumbnailView.
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inPurgeable = true;
        decodeOptions.inInputShareable = true;
        decodeOptions.outHeight = thumbSize;
        decodeOptions.outWidth = thumbSize;
        gridView = (GridView) findViewById(R.id.grid);
        gridView.setColumnWidth(thumbSize);

        // With no bucket stored, the grid gets no adapter and photos stays null.
        AlbumListActivity.AlbumBucket bucket = (AlbumListActivity.AlbumBucket) TempDataStore.get("album");
        if (bucket != null) {
            photos = bucket.images;
            // The images come from a shared store, so selected flags left over from an earlier
            // visit are reset. Without this, the adapter would show them as ticked.
            clearPhotoFlags(photos);
            gridView.setAdapter(new PhotoAdapter(this, createSelectListener(), bucket.images));
        }

        scrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
        selectedWrapper = (LinearLayout) findViewById(R.id.wrapper);
        badgeView = (TextView) findViewById(R.id.badge);
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PageStack.finishPage(GalleryActivity.this);
            }
        });

    }

    private void readRuleFilter() {
        final Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        final Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        ruleFilter = extras.getParcelable(EXTRA_RULE_FILTER);
    }

    private void clearPhotoFlags(final List<AlbumListActivity.AlbumImage> photos) {
        for (AlbumListActivity.AlbumImage photo : photos) {
            photo.selected = false;
        }
    }

    private PhotoSelectListener createSelectListener() {
        return new PhotoSelectListener() {

            @Override
            public void onSelectionChanged(AlbumListActivity.AlbumImage photo, boolean selected) {
                // If the thumbnail could not be made, the method returns early. The image then
                // stays out of the strip, the map and the badge count, though the adapter has
                // already recorded it.
                if (selected) {
                    View view = createThumbnailView(photo);
                    if (view == null) {
                        return;
                    }
                    selectedViews.put(photo, view);
                    selectedWrapper.addView(view);
                    // Scrolls the strip back to its start after each addition.
                    scrollView.scrollTo(0, 0);
                } else {
                    View view = selectedViews.get(photo);
                    selectedWrapper.removeView(view);
                    selectedViews.remove(photo);
                }

                // The badge shows the number of selected images and is hidden at zero.
                if (selectedViews.size() > 0) {
                    badgeView.setText("" + selectedViews.size());
                    badgeView.setVisibility(View.VISIBLE);
                } else {
                    badgeView.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * Also called with null by the adapter in head-image mode. With nothing selected it shows a
     * hint and stays open.
     */
    public void onCompleteClick(View view) {
        if (selectedViews == null || selectedViews.isEmpty()) {
            CommonUtils.showToast(getString(R.string.photo_min_hint));
            return;
        }
        // Copies the keys into a new list in selection order, so the result does not change with
        // the map.
        TempDataStore.put("photos_return", new LinkedList<>(selectedViews.keySet()));
        setResult(RESULT_OK, new Intent());
        PageStack.finishPage(GalleryActivity.this);
    }


    /**
     * If v is one of the strip's thumbnails, scrolls the grid to that image's position in photos.
     * Views in the map are distinct, so at most one key matches.
     */
    @Override
    public void onClick(View v) {
        int position = -1;
        if (selectedViews.containsValue(v)) {
            for (AlbumListActivity.AlbumImage key : selectedViews.keySet()) {
                if (selectedViews.get(key) == v) {
                    position = photos.indexOf(key);
                }
            }
        }
        if (position != -1) {
            gridView.setSelection(position);
        }
    }

    /**
     * Passes photo.dateAdded as the image id for a micro-kind thumbnail. On OutOfMemoryError it
     * clears Glide's memory cache. It then returns null if inflation failed, or a view without a
     * bitmap if only decoding failed.
     */
    private View createThumbnailView(AlbumListActivity.AlbumImage photo) {
        ImageView imageView = null;
        try {
            imageView = (ImageView) getLayoutInflater().inflate(R.layout.view_photo_select_item, selectedWrapper, false);
            imageView.setImageBitmap(MediaStore.Images.Thumbnails.getThumbnail(getContentResolver(), photo.dateAdded, MediaStore.Images.Thumbnails.MICRO_KIND, decodeOptions));
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            GlideHelper.get(AppInitializer.getInstance().getApplication()).clearMemory();
        }
        return imageView;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful crop is handled. The image returned holds only the cropped path, and
        // it replaces any grid selection.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CROP) {
                Intent intent = new Intent();

                String headImagePath = data.getStringExtra("crop_image");
                AlbumListActivity.AlbumImage photo = new AlbumListActivity.AlbumImage();
                photo.path = headImagePath;

                List<AlbumListActivity.AlbumImage> imageList = new ArrayList<AlbumListActivity.AlbumImage>();
                imageList.add(photo);
                TempDataStore.put("photos_return", imageList);
                setResult(RESULT_OK, intent);
                PageStack.finishPage(GalleryActivity.this);

            }
        }


    }

    /**
     * Interface to listen to either a media item is selected or not.
     */
    public interface PhotoSelectListener {
        /**
         * @param photo    - the media item checked/unchecked
         * @param selected - if photo is selected or not
         */
        void onSelectionChanged(AlbumListActivity.AlbumImage photo, boolean selected);
    }

    /**
     * Keeps its own selectedPhotos list, separate from the activity's map. The limit check counts
     * this list.
     */
    private class PhotoAdapter extends ArrayAdapter<AlbumListActivity.AlbumImage> {

        LayoutInflater inflater;
        LinkedList<AlbumListActivity.AlbumImage> selectedPhotos;
        PhotoSelectListener selectListener;

        public PhotoAdapter(Context context, PhotoSelectListener listener, List<AlbumListActivity.AlbumImage> photos) {
            super(context, 0, photos);
            this.inflater = LayoutInflater.from(context);
            this.selectedPhotos = new LinkedList<>();
            this.selectListener = listener;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse their holder. Only new rows are inflated and sized to thumbSize.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.adapter_gallery, parent, false);
                holder.thumbnail = (ImageView) view.findViewById(R.id.image);
                ViewGroup.LayoutParams params = holder.thumbnail.getLayoutParams();
                params.width = thumbSize;
                params.height = thumbSize;
                holder.thumbnail.setLayoutParams(params);
                holder.checkBox = (ImageView) view.findViewById(R.id.image_check);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final AlbumListActivity.AlbumImage photo = getItem(position);

            holder.thumbnail = (ImageView) view.findViewById(R.id.image);
            // Shows a placeholder first, so a recycled row does not show the old image while the
            // new one loads.
            holder.thumbnail.setImageResource(R.drawable.default_srcnull);

            // Builds a content URI by appending photo.dateAdded to the external images URI. The
            // image is loaded resized to 200x200.
            Uri gif = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo.dateAdded);
            ImageLoader.displayImageResized(holder.thumbnail, gif, 200, 200);

            // The checkbox is hidden in head-image mode, where a tap on the thumbnail does the
            // picking.
            if (TextUtils.equals(type, TYPE_HEAD_IMAGE)) {
                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
            }

            // Restores the tick from the image's own flag, because the row may have been recycled.
            holder.checkBox.setSelected(photo.selected);
            holder.checkBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A true result from acceptsImage blocks the tap.
                    if (ruleFilter != null && ruleFilter.acceptsImage(photo)) {
                        return;
                    }
                    // Taps on images that BaseRuleFilter reports as unsupported GIF files are
                    // ignored.
                    if (BaseRuleFilter.isUnsupportedGifFile(photo.path)) {
                        return;
                    }
                    // In single head-image mode, the image is added and completed at once, without
                    // the limit check.
                    if (selectLimit == 1 && TextUtils.equals(type, TYPE_HEAD_IMAGE)) {
                        selectedPhotos.addLast(photo);
                        photo.selected = true;
                        selectListener.onSelectionChanged(photo, true);
                        onCompleteClick(null);
                    } else {
                        if (!selectedPhotos.contains(photo)) {
                            v.setSelected(true);
                            // The tick is set first and reverted when the list is full. Example:
                            // with a limit of 3 and 3 already picked, a fourth tap is undone and a
                            // toast shows the limit.
                            if (selectedPhotos.size() < selectLimit) {
                                selectedPhotos.addLast(photo);
                                photo.selected = true;
                                selectListener.onSelectionChanged(photo, true);
                            } else {
                                v.setSelected(false);
                                CommonUtils.showToast("最多只能选择" + selectLimit + "张照片");
                            }
                        } else {
                            // A second tap on a selected image clears the tick and the flag, drops
                            // the image from the list and tells the activity.
                            v.setSelected(false);
                            photo.selected = false;
                            selectedPhotos.remove(photo);
                            selectListener.onSelectionChanged(photo, false);
                        }
                    }
                }
            });

            holder.thumbnail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A true result from acceptsPreview blocks the tap.
                    if (ruleFilter != null && ruleFilter.acceptsPreview(photo)) {
                        return;
                    }
                    // In head-image mode, a tap on the thumbnail picks the image and completes,
                    // just as the checkbox would.
                    if (selectLimit == 1 && TextUtils.equals(type, TYPE_HEAD_IMAGE)) {
                        selectedPhotos.addLast(photo);
                        photo.selected = true;
                        selectListener.onSelectionChanged(photo, true);
                        onCompleteClick(null);
                    } else {
                        // Otherwise the tap opens only this image's path in ImageViewer for
                        // preview.
                        Intent intent = new Intent(GalleryActivity.this, ImageViewer.class);
                        intent.putExtra("array", new String[]{getItem(position).path});
                        intent.putExtra("type", ImageViewer.TYPE_NONE);
                        startActivity(intent);
                    }
                }
            });
            return view;
        }

        private class ViewHolder {
            ImageView thumbnail;
            ImageView checkBox;
        }
    }
}
