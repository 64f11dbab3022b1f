/*
 * Shows the current user's message-notification switches as seven checkable rows and keeps the
 * server and the locally cached config in step with them. init builds the header and reads the app
 * config from UserSession into userConfig, which sets each row's starting state and which onResult
 * later writes back into. A tap flips the row at once and sends a one-field UserConfigParam
 * through UserConfigUpdater, with this activity as the listener. onResult then either saves the
 * new value or flips the row back and shows the error. A separate row stores a flag and opens
 * PhoneNotifySetActivity.
 */
package com.selvolio.needu.module.common.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserConfigUpdater;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.UserConfig;
import com.selvolio.needu.module.common.model.UserConfigParam;

/**
 * 新消息通知设置
 *
 */
public class NewMessageSetting extends SmartBaseActivity implements UserConfigUpdater.OnConfigUpdateListener {

    /**
     * Each of the seven rows holds one integer config value: it is shown checked when the value is
     * greater than zero, and it is sent as 1 or 0. The rows are bound by
     * NewMessageSetting_ViewBinding before init runs.
     */
    @BindView(R.id.voice)
    CheckedTextView voice;
    @BindView(R.id.vibrate)
    CheckedTextView vibrate;
    @BindView(R.id.chat_notify)
    CheckedTextView chatNotifyView;
    @BindView(R.id.cp_request_notify)
    CheckedTextView requestNotifyView;
    @BindView(R.id.content_detail_notify)
    CheckedTextView notifyContentShowView;

    @BindView(R.id.like_notify)
    CheckedTextView likeNotifyView;
    @BindView(R.id.comments_notify)
    CheckedTextView commentsNotifyView;

    // 头部
    HeaderBar titleBar;

    /**
     * Cached config shared by initViews and onResult. Successful updates are written into it and
     * persisted with store(), so reopening the screen shows the saved values.
     */
    UserConfig userConfig;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_message_settting;
    }

    @Override
    protected void init() {
        initViews();
    }

    /**
     * The header uses only its left side, for the title text and a back action; the right button
     * is hidden.
     */
    private void initTitleBar() {
        titleBar = new HeaderBar(findViewById(R.id.head_layout));
        titleBar.hideRightButton();
        titleBar.leftText.setText(R.string.new_message_notify);
        titleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
    }

    private void initViews() {
        initTitleBar();

        // Read once when the screen initializes, and every row's checked state below comes from
        // it. For example, getMessageVoice() of 0 leaves the voice row unchecked and 1 checks it.
        userConfig = UserSession.currentUser.getAppConfig();

        voice.setChecked(userConfig.getMessageVoice() > 0);
        voice.setOnClickListener(clickListener);

        vibrate.setChecked(userConfig.getMessageShock() > 0);
        vibrate.setOnClickListener(clickListener);

        chatNotifyView.setChecked(userConfig.getChatNotice() > 0);
        chatNotifyView.setOnClickListener(clickListener);

        requestNotifyView.setChecked(userConfig.getMatchNotice() > 0);
        requestNotifyView.setOnClickListener(clickListener);

        notifyContentShowView.setChecked(userConfig.getNoticeShowDetail() > 0);
        notifyContentShowView.setOnClickListener(clickListener);

        likeNotifyView.setChecked(userConfig.getLikeNotice() > 0);
        likeNotifyView.setOnClickListener(clickListener);

        commentsNotifyView.setChecked(userConfig.getCommentNotice() > 0);
        commentsNotifyView.setOnClickListener(clickListener);
    }


    /**
     * Receives the outcome of one update. Every click sends a param with exactly one field set, so
     * the first non-null field in this fixed order identifies the row that made the request. Code
     * 0 means success: the value is copied into userConfig and stored. Any other code flips the
     * row back, undoing the toggle done in onClick. Example: voice was off, the tap checks it and
     * sends 1; on code 0 the cached value becomes 1, otherwise the row returns to unchecked.
     */
    @Override
    public void onResult(UserConfigParam param, int code, String errorMessage) {
        if (param.getMessageVoice() != null) {
            if (code == 0) {
                userConfig.setMessageVoice(param.getMessageVoice());
                userConfig.store();
            } else {
                voice.setChecked(!voice.isChecked());
            }
        } else if (param.getMessageShock() != null) {
            if (code == 0) {
                userConfig.setMessageShock(param.getMessageShock());
                userConfig.store();
            } else {
                vibrate.setChecked(!vibrate.isChecked());
            }
        } else if (param.getChatNotice() != null) {
            if (code == 0) {
                userConfig.setChatNotice(param.getChatNotice());
                userConfig.store();
            } else {
                chatNotifyView.setChecked(!chatNotifyView.isChecked());
            }
        } else if (param.getMatchNotice() != null) {
            if (code == 0) {
                userConfig.setMatchNotice(param.getMatchNotice());
                userConfig.store();
            } else {
                requestNotifyView.setChecked(!requestNotifyView.isChecked());
            }
        } else if (param.getNoticeShowDetail() != null) {
            if (code == 0) {
                userConfig.setNoticeShowDetail(param.getNoticeShowDetail());
                userConfig.store();
            } else {
                notifyContentShowView.setChecked(!notifyContentShowView.isChecked());
            }
        } else if (param.getLikeNotice() != null) {
            if (code == 0) {
                userConfig.setLikeNotice(param.getLikeNotice());
                userConfig.store();
            } else {
                likeNotifyView.setChecked(!likeNotifyView.isChecked());
            }
        } else if (param.getCommentNotice() != null) {
            if (code == 0) {
                userConfig.setCommentNotice(param.getCommentNotice());
                userConfig.store();
            } else {
                commentsNotifyView.setChecked(!commentsNotifyView.isChecked());
            }
        }

        // One toast is shown for every failure, whichever row it came from, after that row has
        // been flipped back.
        if (code != 0) {
            CommonUtils.showToast(errorMessage);
        }
    }

    /**
     * Created as a field initializer, so it already exists when initViews attaches it to every
     * row.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
            // The row is toggled before the request so the check mark changes immediately. Its new
            // checked state then becomes the 1 or 0 that is sent.
            CheckedTextView toggleBtn = null;
            if (v instanceof CheckedTextView) {
                toggleBtn = (CheckedTextView) v;
                toggleBtn.toggle();
            }

            // Each case builds a UserConfigParam with only the field for that row, which is what
            // lets onResult tell the responses apart.
            switch (v.getId()) {
                case R.id.voice:
                    UserConfigUpdater.updateUserConfig(NewMessageSetting.this, new UserConfigParam().setMessageVoice(toggleBtn.isChecked() ? 1 : 0),
                                    NewMessageSetting.this);
                    break;
                case R.id.vibrate:
                    UserConfigUpdater.updateUserConfig(NewMessageSetting.this, new UserConfigParam().setMessageShock(toggleBtn.isChecked() ? 1 : 0),
                                    NewMessageSetting.this);
                    break;
                case R.id.chat_notify:
                    UserConfigUpdater.updateUserConfig(NewMessageSetting.this, new UserConfigParam().setChatNotice(toggleBtn.isChecked() ? 1 : 0),
                                    NewMessageSetting.this);
                    break;
                case R.id.cp_request_notify:
                    UserConfigUpdater.updateUserConfig(NewMessageSetting.this, new UserConfigParam().setMatchNotice(toggleBtn.isChecked() ? 1 : 0),
                                    NewMessageSetting.this);
                    break;
                case R.id.content_detail_notify:
                    UserConfigUpdater.updateUserConfig(NewMessageSetting.this, new UserConfigParam().setNoticeShowDetail(toggleBtn.isChecked() ? 1 : 0),
                                    NewMessageSetting.this);
                    break;
                case R.id.like_notify:
                    UserConfigUpdater.updateUserConfig(NewMessageSetting.this, new UserConfigParam().setLikeNotice(toggleBtn.isChecked() ? 1 : 0),
                                    NewMessageSetting.this);
                    break;
                case R.id.comments_notify:
                    UserConfigUpdater.updateUserConfig(NewMessageSetting.this, new UserConfigParam().setCommentNotice(toggleBtn.isChecked() ? 1 : 0),
                                    NewMessageSetting.this);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 点击设置通知状态
     */
    @OnClick(R.id.message_shown_permission_setting)
    public void clickShownPermissionSetting(View v){
        // Stores true under a key made of "pref_main_check" plus the current build number, so the
        // flag is kept separately for each build. It then opens PhoneNotifySetActivity. The click
        // is wired through the @OnClick id in NewMessageSetting_ViewBinding.
        MmkvUtils.putBoolean3("pref_main_check" + CommonUtils.getBuildNumber(),true);
        startActivity(new Intent(this, PhoneNotifySetActivity.class));
    }

}
