/*
 * Backs a followed-rooms screen: it pages the followed room list and issues unfollow, update,
 * create, merge and room-name requests, each reporting back through the view. The page counter is
 * the only shared state. resetPage sets it to 0, each loadFollowedRooms advances it before
 * sending, and a failed load steps it back so the same page is asked for again. A successful load
 * also stores the remaining notice count in MMKV before the view sees the lists. Outside
 * loadFollowedRooms, failures only show the server message, except in mergeRoom, which also treats
 * code 1324 as merged.
 */
package com.selvolio.needu.module.chat.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.module.chat.contract.RoomFollowContract;
import com.selvolio.needu.module.chat.model.RoomInfo;

import java.util.List;

public class RoomFollowPresenter implements RoomFollowContract.Presenter {

    /**
     * Last page number requested; 0 means nothing has been requested since the last reset.
     */
    private int page = 0;
    private RoomFollowContract.View view;

    public RoomFollowPresenter(RoomFollowContract.View view) {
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
    public void resetPage() {
        this.page = 0;
    }

    @Override
    public void onFragmentClosed() {

    }

    @Override
    public int getPage() {
        // Returns the last requested page, so after the first load following a reset this is 1.
        return page;
    }

    private String nextPage() {
        // Pre-increments, so after resetPage the next request sends "1". The page advances when
        // the request is built; loadFollowedRooms steps it back when that request fails.
        return String.valueOf(++page);
    }

    @Override
    public void loadFollowedRooms(String roomId) {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.follow.list").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("page", nextPage());
        // A null or empty room id is sent as "0".
        String parmsRoomId=TextUtils.isEmpty(roomId) ? "0" : roomId ;
        params.putParam("room_id", parmsRoomId);
        params.putParam("v", "2.0");
        // Captures the page this request used, so the failure handler can tell whether a later
        // load or resetPage moved the counter in the meantime.
        final int requestedPage = page;

        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject content, Object request) throws Exception {
                JSONObject data = content.getJSONObject("data");
                List<RoomInfo> roomInfos = JSONObject.parseObject(data.getString("roomList"), new TypeReference<List<RoomInfo>>() {
                });
                // data holds two arrays, roomList and myRoom; each is parsed to RoomInfo, and both
                // go to the view in one call.
                List<RoomInfo> rooms = JSONObject.parseObject(data.getString("myRoom"), new TypeReference<List<RoomInfo>>() {
                });
                int informLeft = 0;
                if (data.containsKey("inform_cnt")) {
                    informLeft  = data.getIntValue("inform_cnt");
                }
                // A missing key or a negative count is stored as 0; for example, inform_cnt -2
                // becomes 0.
                informLeft = informLeft <= 0 ? 0 : informLeft;
                // Written under room_notice_count_left on every successful load, replacing the
                // previous value.
                MmkvUtils.putInt3("room_notice_count_left", informLeft);
                view.onRoomsLoaded(roomInfos, rooms);
            }

            @Override
            public void onFail(JSONObject content, int errCode, String desc) throws Exception {
                // Rolls back only if the counter still holds this request's page. Example: page 0,
                // a load sends 1 and fails, page returns to 0, and the next load asks for 1 again.
                // If resetPage ran in between, page is 0, not 1, and stays 0.
                if (page == requestedPage) {
                    page--;
                }
                view.onLoadFailed(desc);
            }
        };

        // No loading display is requested here, unlike the other requests in this class.
        RequestManager.getInstance().send(params, handler.useDependContext(true, view.asBaseFragment()).useLoading(false));
    }

    @Override
    public void unfollowRoom(final int position) {
        // A position at or past the end of the list returns without a request, as does a null
        // entry.
        if (view.getRoomList().size() <= position) {
            return;
        }

        final RoomInfo room = view.getRoomList().get(position);
        if (room == null) {
            return;
        }

        // The analytics event is reported before the request is sent, so it is counted even if the
        // unfollow fails.
        AnalyticsUtil.reportEvent("ROOM_FOLLOW_CANCEL_2001");
        RequestParams params = new RequestParams();
        params.setPath("chat.room.follow").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        // State -1 is the value sent to cancel the follow for this room.
        params.putParam("room_id", room.room_id).putParam("state", String.valueOf(-1));
        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject content, Object request) throws Exception {
                // The view is told the original position, not the room object.
                view.onCancelFollowSuccess(position);
            }

            @Override
            public void onFail(JSONObject content, int errCode, String desc) throws Exception {
                CommonUtils.showToast(desc);
            }
        };
        RequestManager.getInstance().send(params, handler.useDependContext(true, view.asBaseFragment()).useLoading(true));
    }

    @Override
    public void updateRoom(RoomInfo room) {
        RequestParams params = new RequestParams();
        params.setPath("room.update").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        // A null password is sent as an empty string; the room type is sent as a decimal string.
        params.putParam("pwd", room.pwd == null ? "" : room.pwd).
                putParam("room_id", room.room_id).putParam("room_type", String.valueOf(room.room_type)).putParam("v", "1.0");

        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject content, Object request) throws Exception {
                RoomInfo roomInfo = JSONObject.parseObject(content.getString("data"), RoomInfo.class);
                // The view receives the RoomInfo returned by the server rather than the object
                // passed in.
                view.onRoomUpdated(roomInfo);
            }

            @Override
            public void onFail(JSONObject content, int errCode, String desc) throws Exception {
                CommonUtils.showToast(desc);
            }
        };
        RequestManager.getInstance().send(params, handler.useDependContext(true, view.asBaseFragment()).useLoading(true));
    }

    @Override
    public void createRoom() {
        RequestParams params = new RequestParams();
        params.setPath("room.create").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        // Every call creates a room with the fixed type value 5 and no other settings.
        params.putParam("room_type", String.valueOf(5)).putParam("v", "1.0");
        JsonResponseHandler handler = new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject content, Object request) throws Exception {
                RoomInfo room = JSONObject.parseObject(content.getString("data"), RoomInfo.class);
                view.onRoomCreated(room);
            }

            @Override
            public void onFail(JSONObject content, int errCode, String desc) throws Exception {
                CommonUtils.showToast(desc);
            }
        };
        RequestManager.getInstance().send(params, handler.useDependContext(true, view.asBaseFragment()).useLoading(true));
    }

    @Override
    public void mergeRoom(final RoomInfo room) {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.merge").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_id", room.room_id);

        JsonResponseHandler handler = new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject content, Object request) {
                view.onRoomMerged(room);
            }

            @Override
            public void onFail(JSONObject content, int errCode, String desc) {
                CommonUtils.showToast(desc);
                // Code 1324 shows the message and still reports the room as merged, so the view
                // proceeds as it would on success.
                if (errCode == 1324) {
                    view.onRoomMerged(room);
                }
            }
        };

        RequestManager.getInstance().send(params, handler.useDependContext(true, view.asBaseFragment()).useLoading(true));
    }

    @Override
    public void auditRoomName(String roomId, String roomName) {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.name.audit").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_id", roomId);

        params.putParam("room_name", roomName);
        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject content, Object request) {
                // The saved name comes back inside a full RoomInfo parsed from the response data.
                RoomInfo roomInfo = JSONObject.parseObject(content.getString("data"), RoomInfo.class);
                view.onRoomNameSaved(roomInfo);
            }

            @Override
            public void onFail(JSONObject content, int errCode, String desc) {
                CommonUtils.showToast(desc);
            }
        };
        RequestManager.getInstance().send(params, handler.useDependContext(true, view.asBaseFragment()).useLoading(true));
    }

}
