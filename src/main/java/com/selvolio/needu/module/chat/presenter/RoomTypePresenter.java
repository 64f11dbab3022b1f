/*
 * Loads a room list for a fixed room type and pages through it by the id of the last ordinary room
 * the view already shows. A refresh sends roomId "0". An "up" load sends lastRoomId(), then drops
 * any returned room whose room_id is already in the view's list, so overlapping pages never add
 * the same room twice.
 */
package com.selvolio.needu.module.chat.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.module.chat.contract.RoomListContract;
import com.selvolio.needu.module.chat.model.RoomInfo;

import java.util.Iterator;
import java.util.List;

public class RoomTypePresenter implements RoomListContract.Presenter {

    private RoomListContract.View2 view;

    public RoomTypePresenter(RoomListContract.View2 view) {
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
    public void loadRooms(final String direction, boolean showLoading) {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.type.list").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        // roomType is always 7 and v is always "3.0"; only roomId changes with direction.
        params.putParam("roomType",7+"");
        params.putParam("roomId", TextUtils.equals(direction, "up") ? lastRoomId() : "0");
        params.putParam("v", "3.0");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject resp, Object tag) {
                List<RoomInfo> roomInfos = JSONObject.parseObject(resp.getString("data"),
                        new TypeReference<List<RoomInfo>>() {});
                // Duplicates are filtered only for "up" loads; other results are passed through
                // whole. Iterator.remove is used because removing through the list inside a
                // for-each loop would throw ConcurrentModificationException.
                if (TextUtils.equals(direction, "up") && roomInfos != null && !roomInfos.isEmpty()) {
                    Iterator<RoomInfo> iterator = roomInfos.iterator();
                    while(iterator.hasNext()) {
                        RoomInfo info = iterator.next();
                        if (isInRoomList(info)) {
                            iterator.remove();
                        }
                    }
                }
                view.onRoomsLoaded(direction, roomInfos);
            }

            @Override
            public void onFail(JSONObject resp, int status, String errorMsg) {
                view.onLoadFailed(direction, status, errorMsg);
            }
        }.useLoading(showLoading).useDependContext(true, view.getMContext()));
    }

    /**
     * Walks the view's list from the end and returns the room_id of the last entry whose type is
     * not banner, game, label, draw, quick search, quick door or hot room. For example, [room
     * "11", room "12", banner] gives "12". A null or empty list, or one holding only those types,
     * gives "0", the same value a refresh sends.
     */
    public String lastRoomId() {
        if (view.getRoomList() == null || view.getRoomList().isEmpty()) {
            return "0";
        }
        for (int i = view.getRoomList().size() -1; i >= 0; i--) {
            RoomInfo info = view.getRoomList().get(i);
            if (info.room_type != RoomInfo.TYPE_BANNER && info.room_type != RoomInfo.ROOM_TYPE_GAME && info.room_type != RoomInfo.TYPE_LABEL
             && info.room_type != RoomInfo.TYPE_DRAW && info.room_type != RoomInfo.TYPE_QUICK_SEARCH && info.room_type != RoomInfo.TYPE_QUICK_DOOR && info.room_type != RoomInfo.TYPE_HOT_ROOM) {
                // 跳过以上类型的房间
                return info.room_id;
            }
        }
        return "0";
    }

    /**
     * Matches on room_id with a linear scan using TextUtils.equals, so two null ids also count as
     * a match.
     */
    private boolean isInRoomList(RoomInfo info) {
        if (view.getRoomList() == null || view.getRoomList().isEmpty()) {
            return false;
        }
        for (RoomInfo roomInfo : view.getRoomList()) {
            if (TextUtils.equals(info.room_id, roomInfo.room_id)) {
                return true;
            }
        }
        return false;
    }
}
