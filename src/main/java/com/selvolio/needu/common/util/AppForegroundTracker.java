/*
 * Tracks whether any of the app's activities is visible by listening to every activity's resume
 * and pause callbacks through one shared instance, and nothing is tracked until register has been
 * called with the Application. A pause arms a delayed check on the handler, and if no resume
 * cancels it within DELAY_MS the app counts as backgrounded. On background it stores the leave
 * time under KEY_BACK_TIME, sets the patch-request flag and posts a ScreenOffEvent. A resume that
 * finds the app not in foreground reads that stored time into backTime and, when the IM user is
 * logged in, sends a blank heartbeat message.
 */
package com.selvolio.needu.common.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

import com.selvolio.needu.PageStack;
import com.selvolio.needu.lib.im.ImManager;
import com.selvolio.needu.lib.im.callback.HeartbeatCallback;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.lib.im.message3.MessageSender;
import com.selvolio.needu.lib.im.model.IMTO;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.event.ActivityResumedEvent;
import com.selvolio.needu.module.common.model.event.ScreenOffEvent;
import com.selvolio.needu.module.common.ui.SplashMain;

import de.greenrobot.event.EventBus;

public class AppForegroundTracker implements Application.ActivityLifecycleCallbacks {
    private static  String TAG="y";
    private AppForegroundTracker() {
    }

    private final int DELAY_MS = 500;
    /**
     * foreground is set only by a resume and cleared only by the delayed task; paused covers the
     * gap between one activity pausing and the next one resuming.
     */
    private boolean foreground = false, paused = true;
    private static AppForegroundTracker INSTANCE = new AppForegroundTracker();
    /**
     * Built with no looper argument, so it binds to the looper of the thread that initialises this
     * class, and the delayed task runs on that thread.
     */
    private Handler handler = new Handler();
    private Runnable pendingBackgroundTask;
    public static final String KEY_BACK_TIME = "backTime";

    public static void register(Application application) {
        application.registerActivityLifecycleCallbacks(INSTANCE);
    }

    public static AppForegroundTracker getInstance() {
        return INSTANCE;
    }

    @Override
    public void onActivityPaused(final Activity activity) {
        paused = true;
        // Only one pending task is kept, so repeated pauses restart the 500 ms window instead of
        // stacking several checks.
        if (pendingBackgroundTask != null) {
            handler.removeCallbacks(pendingBackgroundTask);
        }
        pendingBackgroundTask = new Runnable() {
            @Override
            public void run() {
                // Both flags are checked again when the task runs. For example, activity A pauses
                // at t=0 and nothing resumes, so at t=500 foreground flips to false and
                // onEnterBackground runs once.
                if (foreground && paused) {
                    foreground = false;
                    onEnterBackground();
                }
            }
        };

        handler.postDelayed(pendingBackgroundTask, DELAY_MS);
    }

    /**
     * 从后台回到前台时为true
     */
    private boolean resumedFromBackground = false;

    public boolean wasResumedFromBackground() {
        return resumedFromBackground;
    }

    /**
     * 任一Activity恢复时调用
     * @param activity
     */
    @Override
    public void onActivityResumed(Activity activity) {
        paused = false;
        // Computed before foreground is set, so it is true only on the first resume after the
        // delayed task cleared foreground, including the first resume after launch since
        // foreground starts false.
        resumedFromBackground = !foreground;
        foreground = true;
        if (resumedFromBackground) {
            onEnterForeground(activity);
        }

        // Cancels the check armed by the preceding pause, so moving between activities within 500
        // ms never counts as leaving the app.
        if (pendingBackgroundTask != null) {
            handler.removeCallbacks(pendingBackgroundTask);
        }
        // This event is posted on every resume while SplashMain is on top, not only after
        // returning from background.
        if (PageStack.isTop(SplashMain.class)) {
            // 发出前台事件
            EventBus.getDefault().post(new ActivityResumedEvent(SplashMain.class.getName()));
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public boolean isForeground() {
        return foreground;
    }

    /**
     * 退后到后台 的时间
     * @return
     */
    public long getBackTime() {
        return backTime;
    }

    /**
     * Stays 0 until the first foreground entry, then holds the stored leave time, or 0 when none
     * was stored.
     */
    private long backTime=0 ;

    /**
     * 当APP进入后台时调用
     */
    private void onEnterBackground() {
        CcpLogHelper.error(TAG,"进入到了后台");
        // Kept in MmkvUtils rather than a field, so onEnterForeground reads it back from there
        // into backTime.
        MmkvUtils.putLong3(KEY_BACK_TIME, System.currentTimeMillis());
        com.selvolio.needu.module.common.helper.PatchUpdater.canRequestPatch = true;
        EventBus.getDefault().post(new ScreenOffEvent());
    }

    /**
     * 当APP进入前台时调用
     */
    private void onEnterForeground(Activity activity) {
        backTime = MmkvUtils.getLong3(KEY_BACK_TIME, 0);

        CcpLogHelper.error(TAG, "进入到了前台:" + backTime);
        //发送心跳
        if (ImManager.isCurrentUserLoggedIn()) {
            // The same UserSession.SECOND_SPECIAL_UID is used for the IMTO target and the
            // MessageSender, and the heartbeat callback is marked as not a group message.
            IMTO ol_imto = new IMTO(String.valueOf(UserSession.SECOND_SPECIAL_UID), "法官", "");
            IMMessageSender.sendBlankText(new MessageSender(String.valueOf(UserSession.SECOND_SPECIAL_UID), 1)
                    , new HeartbeatCallback().setGroup(false), ol_imto);
        }
    }
}
