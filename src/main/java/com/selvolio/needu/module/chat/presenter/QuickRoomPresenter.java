/*
 * Loads the paged room list for one room kind and starts or joins undercover game rooms, passing
 * results to a view that also holds the current room list. The constructor registers the presenter
 * with the view through setPresenter. Paging uses a cursor: loadRoomList with "up" asks for rooms
 * after the last real room the view already holds, found by latestRoomId, and any other direction
 * restarts from "0". Game requests decode the response data into a GameUC and hand it to the view;
 * error code 1016 goes to a view callback, and other failures become toasts.
 */
package com.selvolio.needu.module.chat.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.contract.MultiplayerActionContract;
import com.selvolio.needu.module.chat.contract.MultiplayerRoomContract;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.game.model.GameUC;
import com.selvolio.needu.module.game.timer.UndercoverRoomCreator;

import java.util.List;

public class QuickRoomPresenter implements MultiplayerRoomContract.Presenter {

    /**
     * Both the source of state (room kind, current rooms, host fragment) and the target of every
     * result.
     */
    private MultiplayerActionContract.OnActionListener view;

    public QuickRoomPresenter(MultiplayerActionContract.OnActionListener view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void loadRoomList(String direction) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("chat.room.type.list").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        requestParams.putParam("v", "3.0");
        // The room kind is read from the view on each call, so a change on the view takes effect
        // on the next load.
        int room_type=view.getRoomKindId();
        requestParams.putParam("roomType", room_type + "");
        // Any direction other than "up", including null, sends "0" so the list loads from the top.
        requestParams.putParam("roomId", TextUtils.equals(direction, "up") ? latestRoomId() : "0");
        JsonResponseHandler jsonResponseHandler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject content, Object request) throws Exception {
                String data = content.getString("data");
                // The data field is parsed directly as a RoomInfo array and passed whole to the
                // view.
                List<RoomInfo> mRooms = JSONObject.parseObject(data, new TypeReference<List<RoomInfo>>() {
                });
                view.onRoomsLoaded(mRooms);
            }

            @Override
            public void onFail(JSONObject content, int errCode, String desc) throws Exception {
                CommonUtils.showToast(desc);
                // Failure both toasts the message and passes it to the view.
                view.onLoadFailed(desc);
            }
        };

        RequestManager.getInstance().send(requestParams, jsonResponseHandler.useDependContext(true, view.asBaseFragment()));

    }

    @Override
    public void joinRandomRoom() {
        RequestParams params = new RequestParams();
        // No group is set for the spy.room paths, unlike the chat.room list request.
        params.setPath("spy.room.random.put");
        JsonResponseHandler handler = new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject content, Object request) throws Exception {
                GameUC room = JSONObject.parseObject(content.getString("data"), GameUC.class);
                view.openUndercoverRoom(room);
            }

            @Override
            public void onFail(JSONObject content, int errCode, String desc) throws Exception {
                // Code 1016 is handed to the view instead of a toast; every other code shows the
                // server message.
                if (errCode == 1016) {
                    view.onError(errCode, desc);
                } else {
                    CommonUtils.showToast(desc);
                }
            }
        };

        RequestManager.getInstance().send(params, handler.useDependContext(true, view.asBaseFragment()).useLoading(true));
    }

    /**
     * Id of the last listed room whose type is not excluded, or "0".
     */
    public String latestRoomId() {
        // Scans from the end so the newest qualifying room is used; banner, quick-search and
        // quick-door entries are skipped as cursor candidates. Example: a list of room a, room b,
        // banner gives room b's id. A null, empty or all-excluded list returns "0".
        String room_id = "0";
        if (view.getRooms() == null || view.getRooms().isEmpty()) {
            return room_id;
        }

        for (int i = view.getRooms().size() - 1; i >= 0; i--) {
            if (view.getRooms().get(i).room_type != RoomInfo.TYPE_BANNER && view.getRooms().get(i).room_type != RoomInfo.TYPE_QUICK_SEARCH && view.getRooms().get(i).room_type != RoomInfo.TYPE_QUICK_DOOR) {
                room_id = view.getRooms().get(i).room_id;
                break;
            }
        }
        return room_id;
    }

    @Override
    public void createRoom(UndercoverRoomCreator.RoomConfig config) {
        RequestParams params = new RequestParams();
        params.setPath("spy.room.create");
        // Counts from the config are sent as decimal strings; the password is sent unchanged.
        params.putParam("total_cnt", String.valueOf(config.getUserCount()))
                .putParam("spy_cnt", String.valueOf(config.getUndercoverCount()))
                .putParam("ghost", String.valueOf(config.getGhostCount()))
                .putParam("pwd", config.getPassword());

        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject content, Object request) throws Exception {
                GameUC game = JSONObject.parseObject(content.getString("data"), GameUC.class);
                view.openCreatedRoom(game);
            }

            @Override
            public void onFail(JSONObject content, int errCode, String desc) throws Exception {
                if (errCode == 1016) {
                    view.onCreateRoomFailed(errCode, desc);
                } else {
                    // Unlike joinRandomRoom, other failures toast a resource chosen by errCode
                    // rather than the server text.
                    CommonUtils.showToastRes(errCode);
                }
            }
        };

        RequestManager.getInstance().send(params,
                handler.useDependContext(true, view.asBaseFragment()).useLoading(true));
    }
}
