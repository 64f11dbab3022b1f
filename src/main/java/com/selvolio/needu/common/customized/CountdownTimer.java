package com.selvolio.needu.common.customized;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * <pre>
 * 描述: 倒计时
 */
public abstract class CountdownTimer {

    /**
     * Total duration of the countdown in millis.
     */
    private final long millisInFuture;
    /**
     * The interval in millis that the user receives callbacks
     */
    private final long countdownInterval;
    /**
     * Absolute end time on the elapsedRealtime clock, so wall-clock changes and device sleep do
     * not move it.
     */
    private long finishTime;
    private boolean running = false;
    private boolean cancelled = false;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countdownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public CountdownTimer(long millisInFuture, long countdownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countdownInterval;
    }

    /**
     * Cancel the countdown.
     */
    public final synchronized void cancel() {
        // Set under the same lock as handleMessage, so a tick already queued returns without
        // calling back.
        cancelled = true;
        running = false;
        handler.removeMessages(MSG_TICK);
        onCancel();
    }

    public boolean isRunning() {
        return running;
    }

    public abstract void onReset();

    public abstract void onFinish();

    public abstract void onCancel();

    public abstract void onStart();

    /**
     * Start the countdown.
     */
    public final synchronized CountdownTimer start() {
        // onStart runs before the duration check, so a non-positive duration gives onStart then
        // onFinish at once, with no onTick.
        onStart();
        running = true;
        cancelled = false;
        if (millisInFuture <= 0) {
            onFinish();
            running = false;
            return this;
        }
        finishTime = SystemClock.elapsedRealtime() + millisInFuture;
        // The first tick is posted immediately, so onTick first receives nearly the full duration.
        handler.sendMessage(handler.obtainMessage(MSG_TICK));
        return this;
    }

    /**
     * Callback fired on regular interval.
     *
     * @param millisUntilFinished The amount of time until finished.
     */
    public abstract void onTick(long millisUntilFinished);

    private static final int MSG_TICK = 1;

    /**
     * Bound to the looper of the thread that builds the timer, which must have one.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Callbacks run while holding the timer's lock, so start and cancel on other threads
            // wait for them.
            synchronized (CountdownTimer.this) {
                if (cancelled) {
                    return;
                }
                final long millisLeft = finishTime - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    running = false;
                    onFinish();
                } else if (millisLeft < countdownInterval) {
                    // no tick, just delay until done
                    sendMessageDelayed(obtainMessage(MSG_TICK), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();
                    onTick(millisLeft);
                    // take into account user's onTick taking time to execute
                    long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();
                    // Skips intervals missed while onTick ran: with a 1000 ms interval and a 2300
                    // ms onTick, delay goes -1300, -300, then 700.
                    while (delay < 0) {
                        delay += countdownInterval;
                    }
                    sendMessageDelayed(obtainMessage(MSG_TICK), delay);
                }
            }
        }
    };
}
