package com.selvolio.needu.module.chat.adapter.group;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.lib.redpoint.RedPointCount;
import com.selvolio.needu.module.chat.constant.MessageFlag;
import com.selvolio.needu.module.common.helper.BadgeViewHelper;
import com.selvolio.needu.module.common.listener.ItemClickListener;

import java.util.List;

/**
 * Conversation list of groups. Rows with a circle id above 0 show message, time and mute state,
 * and other rows are notices.
 */
public class GroupAdapter extends RecyclerView.Adapter {

    public static final int TYPE_NORMAL = 0;
    private Context context;
    private List<GroupDetailInfo> groups;
    private LayoutInflater inflater;
    private ItemClickListener itemClickListener;

    public GroupAdapter(Context context, List<GroupDetailInfo> groups) {
        this.context = context;
        this.groups = groups;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void setOnItemClickListener(ItemClickListener l) {
        this.itemClickListener = l;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((GroupViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getItemViewType(int position) {
        return TYPE_NORMAL;
    }

    @NonNull
    public GroupViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_group, parent, false);
        return new GroupViewHolder(itemView);
    }

    public void bindViewHolder(@NonNull GroupViewHolder holder, final int position) {
        holder.bind(position);
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        ImageView avatarView;
        TextView unreadBadge;
        TextView nameView;
        TextView lastMessageView;
        TextView timeView;
        ImageView muteIcon;

        GroupViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.group_img);
            unreadBadge = (TextView) itemView.findViewById(R.id.group_budge);
            nameView = (TextView) itemView.findViewById(R.id.group_text);
            lastMessageView = (TextView) itemView.findViewById(R.id.group_text_ext);
            timeView = (TextView) itemView.findViewById(R.id.group_time);
            muteIcon = (ImageView) itemView.findViewById(R.id.group_disturb);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at click time, so it matches the row's current place in the
                    // layout.
                    int position = getLayoutPosition();
                    if (itemClickListener != null) {
                        itemClickListener.onItemClickCallback(v, position);
                    }
                }
            });
        }

        public void bind(final int position) {
            final GroupDetailInfo gd = groups.get(position);

            // red point
            if (gd.getUnreadCount() == 0) {
                unreadBadge.setVisibility(View.INVISIBLE);
            } else {
                // Muted groups use the circle-count badge style. Others use the plain count.
                if (gd.getMsg_notify() == MessageFlag.MSG_FLAG_NO_NOTIFY.code) {
                    BadgeViewHelper.bindUnreadBadge(unreadBadge, new RedPointCount().setCircleCount(gd.getUnreadCount()));
                } else {
                    BadgeViewHelper.bindUnreadBadge(unreadBadge, new RedPointCount().setCount(gd.getUnreadCount()));
                }
            }
            // Ids of 0 or below mark non-group rows such as notices, handled in the else branch.
            if (gd.getCircle_id() > 0) {
                // last message
                lastMessageView.setVisibility(View.VISIBLE);
                lastMessageView.setText(CommonUtils.parseHtmlWithFacesDefaultColor(context, gd.getLastMessage(), false));
                // group icon
                if (avatarView.getTag(R.id.tag_key) == null
                        || !TextUtils.equals(gd.getCircle_head_img_icon(), (CharSequence) avatarView.getTag(R.id.tag_key))) {
                    ImageLoader.displayImageWithScaleType(avatarView, gd.getCircle_head_img_icon(), R.drawable.default_portrait);
                    avatarView.setTag(R.id.tag_key, gd.getCircle_head_img_icon());
                }
                // latest message time
                timeView.setText(DateTimeUtils.getFriendlyTime(gd.getLastTime()));
                // group conversation block message notification
                if (gd.getMsg_notify() == MessageFlag.MSG_FLAG_NO_NOTIFY.code) {
                    muteIcon.setVisibility(View.VISIBLE);
                    muteIcon.setImageResource(R.drawable.message_free);
                } else {
                    muteIcon.setVisibility(View.GONE);
                    // Clearing the drawable keeps a recycled row from holding the muted icon.
                    muteIcon.setImageResource(0);
                }
            } else {
                // such as harem notice
                avatarView.setImageResource(R.drawable.friends_harem_notice);
                lastMessageView.setVisibility(View.GONE);
                timeView.setText("");
                muteIcon.setVisibility(View.GONE);
                muteIcon.setImageResource(0);
            }
            nameView.setText(CommonUtils.parseHtmlWithFacesDefaultColor(context, gd.getCircle_name(), false));
        }
    }
}
