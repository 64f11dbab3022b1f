/*
 * Displays the members of a voice room as avatar images in a RecyclerView. onCreateViewHolder and
 * onBindViewHolder delegate to createMemberHolder and bindMemberHolder. These inflate the member
 * row and load each member's icon URL, with a default portrait as the fallback drawable. Each row
 * view carries its position as a tag, and the holder's click handler passes that tag to the item
 * click listener.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.chat.model.RoomVoiceMember;
import com.selvolio.needu.module.common.listener.ItemClickListener;

import java.util.List;

/**
 * 语音房页面用户列表填配器
 *
 */
public class RoomVoiceMemberAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<RoomVoiceMember> members;
    private ItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder comes from createMemberHolder, so the cast to MemberHolder holds for any
        // view type.
        bindMemberHolder((MemberHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMemberHolder(parent, viewType);
    }

    public RoomVoiceMemberAdapter(Context context, List<RoomVoiceMember> members) {
        this.context = context;
        this.members = members;
    }

    public void setMembers(List<RoomVoiceMember> members) {
        // The list is held by reference, not copied; a null list shows zero rows through
        // getItemCount.
        this.members = members;
        this.notifyDataSetChanged();
    }

    public MemberHolder createMemberHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_new_voice_room_member, parent, false);
        return new MemberHolder(view);
    }

    public void bindMemberHolder(MemberHolder holder, int position) {
        RoomVoiceMember member = members.get(position);
        ImageLoader.displayImageWithScaleType(holder.avatarView, member.getIconUrl(), R.drawable.default_portrait);
        // The tag is rewritten on every bind, so after recycling a click reports the position this
        // row currently shows.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return members == null ? 0 : members.size();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    class MemberHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;

        public MemberHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.item_user);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks that arrive before a listener is set are ignored.
                    if (listener != null) {
                        listener.onItemClickCallback(v, (Integer) v.getTag());
                    }
                }
            });
        }
    }
}
