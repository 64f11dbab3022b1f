/*
 * Drives a chat and voice room screen: it fetches and changes room state through server requests
 * and pushes the results into the view it was built with. Each request method builds RequestParams
 * with a path, and usually a host group, then sends it through RequestManager. Its
 * JsonResponseHandler either shows the failure message as a toast or updates the RoomInfo owned by
 * the view and asks the view to redraw. A minute-based timer started from the constructor keeps
 * the room heat fresh until destroy() cancels it. The static clearSeat and updateSeat edit any
 * RoomInfo's seat list and then reload through a RefreshContract.
 */
package com.selvolio.needu.module.chat.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.melvevan.libs.util.StringUtils;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.AppConstants.ApiConfig;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.lib.im.callback.MessageSendCallback;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.lib.im.model.DfaceMeta;
import com.selvolio.needu.module.bbs.helper.ReportHelper;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.chat.constant.ChatMenuAction;
import com.selvolio.needu.module.chat.contract.RefreshContract;
import com.selvolio.needu.module.chat.contract.RoomDetailContract;
import com.selvolio.needu.module.chat.helper.DatingRoom;
import com.selvolio.needu.module.chat.model.ChatRoomBanner;
import com.selvolio.needu.module.chat.model.LoversTruth;
import com.selvolio.needu.module.chat.model.RoomDatingLabel;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.RoomSettingStateInfo;
import com.selvolio.needu.module.chat.model.RoomSilent;
import com.selvolio.needu.module.chat.model.RoomVoiceMember;
import com.selvolio.needu.module.chat.model.SimpleRoomInfo;
import com.selvolio.needu.module.chat.model.VoiceRoomSeat;
import com.selvolio.needu.module.chat.model.event.RoomSeatChangeEvent;
import com.selvolio.needu.module.chat.model.event.RoomSeatsLoadEvent;
import com.selvolio.needu.module.chat.ui.room.BigRoomForVoiceActivity;
import com.selvolio.needu.module.chat.ui.room.InviteActivity;
import com.selvolio.needu.module.chat.ui.room.RoomAdminListActivity;
import com.selvolio.needu.module.chat.ui.room.RoomBlackListActivity;
import com.selvolio.needu.module.chat.ui.room.RoomOnlineMemberActivity;
import com.selvolio.needu.module.chat.ui.room.RoomSetAdminActivity;
import com.selvolio.needu.module.chat.ui.room.ToApplyRecommendActivity;
import com.selvolio.needu.module.common.helper.ShareForwarder;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.lover.helper.LoverAcceptRequest;

import java.util.LinkedList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class RoomPresenter implements RoomDetailContract.Presenter {
    /**
     * NO_INDEX is the "no matching seat" result in updateSeat; NO_UID marks a RoomSilent that
     * applies to the whole room and is the lowest seat index updateSeat accepts.
     */
    public static final int NO_INDEX = -1;
    public static final int NO_UID = -1;
    public static final int MODE_ON = 1;
    public static final int MODE_OFF = -1;
    public static final int STATE_OFF = 0;
    public static final int STATE_ON = 1;

    /**
     * Every request reads the room id, context and RoomInfo through this view, and every callback
     * reports back to it, so it must stay valid for as long as requests can complete.
     */
    RoomDetailContract.View2 view;

    /**
     * Field initializers run before this body, so hotCountTimer already exists when start() starts
     * it.
     */
    public RoomPresenter(RoomDetailContract.View2 view) {
        this.view = view;
        start();
    }

    /**
     * Static, so one value is shared by every presenter instance in the process; start() resets it
     * whenever a presenter is created.
     */
    public static String cachedRoomId = "";

    @Override
    public void start() {
        cachedRoomId = "";
        hotCountTimer.start();
    }

    @Override
    public boolean isCurrentRoom() {
        // TextUtils.equals also handles a null room id from the view without throwing.
        return TextUtils.equals(cachedRoomId, view.getRoomId());
    }

    @Override
    public void destroy() {
        // Cancelling the timer stops the once-a-minute heat requests; without it, ticks would keep
        // calling into a view that is gone.
        if (hotCountTimer != null) {
            hotCountTimer.cancel();
        }
        // These helpers are released only if they were set; neither is assigned anywhere in this
        // class.
        if (loverHelper != null) {
            loverHelper.release();
        }
        if (commonHelper != null) {
            commonHelper.unregister();
        }
    }

    // ticks once a minute to refresh the room heat
    CountDownTimer hotCountTimer = new CountDownTimer(Integer.MAX_VALUE, 1 * 60 * 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            // Skips the request once the view reports its context as finished, so no request is
            // sent for a closed screen.
            if (view.isContextFinish()) return;
            refreshHotCount();
        }

        @Override
        public void onFinish() {
        }
    };

    /**
     * Asks the server for the current heat of the view's room, using API version "2.0". On success
     * it stores the value in RoomInfo.room_heat and redraws the extra room area.
     */
    private void refreshHotCount() {
        if (view == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.setPath("chat.room.hot.cnt").setGroup(ApiConfig.CUSTOM_HOST_G);

        params.putParam("room_id", view.getRoomId())
                .putParam("v", "2.0");

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onFail(JSONObject jsonObject, int resultCode, String message) throws Exception {
                CommonUtils.showToast(message);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Object sender) throws Exception {
                // A zero heat keeps the last known room_heat. refreshRoomExtra is still called
                // either way.
                int hot = jsonObject.getJSONObject("data").getInteger("room_hot");
                if(hot != 0){
                    view.getRoomInfo().room_heat = hot;
                }
                view.refreshRoomExtra();
            }
        }.useDependContext(true, view.getMContext()));
    }

    /**
     * Replaces the seat list of the view's RoomInfo with the server's micro_list, then redraws the
     * members and posts RoomSeatsLoadEvent so other listeners can react after the seats are in
     * place.
     */
    @Override
    public void loadMicroSeats(final int seatCount) {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.micro.user.list").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_id", view.getRoomId());

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onFail(JSONObject jsonObject, int resultCode, String message) throws Exception {
                CommonUtils.showToast(message);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Object sender) throws Exception {
                List<VoiceRoomSeat> results = JSON.parseArray(jsonObject.getJSONObject("data").getString("micro_list"), VoiceRoomSeat.class);
                // seatCount is passed through to setSeats with the freshly parsed list.
                view.getRoomInfo().setSeats(results, seatCount);
                // A missing micro_enable is read as "1", so micro_all_state becomes 1. Any value
                // that is present must be numeric, or Integer.parseInt throws out of onSuccess.
                view.getRoomInfo().micro_all_state =
                        Integer.parseInt(jsonObject.getJSONObject("data").getString("micro_enable") == null ? "1" : jsonObject.getJSONObject("data").getString("micro_enable"));
                view.refreshRoomMembers();
                EventBus.getDefault().post(new RoomSeatsLoadEvent());
            }
        }.useDependContext(true, view.getMContext()));
    }

    /**
     * Empties one seat in place: uid 0, mic closed and empty flag set. An index that getSeat
     * cannot resolve returns before any reload, and a null refresher just skips the redraw.
     */
    public static void clearSeat(RoomInfo roomInfo, int seatIndex, RefreshContract refresher) {
        VoiceRoomSeat seat = roomInfo.getSeat(seatIndex);
        if(seat == null) return;
        seat.setUid(0);
        seat.setMicOpen(false);
        seat.setEmpty(true);
        if (refresher != null) {
            refresher.reload();
        }
    }

    /**
     * Applies a seat-change broadcast to roomInfo. It finds the list position whose seat index
     * equals the event's, and it vacates every other seat holding the event's uid, so a user who
     * moves seats leaves their old one. It then clears the target seat (negative type) or fills it
     * from the event.
     */
    public static void updateSeat(RoomInfo roomInfo, RoomSeatChangeEvent event, RefreshContract refresher) {
        // Only a null event or an index below -1 is dropped; -1 itself passes through to the loop,
        // where it matches only a seat whose index is -1.
        if (event == null || event.getIndex() < NO_UID) return;
        if (event.getType() == 1 && event.getIndex() ==
                roomInfo.getSeatIndex(UserSession.userUid))
            return;//自己不接受广播
        int index = RoomPresenter.NO_INDEX;
        try {
            if (roomInfo.getSeats() != null) {
                // Example: seats at positions 0..2 with indices 0, 1, 2 and uids 5, 9, 0; event
                // index 2, uid 9, type 1. Position 1 is vacated because uid 9 matches, index
                // becomes 2, and seat 2 is then updated from the event.
                for (int i = 0; i < roomInfo.getSeats().size(); i++) {
                    VoiceRoomSeat seat1 = roomInfo.getSeats().get(i);
                    if (seat1.getIndex() == event.getIndex()) {
                        // index stores the list position i, not the seat's own index; every later
                        // lookup uses it with getSeats().get(index).
                        index = i;
                    } else if (seat1.getUid() == event.getUid()) {
                        seat1.setUid(0);
                        seat1.setMicOpen(false);
                    }
                }
                if (index != RoomPresenter.NO_INDEX) {
                    VoiceRoomSeat seat = roomInfo.getSeats().get(index);
                    // A negative type means the user left the seat, so the seat's income is also
                    // reset to 0, which the uid-match clearing above does not do.
                    if (event.getType() < 0) {
                        seat.setUid(0);
                        seat.setMicOpen(false);
                        seat.setIncome(0);
                    } else {
                        // In stage 1 of a dating room, a newly filled seat has its light state set
                        // to 1 before seat.update(event) copies the event's data.
                        if (roomInfo.room_type == RoomInfo.TYPE_DATING && roomInfo.datingStage == RoomInfo.ROOM_DATING_STAGE_1) {
                            seat.setLightState(1);
                        }
                        seat.update(event);
                    }
                }
            }
        } catch (Exception e) {
            // A failure while editing the seats is only printed, so the reload below still runs on
            // whatever partial state is left.
            e.printStackTrace();
        }

        if (refresher != null) {
            refresher.reload();
        }

        // Only a BigRoomForVoiceActivity refresher gets the per-seat callback, with true when the
        // event type is 1. It runs only if a matching seat was found.
        if (index != RoomPresenter.NO_INDEX && refresher instanceof BigRoomForVoiceActivity) {
            final VoiceRoomSeat seat = roomInfo.getSeats().get(index);
            ((BigRoomForVoiceActivity) refresher).onSeatVoteChanged(event.getType() == 1, seat);
        }


    }

    /**
     * Loads the room's spectators into RoomInfo. A null or empty result is stored as a new empty
     * LinkedList, so this path never leaves the member list null.
     */
    @Override
    public void loadSpectators() {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.spectators.list").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_id", view.getRoomId());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onFail(JSONObject jsonObject, int resultCode, String message) throws Exception {
                CommonUtils.showToast(message);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Object sender) throws Exception {
                List<RoomVoiceMember> spectators = JSONObject.parseObject(jsonObject.getString("data"),
                        new TypeReference<LinkedList<RoomVoiceMember>>() {
                        });
                if (spectators == null || spectators.isEmpty()) {
                    view.getRoomInfo().setRoomVoiceMembers(new LinkedList<>());
                } else {
                    view.getRoomInfo().setRoomVoiceMembers(spectators);

                }
                view.refreshRoomMembers();
            }
        }.useDependContext(true, view.getMContext()));
    }

    /**
     * Tells the server the user is leaving the view's room. The view is told through onExitRoom
     * only after the server confirms; a failure only shows a toast.
     */
    @Override
    public void exitRoom() {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.out").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_id", view.getRoomId());

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onFail(JSONObject jsonObject, int resultCode, String message) throws Exception {
                CommonUtils.showToast(message);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Object sender) throws Exception {
                view.onExitRoom();
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }

    /**
     * Saves the edited room settings from roomInfo2 with API version "1.0". A null password is
     * sent as an empty string, and the other values are turned into strings by concatenation.
     */
    @Override
    public void updateRoomInfo(final DatingRoom.RoomInfo2 roomInfo2) {
        final RequestParams params = new RequestParams();

        StringBuilder builder = new StringBuilder();
        List<RoomDatingLabel> labels = roomInfo2.datingLabels;
        if (labels != null && !labels.isEmpty()) {
            for (RoomDatingLabel l : labels) {
                builder.append(l.getLabelId());
                builder.append(",");
            }
            builder.substring(0, builder.length() - 1);
        }

        params.setPath("room.update").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_id", view.getRoomId())
                .putParam("pwd", roomInfo2.password == null ? "" : roomInfo2.password)
                .putParam("room_name", roomInfo2.roomName)
                .putParam("room_type", roomInfo2.roomType + "")
                .putParam("welcomeSwitch", roomInfo2.welcomeClosed + "")
                .putParam("room_img_url", roomInfo2.coverUrl + "")
                .putParam("v", "1.0");

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onFail(JSONObject jsonObject, int resultCode, String message) throws Exception {
                // Unlike most requests here, a failure goes to view.onRequestError with its result
                // code instead of a toast.
                view.onRequestError(resultCode, message);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Object sender) throws Exception {
                // The success toast is shown before parsing, so it appears even when data is null
                // and onRoomInfoLoaded is skipped.
                CommonUtils.showToast(view.getMContext().getString(R.string.set_succ));

                RoomInfo roomInfo = JSONObject.parseObject(jsonObject.getString("data"), RoomInfo.class);
                if (roomInfo == null) {
                    return;
                }

                view.onRoomInfoLoaded(roomInfo);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }


    /**
     * Sends a room name for audit. Only failures surface, as a toast; a successful response is
     * ignored.
     */
    @Override
    public void auditRoomName(String roomName) {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.name.audit").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_id", view.getRoomId());
        params.putParam("room_name", roomName);

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onFail(JSONObject jsonObject, int resultCode, String message) {
                CommonUtils.showToast(message);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Object sender) {

            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }

    /**
     * On success, the view gets the same isShow value that was sent, not a value read from the
     * response.
     */
    @Override
    public void setProfileShow(final int isShow) {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.profile.show").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_id", view.getRoomId());
        params.putParam("is_show", String.valueOf(isShow));

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject, Object sender) {
                view.onRoomShowChanged(isShow);
            }

            @Override
            public void onFail(JSONObject jsonObject, int resultCode, String message) {
                CommonUtils.showToast(message);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }

    /**
     * Sends the kick or black action op for the whole room, with uid fixed to "-1". The RoomInfo
     * parsed from data goes to onRoomSettingSaved even when it is null.
     */
    @Override
    public void kickBlack(int op) {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.kick.black").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("op", String.valueOf(op)).putParam("room_id", view.getRoomId()).putParam("uid", "-1");

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject, Object sender) throws Exception {
                RoomInfo roomInfo = JSONObject.parseObject(jsonObject.getString("data"), RoomInfo.class);
                view.onRoomSettingSaved(roomInfo);
            }

            @Override
            public void onFail(JSONObject jsonObject, int resultCode, String message) throws Exception {
                CommonUtils.showToast(message);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }

    ShareForwarder commonHelper;

    @Override
    public void sendDFace(DfaceMeta dfaceMeta) {
        if (dfaceMeta == null) {
            return;
        }

        IMMessageSender.sendDFace(view.getMessageSender(), dfaceMeta, new MessageSendCallback(), view.getImTo());
    }

    @Override
    public void requestNormalTruth() {
        loadNextTruthQuestion(false);
    }

    @Override
    public void requestSpicyTruth() {
        loadNextTruthQuestion(true);
    }

    /**
     * Fetches the punishment list without a host group and sends its raw data string, unparsed, as
     * a tagged text message into the room. A response without a data key sends nothing.
     */
    @Override
    public void loadPunishmentList() {
        RequestParams params = new RequestParams();
        params.setPath("system.queryPunishmentList");

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onFail(JSONObject jsonObject, int resultCode, String message) throws Exception {
                CommonUtils.showToast(message);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Object sender) throws Exception {
                if(!jsonObject.containsKey("data")){
                    return;
                }
                String data = jsonObject.getString("data");
                IMMessageSender.sendTextWithTag(view.getMessageSender(), data,
                        new MessageSendCallback(), view.getImTo());
            }
        }.useDependContext(true, view.getMContext()));
    }

    /**
     * Opens the online member list for the view's room, using the ccp member list type code.
     */
    @Override
    public void openOnlineMembers() {
        Intent intent;
        intent = new Intent(view.getMContext(), RoomOnlineMemberActivity.class);
        intent.putExtra("INTENT_CHAT_ROOM_ID", view.getRoomId());
        intent.putExtra("INTENT_MEMBER_LIST_TYPE", ChatMenuAction.ccp.code);
        view.getMContext().startActivity(intent);
    }

    @Override
    public void openVoiceMembers() {
        // Returns without opening anything unless RoomInfo and the current user's voice member
        // entry exist, because the user's master state is passed to the list screen.
        if (view.getRoomInfo() == null || view.getRoomInfo().getMyVoiceRoomMember() == null) {
            return;
        }

        Intent intent = new Intent(view.getMContext(), RoomOnlineMemberActivity.class);
        intent.putExtra("INTENT_CHAT_ROOM_ID", view.getRoomId());
        intent.putExtra("INTENT_CHAT_ROOM_MYSELFT_MASTER_STATE",
                view.getRoomInfo().getMyVoiceRoomMember().getIs_master());
        intent.putExtra("INTENT_MEMBER_LIST_TYPE", ChatMenuAction.voiceOnline.code);
        intent.putExtra("INTENT_ROOM_TYPE", view.getRoomInfo().room_type);
        view.getMContext().startActivity(intent);
    }

    /**
     * Copies only the room's id, image, name and type into a serializable SimpleRoomInfo for the
     * invite screen. This assumes the view's RoomInfo is not null.
     */
    @Override
    public void openInvite() {
        Intent intent = new Intent(view.getMContext(), InviteActivity.class);
        SimpleRoomInfo simpleRoomInfo = new SimpleRoomInfo();
        simpleRoomInfo.setRoomId(view.getRoomInfo().room_id);
        simpleRoomInfo.setRoomImage(view.getRoomInfo().room_img);
        simpleRoomInfo.setRoomName(view.getRoomInfo().room_name);
        simpleRoomInfo.setRoomType(view.getRoomInfo().room_type);
        Bundle bundle = new Bundle();
        bundle.putSerializable("INTENT_ROOM_INFO", simpleRoomInfo);
        intent.putExtras(bundle);
        view.getMContext().startActivity(intent);
    }

    @Override
    public void handleCpResult(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String friendNickname = bundle.getString("friendNickname");
        String friendUids = bundle.getString("friendUid");
        int from = bundle.getInt("from");
        if (from != 0) {
            return;
        }
        int memberIdx = view.getRoomInfo().getMemberIndex(StringUtils.getInstance().toNumber(friendUids));
        if (memberIdx != -1) {
            //同房间
            if (view.getRoomInfo().room_type != RoomInfo.TYPE_DATING) {
                showAlert(view.getMContext().getString(R.string.become_cp, friendNickname));
            }
        }

    }

    /**
     * Shows a one-button alert without a title. The button only dismisses it; the inner click
     * handler captures the local dialog.
     */
    private void showAlert(String content) {
        WeAlertDialog dialog = new WeAlertDialog(view.getMContext(), false);
        dialog.hideTitleViews();
        dialog.setContent(content);
        dialog.setRightButton(view.getMContext().getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Loads the top gift senders and hands the parsed list to showRankTop3, which can be null when
     * data is missing.
     */
    @Override
    public void loadTopGiftUsers() {
        RequestParams params = new RequestParams();
        params.setPath("chatroom.virgift.top.limit").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_id", view.getRoomId());

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onFail(JSONObject jsonObject, int resultCode, String message) {
                CommonUtils.showToast(message);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Object sender) {
                List<User> users = JSONObject.parseObject(jsonObject.getString("data"), new TypeReference<List<User>>() {
                });
                view.showRankTop3(users);
            }
        }.useDependContext(true, view.getMContext()));
    }


    /**
     * Fetches the next truth question for the room, using the room id as circleId. bnormal is "0"
     * for spicy and "1" for normal, and isSpicy is also passed to sendTruth so the message carries
     * the same flag.
     */
    protected void loadNextTruthQuestion(final boolean isSpicy) {
        RequestParams params = new RequestParams();
        params.setPath("circle.truth.nextQuestion");
        params.putParam("circleId", view.getRoomId()).putParam("bnormal", isSpicy ? "0" : "1");

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onFail(JSONObject jsonObject, int resultCode, String message) throws Exception {
                CommonUtils.showToast(message);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Object sender) throws Exception {
                // The question is read from the top level of the response, not from data; a
                // response without it sends nothing.
                if (!jsonObject.containsKey("question")) {
                    return;
                }
                JSONObject questionObj = jsonObject.getJSONObject("question");
                LoversTruth truth = JSONObject.toJavaObject(questionObj, LoversTruth.class);
                IMMessageSender.sendTruth(view.getMessageSender(), truth, isSpicy, new MessageSendCallback(), view.getImTo());
            }
        }.useDependContext(true, view.getMContext()));
    }

    @Override
    public void onSilentChanged(RoomSilent roomSilent) {
        RoomInfo roomInfo = view.getRoomInfo();
        // Only a RoomSilent with uid NO_UID changes room-wide text state; a RoomSilent for a
        // single user skips to the content handling below.
        if (roomSilent.getUid() == RoomPresenter.NO_UID) {
            if (roomSilent.getType() == 0) {// 本房间所有成员禁言
                roomInfo.is_text = RoomInfo.ROOM_CLOSE_TEXT;
                //禁止非管理员发言
                if (roomInfo.getMyVoiceRoomMember() == null
                        || roomInfo.getMyVoiceRoomMember().getIs_master() < 1) {
                    // Room admins (is_master of 1 or more) keep their input. A missing member
                    // entry counts as non-admin.
                    view.updateTextPermission(roomSilent.getType());
                }

                // The message history is cleared for every viewer when the whole room is muted,
                // admins included.
                clearMessages();
            } else {
                roomInfo.is_text = RoomInfo.ROOM_OPEN_TEXT;// 取消全员禁言
                view.updateTextPermission(roomSilent.getType());
            }
        }

        // All occurrences of the fixed prefix are stripped from the content, and the prefix is
        // then added back once, wrapped in a colored font tag. Content that already carries the
        // prefix is therefore not shown with it twice.
        if (!TextUtils.isEmpty(roomSilent.getContent())) {
            String message = roomSilent.getContent().replace("消息：", "");
            ChatDbManager.getInstance().saveGroupSystemMessageDefault(view.getRoomId(),
                    "<font color=\"#D9962C\">"
                            + "消息："
                            + "</font>"
                            + message,
                    System.currentTimeMillis(), 4);
        }
    }

    /**
     * Deletes the stored group messages with the same type code 4 used when saving system messages
     * above, then empties the in-memory list. The list must be cleared before notifyDataSetChanged
     * so the adapter redraws an empty list.
     */
    private void clearMessages() {
        ChatDbManager.getInstance().deleteGroupMsgs(view.getRoomId(), 4);
        view.getMessageHistories().clear();
        view.getMessageAdapter().notifyDataSetChanged();
    }

    LoverAcceptRequest loverHelper;

    @Override
    public void follow(final int state) {
        // Only states 1 (follow) and -1 (unfollow) log an analytics event; any other state is
        // still sent to the server without one.
        if (state == 1) {
            AnalyticsUtil.reportEvent("ROOM_FOLLOW_2000");
        } else if (state == -1) {
            AnalyticsUtil.reportEvent("ROOM_FOLLOW_CANCEL_2001");
        }
        RequestParams params = new RequestParams();
        params.setPath("chat.room.follow").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_id", view.getRoomId()).putParam("state", String.valueOf(state));

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject, Object sender) throws Exception {
                view.onFollowChanged(state);
            }

            @Override
            public void onFail(JSONObject jsonObject, int resultCode, String message) throws Exception {
                CommonUtils.showToast(message);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }

    @Override
    public void reportRoom() {
        ReportHelper.reportRoom(view.getMContext(), view.getRoomId());
    }

    @Override
    public void openBlackList() {
        Intent intent = new Intent(view.getMContext(), RoomBlackListActivity.class);
        intent.putExtra("INTENT_ROOM_ID", view.getRoomId());
        view.getMContext().startActivity(intent);
    }

    /**
     * A user with is_manage equal to 1 opens the admin list; anyone else opens the set-admin
     * screen. Both receive the room id and type.
     */
    @Override
    public void openAdminList() {
        //查看权限
        if (view.getRoomInfo().is_manage == 1) {
            Intent intent = new Intent(view.getMContext(), RoomAdminListActivity.class);
            intent.putExtra("INTENT_ROOM_ID", view.getRoomId());
            intent.putExtra("INTENT_ROOM_TYPE", view.getRoomInfo().room_type);
            view.getMContext().startActivity(intent);
        } else {
            Intent intent = new Intent(view.getMContext(), RoomSetAdminActivity.class);
            intent.putExtra("INTENT_ROOM_ID", view.getRoomId());
            intent.putExtra("INTENT_ROOM_TYPE", view.getRoomInfo().room_type);
            view.getMContext().startActivity(intent);
        }
    }

    @Override
    public void openRecommend() {
        Intent intent = new Intent(view.getMContext(), ToApplyRecommendActivity.class);
        intent.putExtra("INTENT_ROOM_ID", view.getRoomId());
        view.getMContext().startActivity(intent);
    }

    /**
     * Turns talking on or off for the whole room. micro_index is always sent as "0".
     */
    @Override
    public void setTalkEnabled(final int enable) {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.talk.switch").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_id", String.valueOf(view.getRoomId())).putParam("enable", String.valueOf(enable)).putParam("micro_index", "0");

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onFail(JSONObject jsonObject, int resultCode, String message) throws Exception {
                CommonUtils.showToast(message);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Object sender) throws Exception {
                view.onMicAllStateChanged(enable);
                RoomInfo roomInfo = view.getRoomInfo();
                // On success, every seat with index above 0 gets speak state 0 when enabled
                // (enable 1) and -1 otherwise. Seat index 0 is left as it was.
                for (int i = 0; i < (roomInfo.getSeats() == null ? 0 : roomInfo.getSeats().size()); i++) {
                    if (roomInfo.getSeats().get(i).getIndex() > 0) {
                        roomInfo.getSeats().get(i).setSpeakPosState(enable == 1 ? 0 : -1);
                    }
                }

                view.getRoomInfo().micro_all_state = enable;
                view.refreshRoomMembers();
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));

    }


    /**
     * Asks the server to put uid on seat micIndex. The stream_id read from the top level of the
     * response is passed to the view with the same micIndex.
     */
    @Override
    public void requestMicUp(final String micIndex, int uid) {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.hug.micro.up").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("micro_index", micIndex).putParam("room_id", view.getRoomId()).putParam("uid", String.valueOf(uid));

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onFail(JSONObject jsonObject, int resultCode, String message) throws Exception {
                CommonUtils.showToast(message);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Object sender) throws Exception {
                String streamId = jsonObject.getString("stream_id");
                view.onStreamReady(micIndex, streamId);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));

    }


    /**
     * fanType is not sent to the server; it is only echoed to onFansCalled after a successful
     * call, which uses the session token.
     */
    @Override
    public void callFans(final int fanType) {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.call.fans").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_id", view.getRoomId());
        params.putParam("session_id", CommonUtils.getTokenValue());

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onFail(JSONObject jsonObject, int resultCode, String message) {
                CommonUtils.showToast(message);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Object sender) {
                view.onFansCalled(fanType);
            }
        }.useDependContext(true, view.getMContext()));
    }

    /**
     * Asks the server to flip game (dark) mode: is_game is sent as 1 when the room is currently
     * ROOM_GAME_NORMAL and 0 otherwise. The loading state is shown before sending, and the success
     * handler does not touch local state.
     */
    @Override
    public void toggleGame() {
        //调用接口
        AnalyticsUtil.reportEvent("ROOM_OPEN_BLACK_BTN_2044");
        view.showDarkModeSwitchLoading();
        RequestParams params = new RequestParams();
        params.setPath("chat.room.game.enable").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_id", view.getRoomId())
                .putParam("is_game", String.valueOf(view.getRoomInfo().is_game == RoomInfo.ROOM_GAME_NORMAL ? 1 : 0));

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onFail(JSONObject jsonObject, int resultCode, String message) {
                CommonUtils.showToast(message);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Object sender) {

            }
        }.useDependContext(true, view.getMContext()));
    }

    /**
     * Checks the audit state of a room name together with the current cover, sending an empty
     * string when there is no cover URL. On failure, onRoomSettingState receives null before the
     * toast, so the view can reset its waiting state.
     */
    @Override
    public void checkRoomNameState(String roomName) {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.name.audit.state").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("roomId", view.getRoomId());
        params.putParam("roomName", roomName);
        params.putParam("coverImg", view.getRoomInfo().getCoverUrl() == null ? "" : view.getRoomInfo().getCoverUrl());
        params.putParam("v", "2.0");

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onFail(JSONObject jsonObject, int resultCode, String message) {
                view.onRoomSettingState(null);
                CommonUtils.showToast(message);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Object sender) {
                RoomSettingStateInfo info = JSONObject.parseObject(jsonObject.getString("data"), RoomSettingStateInfo.class);
                view.onRoomSettingState(info);
            }
        }.useDependContext(true, view.getMContext()));
    }

    /**
     * Loads activity banners that do not depend on a room. A response without banner_list passes
     * null to showBanners.
     */
    @Override
    public void loadBanners() {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.activity.entrance").setGroup(ApiConfig.CUSTOM_HOST_G);

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onFail(JSONObject jsonObject, int resultCode, String message) {
                CommonUtils.showToast(message);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Object sender) {
                JSONObject data = jsonObject.getJSONObject("data");
                List<ChatRoomBanner> banners = null;
                if (data.containsKey("banner_list")) {
                    banners = JSONObject.parseObject(data.getString("banner_list"), new TypeReference<List<ChatRoomBanner>>() {
                    });
                }
                view.showBanners(banners);
            }
        }.useDependContext(true, view.getMContext()));
    }

    @Override
    public void toggleRoomEffect() {
        // Toggles the global room effect setting: 0 becomes 1, and any other value becomes 0. For
        // example, 1 or 2 both give 0.
        final int newEffect = ConfigTable.config.getRoom_effect() == 0 ?
                1 : 0;

        RequestParams params = new RequestParams();
        // This is the only request here sent to CUSTOM_HOST_K. The local ConfigTable value changes
        // only after the server confirms, so a failure leaves the old value in place.
        params.setPath("room.effect_view").setGroup(ApiConfig.CUSTOM_HOST_K);
        params.putParam("open", String.valueOf(newEffect));

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onFail(JSONObject jsonObject, int resultCode, String message) {
                CommonUtils.showToast(message);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Object sender) {
                ConfigTable.config.setRoom_effect(newEffect);
            }
        }.useDependContext(true, view.getMContext()));
    }

    /**
     * Uses the roomId argument rather than the view's room id. giftSt is stored on the view's
     * RoomInfo only after the server accepts the change.
     */
    @Override
    public void setMicGiftState(String roomId, final int giftState, int index) {
        RequestParams params = new RequestParams();
        params.setPath("micro.gift.st").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("giftSt", String.valueOf(giftState))
                .putParam("roomId", roomId)
                .putParam("microIndex", String.valueOf(index));

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onFail(JSONObject jsonObject, int resultCode, String message) throws Exception {
                CommonUtils.showToast(message);
            }

            @Override
            public void onSuccess(JSONObject jsonObject, Object sender) throws Exception {
                view.getRoomInfo().giftSt = giftState;
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }
}
