/*
 * Binds a chat row that shows a user card decoded from the history meta as a WEUserInfo. The card
 * shows a rounded avatar, name, city, and treasure and charm counts, and tapping it opens that
 * user's person page. When the meta does not decode to a user, the row is reset to a default
 * portrait with empty text, hidden counts and no click action. bindExtra applies the base holder's
 * text colour to the four card texts.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import java.util.List;

public class MessagePersonalInfoHolder extends ChatItemHolder {

    @BindView(R.id.sdv_personalinfo_avatar)
    ImageView sdvAvatar;

    @BindView(R.id.tv_personalinfo_username)
    TextView tvUsername;
    @BindView(R.id.tv_personalinfo_city)
    TextView tvCity;
    @BindView(R.id.tv_personalinfo_fortune)
    TextView tvFortune;
    @BindView(R.id.tv_personalinfo_charm)
    TextView tvCharm;

    @BindView(R.id.treasure_layout)
    LinearLayout llFortune;
    @BindView(R.id.charm_layout)
    LinearLayout llCharm;
    @BindView(R.id.ll_personalinfo_card)
    LinearLayout llCard;

    public MessagePersonalInfoHolder(ChatMessageAdapter adapterRef, View itemView, int msgType) {
        super(adapterRef, itemView, msgType);
    }

    @Override
    protected void bindExtra(int textColor) {
        tvUsername.setTextColor(textColor);
        tvCity.setTextColor(textColor);
        tvFortune.setTextColor(textColor);
        tvCharm.setTextColor(textColor);
    }

    /**
     * Unlike the other holders, this reads the item from the passed list and not through the
     * adapter; only the card's click handler reaches the adapter context.
     */
    @Override
    public void bindItem(Context context, List<BaseHistory> list, int position) {
        BaseHistory history = list.get(position);
        // A null result resets the card and stops there, so no stale user or click handler stays
        // on a recycled row.
        final WEUserInfo userInfo = JSON.parseObject(history.getMeta(), WEUserInfo.class);
        if (userInfo == null) {
            sdvAvatar.setImageResource(R.drawable.default_portrait);
            tvUsername.setText(null);
            tvCity.setText(null);
            llFortune.setVisibility(View.GONE);
            llCharm.setVisibility(View.GONE);
            llCard.setOnClickListener(null);
            return;
        }

        // Only the top corners are rounded, with a 5 dp radius converted to pixels for this
        // context.
        ImageLoader.displayRoundedImage(sdvAvatar, userInfo.getHeadimgurl(),
                R.drawable.default_portrait, ViewUtils.dpToPx(context, 5.0F), RoundedCornersTransformation.CornerType.TOP);

        tvUsername.setText(userInfo.getNickname());
        // The name is selected for any sex value other than 1, letting its selected-state styling
        // differ by sex.
        tvUsername.setSelected(userInfo.getSex() != 1);
        tvCity.setText(userInfo.getCity());

        // A zero or negative count hides its block instead of showing 0; for example, treasure 0
        // and charm 12 hide the treasure block and show "12".
        if (userInfo.getTreasure() <= 0) {
            llFortune.setVisibility(View.GONE);
        } else {
            llFortune.setVisibility(View.VISIBLE);
            tvFortune.setText(String.valueOf(userInfo.getTreasure()));
        }
        if (userInfo.getCharm() <= 0) {
            llCharm.setVisibility(View.GONE);
        } else {
            llCharm.setVisibility(View.VISIBLE);
            tvCharm.setText(String.valueOf(userInfo.getCharm()));
        }

        // The listener captures this bind's userInfo, so each rebind replaces it with the current
        // user's page.
        llCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                BaseActivity.startPersonPage(getAdapterContext(), userInfo.getUid(), userInfo.getNickname());
            }
        });
    }

}
