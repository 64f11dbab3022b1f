/*
 * Binds a newer-style text-image post. Each bind builds a NewBbsPostImagesContainer over
 * flowLayout and gives it the post's images. bindActions hides the quick-comment input and binds
 * the comment list through the inherited bindCommentList. The container from the latest bind is
 * kept so reset can release its media views.
 */
package com.selvolio.needu.module.user.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.common.widget.NewBbsPostImagesContainer;

/**
 * 图文
 */
public class PersonPageRecyclerTextImageHolder extends PersonPageRecyclerCommonHolder {


    private NewBbsPostImagesContainer imagesContainer;

    private static final int PLACEHOLDER_COMMENT_COUNT = 3;


    public PersonPageRecyclerTextImageHolder(PersonPageRecyclerAdapter adapter, View itemView) {
        super(adapter, itemView);
    }


    /**
     * 事件绑定
     */
    @Override
    public void bindActions(Bbs model, int position) {
        // 帖子底部的快速评论布局隐藏
        commentInputLayout.setVisibility(View.GONE);
        // 绑定评论
        bindCommentList(getRootView(), position, model.getComments(), model.getComments_count(),  hostRef.get().commentClickListener);
    }


    /**
     * 绑定内容
     */
    @Override
    public void bindContent(Bbs model, int position) {
        // A new container wraps the same flowLayout on every bind, and only the latest one is kept
        // for reset.
        imagesContainer = new NewBbsPostImagesContainer(getContext(), flowLayout);
        imagesContainer.setImagesView(model.getImages());
    }

    /**
     * 重置view
     */
    @Override
    public void reset() {
        // Media views are released only when flowLayout has children and a container has been
        // built.
        if (flowLayout != null && flowLayout.getChildCount() != 0) {
            ImageUtil.clearImageView(portraitView);
            if (imagesContainer != null) {
                imagesContainer.releaseMediaViews();
            }
        }
    }


    /**
     * 添加评论占位
     */
    private void addCommentPlaceholders() {
        // Inflates three full-width comment rows only while the list is empty, so repeated calls
        // add nothing.
        if (commentListLayout.getChildCount() == 0) {
            for (int i = 0; i < PLACEHOLDER_COMMENT_COUNT; i++) {
                View commentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_text_comment_item, null);
                commentView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                commentListLayout.addView(commentView);
            }
        }
    }
}
