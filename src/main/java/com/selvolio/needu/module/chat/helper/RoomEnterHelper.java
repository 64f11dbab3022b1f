/*
 * Enters a room through RoomForTextBaseActivity.enterRoom and reports 0 on success or -1 on
 * failure to a callback. If the first attempt fails, nothing is reported right away; a single
 * retry runs on the main handler after a random delay, and its result is what the callback
 * receives.
 */
package com.selvolio.needu.module.chat.helper;

import android.content.Context;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.ui.room.RoomForTextBaseActivity;

import java.lang.ref.WeakReference;

public class RoomEnterHelper {
   private RoomInfo roomInfo;
   private RoomEnterCallback listener;
   private WeakReference<Context> contextRef;

   public RoomEnterHelper() {
   }

   public void enterRoom(Context context, RoomInfo roomInfo, RoomEnterCallback listener) {
      this.listener = listener;
      this.roomInfo = roomInfo;
      // The weak reference lets the context be collected during the delay. If it has been
      // collected, the retry and the callback are both skipped.
      this.contextRef = new WeakReference(context);
      if (RoomForTextBaseActivity.enterRoom(context, roomInfo)) {
         // A success is reported synchronously, inside this call.
         listener.onResult(0);
      } else {
         // Retry once after a random delay
         AppInitializer.getInstance().mainHandler.postDelayed(new Runnable() {
            public void run() {
               if (RoomEnterHelper.this.contextRef != null && RoomEnterHelper.this.contextRef.get() != null && RoomEnterHelper.this.roomInfo != null) {
                  boolean result = RoomForTextBaseActivity.enterRoom(RoomEnterHelper.this.contextRef.get(), RoomEnterHelper.this.roomInfo);
                  if (RoomEnterHelper.this.listener != null) {
                     RoomEnterHelper.this.listener.onResult(result?0:-1);
                  }
               }

            }
         }, (long)randomDelayMillis());
      }

   }

   public static int randomDelayMillis() {
      // Math.random is in [0,1), so the delay ranges from 3000 to 5999 ms, and 0.5 gives 4500.
      return (int)(Math.random() * 3000.0D) + 3000;
   }

   public static int fixedDelayMillis() {
      return 2000;
   }

   public interface RoomEnterCallback {
      void onResult(int result);
   }
}
