/*
 * Shows room admin members as rows with a portrait, a nickname with a gender icon, and a remove
 * button, all from the single layout item_room_admin. The base adapter inflates that layout and
 * gets a RoomAdminHolder from newHolder, and that holder's bindData fills the row for one
 * position. Tapping the portrait opens the member's person page. Tapping remove is passed, with
 * the row position, to the listener set through setItemClickListener.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.model.OnlineRoomMember;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.common.listener.ItemClickListener;

/**
 * 房间管理员列表
 */

public class RoomAdminListAdapter extends BaseRecyclerAdapter<OnlineRoomMember> {

    /**
     * Optional receiver of remove taps; while it is null those taps are ignored.
     */
    private ItemClickListener itemClickListener;
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public RoomAdminListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.item_room_admin};
    }

    @Override
    protected BaseHolder newHolder(View itemView, final int viewType) {
        return new RoomAdminHolder(itemView);
    }

    protected class RoomAdminHolder extends BaseHolder {

        @BindView(R.id.iv_item_room_admin_img)
        ImageView ivPortrait;

        @BindView(R.id.tv_item_room_admin_name)
        TextView tvName;

        @BindView(R.id.tv_item_room_admin_remove)
        TextView tvRemove;

        public RoomAdminHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(final int position) {
            // The member is declared final because both click listeners below capture it and read
            // it when the tap happens.
            final OnlineRoomMember onlineRoomMember = getItem(position);
            ImageLoader.displayImageWithScaleType(ivPortrait,
                    onlineRoomMember.getHeadImgIconUrl(), R.drawable.default_portrait);
            ivPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseActivity.startPersonPage(getContext(), onlineRoomMember.getUid(), onlineRoomMember.getNickname());
                }
            });
            tvName.setText(onlineRoomMember.getNickname());
            // Only a sex value of exactly 1 puts the man icon at the end of the name; every other
            // value, including 0 or unknown codes, shows the woman icon.
            tvName.setCompoundDrawablesWithIntrinsicBounds(0, 0, onlineRoomMember.getSex() == 1 ? R.drawable.icon_man : R.drawable.icon_woman, 0);
            tvRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != itemClickListener) {
                        // The position is the one captured when this row was last bound; rebinding
                        // replaces this listener with one holding the new position.
                        itemClickListener.onItemClickCallback(view, position);
                    }
                }
            });
        }
    }

}
