/*
 * Binds a post item that shows up to nine images in a FlowLayout grid, followed by its comments.
 * bindStats creates nine LongPartImageView children once and sizes them from the image count. One
 * image is sized by its aspect ratio, two sit side by side, and three or more fill three columns.
 * It then loads a URL into each visible child and hides the rest. Clicking an image opens
 * ImageViewer with every original_pic URL and the clicked index. bindExtras clears the portrait
 * and every grid image, and the static bindCommentItem fills one text comment row.
 */
package com.selvolio.needu.module.bbs.adapter.holder.recycler;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.bbs.adapter.BbsRecyclerAdapter;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.Image;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.common.config.ImageKind;
import com.selvolio.needu.module.common.ui.ImageViewer;
import com.selvolio.needu.module.common.widget.EllipsizeLinesTextView;
import com.selvolio.needu.module.common.widget.LongPartImageView;
import com.selvolio.needu.module.common.widget.WeLinkNoScrollMovementMethod;

import org.apmem.tools.layouts.FlowLayout;

/**图+评*/
public class PostImageGridHolder extends PostRecyclerCommonHolder{

    public static final float IMAGE_WIDTH_RATIO = 0.72f;
    /**
     * initImageViews creates exactly this many children, and the hiding loop at the end of
     * bindStats runs up to this count.
     */
    private static final int MAX_IMAGE_COUNT = 9;
    /**
     * Also read by PostVideoHolder to get its 3/5 width for landscape media.
     */
    public static final int GRID_COLUMNS = 3;

    public PostImageGridHolder(BbsRecyclerAdapter adapter, View view) {
        super(adapter,view);
    }

    @Override
    public void bindPost(final Bbs bbs, final int position) {
        bindCommentListWithTag(getCommentListLayout(), position,
                bbs.getComments(), bbs.getComments_count(), adapterRef.get().onClickListener);

    }

    @Override
    public void bindStats(Bbs bbs, int position) {

        /** 设置图片 ********************/
        initImageViews();

        // With no images the grid is hidden and the method returns before any child is touched.
        if (bbs.getImages() == null || bbs.getImages().isEmpty()) {
            //没有图片需把布局隐藏
            flowLayout.setVisibility(View.GONE);
            return;
        } else {
            flowLayout.setVisibility(View.VISIBLE);
        }

        int imageCount = bbs.getImages().size();
        int imageWidth;
        int imageHeight;
        // The 5dp gap, in pixels, is used between columns and between rows.
        int gapSize = ViewUtils.dpToPx(getContext(), 5.0f);
        if (imageCount == 1) {
            //1张图：按宽高比计算
            int[] wh = ImageUtil.parseUnderscoreSize((bbs.getImages()).get(0).getWh());
            float ratio;
            if (wh != null && wh[1] != 0) {
                ratio = (float) wh[0] / (float) wh[1];
            } else {
                ratio = 1f;
            }

            // Clamps very tall images so the height is at most 2.5 times the width. For example,
            // 300x1000 gives 0.3, which becomes 0.4; with an item width of 1000 that is 400 wide
            // and 1000 high.
            if (ratio < 0.4) {
                ratio = 0.4f;
            }

            // A ratio of exactly 1 takes the 2/5 branch. For example, 1200x800 gives 1.5, so with
            // an item width of 1000 the image is 600 wide and 400 high.
            if (ratio > 1) {
                //横屏：宽度占3/5
                imageWidth = (adapterRef.get().getItemWidth() * (GRID_COLUMNS)) / 5;
            } else {
                //竖屏：宽度占2/5
                imageWidth = (adapterRef.get().getItemWidth() * (GRID_COLUMNS - 1)) / 5;
            }
            imageHeight = (int) (imageWidth / ratio);
        } else if (imageCount == 2) {
            //2张图：减去间距后平分
            imageWidth = (adapterRef.get().getItemWidth() - gapSize) / 2;
            imageHeight = imageWidth;
        } else {
            //3-9张图：3列
            imageWidth = (adapterRef.get().getItemWidth() - 2 * gapSize) / GRID_COLUMNS;
            imageHeight = imageWidth;
        }

        // The full array is built before the loop so every click listener gets all original URLs
        // and the viewer can page through them.
        String[] original_pic = new String[imageCount];
        for (int i = 0; i < imageCount; i++) {
            original_pic[i] = (bbs.getImages()).get(i).getOriginal_pic();
        }
        for (int i = 0; i < imageCount; i++) {
            Image image = (bbs.getImages()).get(i);
            String url = image.getHalfsize_pic();
            // Prefers the half-size URL and falls back to the thumbnail for gif or webp. The
            // branches below replace the URL for two or more images, so this choice only stands
            // for a single image.
            if(url != null && (url.contains(".gif") || url.contains(".webp"))){
                url = image.getThumbnail_pic();
            }
            LongPartImageView imageView = (LongPartImageView) flowLayout.getChildAt(i);
            // A missing child ends the bind at once, which also skips hiding the unused children.
            if(imageView == null){
                return;
            }
            imageView.setVisibility(View.VISIBLE);
            // New params on every bind, so margins from an earlier post never carry over.
            FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(imageWidth, imageHeight);
            if(imageCount == 2){
                url = image.getHalfsize_pic();
                if(i == 0){
                    layoutParams.setMargins(0,0,gapSize,0);
                }
            } else if (imageCount > 2){
                url = image.getThumbnail_pic();
                // Columns 0 and 1 get a right and bottom gap and the third column gets none. A row
                // therefore spans three widths plus two gaps, matching the width formula above.
                if( i % GRID_COLUMNS == 0 || i % GRID_COLUMNS == 1 ){
                    layoutParams.setMargins(0,0,gapSize,gapSize);
                }
            } else {
                layoutParams.setMargins(0,0,0,0);
            }
            // The image type follows the final URL chosen for this child.
            if(url != null && (url.contains(".gif") || url.contains(".webp"))) {
                imageView.setImageType(ImageKind.dynamicImg.code);
            }else {
                imageView.setImageType(ImageKind.img.code);
            }
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ImageLoader.displayImageWithPlaceholder(imageView, url, R.drawable.default_bbs_null);
            // A new listener per bind captures this post's URL array and the child's index.
            imageView.setOnClickListener(new ImageClickListener(original_pic, i));

        }
        // Children past the image count are hidden so a recycled holder doesn't show an earlier
        // post's images.
        for (int i = imageCount; i < MAX_IMAGE_COUNT; i++) {
            View view = flowLayout.getChildAt(i);
            view.setVisibility(View.GONE);
        }

    }

    @Override
    public void bindExtras() {
        // Clears the portrait and every grid child, visible or not, so none keeps its old bitmap.
        if(flowLayout != null && flowLayout.getChildCount() != 0){
            ImageUtil.clearImageView(portraitView);
            for (int i = 0; i < flowLayout.getChildCount(); i++) {
                ImageView imageView = (ImageView) flowLayout.getChildAt(i);
                ImageUtil.clearImageView(imageView);
            }
        }
    }

    /**
     * Starts ImageViewer with the URL array under "array" and the start index under "index".
     */
    public static class ImageClickListener implements View.OnClickListener {

        String[] imageUrls;
        int position;

        public ImageClickListener(String[] imageUrls, int position) {
            this.imageUrls = imageUrls;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The analytics event is reported before the viewer is launched.
            AnalyticsUtil.reportEvent("BBS_SEE_BIG_IMAGE_4014");
            Intent intent = new Intent(v.getContext(), ImageViewer.class);
            intent.putExtra("array", imageUrls);
            intent.putExtra("index", position);
            v.getContext().startActivity(intent);
        }

    }

    /**
     * 绑定评论，需要传位置和对象
     *
     * @param idx
     * @param itemView
     * @param comment
     */
    public static void bindCommentItem(final int idx, View itemView, Comment comment, boolean redText,
                                       View.OnClickListener onClickListener) {
        // Any exception while binding is printed and swallowed, which can leave the row partly
        // bound.
        try {
            EllipsizeLinesTextView textView = (EllipsizeLinesTextView) itemView.findViewById(R.id.text_comment_content);
            User user = new User();
            user.setUid(comment.getUid());
            user.setNickname(comment.getNickName());

            // The row text is a user link for the commenter's name followed by ": ", then the
            // comment text trimmed. Null text leaves only the name.
            String content = CommonUtils.buildUserLink(comment.getUid() + "", comment.getNickName() + ": ");
            content += (comment.getText() != null ? comment.getText().trim() : "");

            textView.setText(CommonUtils.parseHtmlWithFaces(itemView.getContext(), content, false, R.color.text_content_qv));
            // The line layout width is the screen width minus 30dp, passed to onLayoutUpdate to
            // fit the text.
            int textViewMaxWidth = AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(itemView.getContext(), 30.0f);
            textView.onLayoutUpdate(textViewMaxWidth, false);
            // When redText is false the current text colour is left unchanged.
            if (redText) {
                textView.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.text_content_qv));
            }
            textView.setMovementMethod(WeLinkNoScrollMovementMethod.getInstance());
            // The row index goes in the plain tag and the Comment goes under tag_item_key, for the
            // shared click listener to read.
            textView.setTag(idx);
            textView.setTag(R.id.tag_item_key, comment);
            textView.setOnClickListener(onClickListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 初始化images */
    private void initImageViews() {
        // Runs only on an empty layout, so the nine children are built once per holder.
        if(flowLayout.getChildCount() == 0){
            for (int i = 0; i < MAX_IMAGE_COUNT; i++) {
                LongPartImageView imageView = new LongPartImageView(getContext());
                imageView.setImageType(ImageKind.img.code);
                flowLayout.addView(imageView);
            }
        }
    }
}
