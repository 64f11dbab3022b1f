/*
 * Turns blind-date room actions into requests to the chatroom.blinddate.* and dating.* endpoints.
 * Each request goes through RequestManager with the room id read from the view at call time and
 * the view's context attached through useDependContext. Only some calls feed results back.
 * loadBlindDateInfo writes seats, mic switch, stage, start time and remaining time into the view's
 * room info, asks the view to redraw and then broadcasts RoomSeatsLoadEvent. upMicro, the
 * mic-queue calls and loadMicroWaitList call matching view callbacks, while the other actions
 * change nothing locally on success, and every failure shows the server message as a toast.
 */
package com.selvolio.needu.module.chat.presenter;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.contract.DatingContract;
import com.selvolio.needu.module.chat.model.DatingUser;
import com.selvolio.needu.module.chat.model.VoiceRoomSeat;
import com.selvolio.needu.module.chat.model.event.RoomSeatsLoadEvent;

import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * 交友逻辑类
 */
public class BlindDatePresenter2 implements DatingContract.Presenter {

    /**
     * The only collaborator here: it supplies the room id and context for every request and
     * receives every result; it is set once in the constructor and never replaced.
     */
    DatingContract.View2 view;

    public BlindDatePresenter2(DatingContract.View2 view) {
        this.view = view;
    }

    /**
     * 获取交友房用户列表及阶段信息
     */
    @Override
    public void loadBlindDateInfo(int type){
        // Sends the room id and on success reads data.micro_list into seats. If that list is null
        // or empty the method returns before any room field changes, so the view keeps its
        // previous state and neither the redraw nor the event happens. The type argument is only
        // forwarded to setSeats together with the list.
        RequestParams params = new RequestParams();
        params
                .setPath("chatroom.blinddate.info")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_id", view.getRoomId());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object extraData) throws Exception {
                List<VoiceRoomSeat> list = JSON.parseArray(response.getJSONObject("data").getString("micro_list"), VoiceRoomSeat.class);
                if (list == null || list.isEmpty()) {
                    return;
                }
                // Seats are stored first, then the scalar fields; the redraw and the event come
                // last, so the view and subscribers read fully updated room info.
                view.getRoomInfo().setSeats(list,type);
                // When data has no micro_enable, getString yields null and the fallback "1" is
                // parsed, so micro_all_state becomes 1; the next three lines do the same with a
                // fallback of "0" for stage, startTimestamp and time.
                view.getRoomInfo().micro_all_state = Integer.parseInt(response.getJSONObject("data").getString("micro_enable") == null ? "1" : response.getJSONObject("data").getString("micro_enable"));
                view.getRoomInfo().datingStage = Integer.parseInt(response.getJSONObject("data").getString("stage") == null ? "0" : response.getJSONObject("data").getString("stage"));
                view.getRoomInfo().startTimestamp=Long.valueOf(response.getJSONObject("data").getString("startTimestamp") == null ? "0" : response.getJSONObject("data").getString("startTimestamp"));
                view.getRoomInfo().residueTime = Integer.parseInt(response.getJSONObject("data").getString("time") == null ? "0" : response.getJSONObject("data").getString("time"));
                view.refreshBlindDate();
                // Posted after refreshBlindDate, so any EventBus subscriber to RoomSeatsLoadEvent
                // reads the seats just stored.
                EventBus.getDefault().post(new RoomSeatsLoadEvent());
            }

            @Override
            public void onFail(JSONObject reponse, int statusCode, String msg) throws Exception {
                // A failure leaves room info untouched; only the server message is shown.
                CommonUtils.showToast(msg);
            }

        }.useDependContext(true, view.getMContext()));
    }

    /**
     * Asks the server to start the session for this room; success needs no local change here.
     * Unlike loadBlindDateInfo, this and most later actions pass false to useLoading.
     */
    @Override
    public void startBlindDate(){
        RequestParams params = new RequestParams();
        params
                .setPath("chatroom.blinddate.start")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_id", view.getRoomId());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object extraData) throws Exception {

            }

            @Override
            public void onFail(JSONObject reponse, int statusCode, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }

        }.useDependContext(true, view.getMContext()).useLoading(false));
    }

    @Override
    public void lengthenSpeak(final View lenghtenSpeak){
        // The control is disabled before sending and re-enabled in both callbacks, so a second tap
        // cannot fire another request while one is pending.
        lenghtenSpeak.setEnabled(false);
        RequestParams params = new RequestParams();
        params
                .setPath("chatroom.blinddate.speak.lengthen")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_id", view.getRoomId());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extraData) throws Exception {
                lenghtenSpeak.setEnabled(true);
            }

            @Override
            public void onFail(JSONObject reponse, int statusCode, String msg) throws Exception {
                CommonUtils.showToast(msg);
                lenghtenSpeak.setEnabled(true);
            }

        }.useDependContext(true, view.getMContext()).useLoading(false));
    }

    /**
     * The stage number goes out as its decimal string, e.g. 2 becomes "2"; nothing is stored
     * locally, so datingStage changes only when loadBlindDateInfo runs again.
     */
    @Override
    public void nextStage(int stage){
        RequestParams params = new RequestParams();
        params
                .setPath("chatroom.blinddate.next.stage")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_id", view.getRoomId())
                .putParam("stage", stage+"");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extraData) throws Exception {

            }

            @Override
            public void onFail(JSONObject reponse, int statusCode, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }

        }.useDependContext(true, view.getMContext()).useLoading(false));
    }

    /**
     * Sends the seat index as a string under microIndex; nothing changes locally on success.
     */
    @Override
    public void lightOff(int microIndex) {
        RequestParams params = new RequestParams();
        params
                .setPath("chatroom.blinddate.lightoff")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_id", view.getRoomId())
                .putParam("microIndex", microIndex+"");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extraData) throws Exception {

            }

            @Override
            public void onFail(JSONObject reponse, int statusCode, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }

        }.useDependContext(true, view.getMContext()).useLoading(false));
    }

    /**
     * Unlike lightOff, the seat index already arrives as a string and is sent as-is, with choice
     * converted to its decimal string.
     */
    @Override
    public void makeChoice(int choice, String microIndex) {
        RequestParams params = new RequestParams();
        params
                .setPath("chatroom.blinddate.Choice")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("choice", choice+"")
                .putParam("microIndex", microIndex)
                .putParam("room_id", view.getRoomId());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extraData) throws Exception {

            }

            @Override
            public void onFail(JSONObject reponse, int statusCode, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }

        }.useDependContext(true,view.getMContext()).useLoading(false));
    }

    /**
     * Ends the session for the room; as with startBlindDate, only a failure has a visible effect.
     */
    @Override
    public void endBlindDate() {
        RequestParams params = new RequestParams();
        params
                .setPath("chatroom.blinddate.end")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_id", view.getRoomId());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extraData) throws Exception {

            }

            @Override
            public void onFail(JSONObject reponse, int statusCode, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }

        }.useDependContext(true,view.getMContext()).useLoading(false));
    }

    /**
     * The only request here sent with useLoading(true), and the only one on chat.room.micro.up
     * with the key micro_index. On success it shows a toast, reports the ROOM_UP_SEAT_2008
     * analytics event and hands the seat index plus stream_id to the view; stream_id is read from
     * the top level of the response, not from data.
     */
    @Override
    public void upMicro(final String microIndex) {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.micro.up")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("micro_index", microIndex)
                .putParam("room_id", view.getRoomId());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extraData) throws Exception {
                CommonUtils.showToast(view.getMContext().getString(R.string.room_up_room_succ));
                AnalyticsUtil.reportEvent("ROOM_UP_SEAT_2008");
                String streamId = response.getString("stream_id");
                view.onSeatStateChanged(microIndex,streamId);
            }

            @Override
            public void onFail(JSONObject response, int statusCode, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }

    /**
     * The dating.* endpoints take the room under roomId instead of room_id; the invited user id is
     * sent as a string, and success only shows a toast.
     */
    @Override
    public void inviteMicroUp(int uid){
        RequestParams params = new RequestParams();
        params
                .setPath("dating.invite.microup")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("roomId", view.getRoomId());
        params.putParam("uid", uid+"");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extraData) {
                CommonUtils.showToast(view.getMContext().getString(R.string.invate_success));
            }

            @Override
            public void onFail(JSONObject reponse, int statusCode, String msg) {
                CommonUtils.showToast(msg);
            }

        }.useDependContext(true, view.getMContext()).useLoading(false));
    }

    /**
     * Sends only the room id; success is reported through onApplyUpMircoSuccess and the view
     * decides what changes.
     */
    @Override
    public void applyMicroUp(){
        RequestParams params = new RequestParams();
        params
                .setPath("dating.apply.microup")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("roomId", view.getRoomId());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extraData) {
                view.onApplyUpMircoSuccess();
            }

            @Override
            public void onFail(JSONObject reponse, int statusCode, String msg) {
                CommonUtils.showToast(msg);
            }

        }.useDependContext(true, view.getMContext()).useLoading(false));
    }

    /**
     * Sends only the room id; success goes to onCancelSuccess.
     */
    @Override
    public void cancelMicroUp(){
        RequestParams params = new RequestParams();
        params
                .setPath("dating.cancel.microup")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("roomId", view.getRoomId());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extraData) {
                view.onCancelSuccess();
            }

            @Override
            public void onFail(JSONObject reponse, int statusCode, String msg) {
                CommonUtils.showToast(msg);
            }

        }.useDependContext(true, view.getMContext()).useLoading(false));
    }

    /**
     * Sends only the room id, with no user id, and reports success through onApproveSuccess.
     */
    @Override
    public void approveMicroUp(){
        RequestParams params = new RequestParams();
        params
                .setPath("dating.approve.microup")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("roomId", view.getRoomId());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extraData) {
                view.onApproveSuccess();
            }

            @Override
            public void onFail(JSONObject reponse, int statusCode, String msg) {
                CommonUtils.showToast(msg);
            }

        }.useDependContext(true, view.getMContext()).useLoading(false));
    }

    /**
     * Reads guestList and partnerList from data and passes both to the view in a single call.
     */
    @Override
    public void loadMicroWaitList() {
        RequestParams params = new RequestParams();
        params
                .setPath("dating.microup.wait.list")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("roomId", view.getRoomId());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extraData) {
                JSONObject result = response.getJSONObject("data");
                List<DatingUser> guestList = JSONObject.parseArray(result.getString("guestList"), DatingUser.class);
                List<DatingUser> partnerList = JSONObject.parseArray(result.getString("partnerList"), DatingUser.class);
                view.showUserLists(guestList,partnerList);
            }

            @Override
            public void onFail(JSONObject response, int statusCode, String msg) {
                // On failure the view still gets showUserLists, with both lists null, so it
                // receives that call for every response, success or failure.
                view.showUserLists(null, null);
                CommonUtils.showToast(msg);
            }

        }.useDependContext(true, view.getMContext()).useLoading(false));
    }

    /**
     * No work is done on start or stop.
     */
    @Override
    public void onStart() {
        
    }

    @Override
    public void onStop() {

    }
}
