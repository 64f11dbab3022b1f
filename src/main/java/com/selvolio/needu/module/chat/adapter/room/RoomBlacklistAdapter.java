/*
 * Shows the room blacklist as user rows with a portrait, nickname, sex icon, optional city and a
 * cancel button, using one layout. The base adapter gets a RoomBlacklistHolder from newHolder, and
 * its bindData fills a row for a position. Tapping the portrait opens that user's person page.
 * Tapping cancel hands the view and the row position to the listener from setItemClickListener.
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
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.common.adapter.BaseRecyclerAdapter;
import com.selvolio.needu.module.common.listener.ItemClickListener;
import com.melvevan.libs.constant.work.Gender;

/**
 * 房间黑名单
 */
public class RoomBlacklistAdapter extends BaseRecyclerAdapter<User> {

    /**
     * Optional receiver of cancel taps; while it is null those taps do nothing.
     */
    private ItemClickListener itemClickListener;
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public RoomBlacklistAdapter(Context context) {
        super(context);
    }

    @Override
    protected int[] getLayoutIds() {
        return new int[]{R.layout.item_room_blacklist};
    }

    @Override
    protected BaseHolder newHolder(View itemView, final int viewType) {
        return new RoomBlacklistHolder(itemView);
    }

    protected class RoomBlacklistHolder extends BaseHolder {

        @BindView(R.id.iv_item_room_blacklist_img)
        ImageView ivPortrait;

        @BindView(R.id.tv_item_room_blacklist_name)
        TextView tvName;

        @BindView(R.id.iv_item_room_blacklist_sex)
        ImageView ivSex;

        @BindView(R.id.tv_item_room_blacklist_city)
        TextView tvCity;

        @BindView(R.id.tv_item_room_blacklist_cancel)
        TextView tvCancel;

        public RoomBlacklistHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void bindData(final int position) {
            // Declared final so the portrait click listener can read this user when the tap
            // occurs.
            final User blacklist = getItem(position);
            ImageLoader.displayImageWithScaleType(ivPortrait,
                    blacklist.getHeadImgIconUrl(), R.drawable.default_portrait);
            ivPortrait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BaseActivity.startPersonPage(getContext(),
                            Integer.valueOf(blacklist.getUid()), blacklist.getNickname());
                }
            });
            tvName.setText(blacklist.getNickname());
            // Only a sex equal to the male value shows the man icon; every other value, unknown
            // codes included, falls through to the woman icon.
            ivSex.setImageResource(blacklist.getSex() == Gender.male.value.intValue() ? R.drawable.icon_man : R.drawable.icon_woman);
            // A null or empty city hides the label with INVISIBLE, which keeps its space so the
            // row does not shift. Both branches set visibility because holders are reused across
            // rows.
            if (TextUtils.isEmpty(blacklist.getCity())) {
                tvCity.setVisibility(View.INVISIBLE);
            } else {
                tvCity.setVisibility(View.VISIBLE);
                tvCity.setText(blacklist.getCity());
            }
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != itemClickListener) {
                        // The position is fixed at bind time; rebinding the holder installs a new
                        // listener with the current position.
                        itemClickListener.onItemClickCallback(view, position);
                    }
                }
            });
        }
    }

}
