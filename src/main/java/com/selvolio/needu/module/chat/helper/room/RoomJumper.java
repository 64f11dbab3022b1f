/*
 * Asks the server for another chat room to join and hands a found room id to the caller's
 * callback. A single shared instance is reached through getInstance. A room id of 0 or a missing
 * id shows a no-room toast without calling back. A request failure shows the error message and
 * then calls onRoomError.
 */
package com.selvolio.needu.module.chat.helper.room;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;

/**
 * 跳转到另一个 房间的 助手
 */
public class RoomJumper {

    /**
     * The holder class is loaded on the first getInstance call, so the JVM creates the instance
     * lazily and only once.
     */
    private static class SingletonHolder {
        private static final RoomJumper INSTANCE = new RoomJumper();
    }

    public static RoomJumper getInstance() {
        return RoomJumper.SingletonHolder.INSTANCE;
    }


    /**
     * 发起请求
     */
    public void gotoOtherRoom(final BaseActivity baseActivity, final RoomJumpCallback callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("chat.room.goto.other").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        RequestManager.getInstance().send(requestParams, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object identity) throws Exception {
                JSONObject jsonObject = response.getJSONObject("data");
                // Defaults to 0 when data has no roomId, which then takes the no-room branch
                // below.
                int roomId=0;
                if (jsonObject.containsKey("roomId")){
                    roomId = jsonObject.getIntValue("roomId");
                }
                if (roomId > 0) {
                    if (callback != null) {
                        callback.onRoomFound(roomId);
                    }
                } else {
                    CommonUtils.showToast(baseActivity.getString(R.string.no_room_tips));
                }
            }


            @Override
            public void onFail(JSONObject response, int errorCode, String errorMsg) throws Exception {
                // The error is shown here before the callback runs.
                CommonUtils.showToast(errorMsg);
                if (callback != null) {
                    callback.onRoomError(errorCode, errorMsg);
                }
            }
        }.useDependContext(true, baseActivity));
    }


    /**
     * 回调
     */
    public interface RoomJumpCallback {
        /**
         * 找到了
         */
        void onRoomFound(int roomId);

        /**
         * 出错了
         */
        void onRoomError(int errorCode, String errorMsg);
    }


}
