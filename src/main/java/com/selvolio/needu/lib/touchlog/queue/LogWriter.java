/*
 * Queues touch-log lines and appends them to a shared, size-limited text buffer on ImManager's
 * executor. schedule starts the drain task only when none is running, guarding the draining flag
 * with the drainTask lock. The task empties the queue, clears the flag and restarts itself if
 * lines arrived in the meantime.
 */
package com.selvolio.needu.lib.touchlog.queue;

import com.selvolio.needu.lib.im.ImManager;
import com.selvolio.needu.lib.touchlog.TouchLogger;

import java.util.concurrent.LinkedBlockingQueue;

public class LogWriter {

    private static LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<>();

    /**
     * Lines are appended with no separator between them.
     */
    public static StringBuilder buffer = new StringBuilder();

    /**
     * 排队处理任务是否已启动
     */
    private boolean draining = false;

    public void enqueue(String s) {
        try {
            queue.put(s);
            //启用排队处理任务
            schedule();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 启用排队处理任务
     */
    public void schedule() {
        synchronized (drainTask) {
            if (draining) {  //排队线程已启动
                return;
            }
            draining = true;
        }
        ImManager.executor.execute(drainTask);
    }

    private void trimBuffer() {
        if (buffer.length() > TouchLogger.MAX_LENGTH) {
            // Once the buffer exceeds 10000 characters, the first 10 characters are removed for
            // each appended line; for example, 10005 drops to 9995.
            if (buffer.length() > TouchLogger.TRIM_COUNT) {
                buffer.delete(0, TouchLogger.TRIM_COUNT);
            }
        }
    }

    private Runnable drainTask = new Runnable() {  //要执行的任务
        @Override
        public void run() {
            //取出队列中的全部内容
            while (!queue.isEmpty()) {
                try {
                    String peek = queue.take();
                    buffer.append(peek);
                    trimBuffer();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            synchronized (this) {
                draining = false;
            }
            // Catches lines enqueued after the loop ended but while draining was still true, which
            // schedule would have skipped.
            if (!queue.isEmpty()) {
                schedule();
            }
        }
    };
}
