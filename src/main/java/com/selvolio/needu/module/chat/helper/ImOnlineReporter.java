/*
 * Sends a group heartbeat for one room on a timer, from a single process-wide instance. configure
 * stores the room id, chat type and period. start creates a sender for the current user and a
 * daemon Timer that fires at once and then every period, and stop cancels that timer. Each tick
 * strips the chatroom and circle markers from the room id and sends the rest, parsed as an int, as
 * the group id.
 */
package com.selvolio.needu.module.chat.helper;

import com.melvevan.libs.util.StringUtils;
import com.selvolio.needu.lib.im.callback.HeartbeatCallback;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.lib.im.message3.MessageSender;
import com.selvolio.needu.module.common.helper.UserSession;

import java.util.Timer;
import java.util.TimerTask;

public class ImOnlineReporter {
   /**
    * This field is static, and the Timer reads it only when start schedules, so a new interval
    * takes effect only after stop and start.
    */
   private static long intervalMillis = 30000;
   public static final int TYPE_FIRST = 0;
   public static final int TYPE_SECOND = 1;
   public static final int TYPE_THIRD = 2;
   private String roomId;
   private int chatType;
   private Timer timer;
   private TimerTask timerTask;
   private boolean running = false;
   private MessageSender imSender;

   private ImOnlineReporter() {
   }

   public static ImOnlineReporter getInstance() {
      return SingletonHolder.INSTANCE;
   }

   public void configure(String roomId, int type, long intervalMillis) {
      this.roomId = roomId;
      this.chatType = type;
      ImOnlineReporter.intervalMillis = intervalMillis;
   }

   public void start() {
      // A repeated start is ignored. roomId and chatType are read on every tick, so configure
      // changes them at once, but the period does not change.
      if (running) {
         return;
      }

      this.imSender = new MessageSender(String.valueOf(UserSession.userUid), 1);
      // The daemon Timer does not keep the process alive, and reportOnline runs on the timer
      // thread, not the main thread.
      this.timer = new Timer(true);
      this.timerTask = new ReportTask();
      this.timer.schedule(this.timerTask, 0, intervalMillis);
      this.running = true;
   }

   private void reportOnline() {
      if (this.roomId == null) {
         return;
      }

      // For example, "chatroom123" becomes "123", which is sent as group 123.
      String id = this.roomId.replace("chatroom", "").replace("circle", "");
      int groupId = StringUtils.getInstance().parseIntSafe(id);
      IMMessageSender.sendGroupHeart(this.imSender, groupId, this.chatType, new HeartbeatCallback());
   }

   public class ReportTask extends TimerTask {

      @Override
      public void run() {
         reportOnline();
      }
   }

   public void stop() {
      if (!running) {
         return;
      }

      if (this.timer != null) {
         // A cancelled Timer cannot be reused, so start always builds a new one.
         this.timer.cancel();
      }

      this.timer = null;
      this.timerTask = null;
      this.running = false;
   }

   public boolean isRunning() {
      return this.running;
   }

   private static class SingletonHolder {
      private static final ImOnlineReporter INSTANCE = new ImOnlineReporter();
   }
}
