/*
 * Joins a game room by id after checking that the user is not busy elsewhere. joinRoom refuses
 * with a toast while another room, the interactive mic or a voice call with a room id other than 0
 * is active, or while VoiceMatchService.hasLoveState() is true. Otherwise it sends a spy.room.find
 * request with the room id and password. A success opens UndercoverRoomActivity with the returned
 * GameUC. Error code 1014 opens a password dialog whose confirm calls joinRoom again, and 1016
 * shows an alert. The roomId and password fields carry values between those attempts.
 */
package com.selvolio.needu.module.game.timer;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.lib.interactive.InteractiveMicManager;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.service.RoomBaseService;
import com.selvolio.needu.module.chat.service.RoomMicService;
import com.selvolio.needu.module.chat.service.VoiceChatService;
import com.selvolio.needu.module.chat.service.VoiceMatchService;
import com.selvolio.needu.module.common.widget.PasswordInputEdt;
import com.selvolio.needu.module.common.widget.UndercoverDialog;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.game.model.GameUC;
import com.selvolio.needu.module.game.ui.UndercoverRoomActivity;
import com.selvolio.needu.common.http.RequestManager;

public class UndercoverRoomJoiner {

    private static final int PASSWORD_ERROR_CODE = 1014;// 密码错误码

    private BaseActivity activity;
    private WeAlertDialog alertDialog;
    private UndercoverDialog passwordDialog;// 密码框

    /**
     * Kept from the last joinRoom call that passed its checks, so the password dialog can retry
     * the same room.
     */
    private String roomId;// 房间Id

    /**
     * Filled from the password dialog's input and passed to joinRoom on confirm. It is cleared on
     * cancel and after a successful join once a dialog exists.
     */
    private String password;// 房间密码

    public UndercoverRoomJoiner(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 加入房间
     */
    public void joinRoom(String roomId, String password) {
        if (RoomBaseService.hasCurrentRoom() || RoomMicService.isInRoom()) {//有房间不能进入
            CommonUtils.showToastRes(R.string.tips_need_exit_room);
            return;
        }
        if (InteractiveMicManager.getInstance().isActive()) {//有房间不能进入
            CommonUtils.showToastRes(R.string.tips_interactive_mic_game_room_has);
            return;
        }
        // The call's room id is compared with "0" as a string; any other string form blocks the
        // join.
        if (!TextUtils.equals("0", String.valueOf(VoiceChatService.getCallInfo().getRoomId()))) {//有房间不能进入
            CommonUtils.showToastRes(R.string.tips_interactive_mic_game_room_has);
            return;
        }
        if (VoiceMatchService.hasLoveState()) {//告白和被告白不能进入
            CommonUtils.showToastRes(R.string.tips_need_exit_room);
            return;
        }
        // roomId is saved only after every check passes. The password argument is sent as given
        // and is not stored here.
        this.roomId = roomId;
        RequestParams params = new RequestParams();
        params.setPath("spy.room.find");
        params.putParam("room_id", roomId).putParam("pwd", password);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object extend) throws Exception {
                // The dialog exists only after a password prompt, so a join that never needed a
                // password skips this.
                if (passwordDialog != null) {
                    passwordDialog.dismiss();
                    UndercoverRoomJoiner.this.password = "";
                }
                // The room is parsed from the response's data string; if it parses to null, no
                // screen opens.
                GameUC gameUC = JSONObject.parseObject(response.getString("data"), GameUC.class);
                if (gameUC == null) return;
                Intent intent = new Intent(activity, UndercoverRoomActivity.class);
                intent.putExtra("gameUC", gameUC);
                activity.startActivity(intent);
            }

            @Override
            public void onFail(JSONObject response, int error, String msg) throws Exception {
                if (error == PASSWORD_ERROR_CODE) {// 密码输入错误
                    showPasswordDialog();
                } else if (error == 1016) {
                    showErrorDialog(msg);
                }
                // The server message is toasted on every failure, also right after a dialog is
                // shown for 1014 or 1016.
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, activity).useLoading(true));
    }

    /**
     * 显示输入密码框dialog
     */
    private void showPasswordDialog() {
        // The dialog object is reused, but a fresh layout and input are inflated on each call, so
        // a retry after a wrong password starts with an empty input.
        if (passwordDialog == null) {
            passwordDialog = new UndercoverDialog(activity, false);
        }
        passwordDialog.setTitleImg(R.drawable.wodi_tc_img_enterpassword);
        View parent = LayoutInflater.from(activity).inflate(R.layout.view_undercover_dialog_password, null);
        final PasswordInputEdt passwordInput = (PasswordInputEdt) parent.findViewById(R.id.et_password);
        passwordInput.setOnInputOverListener(new PasswordInputEdt.onInputOverListener() {

            @Override
            public void onInputOver(String content) {
                password = content;
            }
        });
        passwordDialog.setContentView(parent);
        passwordDialog.setLeftButton(activity.getString(R.string.cancel), new UndercoverDialog.WeDialogClick() {

            @Override
            public void onClick(View view, int id) {
                CommonUtils.hideKeyboardInActivityView(activity, passwordInput);
                passwordDialog.dismiss();
                password = "";
            }
        });
        passwordDialog.setRightButton(activity.getString(R.string.sure), new UndercoverDialog.WeDialogClick() {

            @Override
            public void onClick(View view, int id) {
                // The same 4-character minimum as room creation applies. Confirm does not dismiss
                // the dialog; it stays until a join succeeds or the user cancels.
                if (TextUtils.isEmpty(password) || password.length() < 4) {
                    CommonUtils.showToastRes(R.string.password_four);
                    return;
                }
                CommonUtils.hideKeyboardInActivityView(activity, passwordInput);
                joinRoom(roomId, password);
            }
        });
        passwordDialog.show();
        // The keyboard is requested on the main handler 200 ms after show(), so the input already
        // belongs to the displayed dialog.
        AppInitializer.getInstance().mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(passwordInput, 0);
            }
        }, 200);
    }

    /**
     * 显示错误码dialog
     */
    private void showErrorDialog(String content) {
        // The alert is reused; its content and single confirm button are set again each time.
        if (alertDialog == null) {
            alertDialog = new WeAlertDialog(activity, false);
        }
        alertDialog.hideTitleViews();
        alertDialog.setContent(content);
        alertDialog.setLeftButton(activity.getString(R.string.sure), new WeAlertDialog.WeDialogClick() {

            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    public void release() {

    }
}
