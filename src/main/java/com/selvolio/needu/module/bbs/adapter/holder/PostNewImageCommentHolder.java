/*
 * Shows a feed post's comments and images in a reusable row that inherits its layouts from
 * PostNewCommonHolder. bindItem hides the comment input. It creates three empty comment rows the
 * first time it runs, then shows one row per comment and hides the rest. bindFooter passes the
 * images to a new NewBbsPostImagesContainer built over flowLayout. refreshExtras clears the
 * portrait and releases that container's media views.
 */
package com.selvolio.needu.module.bbs.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.module.bbs.adapter.BbsAdapter;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.Comment;
import com.selvolio.needu.module.common.widget.NewBbsPostImagesContainer;

@Deprecated
public class PostNewImageCommentHolder extends PostNewCommonHolder {
    /**
     * Number of comment rows created. It is also the most comments that can be shown.
     */
    private static final int maxComments = 3;

    /**
     * Replaced on every bindFooter so that refreshExtras releases the media views of the latest
     * bind.
     */
    private NewBbsPostImagesContainer imagesContainer;

    public PostNewImageCommentHolder(BbsAdapter adapter, View itemView) {
        super(adapter, itemView);
    }

    @Override
    public void bindItem(Bbs bbs, int pos) {
        commentInputLayout.setVisibility(View.GONE);
        if (bbs.getComments() == null || bbs.getComments().isEmpty()) {
            commentListLayout.setVisibility(View.GONE);
        } else {
            // Rows are created only while the layout is empty, so a reused holder keeps the same
            // three rows.
            addCommentViews();
            commentListLayout.setVisibility(View.VISIBLE);
            int commentCount = bbs.getComments().size();
            for (int i = 0; i < commentCount; i++) {
                // Comments past the created rows are skipped, so with five comments only the first
                // three show.
                if (i < commentListLayout.getChildCount() && commentListLayout.getChildAt(i) != null) {
                    Comment comment = bbs.getComments().get(i);
                    commentListLayout.getChildAt(i).setVisibility(View.VISIBLE);
                    PostNewImageGridHolder.bindCommentText(commentListLayout.getChildAt(i), comment, enabled);
                }
            }
            // Hides rows left over from an earlier bind. With one comment, rows 1 and 2 are
            // hidden. With three or more comments this loop does nothing.
            for (int j = commentCount; j < PostNewImageCommentHolder.maxComments; j++) {
                commentListLayout.getChildAt(j).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void bindFooter(Bbs bbs, int pos) {
        imagesContainer = new NewBbsPostImagesContainer(getHostContext(), flowLayout);
        imagesContainer.setImagesView(bbs.getImages());
    }

    @Override
    public void refreshExtras() {
        // An empty flowLayout means nothing was bound, so the portrait is also left alone.
        if (flowLayout == null || flowLayout.getChildCount() == 0) {
            return;
        }
        ImageUtil.clearImageView(portraitView);
        if (imagesContainer != null) {
            imagesContainer.releaseMediaViews();
        }
    }


    /**
     * 只是动态生成并依次填充评论的空容器，待列表评论到来后填充评论数据.
     */
    private void addCommentViews() {
        if (commentListLayout.getChildCount() == 0) {
            for (int i = 0; i < PostNewImageCommentHolder.maxComments; i++) {
                View contentView = LayoutInflater.from(getHostContext()).inflate(R.layout.layout_text_comment_item,
                        null);
                // Inflating with a null parent drops the root's layout params, so match-parent
                // width and wrap-content height are set here.
                contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams
                                .WRAP_CONTENT));
                commentListLayout.addView(contentView);
            }
        }
    }
}
