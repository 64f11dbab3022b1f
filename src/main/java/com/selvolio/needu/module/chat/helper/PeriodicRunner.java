/*
 * Runs a listener's onTimeout at a fixed interval: first one second after start, then every
 * intervalMillis (5000 by default). Ticks where shouldRun returns false are skipped. A daemon
 * java.util.Timer only posts this object to the app's main handler, so both listener methods run
 * on that handler's thread. Calling start while already running returns false and changes nothing.
 */
package com.selvolio.needu.module.chat.helper;

import com.selvolio.needu.AppInitializer;

import java.util.Timer;
import java.util.TimerTask;

public class PeriodicRunner implements Runnable {

    private PeriodicListener listener;

    /**
     * The interval is read only in start, so setInterval takes effect at the next start.
     */
    private long intervalMillis = 5000;

    private boolean running = false;

    private Timer timer;

    private TimerTask timerTask;

    public PeriodicRunner(PeriodicListener listener) {
        this.listener = listener;
    }

    public void setInterval(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    public boolean start() {
        if (running) {
            return false;
        }
        running = true;
        // A cancelled Timer cannot be scheduled again, so every start creates a new timer and a
        // new task.
        timer = new Timer(true);
        timerTask = new TimerTask() {
            @Override
            public void run() {
                AppInitializer.getInstance().mainHandler.post(PeriodicRunner.this);
            }
        };
        // Fixed-delay scheduling: the first tick comes after 1000 ms, then one tick per interval;
        // with the default interval, ticks come at 1, 6 and 11 seconds.
        timer.schedule(timerTask, 1000, intervalMillis);
        return true;
    }

    public void stop() {
        if (!running) {
            return;
        }
            /**timer结束*/
        if (timer != null) {
            timer.cancel();
        }
            /**timerTask结束*/
        if (timerTask != null) {
            timerTask.cancel();
        }
        // Removing posted callbacks drops a tick the timer has already queued but that has not run
        // yet, so no onTimeout follows stop on the main handler.
        AppInitializer.getInstance().mainHandler.removeCallbacks(this);
        running = false;
    }

    /**
     * Both listener methods run here on the main handler thread, and shouldRun is checked on every
     * tick.
     */
    @Override
    public void run() {
        if (listener == null) {
            return;
        }
        if (!listener.shouldRun()) {
            return;
        }
        listener.onTimeout();
    }


    /**周期性，shouldRun控制是否运行，onTimeout则是每个周期需要做的事情*/
    public interface PeriodicListener {

        boolean shouldRun();

        void onTimeout();
    }
}
