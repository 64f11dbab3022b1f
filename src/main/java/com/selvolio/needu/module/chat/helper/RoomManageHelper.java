/*
 * Provides a member-management menu for one chat-room member and sends the chosen action to the
 * server. setParams must be called before showMenu, because the menu labels and every handler read
 * the stored RoomManageParams. Kick and blacklist first go through a confirmation dialog and then
 * a chat.room.kick.black request. Mute or unmute is sent straight from the menu as
 * chat.room.text.switch, and the fourth entry opens the member's personal page. Request results
 * dismiss the bottom menu on success, show a toast, and are reported through the optional
 * RoomManageListener.
 */
package com.selvolio.needu.module.chat.helper;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants.ApiConfig;
import com.selvolio.needu.common.util.HtmlUtils;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.constant.ManageAction;
import com.selvolio.needu.module.chat.constant.MuteStatus;
import com.selvolio.needu.module.chat.constant.SpeakStatus;
import com.selvolio.needu.module.chat.model.RoomManageParams;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeBottomDialog;
import com.selvolio.needu.module.user.ui.PersonPageActivity;

/**
 * Description:聊天室成员管理帮助类（踢出、禁言、拉黑、查看个人主页）
 */
public class RoomManageHelper {

    /**
     * Serves as the context for both dialogs, the personal-page intent and the requests' depend
     * context.
     */
    private BaseActivity activity;

    /**
     * Replaced by a new dialog on every showKickConfirm, so dismissDialogs can only close the
     * latest one.
     */
    private WeAlertDialog alertDialog;

    /**
     * Rebuilt on every showMenu call. It stays open behind the confirm dialog and is closed only
     * by a successful request, opening the personal page, or cancel.
     */
    private WeBottomDialog bottomDialog;

    private RoomManageParams manageParams;

    /**
     * Optional; every callback site checks it for null.
     */
    private RoomManageListener listener;

    public void setListener(RoomManageListener listener) {
        this.listener = listener;
    }

    public RoomManageHelper(BaseActivity activity) {
        super();
        this.activity = activity;
    }

    public void setParams(RoomManageParams params) {
        this.manageParams = params;
    }

    /**
     * The four labels and the four listeners are paired by array position, so reordering one array
     * means reordering the other. The second entry mutes when the member's current speak type
     * equals SpeakStatus.speak and lifts the mute otherwise.
     */
    public void showMenu() {
        bottomDialog = new WeBottomDialog(activity,
                new String[]{ManageAction.kick.label, (manageParams.getCurrentSpeakType() == SpeakStatus.speak.code.intValue() ? ManageAction.silent : ManageAction.relieveSilent).label, ManageAction.black.label, activity.getString(R.string.person_page)},
                new View.OnClickListener[]{
                        new View.OnClickListener() { // for kick user

                            @Override
                            public void onClick(View v) {
                                showKickConfirm(ManageAction.kick.code);
                            }
                        },
                        new View.OnClickListener() { // for mute/relieve

                            @Override
                            public void onClick(View v) {
                                // Picks the mute code with the same speak-type test used for the
                                // label, so the request matches the entry the user saw; no
                                // confirmation is asked.
                                sendTextSwitchRequest((manageParams.getCurrentSpeakType() == SpeakStatus.speak.code.intValue() ? MuteStatus.slient : MuteStatus.receiveSlient).code);
                            }
                        },
                        new View.OnClickListener() {  // for black

                            @Override
                            public void onClick(View v) {
                                showKickConfirm(ManageAction.black.code);
                            }
                        },
                        new View.OnClickListener() {  // for person page

                            @Override
                            public void onClick(View v) {
                                // Closed before leaving, unlike the request entries, which leave
                                // the menu open until the server answers.
                                bottomDialog.dismiss();
                                Intent personPageIntent = new Intent(activity, PersonPageActivity.class);
                                personPageIntent.putExtra("INTENT_UID", manageParams.getMemberUid());
                                personPageIntent.putExtra("INTENT_NICKNAME", manageParams.getMemberName());
                                personPageIntent.putExtra("INTENT_GROUP_ID", manageParams.getRoomId());
                                activity.startActivity(personPageIntent);
                            }
                        },
                }, -1);
        // Cancel only closes the menu; no request is sent.
        bottomDialog.setBottom(activity.getString(R.string.cancel), new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });

        bottomDialog.show();
    }

    /**
     * op comes from showKickConfirm as ManageAction.kick.code or ManageAction.black.code. It is
     * sent as a string together with the room id and the member uid.
     */
    private void sendKickBlackRequest(final int op) { // 踢出和拉黑
        RequestParams params = new RequestParams();
        params.setPath("chat.room.kick.black").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("op", op + "").putParam("room_id", manageParams.getRoomId()).putParam("uid", manageParams.getMemberUid() + "");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object dataItem) throws Exception {
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
                // The toast names the action by looking op back up with ManageAction.fromCode.
                CommonUtils.showToast(activity.getString(R.string.room_manage, ManageAction.fromCode(op).label));
                // Only kick and blacklist successes reach onOperated; mute changes report success
                // through the toast alone.
                if (listener != null) {
                    listener.onOperated(op);
                }
            }

            @Override
            public void onFail(JSONObject response, int errorType, String msg) throws Exception {
                // The server message is shown as given and forwarded with its error type. The menu
                // stays open, so the user can pick again.
                CommonUtils.showToast(msg);
                if (listener != null) {
                    listener.onOperationFailed(errorType, msg);
                }
            }
        }.useDependContext(true, activity).useLoading(true));
    }

    /**
     * enable carries the MuteStatus code (slient or receiveSlient) chosen in showMenu.
     */
    private void sendTextSwitchRequest(final int enable) { // 禁言和解除禁言
        RequestParams params = new RequestParams();
        params.setPath("chat.room.text.switch").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("enable", enable + "").putParam("room_id", manageParams.getRoomId()).putParam("uid", manageParams.getMemberUid() + "");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object dataItem) throws Exception {
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
                CommonUtils.showToast(activity.getString(R.string.room_manage, MuteStatus.fromCode(enable).label));
            }

            @Override
            public void onFail(JSONObject response, int errorType, String msg) throws Exception {
                CommonUtils.showToast(msg);
                if (listener != null) {
                    listener.onOperationFailed(errorType, msg);
                }
            }
        }.useDependContext(true, activity).useLoading(true));
    }

    /**
     * type selects the hint text. Any code other than kick or black leaves the content empty, but
     * the dialog is still shown and confirming still sends the request.
     */
    private void showKickConfirm(final int type) {
        String content = "";
        if (type == ManageAction.kick.code.intValue()) {
            // The member name has its angle brackets escaped before it is formatted into the hint
            // string.
            content = activity.getString(R.string.room_kick_hint, HtmlUtils.escapeAngleBrackets(manageParams.getMemberName()));
        } else if (type == ManageAction.black.code.intValue()) {
            content = activity.getString(R.string.room_black_kick_hint, HtmlUtils.escapeAngleBrackets(manageParams.getMemberName()));
        }
        alertDialog = new WeAlertDialog(activity, false);
        alertDialog.hideTitleViews();
        alertDialog.setContent(content);
        alertDialog.setLeftButton(activity.getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {

            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setRightButton(activity.getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {

            @Override
            public void onClick(View view) {
                // Only the confirm dialog closes here; the bottom menu behind it waits for the
                // request result.
                alertDialog.dismiss();
                sendKickBlackRequest(type);
            }
        });
        alertDialog.show();
    }

    /**
     * Closes whichever of the two dialogs is currently showing and skips any that was never
     * created.
     */
    public void dismissDialogs() {
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismiss();
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * onOperated receives the same op code that was sent; onOperationFailed is shared by both
     * request kinds.
     */
    public static interface RoomManageListener {
        public void onOperated(int operType);  // 踢出和拉黑操作成功时回调

        public void onOperationFailed(int errorType, String msg);// 操作失败
    }
}
