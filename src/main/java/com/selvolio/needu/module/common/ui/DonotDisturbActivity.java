/*
 * Shows and edits two do-not-disturb switches: one for lover requests and one for being traced
 * from chat rooms. init sets up the header and shows or hides the rows from a config flag. It sets
 * the lover-request check from the session user's disturb value and asks the server for the room
 * switch state. Each switch change is sent to the server, and the local check is put back if the
 * request fails. The lover-request click and the gift-setting click are wired by the generated
 * view binding. The room switch listener is attached in init.
 */
package com.selvolio.needu.module.common.ui;

import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.common.helper.HeaderBar;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.lover.model.event.DisturbEvent;
import com.selvolio.needu.module.user.ui.RoomOpenSettingActivity;

import de.greenrobot.event.EventBus;

public class DonotDisturbActivity extends SmartBaseActivity {
    HeaderBar header;
    @BindView(R.id.ctv_from_lover_request)
    CheckedTextView ctvLoverRequest;
    @BindView(R.id.tv_from_room_find_me_title)
    TextView tvRoomFindMeTitle;
    @BindView(R.id.ctv_from_room_find_me)
    CheckedTextView ctvRoomFindMe;
    @BindView(R.id.tv_from_room_gift_setting)
    TextView tvRoomGiftSetting;
    /**
     * Attached only to ctvRoomFindMe in init. The toggle has to come first, because
     * updateRoomFindMeSwitch reads isChecked() to decide what to send.
     */
    View.OnClickListener roomFindMeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof CheckedTextView) {
                CheckedTextView ctv = (CheckedTextView) view;
                ctv.toggle();
            }
            if (view.getId() == R.id.ctv_from_room_find_me) {
                updateRoomFindMeSwitch();
            }
        }
    };

    @Override
    protected void init() {
        header = new HeaderBar(findViewById(R.id.head_donot_disturb));
        header.leftText.setText(R.string.donot_disturb);
        header.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        // The three rows are shown only when the config value is exactly 1; any other value hides
        // them. The gift-setting row is not affected.
        if (ConfigTable.config.getApp_chatroom_show() == 1) {
            ctvLoverRequest.setVisibility(View.VISIBLE);
            tvRoomFindMeTitle.setVisibility(View.VISIBLE);
            ctvRoomFindMe.setVisibility(View.VISIBLE);
        } else {
            ctvLoverRequest.setVisibility(View.GONE);
            tvRoomFindMeTitle.setVisibility(View.GONE);
            ctvRoomFindMe.setVisibility(View.GONE);
        }
        // Session disturb 0 shows the lover-request row as checked.
        updateLoverRequestCheck(UserSession.currentUser.getDisturb());
        // The answer arrives later, so until then the room switch shows its layout default.
        // setChecked from that callback does not fire the click listener attached on the next
        // line.
        queryRoomFindMeSwitch();
        ctvRoomFindMe.setOnClickListener(roomFindMeClickListener);
    }

    private void updateRoomFindMeSwitch() {
        RequestParams params = new RequestParams();
        params.setPath("chatroom.trace.switch").setHostSuffix(AppConstants.ApiConfig.NETEASE_HOST_SUBFIX);
        // Sends the state the user just toggled to. For example, unchecked to checked sends "1".
        params.putParam("enable", String.valueOf(ctvRoomFindMe.isChecked() ? 1 : 0));
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onFail(JSONObject data, int errno, String errmsg) throws Exception {
                // revert the local toggle when the server rejects it
                ctvRoomFindMe.setChecked(!ctvRoomFindMe.isChecked());
            }

            // Nothing to do on success, because the check already matches what was sent.
            @Override
            public void onSuccess(JSONObject data, Object ext) throws Exception {
            }
        }.useLoading(false).useDependContext(true, this));
    }

    private void queryRoomFindMeSwitch() {
        RequestParams params = new RequestParams();
        params.setPath("chatroom.trace.query").setHostSuffix(AppConstants.ApiConfig.NETEASE_HOST_SUBFIX);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data, Object ext) throws Exception {
                // The switch is checked only when the response's data.enable is 1. fastjson's
                // getIntValue yields 0 for a missing key, which leaves it unchecked.
                int enabled = data.getJSONObject("data").getIntValue("enable");
                ctvRoomFindMe.setChecked(enabled == 1);
            }

            @Override
            public void onFail(JSONObject data, int errno, String errmsg) throws Exception {

            }
        }.useLoading(false).useDependContext(true, this));
    }

    /**
     * Maps 0 to checked and 1 to unchecked. Any other value leaves the check as it is.
     */
    private void updateLoverRequestCheck(int disturb) {
        if (disturb == 0) {
            ctvLoverRequest.setChecked(true);
        } else if (disturb == 1) {
            ctvLoverRequest.setChecked(false);
        }
    }
    @OnClick(R.id.ctv_from_lover_request)
    public void clickCurrentCheckView(View view){
        // flip the disturb flag between 0 and 1
        final int disturb = UserSession.currentUser.getDisturb() ^ 1;
        // The check changes at once, but the session value changes only in onSuccess. On failure
        // the check is restored from the old session value. Example: the session holds 0
        // (checked); the tap sends 1 and unchecks; if the request fails, the session still holds 0
        // and the row is checked again.
        saveDisturb(disturb);
        updateLoverRequestCheck(disturb);
    }
    private void saveDisturb(int disturb) {
        RequestParams params = new RequestParams();
        // Unlike the two room-switch requests, this one sets no host suffix.
        params.setPath("pretendLovers.setDisturb");
        params.putParam("uid", String.valueOf(UserSession.userUid));
        params.putParam("disturb", String.valueOf(disturb));
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject JSONObject, Object object) throws Exception {
                // The session is updated before the database write and the event. Subscribers to
                // DisturbEvent then read the new value from UserSession.
                UserSession.currentUser.setDisturb(disturb);
                ChatDbManager.getInstance().getWEUserInfoDao().createOrUpdate(UserSession.currentUser);
                EventBus.getDefault().post(new DisturbEvent(disturb));
            }

            @Override
            public void onFail(JSONObject result, int errno, String errmsg) throws Exception {
                CommonUtils.showToast(errmsg);
                updateLoverRequestCheck(UserSession.currentUser.getDisturb());
            }
        }.useDependContext(true, this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.acivity_donot_disturb;
    }

    @OnClick(R.id.tv_from_room_gift_setting)
    void clickRoomBeginShow() {
        // Opens the room opening settings screen from the gift-setting row.
        startActivity(new Intent(this, RoomOpenSettingActivity.class));
    }
}
