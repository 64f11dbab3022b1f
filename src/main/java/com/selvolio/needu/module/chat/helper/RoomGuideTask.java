/*
 * Shows a room guide to users who registered within the last three days, at most once per user per
 * day. checkAndSchedule checks the registration window, a persisted daily counter and the static
 * requesting flag, then posts this Runnable to the main looper after five seconds. run increments
 * the counter, fetches a RoomGuide from chat.room.guide.room, and on success shows a
 * RoomGuideDialog unless another room, call, mic or game session is active. requesting is static,
 * so all instances share it, and cancel, a failed request or a successful response clears it.
 */
package com.selvolio.needu.module.chat.helper;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.network.api.HttpHost;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.lib.interactive.InteractiveMicManager;
import com.selvolio.needu.module.chat.model.RoomGuide;
import com.selvolio.needu.module.chat.service.RoomBaseService;
import com.selvolio.needu.module.chat.service.RoomMicService;
import com.selvolio.needu.module.chat.service.VoiceChatService;
import com.selvolio.needu.module.chat.service.VoiceMatchService;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.RoomGuideDialog;
import com.selvolio.needu.module.game.service.UndercoverService;

public class RoomGuideTask implements Runnable {
   public static final String KEY_PREFIX = "roomGuide_";
   private Handler handler = new Handler(Looper.getMainLooper());
   public static final long DELAY_MILLIS = 5000;
   private HttpHost dependContext;
   private RoomGuideDialog dialog;
   private RoomGuide guide;
   /**
    * Because this flag is static, one pending check in any instance blocks scheduling in every
    * other instance.
    */
   public static boolean requesting = false;

   public RoomGuideTask(HttpHost dependContext) {
      this.dependContext = dependContext;
   }

   // Per-user, per-day key for counting guide requests
   private String buildKey() {
      // The key includes the formatted current date, so the counter starts over when that
      // formatted date changes.
      String tm = DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(), System.currentTimeMillis());
      return "roomGuide_" + UserSession.getUidString() + "_" + tm;
   }

   public void checkAndSchedule() {
      if (UserSession.currentUser == null) {
         return;
      }

      // 注册时间
      String date = DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(), UserSession.currentUser.getRegister_time());
      // The three-day window is measured from the formatted-then-parsed registration time, not
      // from the raw timestamp.
      long millis = DateTimeUtils.parseDateMillis(date);

      // 1000*3600*24*3 is 259,200,000 ms, which is three days and fits in an int. A registration
      // time in the future also exits here.
      if (System.currentTimeMillis() < millis || System.currentTimeMillis() > millis + 1000 * 3600 * 24 * 3) {
         CcpLogHelper.error("wx", "老用户注册时间：" + date);
         return;
      }

      // 如果今天已经上报的次数
      int count = MmkvUtils.getInt3(buildKey(), 0);
      // Only run increments the count, so a check cancelled before it fires does not use up the
      // day, and a count of 1 blocks any further runs that day.
      if (count >= 1) {
         CcpLogHelper.error("wx", "今天已经上报的次数：" + count);
         return;
      }

      // This prevents a second delayed post while a run or its request is still pending.
      if (requesting) {
         return;
      }
      requesting = true;
      handler.postDelayed(this, DELAY_MILLIS);
   }

   public void cancel() {
      // This clears the flag and removes only this instance's pending post. A request already sent
      // can still answer and show the dialog.
      requesting = false;
      handler.removeCallbacks(this);
   }

   @Override
   public void run() {
      CcpLogHelper.error("wx", "三天内新用户开始执行：room guide run - ");
      // The counter is incremented before the request, so a failed request still uses up the day's
      // attempt.
      MmkvUtils.putInt3(buildKey(), MmkvUtils.getInt3(buildKey(), 0) + 1);

      RequestParams params = new RequestParams();
      params.setPath("chat.room.guide.room")
            .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
      RequestManager.getInstance().send(params, new JsonResponseHandler() {
         @Override
         public void onSuccess(JSONObject json, Object object) throws Exception {
            handleGuide(json, (RoomGuide) object);
         }

         @Override
         public void onFail(JSONObject json, int errCode, String message) throws Exception {
            CcpLogHelper.error("wx", "room guide fail:" + errCode + "," + message);
            requesting = false;
         }

         public void handleGuide(JSONObject json, RoomGuide guide) throws Exception {
            CcpLogHelper.error("wx", "room guide success:" + JSONObject.toJSONString(guide));
            requesting = false;
            RoomGuideTask.this.guide = guide;
            showGuide();
         }
      }.setConvertReference(new TypeReference<RoomGuide>(){})
            .useDependContext(true, dependContext)
            .useLoading(false));
   }

   private void showGuide() {
      // The fetched guide stays in the field even when the dialog is suppressed. A call status
      // other than "0" counts as an active call.
      if (guide == null
            || UndercoverService.isLogin
            || InteractiveMicManager.getInstance().isActive()
            || !TextUtils.equals("0", String.valueOf(VoiceChatService.getCallInfo().status()))
            || VoiceMatchService.hasLoveState()
            || RoomBaseService.hasCurrentRoom()
            || RoomMicService.isInRoom()) {
         return;
      }
      if (dialog == null) {
         // The dialog is created once with the host's context and then reused, and setRoomGuide
         // refreshes its content even while it is already showing.
         dialog = new RoomGuideDialog(dependContext.getHttpContext());
      }
      dialog.setRoomGuide(guide);

      if (!dialog.isShowing()) {
         dialog.show();
      }
   }
}
