/*
 * Starts a quick match into a draw game room for the current user and manages the waiting dialog
 * around it. startQuickDraw runs a chain of guards, each of which shows a toast and stops. It then
 * sets AppInitializer's defaultChannel to "default" and sends a room.put request; a non-empty key
 * in the reply becomes the new defaultChannel and opens the wait dialog. The dialog's cancel
 * button calls cancelRoom, which sets defaultChannel to null before sending room.cancel, and
 * closes the dialog once that request succeeds. defaultChannel is the shared state that tells a
 * late room.put reply whether the user already cancelled.
 */
package com.selvolio.needu.module.chat.helper;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.lib.im.ImManager;
import com.selvolio.needu.lib.interactive.InteractiveMicManager;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.service.RoomBaseService;
import com.selvolio.needu.module.chat.service.RoomMicService;
import com.selvolio.needu.module.chat.service.VoiceChatService;
import com.selvolio.needu.module.chat.service.VoiceMatchService;
import com.selvolio.needu.module.chat.ui.MUCChat;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

/**
 * 快速匹配进入 draw 类型的游戏房间
 */
public class QuickDrawRoomHelper {
    private BaseActivity activity;
    /**
     * Created on the first showWaitDialog call and reused afterwards, so it is null until a dialog
     * has been shown once.
     */
    private WeAlertDialog alertDialog;

    public QuickDrawRoomHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 开始快速选择进入房间
     */
    public void startQuickDraw() {
        // The guards run in this order and the first one that fails ends the method; none of them
        // sends a request.
        if (!ImManager.isCurrentUserLoggedIn()) {
            CommonUtils.showToastRes(R.string.into_group_xmpp_connect_error);
            return;
        }

        if (!MUCChat.checkRoomEntry(activity, "quick", "draw")) {
            return;
        }

        if (RoomBaseService.hasCurrentRoom() || RoomMicService.isInRoom()) {
            CommonUtils.showToastRes(R.string.tips_need_exit_room);
            return;
        }

        if (InteractiveMicManager.getInstance().isActive()) {
            CommonUtils.showToastRes(R.string.tips_interactive_mic_game_room_has);
            return;
        }

        // Any call state whose string form is not "0" counts as an active voice call and blocks
        // matching with the same message as an active interactive mic.
        if (!TextUtils.equals("0", String.valueOf(VoiceChatService.getCallState()))) {
            CommonUtils.showToastRes(R.string.tips_interactive_mic_game_room_has);
            return;
        }

        // 判断是否在语音速配
        if (VoiceMatchService.hasLoveState()) {
            CommonUtils.showToastRes(R.string.tips_need_exit_room);
            return;
        }

        // Set before sending so that a cancelRoom issued while the request is in flight resets it
        // to null, and the reply below can detect the cancellation.
        AppInitializer.getInstance().defaultChannel = "default";
        RequestParams params = new RequestParams();
        params.setPath("room.put");
        params.putParam("uid", String.valueOf(UserSession.userUid))
                .putParam("gameType", "draw")
                .putParam("resource", CommonUtils.getImSdkVersion())
                .putParam("v", "3.0");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object tag) throws Exception {
                // A reply without a key, or with an empty one, does nothing: no dialog is shown
                // and defaultChannel stays "default".
                if (response.containsKey("key")) {
                    String key = "";
                    if (response.containsKey("key")) {
                        key = response.getString("key");
                    }
                    // Only a non-empty key goes on; a null defaultChannel here means cancelRoom
                    // ran after this request was sent, so the reply is dropped.
                    if (!TextUtils.isEmpty(key)) {
                        // 已取消匹配时不再显示等待
                        if (AppInitializer.getInstance().defaultChannel == null) {
                            return;
                        }
                        AppInitializer.getInstance().defaultChannel = key;
                        showWaitDialog();
                    }
                }
            }

            @Override
            public void onFail(JSONObject response, int status, String msg) throws Exception {
                // The server message is shown as it is, and defaultChannel keeps "default" after a
                // failed put.
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, activity).useLoading(true));
    }

    /**
     * 取消加入房间
     */
    public void cancelRoom() {
        // Cleared first and unconditionally, so a pending room.put reply is ignored even when no
        // cancel request goes out.
        AppInitializer.getInstance().defaultChannel = null;
        // With a negative uid no request is sent, and this method does not dismiss the wait
        // dialog.
        if (UserSession.userUid < 0) {
            return;
        }
        RequestParams params = new RequestParams();
        params.setPath("room.cancel");
        params.putParam("uid", "" + UserSession.userUid).putParam("resource", CommonUtils.getImSdkVersion());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object tag) throws Exception {
                // The dialog closes only after the server confirms the cancel; on failure only a
                // toast is shown and the dialog is not closed here.
                dismissWaitDialog();
            }

            @Override
            public void onFail(JSONObject response, int status, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, activity).useLoading(true));
    }

    /**
     * 显示等待UI
     */
    public void showWaitDialog() {
        // The dialog instance is reused, but its content view and button are rebuilt on every
        // call.
        if (alertDialog == null) {
            alertDialog = new WeAlertDialog(activity, false);
        }
        alertDialog.hideTitleViews();
        // 65% of the screen width, truncated: a 1080 px screen gives 1080 * 6.5 / 10 = 702 px.
        int rootWidth = (int) ((float) AppInitializer.getInstance().screenWidth * 6.5 / 10);
        alertDialog.setRootWidth(rootWidth);
        LinearLayout linearLayout = new LinearLayout(activity);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Centered, wrap-content params for the message text; the progress bar below gets the full
        // width.
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;

        TextView textView = new TextView(activity);
        textView.setTextSize(17);
        textView.setPadding(10, 60, 10, 60);
        textView.setText(R.string.tips_join_room_wait);
        textView.setLayoutParams(layoutParams);
        FrameLayout.LayoutParams nparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        nparams.gravity = Gravity.CENTER;
        ProgressBar bar = new ProgressBar(activity);
        bar.setIndeterminateDrawable(ContextCompat.getDrawable(activity, R.drawable.progress));
        bar.setLayoutParams(nparams);
        linearLayout.addView(textView);
        linearLayout.addView(bar);
        alertDialog.setDefineContentView(linearLayout);
        // Cancelling from the dialog goes through cancelRoom, which also resets defaultChannel.
        alertDialog.setRightButton(activity.getString(R.string.cancel_join), new WeAlertDialog.WeDialogClick() {

            @Override
            public void onClick(View v) {
                cancelRoom();
            }
        });
        // Skips show() when the dialog is already visible, so a second call only refreshes its
        // content.
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    /**
     * 隐藏等待
     */
    public void dismissWaitDialog() {
        // Does nothing before the first showWaitDialog, while alertDialog is still null, or when
        // the dialog is already hidden.
        if (alertDialog != null) {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
    }

    public void release() {
    }
}
