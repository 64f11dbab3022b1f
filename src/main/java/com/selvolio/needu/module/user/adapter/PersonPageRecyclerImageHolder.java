/*
 * Lays out a post's images in a grid of up to nine reusable LongPartImageViews inside flowLayout.
 * Cell size comes from the image count and the adapter's max width, and tapping an image opens
 * ImageViewer on the original pictures. Comment rows are bound through the inherited
 * bindCommentList with the adapter's comment listener, and the static bindComment fills one
 * comment row. bindContent needs addImageViews to have created the nine children, because it reads
 * and hides them by index; reset clears the portrait and every grid image.
 */
package com.selvolio.needu.module.user.adapter;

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

/**
 * 个人首页图片
 */
public class PersonPageRecyclerImageHolder extends PersonPageRecyclerCommonHolder {

    /**
     * 最小的图片宽高比
     */
    public static final float IMAGE_ASPECT_RATIO_MIN = 0.72F;
    /**
     * 默认显示评论数目
     */
    public static final int DEFAULT_COMMENT_COUNT = 3;
    /**
     * 最大的图片数量
     */
    private static final int MAX_IMAGE_COUNT = 9;

    public PersonPageRecyclerImageHolder(PersonPageRecyclerAdapter adapter, View itemView) {
        super(adapter, itemView);
    }

    /**
     * 事件绑定
     */
    @Override
    public void bindActions(Bbs model, int position) {
        //绑定评论
        bindCommentList(getRootView(), position, model.getComments(), model.getComments_count(),  hostRef.get().commentClickListener);
    }


    /**
     * 绑定内容
     */
    @Override
    public void bindContent(Bbs model, int position) {
        // Children are created once per holder and only re-bound afterwards, so the grid must
        // exist before any child index is read.
        addImageViews();
        if (model.getImages() == null || model.getImages().isEmpty()) {
            flowLayout.setVisibility(View.GONE);
            return;
        } else {
            flowLayout.setVisibility(View.VISIBLE);
        }
        int count = model.getImages().size();
        int itemWidth = 0;
        int itemHeight = 0;
        int maxWidth = hostRef.get().getImageMaxWidth();
        int margin = ViewUtils.dpToPx(getContext(), 5);
        // A single image keeps its own shape. The ratio is width over height from the image's wh,
        // 1 when that is missing or the height is zero, and never below 0.4. Landscape images take
        // 3/5 of the max width, others 2/5. With max width 990, a 300×600 image gives ratio 0.5,
        // width 396 and height 792; a 100×400 image clamps to 0.4, giving height 990.
        if (count == 1) {
            float ratio = 1;   // 宽度/高度
            int wh[] = ImageUtil.parseUnderscoreSize(model.getImages().get(0).getWh());
            if (wh != null && wh[1] != 0) {
                ratio = (float) wh[0] / wh[1];
            }
            if (ratio < 0.4) {
                ratio = 0.4f;
            }
            if (ratio > 1) {
                itemWidth = hostRef.get().getImageMaxWidth() * 3 / 5;
            } else {
                itemWidth = hostRef.get().getImageMaxWidth() * 2 / 5;
            }
            itemHeight = (int) (itemWidth / ratio);
        } else if (count == 2) {
            // Two images become squares split around one margin: with a 15-pixel margin, (990 −
            // 15) / 2 = 487.
            itemWidth = (maxWidth - margin) / 2;
            itemHeight = itemWidth;
        } else {
            // Three or more images use three square columns with two margins: (990 − 30) / 3 =
            // 320.
            itemWidth = (maxWidth - margin * 2) / 3;
            itemHeight = itemWidth;
        }
        // The viewer gets every original URL so it can page across the whole post.
        String originalImgUrls[] = new String[count];
        for (int i = 0; i < count; i++) {
            Image image = model.getImages().get(i);
            originalImgUrls[i] = image.getOriginal_pic();
        }
        for (int i = 0; i < count; i++) {
            Image image = model.getImages().get(i);
            String imageUrl = image.getHalfsize_pic(); // 需要显示的图片url
            // Half-size gif and webp pictures fall back to the thumbnail. This survives only for a
            // single image, since two images reset to the half-size URL and three or more always
            // use the thumbnail.
            if(imageUrl != null && (imageUrl.contains(".gif") || imageUrl.contains(".webp"))){
                imageUrl = image.getThumbnail_pic();
            }
            LongPartImageView imageView = (LongPartImageView) flowLayout.getChildAt(i);
            // With more than nine images, index 9 finds no child and binding stops here, so only
            // the first nine are shown.
            if (imageView == null) {
                return;
            }
            imageView.setVisibility(View.VISIBLE);
            final FlowLayout.LayoutParams layoutParams = new FlowLayout.LayoutParams(itemWidth, itemHeight);
            if (count == 1) {
                layoutParams.setMargins(0, 0, 0, 0);
            } else if (count == 2) {
                imageUrl = image.getHalfsize_pic();
                if (i == 0) {
                    layoutParams.setMargins(0, 0, margin, 0);
                }
            } else if (count > 2) {
                imageUrl = image.getThumbnail_pic();
                // Only the first two columns of each row get right and bottom margins, so three
                // cells plus two margins fill the max width exactly.
                if (i % 3 == 0 || i % 3 == 1) {//每行前两列
                    layoutParams.setMargins(0, 0, margin, margin);
                }
            }
            //动态图处理
            if(imageUrl != null && (imageUrl.contains(".gif") || imageUrl.contains(".webp"))){
                imageView.setImageType(ImageKind.dynamicImg.code);
            }else{
                imageView.setImageType(ImageKind.img.code);
            }
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.displayImageWithPlaceholder(imageView, imageUrl, R.drawable.default_bbs_null);
            // Every listener of this post shares the same URL array and carries its own start
            // index.
            imageView.setOnClickListener(new ImageClickListener(originalImgUrls, i));

        }
        // Slots past the image count are hidden so images left from a recycled row do not show.
        for (int i = count; i < MAX_IMAGE_COUNT; i++) {
            flowLayout.getChildAt(i).setVisibility(View.GONE);
        }
    }


    /**
     * 重置view
     */
    @Override
    public void reset() {
        if (flowLayout != null && flowLayout.getChildCount() != 0) {
            ImageUtil.clearImageView(portraitView);
            for (int i = 0; i < flowLayout.getChildCount(); i++) {
                ImageUtil.clearImageView((ImageView) flowLayout.getChildAt(i));
            }
        }
    }


    /**
     * 添加9张图片
     */
    private void addImageViews() {
        // Nine children are added only while flowLayout is empty, so repeated binds reuse them.
        if (flowLayout.getChildCount() == 0) {
            for (int i = 0; i < MAX_IMAGE_COUNT; i++) {
                LongPartImageView imageView = new LongPartImageView(getContext());
                imageView.setImageType(ImageKind.img.code);
                flowLayout.addView(imageView);
            }
        }
    }

    /**
     * 绑定评论内容
     */
    public static void bindComment(int position, View view, Comment comment,
                                   boolean highlight,
                                   View.OnClickListener commentClickListener) {
        // Formats the comment as a user link for "nickname: " followed by the trimmed text (empty
        // when null). The text is parsed with faces and laid out for the screen width less 30dp.
        // Any exception is printed and the row is left as it was.
        try {
            EllipsizeLinesTextView contentTv = (EllipsizeLinesTextView) view.findViewById(R.id.text_comment_content);
            User user = new User();
            user.setUid(comment.getUid());
            user.setNickname(comment.getNickName());
            String commentText = CommonUtils.buildUserLink(comment.getUid() + "", comment.getNickName() + ": ")
                    + (comment.getText() != null ? comment.getText().trim() : "");
            contentTv.setText(CommonUtils.parseHtmlWithFaces(view.getContext(), commentText, false, R.color.text_content_qv_tr_6));
            contentTv.onLayoutUpdate(AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(view.getContext(), 30), false);
            // Highlight only changes the text color.
            if (highlight) {
                contentTv.setTextColor(ContextCompat.getColor(view.getContext(), R.color.text_content_qv));
            }
            contentTv.setMovementMethod(WeLinkNoScrollMovementMethod.getInstance());
            // Position goes in the default tag and the comment under tag_item_key, so
            // commentClickListener can read both.
            contentTv.setTag(position);
            contentTv.setTag(R.id.tag_item_key, comment);
            contentTv.setOnClickListener(commentClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 处理点击图片
     */
    public static class ImageClickListener implements View.OnClickListener {
        /**
         * The array is shared with the sibling listeners; position is the index the viewer opens
         * first.
         */
        String imageUrls[];
        int position;

        public ImageClickListener(String imageUrls[], int position) {
            this.imageUrls = imageUrls;
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // 埋点统计
            AnalyticsUtil.reportEvent("BBS_SEE_BIG_IMAGE_4014");
            Intent intent = new Intent(view.getContext(), ImageViewer.class);
            intent.putExtra("array", imageUrls);
            intent.putExtra("index", position); // 显示的图片的索引
            view.getContext().startActivity(intent);
        }
    }
}
