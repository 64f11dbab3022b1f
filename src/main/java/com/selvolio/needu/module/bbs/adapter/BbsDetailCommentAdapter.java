/*
 * Shows the comments of a circle detail page in a list, one row per comment with avatar, nickname,
 * emoji-parsed text and a like count. Comments only accumulate through addComments, which also
 * refreshes the list. getView reuses rows through a view holder stored as the row's tag, and the
 * holder's bind wires like and avatar clicks to one listener that receives the adapter's source
 * type and the row position.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.model.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子详情 - 评论
 */
public class BbsDetailCommentAdapter extends BaseAdapter {
    /**
     * Starts empty and is only appended to, so positions stay stable while more comments are paged
     * in.
     */
    private List<Comment> comments = new ArrayList<>();
    /**
     * Passed through unchanged to every listener call so the receiver can tell which list the
     * action came from.
     */
    private int sourceType;
    private BbsDetailPageAdapter.BbsDetailActionListener itemClickListener;

    public BbsDetailCommentAdapter(int sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * A null list is ignored; otherwise the comments are appended after the existing ones and the
     * list is redrawn.
     */
    public void addComments(List<Comment> commentList) {
        if (commentList == null) {
            return;
        }
        comments.addAll(commentList);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the server comment id rather than the position as the row id.
        return comments.get(position).getComment_id();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder;
        // Rows are inflated once and the holder is kept in the view tag; recycled rows skip the
        // findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_bbs_detail_comment, parent, false);
            holder = new CommentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        // Rebinds every field and both click listeners on each call, since a recycled row still
        // holds the previous comment's values.
        holder.bind(comments.get(position), position);
        return convertView;
    }

    public void setOnItemClickListener(BbsDetailPageAdapter.BbsDetailActionListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class CommentViewHolder {
        private TextView nameView;
        private TextView contentView;
        private TextView likeCountView;
        private ImageView avatarView;

        public CommentViewHolder(View rootView) {
            nameView = (TextView) rootView.findViewById(R.id.tv_bbs_detail_item_name);
            contentView = (TextView) rootView.findViewById(R.id.tv_bbs_detail_item_content);
            likeCountView = (TextView) rootView.findViewById(R.id.tv_bbs_detail_item_like_count);
            avatarView = (ImageView) rootView.findViewById(R.id.iv_bbs_detail_item_avatar);
        }

        public void bind(final Comment comment, final int position) {
            ImageLoader.displayImageWithScaleType(avatarView, comment.getUser().getHeadImgIconUrl(), R.drawable.default_portrait);
            nameView.setText(comment.getUser().getNickname());
            contentView.setText(comment.getText());
            // Sets the content again with face emoji codes turned into images, so this text is the
            // one shown.
            contentView.setText(CommonUtils.parseFaceEmojiText(contentView.getContext(), comment.getText(), false));
            likeCountView.setText(String.valueOf(comment.getLikeCount()));
            // The like icon shows the selected or normal drawable by whether the current user
            // liked the comment.
            likeCountView.setCompoundDrawablesWithIntrinsicBounds(comment.isLikedByMe()? R.drawable.icon_cp_com_like_selected_qv
                    :R.drawable.icon_cp_com_like_normal_qv, 0, 0, 0);
            // The listener is read when the click happens, not at bind time, so a listener set
            // later still receives clicks from rows already shown.
            likeCountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // 3: like comment
                        itemClickListener.onAction(view, 3, null, sourceType, position);
                    }
                }
            });
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        // 7: avatar clicked
                        itemClickListener.onAction(view, 7, null, sourceType, position);
                    }
                }
            });
        }
    }
}
