/*
 * This is the one shared entry point for recording to a file. It refuses to start while capture or
 * encoding is still busy, then hands the path and callback to a single CaptureThread on a
 * two-thread pool.
 */
package com.selvolio.needu.lib.audio;

import com.selvolio.needu.lib.audio.capture.CaptureThread;
import com.selvolio.needu.lib.task.TaskCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AudioRecorder {
    public static final int SAMPLE_RATE = 8000;
    public static final int FRAME_SIZE = 160;
    public static int MAX_DURATION_MS = 60 * 1000;
    /**
     * Countdown notices begin once the seconds left, rounded up, fall to this value.
     */
    public static short WARN_SECONDS = 10;


    /**
     * There are two threads so that the capture loop and the encoder loop can run at the same
     * time.
     */
    protected ExecutorService executor = Executors.newFixedThreadPool(2);


    private CaptureThread capture = new CaptureThread(executor);


    private AudioRecorder() {}


    private static class InstanceHolder {
        private final static AudioRecorder INSTANCE = new AudioRecorder();
    }

    public static AudioRecorder getInstance() {
        return InstanceHolder.INSTANCE;
    }


    public boolean start(String filePath, TaskCallback callback) {
        WeakReference<TaskCallback> reference = new WeakReference<>(callback);

        File file = new File(filePath);
        if (isRecording()) return false;


        // The old file at this path is removed only once the busy check has passed.
        if (file.exists()) file.delete();

        capture.start(filePath, reference.get());

        return true;
    }


    public boolean stop() {
        capture.stop(true);
        return true;
    }


    public boolean isRecording() {
        return capture.isBusy();
    }

    public long getDuration() {
        return capture.getDuration();
    }

}
