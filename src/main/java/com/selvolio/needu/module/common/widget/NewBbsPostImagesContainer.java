/*
 * Fills a FlowLayout with four reusable image cells for a post's image list. initImages inflates
 * the cells once, and setImagesView then sizes each cell in use from the screen width. For each
 * cell it picks a half-size or thumbnail URL, loads it, attaches a click handler and hides the
 * unused cells. One image becomes a 4:3 block, and two become two full-width 4:3 blocks. Three
 * become one 4:3 block plus two half-width squares. Four or more become one 4:3 block plus three
 * third-width squares, and the last of these shows how many images remain. By default a click
 * opens ImageViewer on the original URLs. releaseMediaViews clears every cell.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.bbs.model.Image;
import com.selvolio.needu.module.common.config.ImageKind;
import com.selvolio.needu.module.common.ui.ImageViewer;

import java.lang.ref.SoftReference;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * 新版帖子的图片
 */
public class NewBbsPostImagesContainer {

    /**
     * Number of cells inflated, and the most images shown at once.
     */
    private static final int MAX_SIZE = 4;
    /**
     * Height-to-width ratio of the large image. For example, a width of 1000px gives a height of
     * 750px.
     */
    private static final float ONE_IMAGE_SCALE = 0.75f;
    private FlowLayout flowLayout;
    private View.OnClickListener imageClickListener;
    /**
     * Used for inflating cells and for dp conversion.
     */
    private SoftReference<Context> mContextRef;

    public NewBbsPostImagesContainer(Context context, FlowLayout flowLayout) {
        this.mContextRef = new SoftReference<>(context);
        this.flowLayout = flowLayout;
    }

    public void setImageClickListener(View.OnClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    public void setImagesView(List<Image> images) {
        // The cells must exist before anything else runs. A null or empty list then just hides the
        // layout.
        initImages();
        if (images == null || images.isEmpty()) {
            flowLayout.setVisibility(View.GONE);
            return;
        }
        flowLayout.setVisibility(View.VISIBLE);
        final int size = images.size();

        int containerWidthPx = AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(mContextRef.get(), 30);
        int margin = ViewUtils.dpToPx(mContextRef.get(), 5);

        int imgWidth;
        int imgHeight;
        // imgWidth and imgHeight are used only by the small cells in the three-image and
        // four-or-more layouts. For example, with a 1020px container and a 15px margin, the
        // three-image squares are (1020 - 15) / 2 = 502px and the four-or-more squares are (1020 -
        // 30) / 3 = 330px.
        if (size == 2) {
            //两张的时候就铺满一行
            imgWidth = containerWidthPx;
            imgHeight = imgWidth;
        } else if (size == 3) {
            //三张时小图每个占据一半的空间，边长是（父布局宽度-1个margin）/2
            imgWidth = (containerWidthPx - margin) / 2;
            imgHeight = imgWidth;
        } else {
            //图片是3列的布局，每个图片的边长(父布局宽度-2个margin)/3
            imgWidth = (containerWidthPx - 2 * margin) / 3;
            imgHeight = imgWidth;
        }
        //将原图地址单独拿出来大图使用
        String[] originalImageArray = new String[size];

        for (int i = 0; i < size; i++) {
            Image image = images.get(i);
            String url = image.getHalfsize_pic();
            originalImageArray[i] = image.getOriginal_pic();
            //只取静态图，如果是gif或者webp就去缩略图。
            if (url != null && (url.contains(".gif") || url.contains(".webp"))) {
                url = image.getThumbnail_pic();
            }

            View viewItem = flowLayout.getChildAt(i);
            // Reached from the fifth image on when there are more than four; the rest of the body
            // is skipped, but the original URL above is still stored.
            if (viewItem == null) {
                continue;
            }
            viewItem.setVisibility(View.VISIBLE);
            // Each cell's layout must contain both ids, and the image must be a LongPartImageView.
            LongPartImageView imageView = (LongPartImageView) viewItem.findViewById(R.id.longiv_item_post_images);
            TextView tvMore = (TextView) viewItem.findViewById(R.id.tv_item_post_images);
            FlowLayout.LayoutParams layoutParams = null;
            if (size == 1) {
                //1张的时候是个长宽比为4:3的矩形
                layoutParams = new FlowLayout.LayoutParams(containerWidthPx, (int) (((float) containerWidthPx) * ONE_IMAGE_SCALE));
            } else if (size == 2) {
                // Each of the two images gets its own full-width 4:3 cell with a top margin. The
                // half-size URL is used even if it is animated.
                layoutParams = new FlowLayout.LayoutParams(containerWidthPx, (int) (((float) containerWidthPx) * ONE_IMAGE_SCALE));
                url = image.getHalfsize_pic();
                layoutParams.setMargins(0, margin, 0, 0);
            } else if (size == 3) {
                // The first image is the large one. Cell 1 gets a right margin that separates it
                // from cell 2.
                if (i == 0) {
                    layoutParams = new FlowLayout.LayoutParams(containerWidthPx, (int) (((float) containerWidthPx) * ONE_IMAGE_SCALE));
                    url = image.getHalfsize_pic();
                    layoutParams.setMargins(0, margin, 0, 0);
                } else {
                    layoutParams = new FlowLayout.LayoutParams(imgWidth, imgHeight);
                    if (i == 1) {
                        layoutParams.setMargins(0, margin, margin, 0);
                    } else {
                        layoutParams.setMargins(0, margin, 0, 0);
                    }

                    url = image.getThumbnail_pic();
                }
            } else {
                // Unlike in the two- and three-image layouts, the large first image here gets no
                // top margin.
                if (i == 0) {
                    layoutParams = new FlowLayout.LayoutParams(containerWidthPx, (int) (((float) containerWidthPx) * ONE_IMAGE_SCALE));
                    url = image.getHalfsize_pic();
                    layoutParams.setMargins(0, 0, 0, 0);
                } else {
                    layoutParams = new FlowLayout.LayoutParams(imgWidth, imgHeight);
                    url = image.getThumbnail_pic();
                    if (i == 1 || i == 2) {
                        layoutParams.setMargins(0, margin, margin, 0);
                    } else {
                        layoutParams.setMargins(0, margin, 0, 0);
                    }
                }
            }
            //gif webp长图加载
            if (url != null && (url.contains(".gif") || url.contains(".webp"))) {
                // The image type tells LongPartImageView whether the URL points to an animated
                // image.
                imageView.setImageType(ImageKind.dynamicImg.code);
            } else {
                imageView.setImageType(ImageKind.img.code);
            }

            viewItem.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.displayImageWithPlaceholder(imageView, url, R.drawable.default_bbs_null);

            View.OnClickListener listener = null;
            // A custom listener is shared by all cells. It replaces the viewer and receives no
            // position.
            if (imageClickListener == null) {
                listener = new ImageClickListener(originalImageArray, i);
            } else {
                listener = imageClickListener;
            }
            imageView.setOnClickListener(listener);

            //超过4张时在最后一张上显示剩余数量
            if (size > MAX_SIZE && i == MAX_SIZE - 1) {
                tvMore.setVisibility(View.VISIBLE);
                // For example, seven images show "3+" on the fourth cell.
                tvMore.setText((size - MAX_SIZE) + "+");
            } else {
                tvMore.setVisibility(View.GONE);
                // Reused cells must have a label cleared from an earlier list.
                tvMore.setText("");
            }
        }
        //隐藏多余的view
        for (int i = size; i < MAX_SIZE; i++) {
            // This loop does not run when there are four or more images.
            View viewItem = flowLayout.getChildAt(i);
            viewItem.setVisibility(View.GONE);
        }
    }

    public void releaseMediaViews() {
        // Clears every cell, whether or not it is visible.
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            View viewItem = flowLayout.getChildAt(i);
            ImageView imageView = (ImageView) viewItem.findViewById(R.id.longiv_item_post_images);
            ImageUtil.clearImageView(imageView);
        }
    }

    /**
     * Inflates exactly MAX_SIZE cells, and only when the layout is empty, so it assumes the layout
     * holds no other children.
     */
    private void initImages() {
        if (flowLayout.getChildCount() == 0) {
            //避免重复添加
            for (int i = 0; i < MAX_SIZE; i++) {
                View convertView = LayoutInflater.from(mContextRef.get()).inflate(R.layout.item_bbs_new_images, null);
                flowLayout.addView(convertView);
            }
        }
    }

    /**
     * Captures the URL array and the tapped index when the cell is bound.
     */
    public class ImageClickListener implements View.OnClickListener {
        String[] urlArray;
        int position;

        public ImageClickListener(String[] urlArray, int position) {
            this.urlArray = urlArray;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            //图片查看
            Intent intent = new Intent(view.getContext(), ImageViewer.class);
            // Passes the full URL array along with the tapped position.
            intent.putExtra("array", urlArray);
            intent.putExtra("index", position);
            view.getContext().startActivity(intent);
        }
    }

}
