/*
 * Shows the members currently online in a room, one row per OnlineRoomMember, and passes taps on a
 * row and on its CP label to listeners that the caller sets. bindData fills the portrait, role
 * badge, name, sex icon and city, then attaches click handlers. Which view gets the handler
 * depends on viewMode, and the CP label's visibility depends on the member's is_cp value. viewMode
 * is read when a row binds, while the two listener fields are read only when a tap happens.
 * Listeners can therefore be set after rows are shown, but a viewMode change affects only rows
 * bound afterwards.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.chat.constant.ChatMenuAction;
import com.selvolio.needu.module.chat.constant.ContactPartnerStatus;
import com.selvolio.needu.module.chat.model.OnlineRoomMember;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.melvevan.libs.constant.work.Gender;

/**
 * 房间在线成员的Adapter
 */
public class RoomOnlineMemberAdapter extends BaseRecyclerAdapter<OnlineRoomMember> {

    private ItemClickListener cpListener;//CP点击事件监听
    private ItemClickListener itemClickListener;//item点击事件监听
    /**
     * Chooses which view receives the item click; it is compared with ChatMenuAction.ccp.code on
     * each bind.
     */
    private int viewMode;

    /**
     * CP点击事件监听
     *
     * @param cpListener CP点击事件监听
     */
    public void setCpListener(ItemClickListener cpListener) {
        this.cpListener = cpListener;
    }

    /**
     * item点击事件监听
     *
     * @param itemClickListener item点击事件监听
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public RoomOnlineMemberAdapter(Context context) {
        super(context);
    }

    /**
     * 设置显示模式
     *
     * @param viewMode 显示模式
     */
    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
    }

    @Override
    protected BaseHolder newHolder(View view, int layoutId) {
        return new RoomOnlineMemberHolder(view);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.item_room_online_member};
    }

    protected class RoomOnlineMemberHolder extends BaseHolder {

        @BindView(R.id.iv_item_room_online_member_img)
        ImageView ivPortrait;

        @BindView(R.id.iv_item_room_online_member_master)
        TextView ivMaster;

        @BindView(R.id.iv_item_room_online_member_speak_state)
        ImageView ivSpeakState;

        @BindView(R.id.tv_item_room_online_member_name)
        TextView tvName;

        @BindView(R.id.iv_item_room_online_member_sex)
        ImageView ivSex;

        @BindView(R.id.tv_item_room_online_member_city)
        TextView tvCity;

        @BindView(R.id.tv_item_room_online_member_cp)//Cp
        TextView tvCp;


        public RoomOnlineMemberHolder(View view) {
            super(view);
        }

        @Override
        public void bindData(final int position) {

            final OnlineRoomMember member = getItem(position);

            ImageLoader.displayImageWithScaleType(ivPortrait,member.getHeadImgIconUrl(),R.drawable.default_portrait);
            // Both badge branches set the background and the text because a reused holder may have
            // shown the other role; any other value hides the badge.
            if (member.getIs_master() == OnlineRoomMember.ISMASTER) {
                ivMaster.setVisibility(View.VISIBLE);
                ivMaster.setBackgroundResource(R.drawable.bg_corner_lover_friend);
                ivMaster.setText("房主");
            } else if (member.getIs_master() == OnlineRoomMember.ISADMIN) {
                ivMaster.setVisibility(View.VISIBLE);
                ivMaster.setBackgroundResource(R.drawable.shape_c_ff6bd7_r_19);
                ivMaster.setText("管理");
            } else {
                ivMaster.setVisibility(View.GONE);
            }

            tvName.setText(member.getNickname());

            // Any sex value other than Gender.male.value gets the woman icon.
            ivSex.setImageResource(member.getSex() == Gender.male.value ? R.drawable.icon_man
                    : R.drawable.icon_woman);

            if (TextUtils.isEmpty(member.getCity())) {
                // INVISIBLE keeps the city's space in the layout, unlike GONE, so rows with and
                // without a city keep the same arrangement.
                tvCity.setVisibility(View.INVISIBLE);
            } else {
                tvCity.setVisibility(View.VISIBLE);
                tvCity.setText(member.getCity());
            }

            // In CP selection mode only the portrait reports item clicks; in every other mode the
            // whole row does. Both handlers pass the position captured at bind time.
            if (viewMode == ChatMenuAction.ccp.code) {// CP选择模式
                ivPortrait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read at tap time, so taps do nothing while it is
                        // null.
                        if (itemClickListener != null) {
                            itemClickListener.onItemClickCallback(v, position);
                        }
                    }
                });
            } else {
                getRootView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClickCallback(v, position);
                        }
                    }
                });
            }

            // The current user's own row never shows the CP label. Rows whose is_cp equals the
            // iscp or request code also hide it. Only the isnotcp code shows the label and wires a
            // tap on it to cpListener with the bound position.
            if (member.getUid() == UserSession.userUid) {
                tvCp.setVisibility(View.GONE);
            } else if (member.getIs_cp() == ContactPartnerStatus.iscp.code) {
                tvCp.setVisibility(View.GONE);
            } else if (member.getIs_cp() == ContactPartnerStatus.isnotcp.code) {
                tvCp.setVisibility(View.VISIBLE);
                tvCp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cpListener != null) {
                            cpListener.onItemClickCallback(v, position);
                        }
                    }
                });
            } else if (member.getIs_cp() == ContactPartnerStatus.request.code) {
                tvCp.setVisibility(View.GONE);
            }
        }

    }

}
