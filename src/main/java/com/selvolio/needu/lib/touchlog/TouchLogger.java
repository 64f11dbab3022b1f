/*
 * Records where each touch starts, as tag:rawX,rawY in screen coordinates, and passes the text to
 * one shared LogWriter so buffering happens off the caller's thread.
 */
package com.selvolio.needu.lib.touchlog;

import android.view.MotionEvent;

import com.selvolio.needu.lib.touchlog.queue.LogWriter;

public class TouchLogger {

    private static LogWriter logWriter = new LogWriter();

    public static final long MAX_LENGTH = 10000;//最多存储MAX_LENGTH长度的日志
    public static final int TRIM_COUNT = 10;//当前日志长度大于MAX_LENGTH时，一次删除日志的条数


    public static void logTouch(String tag, MotionEvent ev) {
        // Only ACTION_DOWN is logged; moves and releases are ignored.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            String x = String.valueOf(ev.getRawX());
            String y = String.valueOf(ev.getRawY());
            String location = x + "," + y;
            String fullLoc = tag + ":" +location;
            //切换线程
            logWriter.enqueue(fullLoc);
        }
    }
}
