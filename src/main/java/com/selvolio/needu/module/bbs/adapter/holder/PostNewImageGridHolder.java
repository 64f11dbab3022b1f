/*
 * Shows a post's comments and up to nine images in a grid. Comments use three lazily created rows,
 * as in the other post holders. bindFooter creates nine LongPartImageView tiles once, then sizes
 * and fills only as many as there are images. One image is full width, two share a row, and three
 * or more form rows of three. Each tile loads a thumbnail and opens ImageViewer with every
 * original URL and its own index. bindCommentText is static and is reused by the sibling holders.
 */
package com.selvolio.needu.module.bbs.adapter.holder;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.bbs.adapter.BbsAdapter;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.bbs.model.Image;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.common.config.ImageKind;
import com.selvolio.needu.module.common.ui.ImageViewer;
import com.selvolio.needu.module.common.widget.LongPartImageView;
import com.selvolio.needu.module.common.widget.WeLinkMovementMethod;

import org.apmem.tools.layouts.FlowLayout;

@Deprecated
public class PostNewImageGridHolder extends PostNewCommonHolder {
    /**
     * Height-to-width factor for a single-image tile.
     */
    public static final float ratio = 0.72f;
    /**
     * Tiles created by addImageViews. Images past the ninth are never shown.
     */
    private static final int maxImages = 9;
    private static final int maxComments = 3;

    public PostNewImageGridHolder(BbsAdapter adapter, View itemView) {
        super(adapter, itemView);
    }

    @Override
    public void bindItem(Bbs bbs, int pos) {
        commentInputLayout.setVisibility(View.GONE);

        if (bbs.getComments() == null || bbs.getComments().isEmpty()) {
            commentListLayout.setVisibility(View.GONE);
            return;
        }
        addCommentViews();
        commentListLayout.setVisibility(View.VISIBLE);
        int commentCount = bbs.getComments().size();
        for (int i = 0; i < commentCount; i++) {
            if (i < commentListLayout.getChildCount() && commentListLayout.getChildAt(i) != null) {
                Comment comment = bbs.getComments().get(i);
                commentListLayout.getChildAt(i).setVisibility(View.VISIBLE);
                bindCommentText(commentListLayout.getChildAt(i), comment, enabled);
            }
        }
        // Hides the rows left over from an earlier bind. Nothing is hidden when there are three or
        // more comments.
        for (int j = commentCount; j < maxComments; j++) {
            commentListLayout.getChildAt(j).setVisibility(View.GONE);
        }
    }

    @Override
    public void bindFooter(Bbs bbs, int pos) {
        // The tiles are created before the empty check, so the grid exists even for posts without
        // images.
        addImageViews();
        if (bbs.getImages() == null || bbs.getImages().isEmpty()) {
            flowLayout.setVisibility(View.GONE);
            return;
        }
        flowLayout.setVisibility(View.VISIBLE);
        int imageCount = bbs.getImages().size();
        int itemWidth = adapterRef.get().getItemWidth();
        // Gap between tiles, in pixels.
        final int d = ViewUtils.dpToPx(getHostContext(), 5);
        // One image keeps the full width. Example with width 300 and a gap of 15: two images get
        // (300-15)/2 = 142 each, three or more get (300-30)/3 = 90.
        if (imageCount == 1) {
        } else if (imageCount == 2) {
            itemWidth = (itemWidth - d) / 2;
        } else {
            itemWidth = (itemWidth - 2 * d) / 3;
        }
        // 图片不为空
        // 生成图片url列表方便预览
        String[] urls = new String[imageCount];
        for (int i = 0; i < imageCount; i++) {
            Image img = bbs.getImages().get(i);
            urls[i] = img.getOriginal_pic();
        }
        for (int i = 0; i < imageCount; i++) {
            Image img = bbs.getImages().get(i);
            // The half-size URL is preferred, with the thumbnail used when it names a gif or webp.
            // Posts with two or more images switch to the thumbnail further down anyway.
            String thumbUrl = img.getHalfsize_pic();
            if (thumbUrl != null && (thumbUrl.contains(".gif") || thumbUrl
                    .contains(".webp"))) {
                thumbUrl = img.getThumbnail_pic();
            }
            LongPartImageView view = (LongPartImageView) flowLayout.getChildAt(i);
            // With more than nine images the tenth child is null. The return then ends binding,
            // and the hide loop below is not needed since all nine tiles are in use.
            if (view == null) {
                return;
            }
            view.setVisibility(View.VISIBLE);
            FlowLayout.LayoutParams parms;
            // A single image is 0.72 as tall as it is wide. All other tiles are square.
            if (imageCount == 1) {
                parms = new FlowLayout.LayoutParams(itemWidth, (int) (itemWidth * ratio));
            } else {
                parms = new FlowLayout.LayoutParams(itemWidth, itemWidth);
            }
            if (imageCount == 2) {
                thumbUrl = img.getThumbnail_pic();

                if (i == 0) {
                    parms.setMargins(0, 0, d, 0);
                }

            } else if (imageCount > 2) {
                thumbUrl = img.getThumbnail_pic();

                // Columns 0 and 1 of each row of three get right and bottom gaps, and column 2
                // sits flush. For example, i = 0, 1, 3 and 4 get margins, while 2 and 5 do not.
                if (i % 3 == 0 || i % 3 == 1) {
                    parms.setMargins(0, 0, d, d);
                }
            } else {
                parms.setMargins(0, 0, 0, 0);
            }
            // The image type is chosen from the final thumbnail URL, so a gif or webp tile is
            // marked as dynamic.
            if (thumbUrl != null && (thumbUrl.contains(".gif") || thumbUrl.contains(".webp"))) {
                view.setImageType(ImageKind.dynamicImg.code);
            } else {
                view.setImageType(ImageKind.img.code);
            }
            view.setLayoutParams(parms);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);

            ImageLoader.displayImageWithPlaceholder(view, thumbUrl, R.drawable.default_bbs_null);
            view.setOnClickListener(new ImageClickListener(urls, i));
        }
        // Hides tiles used by an earlier bind that had more images.
        for (int i = imageCount; i < maxImages; i++) {
            flowLayout.getChildAt(i).setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshExtras() {
        if (flowLayout == null || flowLayout.getChildCount() == 0) {
            return;
        }
        ImageUtil.clearImageView(portraitView);
        // Clears every tile, hidden ones included.
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            ImageUtil.clearImageView((ImageView) flowLayout.getChildAt(i));
        }
    }

    /**
     * 只是动态生成并依次填充评论的空容器，待列表评论到来后填充评论数据.
     */
    private void addCommentViews() {
        // Rows are inflated with a null parent, so they take the comment layout's default params
        // when added.
        if (commentListLayout.getChildCount() == 0) {
            for (int i = 0; i < maxComments; i++) {
                View contentView = LayoutInflater.from(getHostContext()).inflate(R.layout.layout_text_comment_item,
                        null);
                commentListLayout.addView(contentView);
            }
        }
    }

    // 动态生成并依次填充网格图片的空容器，待列表图片到来后填充图片数据
    private void addImageViews() {
        // Runs once per holder. Later binds reuse the nine tiles.
        if (flowLayout.getChildCount() == 0) {
            for (int i = 0; i < maxImages; i++) {
                LongPartImageView childView = new LongPartImageView(getHostContext());
                childView.setImageType(ImageKind.img.code);
                flowLayout.addView(childView);
            }
        }
    }

    /**
     * 填充一条评论：评论者链接 + 评论内容
     */
    public static void bindCommentText(View contentView, Comment comment, boolean enabled) {
        // This one TextView holds both the author link and the comment text.
        TextView authorTxt = (TextView) contentView.findViewById(R.id.text_comment_content);
        User u = new User();
        u.setUid(comment.getUid());
        u.setNickname(comment.getNickName());
        // The link is built from the commenter's uid and nickname plus a full-width colon. It is
        // put in front of the text and the whole string is parsed as HTML with faces.
        String userStr = CommonUtils.buildUserLink("" + comment.getUid(), comment.getNickName() + "：");

        String textStr = comment.getText();
        authorTxt.setText(CommonUtils.parseHtmlWithFaces(contentView.getContext(), userStr + textStr, false, R
                .color.text_content_qv_tr_6));
        // enabled only changes the base text color. The link color passed above still applies.
        if (enabled) {
            authorTxt.setTextColor(ContextCompat.getColor(contentView.getContext(), R.color.text_content_qv));
        }
        // Needed so that links in the parsed text respond to taps.
        authorTxt.setMovementMethod(WeLinkMovementMethod.getInstance());
    }

    /**
     * Opens ImageViewer with the whole URL array under "array" and the tapped position under
     * "index".
     */
    public static class ImageClickListener implements View.OnClickListener {
        String[] urls;
        int position;

        public ImageClickListener(String[] urls, int position) {
            this.urls = urls;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(v.getContext(), ImageViewer.class);
            intent.putExtra("array", urls);
            intent.putExtra("index", position);
            v.getContext().startActivity(intent);
        }
    }
}
