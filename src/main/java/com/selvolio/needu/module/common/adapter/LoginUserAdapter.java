/*
 * Shows stored user accounts in a list, one view_bind_user row per WEUserInfo, using
 * BaseSmartAdapter's view recycling. Each row gets the portrait, nickname, sex icon and an "ID:"
 * line. The area block is hidden and the treasure block is shown. The charm and treasure
 * sub-blocks appear only when their values are above zero.
 */
package com.selvolio.needu.module.common.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.db.model.WEUserInfo;
import com.melvevan.libs.constant.work.Gender;

public class LoginUserAdapter extends BaseSmartAdapter<WEUserInfo> {

    public LoginUserAdapter(Context context) {
        super(context);
    }

    @Override
    protected int[] getAllLayoutIds() {
        return new int[]{R.layout.view_bind_user};
    }

    @Override
    protected ItemHolder getNewHolder(View v, int type) {
        return new LoginUserHolder(v);
    }

    class LoginUserHolder extends BaseItemHolder {

        @BindView(R.id.bind_dialog_headimg)
        ImageView portraitView;
        @BindView(R.id.bbs_item_name)
        TextView nameView;
        @BindView(R.id.bbs_item_seximg)
        ImageView sexView;
        @BindView(R.id.bbs_item_id)
        TextView idView;
        @BindView(R.id.bbs_item_area_ly)
        View itemAreaLy;

        @BindView(R.id.bbs_item_treasurely)
        View itemTreasureLy;
        @BindView(R.id.charm_layout)
        View charmLy;
        @BindView(R.id.treasure_layout)
        View treasureLy;
        @BindView(R.id.text_charm)
        TextView charmView;
        @BindView(R.id.text_treasure)
        TextView treasureView;

        public LoginUserHolder(View view) {
            super(view);
        }


        @Override
        public void setItemData(int position) {
            WEUserInfo data = getItem(position);
            // Visibility is set on every bind because rows are recycled; otherwise a state left by
            // another user's row would remain.
            itemAreaLy.setVisibility(View.GONE);
            itemTreasureLy.setVisibility(View.VISIBLE);
            nameView.setText(data.getNickname());
            idView.setVisibility(View.VISIBLE);
            ImageLoader.displayImageWithScaleType(portraitView, data.getHeadImgIconUrl(), R.drawable.default_portrait);
            // Only the male value gives the man icon; any other value shows the woman icon.
            sexView.setImageResource(data.getSex() == Gender.male.value.intValue() ? R.drawable.icon_man : R.drawable.icon_woman);
            // For example, user id 123 is shown as "ID:123".
            idView.setText(new StringBuffer("ID:").append(data.getUserId()));

            // A charm of zero or less hides the block. The text is still set, so a recycled row
            // never keeps the previous number.
            charmLy.setVisibility(data.getCharm() > 0 ? View.VISIBLE : View.GONE);
            charmView.setText(String.valueOf(data.getCharm()));

            treasureLy.setVisibility(data.getTreasure() > 0 ? View.VISIBLE : View.GONE);
            treasureView.setText(String.valueOf(data.getTreasure()));
        }
    }
}
