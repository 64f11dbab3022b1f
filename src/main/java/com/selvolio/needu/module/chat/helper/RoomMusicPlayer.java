/*
 * Tracks room music playback time with a timer rather than any audio code here. A single shared
 * instance counts milliseconds on a daemon timer thread, starting from the track's start time.
 * When the count reaches START_DELAY_MS plus the duration, it hands over to the main handler.
 * There the timer is stopped and a weakly held ProgressListener is told once. Each start call
 * first cancels any run already in progress.
 */
package com.selvolio.needu.module.chat.helper;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.module.chat.model.RoomMusicPlayInfo;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 房间音乐播放帮助类
 *
 */
public class RoomMusicPlayer {

    public final static int START_DELAY_MS = 3000; // 播放延迟时间

    private static final int TICK_MS = 1000; // 每次通知间隔时间

    private boolean waitingStart = false;

    private int positionMs = 0; // 当前播放位置

    private RoomMusicPlayInfo musicInfo;

    private WeakReference<ProgressListener> listenerRef;

    private Timer timer;

    private TimerTask timerTask;

    private Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            stop();
            notifyListener(musicInfo);
        }
    };

    private static class InstanceHolder {
        private static RoomMusicPlayer INSTANCE = new RoomMusicPlayer();
    }

    public static RoomMusicPlayer getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private RoomMusicPlayer() {

    }

    /**
     * 播放
     */
    public void start(final RoomMusicPlayInfo mpi) {
        stop();
        // With a zero duration nothing is scheduled after the stop. A null mpi still schedules a
        // run, with START_DELAY_MS alone as the target.
        if (mpi != null && mpi.getDuration() == 0) {
            return; // 如果播放时长为0，则不需要播放
        }
        this.musicInfo = mpi;
        scheduleTimer();
    }

    /**
     * 停止
     */
    public void stop() {
        // Also drops a notification already posted to the main handler, so a replaced track cannot
        // report after a new start.
        if (timer != null && timerTask != null) {
            timerTask.cancel();
            timer.cancel();

            timerTask = null;
            timer = null;

            AppInitializer.getInstance().mainHandler.removeCallbacks(notifyRunnable);

        }
    }

    private synchronized void scheduleTimer() {

        this.waitingStart = true;

        // The start time is in seconds and is converted to milliseconds here.
        positionMs = musicInfo != null ? (int) (musicInfo.getStartTime() * 1000L) : 0; // 当前播放位置

        timer = new Timer(true); // 播放位置同步的timer
        timerTask = new TimerTask() {
            @Override
            public void run() {
                positionMs += TICK_MS;
                // Example: a start time of 2 s and a duration of 5 s give positionMs 2000 and a
                // target of 3000 + 5000 = 8000. That target is reached on the sixth tick, about
                // 5.1 s after scheduling (first run after 100 ms, then every 1000 ms).
                if (positionMs < computeTargetPosition()) {
                    return;
                }
                waitingStart = false;
                // notifyRunnable runs on the main thread and calls stop before notifying, which
                // ends the timer for this run.
                AppInitializer.getInstance().mainHandler.post(notifyRunnable);
            }
        };
        timer.schedule(timerTask, 100, TICK_MS);
    }

    private void notifyListener(final RoomMusicPlayInfo musicInfo) {
        if (waitingStart) { // 如果还在准备中状态，则不修改进度
            return;
        }
        // A listener that was never set or has been collected is skipped.
        final ProgressListener listener = listenerRef == null ? null : listenerRef.get();
        if (listener == null) {
            return;
        }
        listener.onProgress(musicInfo);
    }

    /**
     * 计算结束位置（延迟时间加播放时长）
     */
    private int computeTargetPosition() {
        return musicInfo != null ? START_DELAY_MS + musicInfo.getDuration() * 1000 : START_DELAY_MS;
    }

    public void setListener(ProgressListener l) {
        this.listenerRef = new WeakReference<>(l);
    }

    public interface ProgressListener {

        public void onProgress(RoomMusicPlayInfo musicInfo);
    }

}
