/*
 * Calls sendInviteMessage on the shared thread pool every INTERVAL_MS until cancelled. The first
 * call of each run passes false and every later call passes true. start() cancels any earlier loop
 * before submitting a new one, and stop() interrupts the loop so it exits. INTERVAL_MS is static
 * and not final, and it is read again on each pass.
 */
package com.selvolio.needu.lib.interactive.timer;

import java.util.concurrent.Future;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.lib.interactive.InteractiveMicManager;

/**
 * 周期性发送邀请消息，直到被取消
 */
public class PeriodicPollTask implements CancellableTask {

    /**
     * 定时器周期
     */
    public static long INTERVAL_MS = 5_000;

    private boolean firstRun = true;

    private Future future;

    private Runnable task = new Runnable() {
        @Override
        public void run() {
            // This local flag is reset for each submission, so every restarted loop begins with an
            // invite that passes false.
            boolean firstRun = true;
            while (true) {
                try {
                    InteractiveMicManager.getInstance().sendInviteMessage(!firstRun);
                    firstRun = false;
                    // Sleeping after the send makes the first invite go out immediately; an
                    // interrupt from stop() breaks the loop here.
                    Thread.sleep(INTERVAL_MS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    break;
                }
            }
        }
    };

    @Override
    public void start() {
        stop();
        firstRun = true;
        this.future = AppInitializer.getInstance().threadPool.submit(this.task);
    }

    @Override
    public void stop() {
        firstRun = true;
        if (this.future != null) {
            this.future.cancel(true);
            this.future = null;
        }

    }
}
