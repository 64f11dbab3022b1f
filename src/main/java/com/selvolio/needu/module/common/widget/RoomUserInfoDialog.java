/*
 * Shows a bottom dialog with a room user's avatar, avatar overlay, nickname, ID, treasure, charm
 * and mood, plus buttons to open the profile, send a gift, and either chat or match. The caller
 * builds it with a BaseActivity, passes a WEUserInfo through setUserInfo and an optional gift
 * listener, then calls show. On the first show the Dialog creates its views in onCreate, and then
 * the views are filled from userInfo. Click handlers are bound again on every show and read the
 * userInfo field only when clicked, so they use the latest value set. The chat-or-match button
 * checks UserSession again at click time to see whether the user is already a contact.
 */
package com.selvolio.needu.module.common.widget;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.db.model.UserAward;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.ui.Chat;
import com.selvolio.needu.module.common.helper.BindPhoneHelper;
import com.selvolio.needu.module.common.helper.HaremReasonPresenter;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.lover.model.BaseUser;

/**
 * 房间内点击用户头像，用户信息弹窗
 */

public class RoomUserInfoDialog extends Dialog {


    /**
     * 点击事件监听
     */
    private View.OnClickListener sendGiftListener;


    private ImageView ivHead;
    private ImageView ivHeadGj;
    private TextView tvName;
    private TextView tvId;
    private TextView tvCharm;
    private TextView tvTreasure;
    private View charmLy;
    private View treasureLy;
    private TextView tvMood;
    private View viewHomePage;
    private TextView tvCp;
    private View viewCP;
    private View viewSendGift;

    /**
     * Must be set before show. When it is null, show leaves every view as inflated and binds no
     * click handler.
     */
    private WEUserInfo userInfo;
    /**
     * Kept for string lookup, for starting the chat screen and for the phone-binding check.
     */
    private BaseActivity mActivity;
    /**
     * Created on first use in showAddFriendDialog and reused for later match requests from this
     * dialog.
     */
    private HaremReasonPresenter addHaremReasonHelper;

    public RoomUserInfoDialog(BaseActivity activity) {
        super(activity, R.style.custom_dialog);
        this.mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_room_userinfo);
        initView();

    }

    /**
     * The listener is called after the dialog has dismissed itself. It receives the gift button
     * view, tagged with its event name.
     */
    public void setSendGiftListener(View.OnClickListener listener) {
        sendGiftListener = listener;
    }

    /**
     * 初始化View
     */
    private void initView() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        params.windowAnimations = R.style.window_anim_translate_bottom;

        //头像
        ivHead = (ImageView) findViewById(R.id.iv_room_userinfo_img);
        //头像挂件
        ivHeadGj = (ImageView) findViewById(R.id.iv_room_userinfo_img_gj);
        //昵称
        tvName = (TextView) findViewById(R.id.tv_room_userinfo_name);
        //ID
        tvId = (TextView) findViewById(R.id.tv_room_userinfo_id);

        //魅力值
        charmLy = findViewById(R.id.charm_layout);
        treasureLy = findViewById(R.id.treasure_layout);
        tvCharm = (TextView) findViewById(R.id.text_charm);
        tvTreasure = (TextView) findViewById(R.id.text_treasure);

        //心情
        tvMood = (TextView) findViewById(R.id.tv_room_userinfo_mood);
        //查看主页
        viewHomePage = findViewById(R.id.ly_room_userinfo_personpage);
        //匹配
        viewCP = findViewById(R.id.ly_room_userinfo_cp);
        //赠送礼物
        viewSendGift = findViewById(R.id.ly_room_userinfo_sendgift);

        //按钮文字
        tvCp = (TextView) findViewById(R.id.tv_room_userinfo_cp);
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show, so the view fields are bound before
        // showContentView uses them.
        super.show();
        showContentView();
    }

    public void setUserInfo(WEUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    private void showContentView() {
        if (userInfo == null) {
            return;
        }
        // Rewrites the avatar URL with the 250x250 size segment before loading it, with the
        // default portrait as fallback.
        String imgUrl = ImageUtil.replaceImageSize(userInfo.getHeadImgIconUrl(), "/w/250/h/250");
        ImageLoader.displayImageWithScaleType(ivHead, imgUrl, R.drawable.default_portrait);

        UserAward gjUser = BaseUser.getAwardGuaJian(userInfo.getAward_list());
        // Without an overlay the view is made INVISIBLE rather than GONE, so it keeps its space in
        // the layout.
        if (gjUser != null) {
            ivHeadGj.setVisibility(View.VISIBLE);
            ImageLoader.displayImage(ivHeadGj, gjUser.generateUrl());
        } else {
            ivHeadGj.setVisibility(View.INVISIBLE);
        }

        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.startPersonPage(getContext(), userInfo.getUid(), userInfo.getNickname());
            }
        });
        tvName.setText(userInfo.getNickname());
        tvId.setText("用户ID:" + userInfo.getUserId());
        // Treasure and charm rows appear only for values above zero. A value of 0 or below hides
        // the whole row, not just the number.
        if (userInfo.getTreasure() > 0) {
            treasureLy.setVisibility(View.VISIBLE);
            tvTreasure.setText(String.valueOf(userInfo.getTreasure()));
        } else {
            treasureLy.setVisibility(View.GONE);
        }

        if (userInfo.getCharm() > 0) {
            charmLy.setVisibility(View.VISIBLE);
            tvCharm.setText(String.valueOf(userInfo.getCharm()));
        } else {
            charmLy.setVisibility(View.GONE);
        }

        tvMood.setText(userInfo.getMood());

        viewHomePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtil.reportEvent("ROOM_USER_INFO_PAGE_2037");
                BaseActivity.startPersonPage(getContext(), userInfo.getUid(), userInfo.getNickname());
            }
        });

        viewSendGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then tags the clicked view with the event name and reports the
                // event. Only then is the view handed to the listener, if one is set.
                dismiss();
                v.setTag("ROOM_USER_INFO_SEND_GIFT_2039");
                AnalyticsUtil.reportEvent("ROOM_USER_INFO_SEND_GIFT_2039");
                if (null != sendGiftListener) {
                    sendGiftListener.onClick(v);
                }
            }
        });

        /** 判断是否和该主播匹配过 */
        if (UserSession.isInContactList(userInfo.getUid() + "")) {
            tvCp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.room_icon_chat_bounced, 0, 0, 0);
            tvCp.setText(mActivity.getString(R.string.message));
        } else {
            tvCp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_profile_match_normal_qv, 0, 0, 0);
            tvCp.setText(mActivity.getString(R.string.txt_matching));
        }

        /** 匹配标签的点击事件 */
        viewCP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The contact check is repeated at click time. A user who became a contact after
                // the dialog opened goes straight to chat, even though the label still reads as
                // matching.
                dismiss();
                if (UserSession.isInContactList(userInfo.getUid() + "")) {
                    Intent intent = new Intent(mActivity, Chat.class);
                    intent.putExtra("friendUid", userInfo.getUid());
                    intent.putExtra("friendNickname", userInfo.getNickname());
                    intent.putExtra("friendIcon", userInfo.getHeadimgSmallurl());
                    mActivity.startActivity(intent);
                } else {
                    // Non-contacts go through BindPhoneHelper.checkBindPhone. The match event and
                    // the friend request run only from this action's action method, which is
                    // handed to that check.
                    BindPhoneHelper.BindPhoneNextAction action = new BindPhoneHelper.BindPhoneNextAction(mActivity) {
                        @Override
                        public void action() {
                            AnalyticsUtil.reportEvent("ROOM_USER_INFO_MATCH_2038");
                            showAddFriendDialog();
                        }
                    };
                    action.setUmEventType("BIND_PHONE_FROM_MATCH_3023");
                    BindPhoneHelper.checkBindPhone(mActivity, action);
                }
            }
        });
    }

    private void showAddFriendDialog() {
        if (addHaremReasonHelper == null) {
            addHaremReasonHelper = new HaremReasonPresenter(mActivity, 0);
        }
        addHaremReasonHelper.submitReason(userInfo.getUid() + "");
    }

}
