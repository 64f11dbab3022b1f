/*
 * Process-wide watchdog for voice matching. start (re)arms a 15-second CountDownTimer; if it is
 * not restarted or stopped before it finishes, onTimeout logs an error and posts
 * VoiceMatchHangUpEvent on the default EventBus. Calling start repeatedly keeps pushing the
 * deadline out.
 */
package com.selvolio.needu.module.chat.helper;

import android.os.CountDownTimer;
import android.os.SystemClock;

import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.module.chat.model.event.VoiceMatchHangUpEvent;

import de.greenrobot.event.EventBus;

public class VoiceMatchHeartCheckHelper {

    private static long lastStartTime;

    private boolean running = false;
    private CountDownTimer timer;
    private int timeoutMillis = 15 * 1000;

    private static class InstanceHolder{
        private static final VoiceMatchHeartCheckHelper INSTANCE
                = new VoiceMatchHeartCheckHelper();
    }

    public static VoiceMatchHeartCheckHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private VoiceMatchHeartCheckHelper(){
    }

    /**
     * 每次都会重置
     */
    public void start() {
        long runTime = SystemClock.elapsedRealtime();
        // The earlier timer is cancelled only when the last start was less than 15 seconds ago; an
        // older one has already finished. Starting at 0 s and again at 5 s cancels the first
        // timer, so the hang-up fires at 20 s.
        if (Math.abs(runTime - lastStartTime) < timeoutMillis) {
            stop();
        }
        // running stays true after a timeout, since onTimeout does not clear it; only stop does.
        running = true;
        lastStartTime = runTime;
        // CountDownTimer posts its callbacks through a Handler on the creating thread, so start
        // must be called on a thread with a Looper.
        timer = new CountDownTimer(timeoutMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                onTimeout();
            }
        };
        timer.start();
    }

    public void stop() {
        running = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * 超时，挂断而且处理
     */
    public void onTimeout() {
        CcpLogHelper.error("xx", "VoiceMatchHeartCheckHelper.synchronousData");
        EventBus.getDefault().post(new VoiceMatchHangUpEvent());
    }
}
