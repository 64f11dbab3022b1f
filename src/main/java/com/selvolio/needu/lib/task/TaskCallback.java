package com.selvolio.needu.lib.task;

/**
 * What a background task (a recording) reports, from its own thread.
 */
public interface TaskCallback {

    void dispatchStart(String path);

    /** A level (dB) while the task runs. */
    void dispatchValue(double value);

    /** The time (ms) the task has run. */
    void dispatchValue(long value);

    void dispatchComplete(String path);

    void dispatchError(String path, Exception e);

    /** Asked before the task starts; true stops it. */
    boolean isCancelled();
}
