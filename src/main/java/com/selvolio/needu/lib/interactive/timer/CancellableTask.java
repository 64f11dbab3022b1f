/*
 * Contract for interactive-mic timers that an owner starts and cancels.
 */
package com.selvolio.needu.lib.interactive.timer;

/**
 * 互动连麦 定时任务接口
 */
public interface CancellableTask {
    void start();

    void stop();

}
