/*
 * Backs the multiplayer chat-room main screen. Each action builds a RequestParams path and sends
 * it through the shared RequestManager. On success, the response's data field is parsed with
 * fastjson into a model and handed to a view callback; failures mostly become a toast. Every
 * request is tied to the view's fragment through useDependContext. Room kinds come from a lazily
 * created RoomKindLoader, which reports back through onResponseRoomKinds, and stop drops that
 * loader. The quickJoining flag is the only per-request state.
 */
package com.selvolio.needu.module.chat.presenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.module.chat.contract.MultiplayerMainContract;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.RoomKind;
import com.selvolio.needu.module.common.helper.RoomKindLoader;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.game.model.GameUC;
import com.selvolio.needu.module.game.timer.UndercoverRoomCreator;

import java.util.List;

/**
 * The class is both the view's presenter and the loader's listener, so room-kind results arrive
 * here and are forwarded to the view.
 */
public class ChatRoomPresenter implements MultiplayerMainContract.MultiplayerMainPresenter, RoomKindLoader.RoomKindListener {

    /**
     * Set once in the constructor and read by every network callback, which runs after its request
     * finishes.
     */
    private MultiplayerMainContract.MultiplayerMainView view;

    private RoomKindLoader helper;

    /**
     * True from the moment quickJoin sends its request until that request's success or failure
     * callback runs.
     */
    private boolean quickJoining = false;

    public ChatRoomPresenter(MultiplayerMainContract.MultiplayerMainView view) {
        this.view = view;
        // Registering here means the view can call the presenter as soon as construction returns.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {
        // helper exists only after loadRoomKinds has run. Clearing its listener stops late room-kind
        // results from reaching a stopped presenter.
        if (helper != null) {
            helper.clearListener();
            helper = null;
        }
    }

    @Override
    public void joinRandomSpyRoom() {
        RequestParams params = new RequestParams();
        // No host group is set for the spy-room calls, unlike the room calls below that use
        // CUSTOM_HOST_G.
        params.setPath("spy.room.random.put");

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object responseExtra) {
                // The data field becomes a GameUC and goes to the same callback createSpyRoom
                // uses, so both paths open a game the same way.
                GameUC uc = JSONObject.parseObject(response.getString("data"), GameUC.class);
                view.onUndercoverGameReady(uc);
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String msg) {
                // Error code 1016 is routed to the view's own handler; any other failure only
                // shows the server's message as a toast.
                if (errorCode == 1016) {
                    view.onSpyRoomFailed(errorCode,msg);
                } else {
                    CommonUtils.showToast(msg);
                }
            }
        }.useDependContext(true, view.asBaseFragment()).useLoading(true));
    }


    @Override
    public void createSpyRoom(UndercoverRoomCreator.RoomConfig config) {
        RequestParams params = new RequestParams();
        params.setPath("spy.room.create");
        // The counts are sent as decimal strings; for example, a config of 8 users, 2 undercover
        // and 0 ghosts sends total_cnt=8, spy_cnt=2 and ghost=0, with pwd taken from the config as
        // is.
        params.putParam("total_cnt", String.valueOf(config.getUserCount()))
                .putParam("spy_cnt", String.valueOf(config.getUndercoverCount()))
                .putParam("ghost", String.valueOf(config.getGhostCount()))
                .putParam("pwd", config.getPassword());

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object responseExtra) {
                GameUC uc = JSONObject.parseObject(response.getString("data"), GameUC.class);
                view.onUndercoverGameReady(uc);
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String msg) {
                // Same 1016 split as in joinRandomSpyRoom.
                if (errorCode == 1016) {
                    view.onSpyRoomFailed(errorCode,msg);
                } else {
                    CommonUtils.showToast(msg);
                }
            }
        }.useDependContext(true, view.asBaseFragment()).useLoading(true));
    }

    @Override
    public void createRoom() {
        RequestParams params = new RequestParams();
        params.setPath("room.create")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        // The room type and version are fixed, so nothing from the user shapes the new room.
        params.putParam("room_type", String.valueOf(5))
                .putParam("v", "1.0");

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object responseExtra) {
                // The created room's RoomInfo is passed to onRoomReady; a failure only toasts.
                RoomInfo roomInfo = JSONObject.parseObject(response.getString("data"), RoomInfo.class);
                view.onRoomReady(roomInfo);
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String msg) {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.asBaseFragment()).useLoading(true));
    }

    @Override
    public void loadRoomKinds(boolean isGame, boolean isLoading) {
        // The loader is created on first use and after each stop, and reused until then, so later
        // matches keep the same listener.
        if (helper == null) {
            helper = new RoomKindLoader(this);
        }

        helper.loadRoomKinds(view.asBaseFragment(), isGame, isLoading);
    }

    @Override
    public void loadMyRooms() {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.mine.list")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);

        // This request is sent with useLoading(false), so no loading indicator appears, unlike
        // most requests here.
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object responseExtra) {
                // The data object carries the room list under my_room and two optional counters.
                JSONObject dataJson = response.getJSONObject("data");
                List<RoomInfo> myRoomInfoList = JSONObject.parseObject(dataJson.getString("my_room"),
                        new TypeReference<List<RoomInfo>>() {
                        });
                // inform_cnt and need_merge default to 0 when their keys are missing; for example,
                // data with only my_room gives inform_cnt 0 and stores false for the merge flag.
                int inform_cnt = 0;
                if (dataJson.containsKey("inform_cnt")) {
                    inform_cnt = dataJson.getIntValue("inform_cnt");
                }
                int need_merge = 0;
                if (dataJson.containsKey("need_merge")) {
                    need_merge = dataJson.getIntValue("need_merge");
                }
                //用户需合并的房间
                MmkvUtils.putBoolean3("userNeedMerge_" + UserSession.getUidString(),need_merge > 0);
                // The merge flag, keyed by the current uid, is written before onRoomNoticeLoaded
                // runs, so it is already stored when the view receives the list.
                view.onRoomNoticeLoaded(myRoomInfoList, inform_cnt);
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String msg) {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.asBaseFragment()).useLoading(false));
    }


    /**
     * 房间名的审核
     *
     * @param roomName
     */
    @Override
    public void auditRoomName(String room_id, String roomName) {
        // Sends the room id and the proposed name for review; on success the server's RoomInfo
        // goes to onRoomNameSet.
        RequestParams params = new RequestParams();
        params.setPath("chat.room.name.audit")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_id", room_id);
        params.putParam("room_name", roomName);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object responseExtra) {
                RoomInfo roomInfo = JSONObject.parseObject(response.getString("data"), RoomInfo.class);
                view.onRoomNameSet(roomInfo);
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String msg) {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.asBaseFragment()).useLoading(true));
    }

    @Override
    public void updateRoom(RoomInfo roomInfo) {
        RequestParams params = new RequestParams();
        params.setPath("room.update")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        // A null password is sent as an empty string, and room_type is converted from the RoomInfo
        // field to a string.
        params.putParam("pwd", roomInfo.pwd == null ? "" : roomInfo.pwd)
                .putParam("room_id", roomInfo.room_id)
                .putParam("room_type", String.valueOf(roomInfo.room_type))
                .putParam("v", "1.0");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object responseExtra) throws Exception {
                // This local roomInfo, parsed from the response, shadows the parameter, so the
                // view gets the server's version rather than the one passed in.
                RoomInfo roomInfo = JSONObject.parseObject(response.getString("data"), RoomInfo.class);
                view.onRoomUpdated(roomInfo);
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.asBaseFragment()).useLoading(true));
    }

    @Override
    public void quickJoin() {
        // A second call while a quick join is pending shows a tip and returns without sending
        // anything.
        if (quickJoining) {
            CommonUtils.showToastRes(R.string.tips_uc_in_out_exception);
            return;
        }
        quickJoining = true;
        // The view's own loading display is used, because the request itself is sent with
        // useLoading(false).
        view.showLoading();
        RequestParams params = new RequestParams();
        params.setPath("chat.room.quick.uid")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object responseExtra) {
                // The flag is cleared on both the success and failure paths, so a later quickJoin
                // is allowed whatever the outcome.
                quickJoining = false;
                // Only room_id is read from data, and the view enters that room.
                String uid_room_id = response.getJSONObject("data").getString("room_id");
                view.hideLoading();
                view.enterQuickJoinRoom(uid_room_id);
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String msg) {
                quickJoining = false;
                view.hideLoading();
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.asBaseFragment()).useLoading(false));
    }

    @Override
    public void mergeRoom(RoomInfo roomInfo) {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.merge")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        // Only the room id is sent; the view later receives this captured RoomInfo, not anything
        // from the response.
        params.putParam("room_id", roomInfo.room_id);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object responseExtra) {
                view.onMergedRoomJoined(roomInfo);
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String msg) {
                CommonUtils.showToast(msg);
                // After the toast, error code 1324 is still treated as a joined merged room, so
                // the view gets the same callback as on success.
                if(errorCode == 1324){
                    view.onMergedRoomJoined(roomInfo);
                }

            }
        }.useDependContext(true, this.view.asBaseFragment()).useLoading(true));
    }


    @Override
    public void onResponseRoomKinds(List<RoomKind> list) {
        view.onRoomKindsLoaded(list);
    }
}
