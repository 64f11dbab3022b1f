/*
 * Shows the per-seat menus of a voice chat room and carries out what is picked from them. Each
 * show*Menu method builds a WeBottomDialog from a label array and a click-handler array of the
 * same order, both chosen from the current seat and the room parameters. The handlers either open
 * another screen (online member list, person page, gift dialog) or send a RequestManager request
 * to a chat.room.* path. setManageParams must run before any menu or request method, because they
 * all read manageParams and the seat taken from it. Results come back as toasts and through three
 * optional listener interfaces, and the dialog fields let callbacks and dismissDialogs close
 * whatever is open.
 */
package com.selvolio.needu.module.chat.helper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.AppConstants.ApiConfig;
import com.selvolio.needu.common.util.HtmlUtils;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.constant.ChatMenuAction;
import com.selvolio.needu.module.chat.constant.ManageAction;
import com.selvolio.needu.module.chat.constant.MicSpeakStatus;
import com.selvolio.needu.module.chat.constant.MicStatus;
import com.selvolio.needu.module.chat.constant.PublicTextStatus;
import com.selvolio.needu.module.chat.model.RoomVoiceManageParams;
import com.selvolio.needu.module.chat.model.VoiceRoomSeat;
import com.selvolio.needu.module.chat.model.event.RoomDatingUpMicroEvent;
import com.selvolio.needu.module.chat.model.event.RoomInviteUpMicroEvent;
import com.selvolio.needu.module.chat.ui.room.DatingRoomForVoiceActivity;
import com.selvolio.needu.module.chat.ui.room.RoomForVoiceBaseActivity;
import com.selvolio.needu.module.chat.ui.room.RoomOnlineMemberActivity;
import com.selvolio.needu.module.common.helper.BindPhoneHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.RoomUserInfoDialog;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeBottomDialog;
import com.selvolio.needu.module.lover.constant.GiftType;
import com.selvolio.needu.module.lover.ui.gift.fragment.GiftDialogFragment;
import com.selvolio.needu.module.user.ui.PersonPageActivity;

import de.greenrobot.event.EventBus;

/**
 * 房间麦位控制器
 */

public class RoomMicroController {

    /**
     * Serves as the context for dialogs, string lookups and intents, and supplies the fragment
     * manager for gift dialogs; it is also passed to every request through useDependContext.
     */
    private BaseActivity activity;

    /**
     * Supplies the room id, room type, master uid and avatar, and PK values; null until
     * setManageParams is called.
     */
    private RoomVoiceManageParams manageParams;

    /**
     * Gets up-micro results, and down-micro results only when the user taken down is the current
     * user.
     */
    private MicroSeatListener microListener;

    /**
     * Optional; told the outcome of a kick or blacklist request.
     */
    private KickListener kickListener;

    /**
     * Optional; gets the stream id or error of a hug-up request.
     */
    private HugMicroListener hugListener;

    /**
     * Taken from manageParams in setManageParams and replaced only when that method runs again;
     * every menu and request reads its uid, index, state and name.
     */
    private VoiceRoomSeat seat;

    /**
     * A new instance is built for each successful profile fetch in showMemberMenu.
     */
    private RoomUserInfoDialog userInfoDialog;
    /**
     * Holds the most recent confirmation dialog, either the kick/blacklist confirm or the dating
     * down-micro confirm.
     */
    private WeAlertDialog alertDialog;
    /**
     * Overwritten by each menu method; request success callbacks dismiss whatever dialog it holds
     * when the response arrives, which may be a newer menu.
     */
    private WeBottomDialog bottomDialog;

    public RoomMicroController(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Reads manageParams directly, so it must not be null; call this before any show or request
     * method.
     */
    public void setManageParams(RoomVoiceManageParams manageParams) {
        this.manageParams = manageParams;
        seat = manageParams.getNewVoiceRoomMember();
    }

    public void setMicroListener(MicroSeatListener microListener) {
        this.microListener = microListener;
    }

    public void setKickListener(KickListener kickListener) {
        this.kickListener = kickListener;
    }

    public void setHugListener(HugMicroListener hugListener) {
        this.hugListener = hugListener;
    }

    /**
     * 管理麦上用户的菜单
     */
    public void showManageMenu() {
        // Labels and listeners are parallel arrays, so label i runs listener i. A speak state of
        // -1 shows relieveMicroSpeak and otherwise banMicroSpeak; a mic state of 0 shows banMicro
        // and otherwise relieveMicro. The handlers repeat the same choice against seat at click
        // time, so the code sent matches the label shown.
        bottomDialog = new WeBottomDialog(activity, new String[]{activity.getString(R.string.send_vgift), activity.getString(R.string.see_user_data), (seat.getSpeakPosState() == -1 ? MicSpeakStatus.relieveMicroSpeak : MicSpeakStatus.banMicroSpeak).label, activity.getString(R.string.under_micro), activity.getString(R.string.kickout_room), activity.getString(R.string.add_blacklist), (seat.getMicPosState() == 0 ? MicStatus.banMicro : MicStatus.relieveMicro).label}, new View.OnClickListener[]{view -> {
            bottomDialog.dismiss();
            // 送礼物
            showGiftDialog(null);
        }, view -> {
            bottomDialog.dismiss();
            // 看资料
            openPersonPage();
        }, view -> {
            bottomDialog.dismiss();
            // 禁言/解禁言
            toggleTalk((seat.getSpeakPosState() == -1 ? MicSpeakStatus.relieveMicroSpeak : MicSpeakStatus.banMicroSpeak).code);
        }, view -> {
            bottomDialog.dismiss();
            // 下麦
            requestDownMicro();
        }, view -> {
            // Kick and blacklist both go through a confirmation dialog before kickUser sends
            // anything.
            bottomDialog.dismiss();
            // 踢出房间
            showKickConfirm(ManageAction.kick.code);
        }, view -> {
            bottomDialog.dismiss();
            // 拉黑
            showKickConfirm(ManageAction.black.code);
        }, view -> {
            bottomDialog.dismiss();
            // 禁麦/解麦
            toggleMicro((seat.getMicPosState() == 0 ? MicStatus.banMicro : MicStatus.relieveMicro).code);
        }}, R.color.black);
        // The cancel row only closes the menu and sends nothing.
        bottomDialog.setBottom(activity.getString(R.string.cancel), view -> bottomDialog.dismiss());
        bottomDialog.show();
    }

    /**
     * 房主设置麦位点击
     */
    public void showHostMenu() {
        // Three items. In room type 7 the first item opens the member list in invite mode, and
        // otherwise in hold mode. The talk and mic handlers here do not dismiss the menu
        // themselves: it closes only when the request succeeds and stays open after a failure.
        bottomDialog =
                new WeBottomDialog(activity, new String[]{activity.getString(R.string.room_holding_user), (seat.getSpeakPosState() == -1 ? MicSpeakStatus.relieveMicroSpeak : MicSpeakStatus.banMicroSpeak).label, (seat.getMicPosState() == 0 ? MicStatus.banMicro : MicStatus.relieveMicro).label}, new View.OnClickListener[]{view -> {
                    bottomDialog.dismiss();
                    // 抱用户上麦
                    openOnlineMemberList((manageParams.getRoomType() == 7 ? ChatMenuAction.inviteUpMirco : ChatMenuAction.holdUpMirco).code);
                }, view -> {
                    // 禁言/解禁言
                    toggleTalk((seat.getSpeakPosState() == -1 ? MicSpeakStatus.relieveMicroSpeak : MicSpeakStatus.banMicroSpeak).code);
                }, view -> {
                    // 禁麦/解麦
                    toggleMicro((seat.getMicPosState() == 0 ? MicStatus.banMicro : MicStatus.relieveMicro).code);
                }}, R.color.black);
        bottomDialog.setBottom(activity.getString(R.string.cancel), view -> bottomDialog.dismiss());
        bottomDialog.show();
    }

    /**
     * 上麦用户设置麦位点击
     */
    public void showUpMicroMenu() {
        // Room type 7 changes both the first and the last label, and the handlers check the same
        // type again, so labels and actions stay in step.
        bottomDialog = new WeBottomDialog(activity, new String[]{manageParams.getRoomType() == 7 ? activity.getString(R.string.room_dating_invite_user) : activity.getString(R.string.room_holding_user), (seat.getSpeakPosState() == -1 ? MicSpeakStatus.relieveMicroSpeak : MicSpeakStatus.banMicroSpeak).label, (seat.getMicPosState() == 0 ? MicStatus.banMicro : MicStatus.relieveMicro).label, manageParams.getRoomType() == 7 ? activity.getString(R.string.apply_up_mirco) : activity.getString(R.string.on_mirco)}, new View.OnClickListener[]{view -> {
            bottomDialog.dismiss();
            // 抱用户上麦 / 邀请上麦
            openOnlineMemberList((manageParams.getRoomType() == 7 ? ChatMenuAction.inviteUpMirco : ChatMenuAction.holdUpMirco).code);
        }, view -> {
            // 禁言/解禁言
            toggleTalk((seat.getSpeakPosState() == -1 ? MicSpeakStatus.relieveMicroSpeak : MicSpeakStatus.banMicroSpeak).code);
        }, view -> {
            // 禁麦/解麦
            toggleMicro((seat.getMicPosState() == 0 ? MicStatus.banMicro : MicStatus.relieveMicro).code);
        }, view -> {
            // In room type 7, going up posts a RoomDatingUpMicroEvent for a subscriber to handle
            // and sends no request here. In other rooms the phone-binding check comes first, and
            // the menu stays open until requestUpMicro succeeds.
            if (manageParams.getRoomType() == 7) {
                bottomDialog.dismiss();
                EventBus.getDefault().post(new RoomDatingUpMicroEvent());
            } else {
                bindPhoneThenUpMicro();
            }
        }}, R.color.black);
        bottomDialog.setBottom(activity.getString(R.string.cancel), view -> bottomDialog.dismiss());
        bottomDialog.show();
    }

    /**
     * 打开连麦用户列表
     */
    private void openOnlineMemberList(int typeCode) {
        // The opened activity gets the room id, this seat's JSON index and the list type code
        // (invite or hold), and acts on the chosen member.
        Intent intent = new Intent(activity, RoomOnlineMemberActivity.class);
        intent.putExtra("INTENT_CHAT_ROOM_ID", manageParams.getRoomId());
        intent.putExtra("INTENT_ROOM_MICRO_INDEX", seat.getJsonIndex());
        intent.putExtra("INTENT_MEMBER_LIST_TYPE", typeCode);
        activity.startActivity(intent);
    }

    /**
     * 连麦管理员超管点击菜单
     */
    public void showMenu() {
        // Default five items. The third label and action depend on room type 7: invite by posting
        // an event, or hug up by a direct request.
        String[] menus = new String[]{activity.getString(R.string.send_vgift), activity.getString(R.string.see_user_data), manageParams.getRoomType() == 7 ? activity.getString(R.string.room_dating_invite_user) : activity.getString(R.string.room_holding_ta_up_mirco), activity.getString(R.string.kickout_room), activity.getString(R.string.add_blacklist)};
        View.OnClickListener[] listeners = new View.OnClickListener[]{view -> {
            bottomDialog.dismiss();
            //  送礼物
            showGiftDialog(null);
        }, view -> {
            bottomDialog.dismiss();
            // 看资料
            openPersonPage();
        }, view -> {
            bottomDialog.dismiss();
            // 抱用户上麦
            if (manageParams.getRoomType() == 7) {
                // The invite event carries the seat's uid, or 0 when seat is null.
                int uid = seat == null ? 0 : seat.getUid();
                EventBus.getDefault().post(new RoomInviteUpMicroEvent(uid));
            } else {
                requestHugMicroUp();
            }
        }, view -> {
            bottomDialog.dismiss();
            // 踢出房间
            showKickConfirm(ManageAction.kick.code);
        }, view -> {
            bottomDialog.dismiss();
            // 拉黑
            showKickConfirm(ManageAction.black.code);
        }};
        // Room type 6, or hideHoldUpMirco, swaps in four-item arrays without the invite/hold
        // entry. Both arrays are replaced together so their indexes stay aligned.
        if (manageParams.getRoomType() == 6 || manageParams.isHideHoldUpMirco()) {
            menus = new String[]{activity.getString(R.string.send_vgift), activity.getString(R.string.see_user_data), activity.getString(R.string.kickout_room), activity.getString(R.string.add_blacklist)};
            listeners = new View.OnClickListener[]{view -> {
                bottomDialog.dismiss();
                //  送礼物
                showGiftDialog(null);
            }, view -> {
                bottomDialog.dismiss();
                // 看资料
                openPersonPage();
            }, view -> {
                bottomDialog.dismiss();
                // 踢出房间
                showKickConfirm(ManageAction.kick.code);
            }, view -> {
                bottomDialog.dismiss();
                // 拉黑
                showKickConfirm(ManageAction.black.code);
            }};
        }

        // Built only after the arrays are final, so the dialog holds whichever pair was chosen.
        bottomDialog = new WeBottomDialog(activity, menus, listeners, R.color.black);
        bottomDialog.setBottom(activity.getString(R.string.cancel), view -> bottomDialog.dismiss());
        bottomDialog.show();
    }

    // 可以操作相亲麦位
    private boolean canOperateDatingMicro() {
        // datingStarted is a static flag on DatingRoomForVoiceActivity, shared by every
        // controller. Once it is set, this always returns false.
        if (DatingRoomForVoiceActivity.datingStarted) { //相亲已经开始了
            return false;
        }
        // True for seat index 7 when hasLightingGuests is set, or for any seat other than 100
        // whose light state is 1. Example: not started, index 3, light state 1 gives true, so
        // leaving the seat asks for confirmation first.
        if ((DatingRoomForVoiceActivity.hasLightingGuests && seat.getIndex() == 7) || (seat.getIndex() != 100 && seat.getLightState() == 1)) {
            return true;
        }
        return false;
    }

    // 弹出约会开始的dialog
    private void showDateStartingDialog(WeBottomDialog weBottomDialog) {
        // The menu passed in stays open behind this dialog. Confirming closes both dialogs and
        // then sends the down-micro request; cancelling closes only the confirmation.
        alertDialog = new WeAlertDialog(activity, false);
        alertDialog.hideTitleViews();
        alertDialog.setContent(activity.getString(R.string.date_starting_under_mirco));
        alertDialog.setLeftButton(activity.getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setRightButton(activity.getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                weBottomDialog.dismiss();
                requestDownMicro();
            }
        });
        alertDialog.show();
    }

    /**
     * 房主菜单展示
     */
    public void showMasterMenu() {
        // Targets the room master from manageParams rather than the seat. It has two items, with
        // the profile first and the gift second.
        bottomDialog = new WeBottomDialog(activity, new String[]{activity.getString(R.string.see_user_data), activity.getString(R.string.send_vgift)}, new View.OnClickListener[]{view -> {
            bottomDialog.dismiss();
            // 看资料
            openMasterPage();
        }, view -> {
            bottomDialog.dismiss();
            //  送礼物
            showMasterGiftDialog(null);
        }}, R.color.black);
        bottomDialog.setBottom(activity.getString(R.string.cancel), view -> bottomDialog.dismiss());
        bottomDialog.show();
    }

    /**
     * 展示相亲的菜单展示
     */
    public void showDatingMenu() {
        // Seat index 100 shows the holding label and any other seat the invite label. The first
        // handler opens the member list with the inviteUpMirco code in both cases. The talk and
        // mic handlers leave the menu open until a request succeeds.
        bottomDialog = new WeBottomDialog(activity, new String[]{seat.getIndex() == 100 ? activity.getString(R.string.room_holding_user) : activity.getString(R.string.room_dating_invite_user), (seat.getSpeakPosState() == -1 ? MicSpeakStatus.relieveMicroSpeak : MicSpeakStatus.banMicroSpeak).label, (seat.getMicPosState() == 0 ? MicStatus.banMicro : MicStatus.relieveMicro).label}, new View.OnClickListener[]{view -> {
            bottomDialog.dismiss();
            // 邀请用户上麦
            openOnlineMemberList(ChatMenuAction.inviteUpMirco.code);
        }, view -> {
            toggleTalk((seat.getSpeakPosState() == -1 ? MicSpeakStatus.relieveMicroSpeak : MicSpeakStatus.banMicroSpeak).code);
        }, view -> {
            toggleMicro((seat.getMicPosState() == 0 ? MicStatus.banMicro : MicStatus.relieveMicro).code);
        }}, R.color.black);
        bottomDialog.setBottom(activity.getString(R.string.cancel), view -> bottomDialog.dismiss());
        bottomDialog.show();
    }

    /**
     * 展示个人菜单
     */
    public void showPersonMenu() {
        // The profile item opens the current user's page. The gift item passes the current user as
        // the tag, while showGiftDialog takes the gift target from seat; the menu is dismissed
        // only after the gift dialog is shown.
        bottomDialog = new WeBottomDialog(activity, new String[]{activity.getString(R.string.person_page), activity.getString(R.string.send_vgift)}, new View.OnClickListener[]{view -> {
            bottomDialog.dismiss();
            // 个人详情
            BaseActivity.startPersonPage(activity, UserSession.userUid, "");
        }, view -> {
            // 送礼物
            showGiftDialog(UserSession.currentUser);
            bottomDialog.dismiss();
        }}, R.color.black);
        bottomDialog.setBottom(activity.getString(R.string.cancel), view -> bottomDialog.dismiss());
        bottomDialog.show();
    }

    /**
     * 点击用户：本人在麦上时显示下麦、看资料、送礼物菜单，否则请求并展示用户资料
     */
    public void showMemberMenu(boolean isOnMicro) {
        // The short menu appears only when isOnMicro is true and the seat belongs to the logged-in
        // user. Anyone else's seat, or any seat when isOnMicro is false, goes to the profile
        // request below.
        if (isOnMicro && seat.getUid() == UserSession.userUid) {  // 麦上的本人，仅仅显示几个
            bottomDialog =
                    new WeBottomDialog(activity, new String[]{activity.getString(R.string.under_micro), activity.getString(R.string.see_user_data), activity.getString(R.string.send_vgift)}, new View.OnClickListener[]{view -> {
                        // 下麦
                        if (manageParams.getRoomType() == 7) {
                            // In a dating room, an operable seat asks for confirmation first and
                            // keeps the menu open until then. In any other case the menu closes
                            // and the down request goes out at once.
                            if (canOperateDatingMicro()) {
                                showDateStartingDialog(bottomDialog);
                            } else {
                                bottomDialog.dismiss();
                                requestDownMicro();
                            }
                        } else {
                            bottomDialog.dismiss();
                            requestDownMicro();
                        }
                    }, view -> {
                        // 看资料
                        bottomDialog.dismiss();
                        openPersonPage();
                    }, view -> {
                        // 送礼物
                        bottomDialog.dismiss();
                        showGiftDialog(UserSession.currentUser);
                    }}, R.color.black);
            bottomDialog.setBottom(activity.getString(R.string.cancel), view -> bottomDialog.dismiss());
            bottomDialog.show();
        } else { // 请求个人信息
            // Fetches the seat user's details, sending the uid and v=2.0. Nothing is shown until
            // the response arrives.
            RequestParams params = new RequestParams();
            params.setPath("userinfo.get.detail");
            params.putParam("uid", String.valueOf(seat.getUid())).putParam("v", "2.0");
            RequestManager.getInstance().send(params, new JsonResponseHandler(){
                @Override
                public void onSuccess(JSONObject response, Object result) throws Exception {
                    // The user object is parsed from the response's data field. The dialog's
                    // send-gift button passes the clicked view's tag through to showGiftDialog.
                    WEUserInfo user = JSONObject.parseObject(response.getString("data"), WEUserInfo.class);
                    userInfoDialog = new RoomUserInfoDialog(activity);
                    userInfoDialog.setUserInfo(user);
                    userInfoDialog.setSendGiftListener(view -> showGiftDialog(view.getTag()));
                    // Show is skipped if this freshly built dialog already reports itself as
                    // showing.
                    if (!userInfoDialog.isShowing()) {
                        userInfoDialog.show();
                    }
                }

                @Override
                public void onFail(JSONObject errorResponse, int errorCode, String errorMsg) throws Exception {
                    // A failed fetch shows only the server message; no dialog opens. This request
                    // runs with the loading indicator off, unlike the manage requests below.
                    CommonUtils.showToast(errorMsg);
                }
            }.useLoading(false).useDependContext(true, activity));
        }
    }

    /**
     * 抱用户上麦
     */
    private void requestHugMicroUp() {
        // Asks the server to put the seat's user on a micro. micro_index is sent blank; the target
        // is given by room id and uid.
        RequestParams params = new RequestParams();
        params.setPath("chat.room.hug.micro.up").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("micro_index", "").putParam("room_id", manageParams.getRoomId()).putParam("uid", String.valueOf(seat.getUid()));
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data, Object info) throws Exception {
                // The stream_id from the response goes to hugListener, if one is set, so the
                // caller can act on the new stream.
                String streamId = data.getString("stream_id");
                if (hugListener != null) {
                    hugListener.onHugMicroSuccess(streamId);
                }
            }

            @Override
            public void onFail(JSONObject object, int code, String message) throws Exception {
                // The toast is shown whether or not a listener is set; the listener also gets the
                // code and message.
                CommonUtils.showToast(message);
                if (hugListener != null) {
                    hugListener.onHugMicroFail(code, message);
                }
            }
        }.useDependContext(true, activity).useLoading(true));
    }

    /**
     * 踢出房间或拉黑
     */
    private void kickUser(int opType) {
        // opType is the ManageAction code chosen in showKickConfirm (kick or black), sent as op
        // together with the seat's uid.
        RequestParams params = new RequestParams();
        params.setPath("chat.room.kick.black").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("op", String.valueOf(opType)).putParam("room_id", manageParams.getRoomId()).putParam("uid", String.valueOf(seat.getUid()));
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data, Object info) throws Exception {
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
                // The code is mapped back to its ManageAction so the toast can name the action
                // through the room_manage format string.
                ManageAction action = ManageAction.fromCode(opType);
                CommonUtils.showToast(activity.getString(R.string.room_manage, action.label));
                if (kickListener != null) {
                    kickListener.onKickDone(opType);
                }
            }

            @Override
            public void onFail(JSONObject object, int code, String message) throws Exception {
                CommonUtils.showToast(message);
                if (kickListener != null) {
                    kickListener.onKickFail(code, message);
                }
            }
        }.useDependContext(true, activity).useLoading(true));
    }

    /**
     * 聊天室麦位禁言切换
     */
    private void toggleTalk(int enable) {
        // enable is the MicSpeakStatus code picked from seat's speak state, and the seat is
        // identified by its JSON index. On success, fromCode recovers the label for the toast;
        // failure shows only a toast and calls no listener.
        RequestParams params = new RequestParams();
        params.setPath("chat.room.talk.switch").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_id", manageParams.getRoomId()).putParam("enable", String.valueOf(enable)).putParam("micro_index", seat.getJsonIndex());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data, Object info) throws Exception {
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
                MicSpeakStatus status = MicSpeakStatus.fromCode(enable);
                CommonUtils.showToast(activity.getString(R.string.room_manage, status.label));
            }

            @Override
            public void onFail(JSONObject object, int code, String message) throws Exception {
                CommonUtils.showToast(message);
            }
        }.useDependContext(true, activity).useLoading(true));
    }

    /**
     * 聊天室麦位禁麦切换
     */
    private void toggleMicro(int enable) {
        // Same flow as toggleTalk, using MicStatus codes from seat's mic state and the micro
        // switch path.
        RequestParams params = new RequestParams();
        params.setPath("chat.room.micro.switch").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("enable", String.valueOf(enable)).putParam("micro_index", seat.getJsonIndex()).putParam("room_id", manageParams.getRoomId());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data, Object info) throws Exception {
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
                MicStatus status = MicStatus.fromCode(enable);
                CommonUtils.showToast(activity.getString(R.string.room_manage, status.label));
            }

            @Override
            public void onFail(JSONObject object, int code, String message) throws Exception {
                CommonUtils.showToast(message);
            }
        }.useDependContext(true, activity).useLoading(true));
    }

    /**
     * 房间绑定手机后上麦
     */
    public void bindPhoneThenUpMicro() {
        // requestUpMicro runs only from action(), so going up depends on
        // BindPhoneHelper.checkBindPhone invoking it. The event type string is handed to the
        // action before the check.
        BindPhoneHelper.BindPhoneNextAction action = new BindPhoneHelper.BindPhoneNextAction(activity) {
            @Override
            public void action() {
                requestUpMicro();
            }
        };
        action.setUmEventType("BIND_PHONE_FROM_ROOM_3022");
        BindPhoneHelper.checkBindPhone(activity, action);
    }

    /**
     * 用户上麦
     */
    private void requestUpMicro() {
        // The index is read once before sending, so the callback reports the value taken when the
        // request was built.
        int upIndex = seat.getIndex();
        RequestParams params = new RequestParams();
        params.setPath("chat.room.micro.up").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("micro_index", seat.getJsonIndex()).putParam("room_id", manageParams.getRoomId());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data, Object info) throws Exception {
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
                CommonUtils.showToast(activity.getString(R.string.room_up_room_succ));
                // The analytics event is reported only after the server confirms the seat.
                AnalyticsUtil.reportEvent("ROOM_UP_SEAT_2008");
                String streamId = data.getString("stream_id");
                if (microListener != null) {
                    // The listener receives the seat's getIndex() taken before sending, while the
                    // request used seat.getJsonIndex().
                    microListener.onUpMicroSuccess(upIndex, streamId);
                }
            }

            @Override
            public void onFail(JSONObject object, int code, String message) throws Exception {
                CommonUtils.showToast(message);
                if (microListener != null) {
                    microListener.onUpMicroFail(code, message);
                }
            }
        }.useDependContext(true, activity).useLoading(true));
    }

    /**
     * 用户下麦
     */
    public void requestDownMicro() {
        // A seat with uid 0 returns at once, with no request, no toast and no listener call.
        if (seat.getUid() == 0) {
            return;
        }
        // The uid and index are captured before sending, so the callbacks compare and report
        // request-time values even if setManageParams replaces seat meanwhile.
        int downUid = seat.getUid();
        int downIndex = seat.getIndex();
        RequestParams params = new RequestParams();
        params.setPath("chat.room.micro.down").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("micro_index", seat.getJsonIndex()).putParam("room_id", manageParams.getRoomId()).putParam("uid", String.valueOf(seat.getUid()));
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data, Object info) throws Exception {
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
                CommonUtils.showToast(activity.getString(R.string.room_under_micro_succ));
                // The listener is told only when the user taken down is the current user. A
                // manager taking someone else down gets only the toast.
                if (downUid == UserSession.userUid) {
                    if (microListener != null) {
                        microListener.onDownMicroSuccess(downIndex);
                    }
                }
            }

            @Override
            public void onFail(JSONObject object, int code, String message) throws Exception {
                CommonUtils.showToast(message);
                if (downUid == UserSession.userUid) {
                    if (microListener != null) {
                        microListener.onDownMicroFail(code, message);
                    }
                }
            }
        }.useDependContext(true, activity).useLoading(true));
    }

    /**
     * 公屏禁言
     */
    public void toggleText(String roomId, int uid, int enable) {
        // Unlike the other requests, it takes the room id and uid as arguments and does not read
        // seat. For the toast, an enable equal to closeText's code shows closeText, and any other
        // value shows openText.
        RequestParams params = new RequestParams();
        params.setPath("chat.room.text.switch").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("enable", String.valueOf(enable)).putParam("room_id", roomId).putParam("uid", String.valueOf(uid));
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data, Object info) throws Exception {
                if (bottomDialog != null) {
                    bottomDialog.dismiss();
                }
                PublicTextStatus status = enable == PublicTextStatus.closeText.code ? PublicTextStatus.closeText : PublicTextStatus.openText;
                CommonUtils.showToast(activity.getString(R.string.room_manage, status.label));
            }

            @Override
            public void onFail(JSONObject object, int code, String message) throws Exception {
                CommonUtils.showToast(message);
            }
        }.useDependContext(true, activity).useLoading(true));
    }

    /**
     * 打开用户页
     */
    private void openPersonPage() {
        // Opens the seat user's page, passing uid, nickname and the room id as group id.
        Intent intent = new Intent(activity, PersonPageActivity.class);
        intent.putExtra("INTENT_UID", seat.getUid());
        intent.putExtra("INTENT_NICKNAME", seat.getName());
        intent.putExtra("INTENT_GROUP_ID", manageParams.getRoomId());
        activity.startActivity(intent);
    }

    /**
     * 房主个人页
     */
    private void openMasterPage() {
        // Same screen as openPersonPage, but for the master uid and with no nickname extra.
        Intent intent = new Intent(activity, PersonPageActivity.class);
        intent.putExtra("INTENT_UID", manageParams.getMasterUid());
        intent.putExtra("INTENT_GROUP_ID", manageParams.getRoomId());
        activity.startActivity(intent);
    }

    /**
     * 显示礼物
     */
    private void showGiftDialog(Object tag) {
        // The gift target is always the seat's user, whatever tag is passed. The tag is stored as
        // an empty string when null and as its toString() otherwise.
        GiftDialogFragment fragment = new GiftDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("group_id", manageParams.getRoomId());
        bundle.putString("friendUid", String.valueOf(seat.getUid()));
        bundle.putString("portraitUrl", seat.getAvatarUrl() + "");
        bundle.putInt("group_sendgift", GiftType.roomOne.code);
        bundle.putBoolean("show_gift_continue_tip", true);
        // The PK seat index and PK type are forwarded so the gift dialog can link the gift to a PK
        // session.
        bundle.putInt("INTENT_VOTE_MICRO_INDEX", manageParams.getPkSeatIndex());
        bundle.putInt("pkType", manageParams.getPkType());
        bundle.putString("tag", tag == null ? "" : tag.toString());
        fragment.setArguments(bundle);
        // The fragment is shown under this class's simple name as its fragment tag.
        fragment.show(activity.getSupportFragmentManager(), this.getClass().getSimpleName());
        // The gift-continue bar is hidden only when the host activity is a
        // RoomForVoiceBaseActivity.
        if (activity instanceof RoomForVoiceBaseActivity) {
            ((RoomForVoiceBaseActivity) activity).hideGiftContinue();
        }
    }

    /**
     * Same arguments as showGiftDialog, except that friendUid and portraitUrl come from the room
     * master in manageParams.
     */
    private void showMasterGiftDialog(Object tag) {
        GiftDialogFragment fragment = new GiftDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("group_id", manageParams.getRoomId());
        bundle.putString("friendUid", String.valueOf(manageParams.getMasterUid()));
        bundle.putString("portraitUrl", manageParams.getMasterUrl());
        bundle.putInt("group_sendgift", GiftType.roomOne.code);
        bundle.putBoolean("show_gift_continue_tip", true);
        bundle.putInt("INTENT_VOTE_MICRO_INDEX", manageParams.getPkSeatIndex());
        bundle.putInt("pkType", manageParams.getPkType());
        bundle.putString("tag", tag == null ? "" : tag.toString());
        fragment.setArguments(bundle);
        fragment.show(activity.getSupportFragmentManager(), this.getClass().getSimpleName());
        if (activity instanceof RoomForVoiceBaseActivity) {
            ((RoomForVoiceBaseActivity) activity).hideGiftContinue();
        }
    }

    /**
     * 踢出拉黑确认
     */
    private void showKickConfirm(int actionCode) {
        // The hint stays an empty string for any code other than kick or black. The seat name is
        // passed through escapeAngleBrackets before being inserted into the string resource.
        String hint = "";
        if (actionCode == ManageAction.kick.code) {
            hint = activity.getString(R.string.room_kick_hint, HtmlUtils.escapeAngleBrackets(seat.getName()));
        } else if (actionCode == ManageAction.black.code) {
            hint = activity.getString(R.string.room_black_kick_hint, HtmlUtils.escapeAngleBrackets(seat.getName()));
        }
        alertDialog = new WeAlertDialog(activity, false);
        alertDialog.hideTitleViews();
        alertDialog.setContent(hint);
        alertDialog.setLeftButton(activity.getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        // The confirmation closes before kickUser sends; the menu was already dismissed by the
        // handler that opened this dialog.
        alertDialog.setRightButton(activity.getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                kickUser(actionCode);
            }
        });
        alertDialog.show();
    }

    /**
     * Closes only the bottom and alert dialogs, and only those that are showing, so it can be
     * called at any time.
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
     * Success on going up reports the seat index and stream id. The down callbacks fire only when
     * the user taken down is the current user.
     */
    public interface MicroSeatListener {

        void onUpMicroSuccess(int mircoPos, String streamId);

        void onUpMicroFail(int errorCode, String errorMsg);

        void onDownMicroSuccess(int mircoPos);

        void onDownMicroFail(int errorCode, String errorMsg);
    }

    /**
     * onKickDone receives the ManageAction code that was sent, so kick and blacklist can be told
     * apart.
     */
    public interface KickListener {

        void onKickDone(int actionCode);

        void onKickFail(int erroCode, String errorMsg);
    }


    /**
     * Gets the stream_id from a successful hug-up, or the server error code and message.
     */
    public interface HugMicroListener {

        void onHugMicroSuccess(String streamId);

        void onHugMicroFail(int errCode, String errMsg);
    }
}
