/*
 * Lists chat rooms using two kinds of row: a plain entry row leading to the user's own room, and a
 * regular row with image, name, lock, online count and voice marker. getItemViewType returns 1 for
 * items with isMine set and 0 otherwise. newHolder turns 1 into a ChatMyRoomHolder and any other
 * type into a ChatRoomHolder. Both kinds pass a tap on the whole row, with its position, to the
 * listener.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.common.listener.ItemClickListener;

/**
 * 聊聊房间列表
 */

public class RoomListAdapter extends BaseRecyclerAdapter<RoomInfo> {

    /**
     * Optional receiver of row taps for both row kinds; while it is null, taps are ignored.
     */
    private ItemClickListener itemClickListener;
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public RoomListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int[] getLayoutIds() {
        // Two layouts are listed, one for each of the two values getItemViewType can return.
        return new int[]{
                R.layout.item_chatroom,
                R.layout.item_chatroom_mine,
        };
    }

    @Override
    protected BaseHolder newHolder(View itemView, final int viewType) {
        // Any view type other than 1 falls through to the regular room holder.
        if (viewType == 1) {
            return new ChatMyRoomHolder(itemView);
        }
        return new ChatRoomHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        RoomInfo roomInfo = getItem(position);
        // For example, an item with isMine true gets type 1 and the entry row, and every other
        // item gets type 0.
        return roomInfo.isMine ? 1 : 0;
    }

    protected class ChatMyRoomHolder extends BaseHolder {

        @BindView(R.id.item_mychat_content)
        TextView textView;

        public ChatMyRoomHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(final int position) {
            // The text comes from a fixed string resource, so nothing from the item at this
            // position is shown.
            textView.setText(R.string.enter_my_room);
            getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != itemClickListener) {
                        itemClickListener.onItemClickCallback(view, position);
                    }
                }
            });
        }
    }

    protected class ChatRoomHolder extends BaseHolder {

        @BindView(R.id.iv_item_chatroom_img)
        ImageView ivImg;

        @BindView(R.id.iv_item_chatroom_voice_img)
        ImageView ivVoiceImg;

        @BindView(R.id.tv_item_chatroom_name)
        TextView tvName;

        @BindView(R.id.iv_item_chatroom_lock)
        ImageView ivLock;

        @BindView(R.id.tv_item_chatroom_usercount)
        TextView tvUserCount;

        public ChatRoomHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(final int position) {
            RoomInfo roomInfo = getItem(position);

            ImageLoader.displayImageWithScaleType(ivImg, roomInfo.room_img, R.drawable.default_portrait);
            tvName.setText(roomInfo.room_name);
            // The lock shows only when is_locked equals ROOM_LOCKED. Otherwise it is GONE, so its
            // space collapses.
            ivLock.setVisibility(roomInfo.is_locked == RoomInfo.ROOM_LOCKED ? View.VISIBLE : View.GONE);
            // The count is online over maximum, for example 12 online with a maximum of 50 shows
            // as 12/50.
            tvUserCount.setText(roomInfo.member_online + "/" + roomInfo.member_max);
            // The voice marker shows only for rooms of TYPE_VOICE. Both states are set so reused
            // rows do not keep an earlier value.
            ivVoiceImg.setVisibility(roomInfo.room_type == RoomInfo.TYPE_VOICE ? View.VISIBLE : View.GONE);

            getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != itemClickListener) {
                        // The position is captured at bind time; each rebind replaces this
                        // listener with one holding the new position.
                        itemClickListener.onItemClickCallback(view, position);
                    }
                }
            });
        }
    }

}
