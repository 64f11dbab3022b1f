/*
 * Runs the room list, random-join and create-room requests for the undercover game screen, with
 * the room type passed in by the caller instead of read from the view. The constructor registers
 * the presenter with the view, and the view's current room list is the source of the paging
 * cursor. List results go to showRooms or showError. Both game requests end in onGameUC with the
 * decoded GameUC, so the view handles joined and created rooms through the same callback. Failures
 * with code 1016 go to onError; other failures become toasts.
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
import com.selvolio.needu.module.chat.contract.MultiplayerContract;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.game.model.GameUC;
import com.selvolio.needu.module.game.timer.UndercoverRoomCreator;

import java.util.List;

public class SpyRoomPresenter implements MultiplayerContract.Presenter{

    private MultiplayerContract.View view;

    public SpyRoomPresenter(MultiplayerContract.View view) {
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
    public void loadRoomList(int roomType, String direction) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("chat.room.type.list").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        requestParams.putParam("v", "3.0");
        int room_type=roomType;
        requestParams.putParam("roomType", room_type + "");
        String room_id;
        if (TextUtils.equals(direction, "up")) {
            // An empty id on the chosen room is also replaced by "0", so the "up" branch never
            // sends an empty cursor.
            room_id = TextUtils.isEmpty(latestRoomId()) ? "0" : latestRoomId();
        } else {
            room_id = "0";
        }
        requestParams.putParam("roomId", room_id);
        JsonResponseHandler jsonResponseHandler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject content, Object request) throws Exception {
                String data = content.getString("data");
                List<RoomInfo> mRooms = JSONObject.parseObject(data, new TypeReference<List<RoomInfo>>() {
                });
                // The parsed list is passed whole; nothing here merges it with the rooms the view
                // already holds.
                view.showRooms(mRooms);
            }

            @Override
            public void onFail(JSONObject content, int errCode, String desc) throws Exception {
                CommonUtils.showToast(desc);
                // Failure both toasts the message and passes it to the view.
                view.showError(desc);
            }
        };

        RequestManager.getInstance().send(requestParams, jsonResponseHandler.useDependContext(true, view.asBaseFragment()));

    }

    /**
     * Id of the last listed room whose type is not excluded, or "0".
     */
    public String latestRoomId() {
        // Walks back from the end and returns the id of the first room whose type is none of seven
        // excluded types (banner, game, label, draw, quick search, quick door, hot room), a wider
        // set than QuickRoomPresenter skips. Example: room x, label, hot room gives room x's id. A
        // null, empty or all-excluded list gives "0".
        String room_id = "0";
        if (view.getRooms() == null || view.getRooms().isEmpty()) {
            return room_id;
        }

        for (int i = view.getRooms().size() - 1; i >= 0; i--) {
            if (view.getRooms().get(i).room_type != RoomInfo.TYPE_BANNER && view.getRooms().get(i).room_type != RoomInfo.ROOM_TYPE_GAME && view.getRooms().get(i).room_type != RoomInfo.TYPE_LABEL
                    && view.getRooms().get(i).room_type != RoomInfo.TYPE_DRAW && view.getRooms().get(i).room_type != RoomInfo.TYPE_QUICK_SEARCH && view.getRooms().get(i).room_type != RoomInfo.TYPE_QUICK_DOOR
                    && view.getRooms().get(i).room_type != RoomInfo.TYPE_HOT_ROOM) {
                room_id = view.getRooms().get(i).room_id;
                break;
            }
        }
        return room_id;
    }

    @Override
    public void joinRandomRoom() {
        RequestParams params = new RequestParams();
        params.setPath("spy.room.random.put");
        JsonResponseHandler handler = new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject content, Object request) throws Exception {
                GameUC room = JSONObject.parseObject(content.getString("data"), GameUC.class);
                // Joined rooms and created rooms share the onGameUC callback.
                view.onGameUC(room);
            }

            @Override
            public void onFail(JSONObject content, int errCode, String desc) throws Exception {
                if (errCode == 1016) {
                    view.onError(errCode, desc);
                } else {
                    CommonUtils.showToast(desc);
                }
            }
        };

        RequestManager.getInstance().send(params, handler.useDependContext(true, view.asBaseFragment()).useLoading(true));
    }

    @Override
    public void createRoom(UndercoverRoomCreator.RoomConfig config) {
        RequestParams params = new RequestParams();
        // No group is set for this path, unlike the list request.
        params.setPath("spy.room.create");
        params.putParam("total_cnt", String.valueOf(config.getUserCount()))
                .putParam("spy_cnt", String.valueOf(config.getUndercoverCount()))
                .putParam("ghost", String.valueOf(config.getGhostCount()))
                .putParam("pwd", config.getPassword());

        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject content, Object request) throws Exception {
                GameUC game = JSONObject.parseObject(content.getString("data"), GameUC.class);
                view.onGameUC(game);
            }

            @Override
            public void onFail(JSONObject content, int errCode, String desc) throws Exception {
                if (errCode == 1016) {
                    view.onError(errCode, desc);
                } else {
                    // Non-1016 failures toast a resource chosen by errCode, whereas joinRandomRoom
                    // toasts the server text.
                    CommonUtils.showToastRes(errCode);
                }
            }
        };

        RequestManager.getInstance().send(params,
                handler.useDependContext(true, view.asBaseFragment()).useLoading(true));
    }
}
