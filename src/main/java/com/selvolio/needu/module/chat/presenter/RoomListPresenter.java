/*
 * Loads a paged list of rooms of type 7, and the dating master status, and passes each to the
 * view. Paging works from the room list the view already holds. The next page starts after the
 * last ordinary room, and rooms whose id is already held are removed from the new page. The
 * loading flag is true from the start of a list request until either of its callbacks runs.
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
import com.selvolio.needu.module.chat.contract.BlindDateStateContract;
import com.selvolio.needu.module.chat.model.BlindDateApplyState;
import com.selvolio.needu.module.chat.model.RoomInfo;

import java.util.Iterator;
import java.util.List;

public class RoomListPresenter implements BlindDateStateContract.Presenter{
    private BlindDateStateContract.View2 view;

    /**
     * Only loadRoomList touches it, so isLoading reports room-list requests only, not
     * loadDatingStatus.
     */
    private boolean loading=false;

    public RoomListPresenter(BlindDateStateContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void loadRoomList(boolean isRefresh) {
        loading=true;
        RequestParams params = new RequestParams();
        params
                .setPath("chat.room.type.list")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("roomType", "7");
        // A refresh sends "0"; otherwise the id of the last ordinary room is sent. That id is also
        // "0" when the view holds no such room, so that case sends the same roomId as a refresh
        // while isRefresh stays false locally.
        params.putParam("roomId", isRefresh ? "0" : getLatestRoomId());
        params.putParam("v", "3.0");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object extraData) {
                // The flag is cleared before parsing, so it already reads false when showRoomList
                // runs.
                loading=false;
                List<RoomInfo> roomInfoList = JSONObject.parseObject(response.getString("data"), new TypeReference<List<RoomInfo>>() {
                });
                // When paging, rooms the view already holds are removed, so an overlapping page adds no
                // duplicates. A null or emptied list is still passed on.
                if (!isRefresh && roomInfoList != null && !roomInfoList.isEmpty()) {
                    Iterator<RoomInfo> iterator = roomInfoList.iterator();
                    while (iterator.hasNext()) {
                        RoomInfo info = iterator.next();
                        if (isDuplicateRoom(info)) {
                            iterator.remove();
                        }
                    }
                }
                view.showRoomList(roomInfoList,isRefresh);
            }

            @Override
            public void onFail(JSONObject reponse, int statusCode, String msg) {
                // Failure clears the flag as well, so isLoading reads false again after a failed
                // request.
                loading=false;
                CommonUtils.showToast(msg);
            }

        }.useDependContext(true, view.getMContext()));
    }

    /**
     * 加载当前约会状态
     */
    @Override
    public void loadDatingStatus() {
        RequestParams params = new RequestParams();
        params
                .setPath("dating.master.status")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object extraData) {
                // The data field is parsed into BlindDateApplyState and handed to the view as is;
                // a failure only shows a toast.
                BlindDateApplyState appDatingMaster = JSONObject.parseObject(response.getString("data"), BlindDateApplyState.class);
                view.showDatingStatus(appDatingMaster);
            }

            @Override
            public void onFail(JSONObject reponse, int statusCode, String msg) {
                CommonUtils.showToast(msg);
            }

        }.useDependContext(true, view.getMContext()));
    }

    /**
     * Public cursor helper: it walks the view's list from the end and skips banner, game, label,
     * draw, quick-search, quick-door and hot-room entries. Example: [room 11, room 12, banner]
     * returns "12", and a list holding only special entries returns "0".
     */
    public String getLatestRoomId() {
        if (view.getRoomList() == null || view.getRoomList().isEmpty()) {
            return "0";
        }
        // the last loaded room whose type is none of the special room types
        for (int i = view.getRoomList().size() - 1; i >= 0; i--) {
            RoomInfo roomInfo = view.getRoomList().get(i);
            if (roomInfo.room_type != RoomInfo.TYPE_BANNER
                    && roomInfo.room_type != RoomInfo.ROOM_TYPE_GAME
                    && roomInfo.room_type != RoomInfo.TYPE_LABEL
                    && roomInfo.room_type != RoomInfo.TYPE_DRAW
                    && roomInfo.room_type != RoomInfo.TYPE_QUICK_SEARCH
                    && roomInfo.room_type != RoomInfo.TYPE_QUICK_DOOR
                    && roomInfo.room_type != RoomInfo.TYPE_HOT_ROOM) {
                return roomInfo.room_id;
            }
        }
        return "0";
    }

    /**
     * Compares room_id with TextUtils.equals against every room the view holds, so the work grows
     * with list size times page size; two null ids count as equal.
     */
    private boolean isDuplicateRoom(RoomInfo roomInfo) {
        if (view.getRoomList() == null || view.getRoomList().isEmpty()) {
            return false;
        }
        for (RoomInfo r2 : view.getRoomList()) {
            if (TextUtils.equals(roomInfo.room_id, r2.room_id)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }
}
