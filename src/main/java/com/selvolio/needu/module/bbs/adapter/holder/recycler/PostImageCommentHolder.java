/*
 * Binds a post item that shows a block of images followed by its comments. bindPost hides the
 * comment input and fills the comment list through the inherited bindCommentListWithTag. bindStats
 * builds a new NewBbsPostImagesContainer over flowLayout and hands it the post's images.
 * bindExtras later clears the portrait and asks the container kept in the field to release its
 * media views.
 */
package com.selvolio.needu.module.bbs.adapter.holder.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.module.bbs.adapter.BbsRecyclerAdapter;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.common.widget.NewBbsPostImagesContainer;

/**图 + 评*/
public class PostImageCommentHolder extends PostRecyclerCommonHolder{

    /**
     * Holds the container made by the most recent bindStats call; it stays null until the first
     * bind, which is why bindExtras checks it.
     */
    private NewBbsPostImagesContainer imagesContainer;
    private static final int MAX_COMMENT_VIEWS = 3;

    public PostImageCommentHolder(BbsRecyclerAdapter adapter, View convertView) {
        super(adapter, convertView);
    }

    @Override
    public void bindPost(final Bbs bbs, final int position) {
        // Hidden on every bind because a recycled holder may have shown the input for an earlier
        // post.
        commentInputLayout.setVisibility(View.GONE);
        bindCommentListWithTag(getCommentListLayout(), position, bbs.getComments(), bbs.getComments_count(),
                adapterRef.get().onClickListener);
    }

    @Override
    public void bindStats(Bbs bbs, int position) {
        // A fresh container is made on each bind and replaces the field's reference.
        imagesContainer = new NewBbsPostImagesContainer(getContext(), flowLayout);
        imagesContainer.setImagesView(bbs.getImages());
    }

    @Override
    public void bindExtras() {
        // Clearing only happens when the flow layout exists and already has children.
        if(flowLayout != null && flowLayout.getChildCount() != 0) {

            ImageUtil.clearImageView(portraitView);

            if(imagesContainer !=null){
                imagesContainer.releaseMediaViews();
            }
        }
    }

    /**初始化评论item*/
    private void initCommentViews() {
        if(commentListLayout.getChildCount() == 0){
            for (int i = 0; i < MAX_COMMENT_VIEWS; i++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_text_comment_item,null);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
                commentListLayout.addView(view);
            }
        }
    }

}
