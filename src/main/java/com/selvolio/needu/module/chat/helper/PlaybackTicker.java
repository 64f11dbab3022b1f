/*
 * Steps a position around the eight values of RING_ORDER on the main thread. The class is both the
 * Runnable posted to its own main-looper Handler and the source of that Handler's messages. Each
 * run() sends a message whose what is the phase (1 accelerate, 2 cruise, 3 decelerate, 4 stop) and
 * whose arg1 is the delay before the next run(). handleMessage then moves currentIndex to
 * nextIndex, calls the TickListener and reposts. start() must come first, and a target from
 * requestStop() is acted on only once isTimeUp() holds.
 */
package com.selvolio.needu.module.chat.helper;

import android.os.Handler;

import com.selvolio.needu.common.util.CcpLogHelper;

/**
 * Ring animation controller.
 */
public class PlaybackTicker implements Runnable {

    public static final int WHAT_STOP = 4;
    public static final int TIMEOUT_MS = 5200;

    private static int START_INTERVAL = 300;
    private static int END_INTERVAL = 150;
    private static int MAX_INTERVAL = 400;
    private static int[] ACCEL_STEPS = {4, 0};
    private static int[] STEP_COUNTERS = {0, 0};
    public static final int[] RING_ORDER = {0, 1, 2, 5, 8, 7, 6, 3};
    public static final int MAX_CYCLES = 5;

    private TickListener listener;
    private boolean running = false;
    private boolean stopping = false;
    private long startTime = 0;
    private int currentIndex = 0;
    private int nextIndex = 0;
    private int targetIndex = -1;
    private Handler handler;

    public PlaybackTicker() {
        running = false;
        handler = new android.os.Handler(android.os.Looper.getMainLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (msg.what > 0 && msg.what <= 3) {
                    // Advance position
                    currentIndex = nextIndex;
                    if (listener != null) listener.onPositionChanged(currentIndex);
                    int pos = indexOf(currentIndex);
                    // Wraps from the last position back to the first: currentIndex 3 sits at
                    // position 7, so nextIndex becomes RING_ORDER[0] = 0.
                    nextIndex = RING_ORDER[pos < RING_ORDER.length - 1 ? pos + 1 : 0];
                    postDelayed(PlaybackTicker.this, msg.arg1);
                } else if (msg.what == WHAT_STOP) {
                    currentIndex = nextIndex;
                    if (listener != null) listener.onStopped(currentIndex);
                    CcpLogHelper.debug("wx", "play stop:" + currentIndex + "| time=" + (System.currentTimeMillis() - startTime));
                    nextIndex = 0;
                    // onStopped runs before this reset(), so running is still true there and a
                    // start() made inside it returns false.
                    reset();
                }
            }
        };
    }

    public void setTickListener(TickListener l) {
        this.listener = l;
    }

    @Override
    public void run() {
        android.os.Message msg = handler.obtainMessage();
        if (!stopping && STEP_COUNTERS[0] < ACCEL_STEPS[0]) {
            // Accelerating phase
            STEP_COUNTERS[0]++;
            msg.what = 1;
            // With 4 steps and integer division this gives 300 - 150/4 = 263, then 225, 188 and
            // 150 ms, after which the cruising branch keeps 150 ms.
            msg.arg1 = START_INTERVAL - STEP_COUNTERS[0] * (START_INTERVAL - END_INTERVAL) / ACCEL_STEPS[0];
        } else if (stopping && isTimeUp()) {
            // Decelerating phase
            if (ACCEL_STEPS[1] == 0) computeSteps();
            // Example: current position 0, target at position 3, so computeSteps gives 3, raised
            // to 11. Counters 1 to 10 send phase 3, and the next run sends WHAT_STOP, whose
            // handler makes the eleventh move onto the target. With r = ACCEL_STEPS[1] -
            // STEP_COUNTERS[1], r under 4 gives 400 - r*62 ms (214, 276 and 338 for r = 3, 2, 1),
            // otherwise 150 ms. If computeSteps returned false, ACCEL_STEPS[1] stays 0 and
            // WHAT_STOP is sent at once.
            if (STEP_COUNTERS[1] < ACCEL_STEPS[1] - 1) {
                STEP_COUNTERS[1]++;
                msg.what = 3;
                // Deceleration profile: stay fast, decel during last 4 steps
                msg.arg1 = (ACCEL_STEPS[1] - STEP_COUNTERS[1]) < 4
                    ? (MAX_INTERVAL - (ACCEL_STEPS[1] - STEP_COUNTERS[1]) * ((MAX_INTERVAL - END_INTERVAL) / 4))
                    : END_INTERVAL;
            } else {
                // Done
                msg.what = WHAT_STOP;
                msg.arg1 = MAX_INTERVAL;
            }
        } else {
            // Cruising phase
            msg.what = 2;
            msg.arg1 = END_INTERVAL;
        }
        handler.sendMessage(msg);
    }

    /**
     * Evaluates with integer division to 550/2*5/2 + 300 = 687 + 300 = 987 ms, so isTimeUp turns
     * true 5200 - 987 = 4213 ms after start().
     */
    private int computeStopThreshold() {
        // Time reserved before the timeout for the deceleration phase
        return (MAX_INTERVAL + END_INTERVAL) / 2 * MAX_CYCLES / 2 + END_INTERVAL * 2;
    }

    /**
     * Start the ticker.
     * @return true if started, false if already running
     */
    public synchronized boolean start() {
        if (running) return false;
        running = true;
        stopping = false;
        startTime = System.currentTimeMillis();
        nextIndex = 0;
        targetIndex = -1;
        handler.postDelayed(this, START_INTERVAL);
        return true;
    }

    /**
     * Request stop at specific target.
     * @param targetPosition the result position to stop at
     * @return true if request accepted
     */
    public boolean requestStop(int targetPosition) {
        if (!running) return false;
        targetIndex = targetPosition;
        stopping = true;
        STEP_COUNTERS[1] = 0;
        return true;
    }

    private boolean isTimeUp() {
        return (System.currentTimeMillis() - startTime) >= (TIMEOUT_MS - computeStopThreshold());
    }

    /**
     * Counts forward moves from the current position to the target, wrapping around the ring. A
     * distance of 0 becomes a full lap of 8, and a distance under MAX_CYCLES gets another lap
     * added, so 3 becomes 11 while 6 stays 6. Returns false and leaves ACCEL_STEPS[1] unchanged
     * when there is no target or the target is not in RING_ORDER.
     */
    private boolean computeSteps() {
        if (targetIndex == -1) return false;
        int targetPos = indexOf(targetIndex);
        if (targetPos == -1) return false;
        int currentPos = indexOf(currentIndex);
        int skill = targetPos - currentPos;
        if (skill <= 0) skill = RING_ORDER.length + targetPos - currentPos;
        ACCEL_STEPS[1] = skill;
        if (skill < MAX_CYCLES) ACCEL_STEPS[1] += RING_ORDER.length;
        return true;
    }

    /**
     * Get elapsed time since start.
     * @return elapsed ms, or -1 if not started
     */
    public long getElapsed() {
        return startTime == 0 ? -1 : System.currentTimeMillis() - startTime;
    }

    public boolean isRunning() {
        return running;
    }

    private int indexOf(int value) {
        for (int i = 0; i < RING_ORDER.length; i++) {
            if (value == RING_ORDER[i]) return i;
        }
        return -1;
    }

    /**
     * Force stop.
     */
    public void stop() {
        // Ends without calling onStopped, and cancels pending ticks and queued tick messages.
        reset();
        handler.removeCallbacksAndMessages(null);
    }

    private void reset() {
        running = false;
        stopping = false;
        startTime = 0;
        STEP_COUNTERS[0] = 0;
        STEP_COUNTERS[1] = 0;
        ACCEL_STEPS[1] = 0;
        targetIndex = -1;
    }

    public interface TickListener {
        void onPositionChanged(int position);
        void onStopped(int position);
    }
}
