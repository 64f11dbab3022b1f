/*
 * Rejoins a room after a dropped connection. It joins the IM room, requests chat.room.in with the
 * last saved room password, builds a RoomInfo from the response, and starts the room service class
 * that matches the hosting activity's type. The callback receives the room after the service has
 * started. On failure, the server message is shown and the IM room that was just joined is left
 * again. The activity and callback are held for the object's lifetime and used from the response
 * handler.
 */
package com.selvolio.needu.module.chat.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.model.OnlineRoomMember;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.RoomMusicInfo;
import com.selvolio.needu.module.chat.service.BigRoomService;
import com.selvolio.needu.module.chat.service.DatingRoomService;
import com.selvolio.needu.module.chat.service.RadioStationRoomService;
import com.selvolio.needu.module.chat.service.RoomService;
import com.selvolio.needu.module.chat.ui.room.BigRoomForVoiceActivity;
import com.selvolio.needu.module.chat.ui.room.DatingRoomForVoiceActivity;
import com.selvolio.needu.module.chat.ui.room.RadioStationRoomForVoiceActivity;
import com.selvolio.needu.module.chat.ui.room.RoomForTextBaseActivity;

public class RoomReconnector {
   private BaseActivity activity;
   private RoomReconnectCallback callback;
   private String roomId;

   public RoomReconnector(BaseActivity activity, RoomReconnectCallback callback) {
      this.activity = activity;
      this.callback = callback;
   }

   public void reconnect(final String roomId) {
      CommonUtils.showToast("房间重新连接中，请耐心等待...");
      // An empty or null id becomes "-1". It is stored so that onFail leaves the same id that was
      // joined.
      String id = TextUtils.isEmpty(roomId)?"-1":roomId;
      this.roomId = id;
      // Reads the password saved under lastRoomPw, with an empty string when none is stored.
      String roomPw = MmkvUtils.getString3("lastRoomPw", "");
      // The IM join is sent before the HTTP request and does not wait for its result.
      RoomEnterHelper2.joinImRoom(id);

      RequestParams params = new RequestParams();
      params.setPath("chat.room.in").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
      params.putParam("room_id", id)
            .putParam("pwd", roomPw)
            .putParam("source", "0")
            .putParam("is_inform", "0")
            .putParam("session_id", RoomInfo.generateSessionId())
            .putParam("v", "3.0");

      RequestManager.getInstance().send(params, new JsonResponseHandler() {
         public void onSuccess(JSONObject json, Object object) throws Exception {
            RoomInfo roomInfo = JSONObject.parseObject(json.getJSONObject("data").getString("roomInfo"), RoomInfo.class);
            // A null roomInfo ends the handler quietly, with no service started, no callback and
            // no IM leave.
            if (roomInfo == null) {
               return;
            }
            // userInfo and music are parsed the same way and attached as they come, even when
            // null.
            OnlineRoomMember onlineRoomMember = JSONObject.parseObject(json.getJSONObject("data").getString("userInfo"), OnlineRoomMember.class);
            RoomMusicInfo music = JSONObject.parseObject(json.getJSONObject("data").getString("music"), RoomMusicInfo.class);
            roomInfo.setMyVoiceRoomMember(onlineRoomMember);
            roomInfo.setMusic(music);
            RoomInfo info = roomInfo;

            // Pick the room service matching the current room activity
            Class serviceCls = null;
            // Any activity that is not one of the three listed voice room types falls back to
            // RoomService.
            if (activity instanceof BigRoomForVoiceActivity) {
               serviceCls = BigRoomService.class;
            }
            else if (activity instanceof RadioStationRoomForVoiceActivity) {
               serviceCls = RadioStationRoomService.class;
            }
            else if (activity instanceof DatingRoomForVoiceActivity) {
               serviceCls = DatingRoomService.class;
            }
            else {
               serviceCls = RoomService.class;
            }
            RoomForTextBaseActivity.startRoomService(activity, serviceCls, info);

            if (callback != null) {
               // The callback is optional and runs only after the service start has been
               // requested.
               callback.onRoomJoined(info);
            }

         }

         @Override
         public void onFail(JSONObject json, int errCode, String message) throws Exception {
            CommonUtils.showToast(message);
            // This uses the stored field, so it leaves exactly the id that was joined, including
            // "-1".
            RoomEnterHelper2.leaveImRoom(RoomReconnector.this.roomId);
         }
      }.useDependContext(true, this.activity).useLoading(false));

   }

   public interface RoomReconnectCallback {
      void onRoomJoined(RoomInfo roomInfo);
   }
}
