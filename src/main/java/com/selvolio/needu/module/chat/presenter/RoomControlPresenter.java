/*
 * Room-control actions for a chat room screen. These load the microphone seat list into the view's
 * RoomInfo, open the blacklist screen, report the room, show the gift dialog and a CP confirmation
 * dialog, and build a kick message. They also send room update, room-name audit, profile
 * visibility and name-state requests. Every action takes the room id, context and RoomInfo from
 * the view. Network results come back through view callbacks, and most failures only show a toast.
 * Unlike the blacklist presenter, the constructor does not call setPresenter on the view. The only
 * state held here, besides the view, is dialog references.
 */
package com.selvolio.needu.module.chat.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvevan.libs.util.StringUtils;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants.ApiConfig;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.helper.ReportHelper;
import com.selvolio.needu.module.chat.contract.RoomControlContract;
import com.selvolio.needu.module.chat.helper.DatingRoom.RoomInfo2;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.VoiceRoomSeat;
import com.selvolio.needu.module.chat.ui.room.RoomBlackListActivity;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.game.model.GameUCMessageCustom;
import com.selvolio.needu.module.lover.constant.GiftType;
import com.selvolio.needu.module.lover.ui.gift.fragment.GiftDialogFragment;

import java.util.List;

/**
 * 房间控制Presenter
 */

public class RoomControlPresenter implements RoomControlContract.RoomControlContractPresenter {


    private WeAlertDialog confirmDialog;
    /**
     * The most recently shown CP dialog. Each showCpDialog call replaces the reference.
     */
    private WeAlertDialog alertDialog;



    /**
     * Set once in the constructor. Every method reads room id, context or RoomInfo through it at
     * call time, not at construction time.
     */
    private RoomControlContract.RoomControlView view;

    public RoomControlPresenter(RoomControlContract.RoomControlView view) {
        this.view = view;
    }


    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void loadMicroUsers() {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.micro.user.list").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_id", view.getRoomId());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject resp, Object tag) throws Exception {
                // The seat list is nested as a JSON string under data.micro_list and is parsed
                // into VoiceRoomSeat objects with fastjson.
                List<VoiceRoomSeat> voiceRoomSeats = JSON.parseArray(resp.getJSONObject("data").getString("micro_list"), VoiceRoomSeat.class);
                // The seats and the all-seats state are written into the view's own RoomInfo
                // before refreshSeats. The refresh then reads the updated model instead of
                // receiving the data as an argument.
                view.getRoomInfo().setSeats(voiceRoomSeats, 2);
                // a missing micro_enable counts as enabled
                view.getRoomInfo().micro_all_state = Integer.parseInt(resp.getJSONObject("data").getString("micro_enable") == null ? "1" : resp.getJSONObject("data").getString("micro_enable"));
                // This runs only after both fields are updated. A parse error earlier in this
                // method prevents the refresh.
                view.refreshSeats();
            }

            @Override
            public void onFail(JSONObject resp, int errno, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getMContext()));
    }

    @Override
    public void openBlackList() {
        // The blacklist screen receives only the room id, under the INTENT_ROOM_ID extra, and
        // loads its own data from there.
        Intent intent = new Intent(view.getMContext(), RoomBlackListActivity.class);
        intent.putExtra("INTENT_ROOM_ID", view.getRoomId());
        view.getMContext().startActivity(intent);
    }

    @Override
    public void reportRoom() {
        ReportHelper.reportRoom(view.getMContext(), view.getRoomId());
    }

    @Override
    public void sendGift(String userId, String portrait) {
        // The gift dialog is configured entirely through its arguments bundle: the room id as
        // group_id, the recipient uid and portrait, and the roomOne gift type code. It is shown on
        // the view context's support fragment manager, tagged with this class's simple name.
        GiftDialogFragment giftFragment = new GiftDialogFragment();
        Bundle args = new Bundle();
        args.putString("group_id", view.getRoomId());
        args.putString("friendUid", userId);
        args.putString("portraitUrl", portrait);
        args.putInt("group_sendgift", GiftType.roomOne.code);
        giftFragment.setArguments(args);
        giftFragment.show(view.getMContext().getSupportFragmentManager(), getClass().getSimpleName());
    }

    @Override
    public void onCpBindCheck(Bundle extra) {
        // Three conditions must all hold before a dialog appears. extra must be non-null, its
        // "from" value must be 0, and friendUid must match a member of the room's RoomInfo. For
        // example, from = 1 returns at once, and a uid with getMemberIndex of -1 shows nothing.
        if (extra == null) {
            return;
        }
        String nickname = extra.getString("friendNickname");
        String userId = extra.getString("friendUid");
        int from = extra.getInt("from");
        if (from != 0) {
            return;
        }
        String cpInfo;
        StringUtils utils = StringUtils.getInstance();
        int index = view.getRoomInfo().getMemberIndex(utils.parseIntSafe(userId));
        if (index != -1) {
            // The CP message is the become_cp string resource formatted with the friend's nickname
            // from the bundle.
            cpInfo = view.getMContext().getString(R.string.become_cp, nickname);
            showCpDialog(cpInfo);
        }

    }

    /**
     * Each call builds a new dialog and overwrites alertDialog. The final local copy lets the
     * button dismiss exactly the dialog it belongs to, even after a later call has replaced the
     * field.
     */
    private void showCpDialog(String cpInfo) {
        alertDialog = new WeAlertDialog(view.getMContext(), false);
        final WeAlertDialog dialog = alertDialog;
        alertDialog.hideTitleViews();
        alertDialog.setContent(cpInfo);
        alertDialog.setRightButton(view.getMContext().getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public GameUCMessageCustom buildKickMessage(String userId) {
        // A null or empty userId yields null instead of a message, so callers must check before
        // sending.
        if(TextUtils.isEmpty(userId)){
            return null;
        }
        StringUtils utils = StringUtils.getInstance();
        GameUCMessageCustom ucMessageCustom = new GameUCMessageCustom();
        // The message is a CHATROOM_KICK_USER custom message with sequence 0. Its RoomKickUser
        // payload holds the room id and target uid as ints parsed with parseIntSafe, a fixed
        // sessionId string, and the kick tip text from resources.
        ucMessageCustom.setSeq(0L);
        ucMessageCustom.setType("CHATROOM_KICK_USER");
        GameUCMessageCustom.RoomKickUser kickMessage = new GameUCMessageCustom.RoomKickUser();
        kickMessage.roomId = utils.parseIntSafe(view.getRoomId());
        kickMessage.sessionId = "zego";
        kickMessage.uid = utils.parseIntSafe(userId);
        kickMessage.tips = view.getMContext().getString(R.string.tips_kick_user);
        ucMessageCustom.setData(kickMessage);
        return ucMessageCustom;
    }

    @Override
    public void updateRoomInfo(RoomInfo2 room) {
        // This hits the same room.update endpoint as RoomInfoPresenter.updateRoom. Here the
        // room_id comes from the view, not from the passed room, and the result goes to
        // onRoomInfoChanged.
        RequestParams params = new RequestParams();
        params.setPath("room.update").setGroup(ApiConfig.CUSTOM_HOST_G);
        // A null password is sent as an empty string so the pwd parameter is always present.
        params.putParam("pwd", room.password == null ? "" : room.password)
                .putParam("room_id", view.getRoomId())
                .putParam("room_type", String.valueOf(room.roomType))
                .putParam("v", "1.0");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject resp, Object tag) throws Exception {
                RoomInfo roomInfo = JSONObject.parseObject(resp.getString("data"), RoomInfo.class);
                view.onRoomInfoChanged(roomInfo);
            }

            @Override
            public void onFail(JSONObject resp, int errno, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));

    }

    @Override
    public void submitRoomName(String roomName) {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.name.audit").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_id", view.getRoomId());
        params.putParam("room_name", roomName);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            // Success is ignored; a failure shows the server message as a toast. There is no view
            // callback, unlike RoomInfoPresenter.auditRoomName.
            @Override
            public void onSuccess(JSONObject resp, Object tag) {
            }

            @Override
            public void onFail(JSONObject resp, int errno, String msg) {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }

    @Override
    public void setProfileVisible(int visible) {
        // The visibility flag is sent as is_show. The view is told the same value only after the
        // server accepts it, so a failure leaves the view's shown state unchanged and shows a
        // toast.
        RequestParams params = new RequestParams();
        params.setPath("chat.room.profile.show").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_id", view.getRoomId());
        params.putParam("is_show", String.valueOf(visible));
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject resp, Object tag) {
                view.updateShowState(visible);
            }

            @Override
            public void onFail(JSONObject resp, int errno, String msg) {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }

    @Override
    public void checkRoomNameState(String roomName) {
        // This request shows no loading indicator and no toast. The view gets exactly one callback
        // either way: 0 on success, or the server's errno on failure. Callers can therefore treat
        // 0 as "name acceptable".
        RequestParams params = new RequestParams();
        params.setPath("chat.room.name.audit.state").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_id", view.getRoomId());
        params.putParam("room_name", roomName);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject resp, Object tag) {
                view.onRoomNameStateChecked(0);
            }

            @Override
            public void onFail(JSONObject resp, int errno, String msg) {
                view.onRoomNameStateChecked(errno);
            }
        }.useDependContext(true, view.getMContext()));
    }


}
