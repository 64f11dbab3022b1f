/*
 * Server calls for a voice group's room information: joining a microphone match, auditing a room
 * name, updating password and type, and creating a room. The constructor calls start, which
 * registers the presenter with the view, so the view holds its presenter once construction
 * finishes. Each successful call returns its result through a separate view callback. Failures
 * show a toast, except joinMicro, which passes errno and msg to onMatchError instead.
 */
package com.selvolio.needu.module.chat.presenter;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants.ApiConfig;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.contract.RoomInfoContract;
import com.selvolio.needu.module.chat.model.RoomInfo;

/**
 * 语音群信息Presenter
 */

public class RoomInfoPresenter implements RoomInfoContract.RoomInfoContractPresenter {

    /**
     * Set once in the constructor. It is public, so other code can reach the view through the
     * presenter.
     */
    public RoomInfoContract.RoomInfoView view;

    public RoomInfoPresenter(RoomInfoContract.RoomInfoView view) {
        this.view = view;
        // Registration happens through start rather than directly. Each later call to start
        // registers the presenter with the view again.
        start();
    }

    @Override
    public void start() {
        view.setPresenter(this);
    }

    @Override
    public void stop() {

    }

    @Override
    public void joinMicro(final int staticsId) {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.micro.join").setGroup(ApiConfig.CUSTOM_HOST_G);
        // The statics id is sent as text under the parameter name staticsid. No room id is sent
        // with it.
        params.putParam("staticsid", staticsId+"");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject resp, Object tag) throws Exception {
                JSONObject data = resp.getJSONObject("data");
                // onMatchResult fires only when data carries room_id. A success without it gives
                // the view no callback at all.
                if (data != null && data.containsKey("room_id")) {
                    // getIntValue reads room_id as an int, and the view receives only that number.
                    int rid = data.getIntValue("room_id");
                    view.onMatchResult(rid);
                }
            }

            @Override
            public void onFail(JSONObject resp, int errno, String msg) throws Exception {
                view.onMatchError(errno, msg);
            }
        }.useDependContext(true, view.getMContext()));
    }

    @Override
    public void auditRoomName(String roomId, String roomName) {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.name.audit").setGroup(ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_id", roomId);
        params.putParam("room_name", roomName);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject resp, Object tag) {
                // The data object is parsed into a RoomInfo, and the view receives the server's
                // version of the room.
                RoomInfo roomInfo = JSONObject.parseObject(resp.getString("data"), RoomInfo.class);
                view.onRoomNameUpdated(roomInfo);
            }

            // A failure only shows a toast. onRoomNameUpdated is never called for it.
            @Override
            public void onFail(JSONObject resp, int errno, String msg) {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }

    @Override
    public void updateRoom(RoomInfo room) {
        RequestParams params = new RequestParams();
        params.setPath("room.update").setGroup(ApiConfig.CUSTOM_HOST_G);
        // Unlike RoomControlPresenter.updateRoomInfo, the room_id is taken from the passed
        // RoomInfo itself. A null pwd is sent as an empty string, and the version parameter is
        // fixed at 1.0.
        params.putParam("pwd", room.pwd == null ? "" : room.pwd)
                .putParam("room_id", room.room_id)
                .putParam("room_type", String.valueOf(room.room_type))
                .putParam("v", "1.0");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject resp, Object tag) throws Exception {
                RoomInfo roomInfo = JSONObject.parseObject(resp.getString("data"), RoomInfo.class);
                view.onRoomUpdated(roomInfo);
            }

            @Override
            public void onFail(JSONObject resp, int errno, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }

    @Override
    public void createRoom() {
        RequestParams params = new RequestParams();
        params.setPath("room.create").setGroup(ApiConfig.CUSTOM_HOST_G);
        // The method takes no arguments. Every created room gets room_type 5 and version 1.0, and
        // the server assigns everything else.
        params.putParam("room_type", String.valueOf(5))
                .putParam("v", "1.0");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject resp, Object tag) throws Exception {
                RoomInfo roomInfo = JSONObject.parseObject(resp.getString("data"), RoomInfo.class);
                // The new room's details come only from the response data, which is parsed into a
                // RoomInfo for onRoomCreated.
                view.onRoomCreated(roomInfo);
            }

            @Override
            public void onFail(JSONObject resp, int errno, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }
}
