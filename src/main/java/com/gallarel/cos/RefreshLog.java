/*
 * Forwards tagged messages to android.util.Log at the matching level, but only while
 * PullToRefreshLayout.debugEnabled is true, so every call does nothing by default.
 */
package com.gallarel.cos;

import android.util.Log;

// 日志的打印和开关，还有实际日志的封装
public class RefreshLog {
    public static void logInfo(String tag, String text) {
        if (PullToRefreshLayout.debugEnabled) {
            Log.i(tag, text);
        }
    }

    /**
     * The layout's touch and state tracing goes through this level.
     */
    public static void logDebug(String tag, String text) {
        if (PullToRefreshLayout.debugEnabled) {
            Log.d(tag, text);
        }
    }

    public static void logVerbose(String tag, String text) {
        if (PullToRefreshLayout.debugEnabled) {
            Log.v(tag, text);
        }
    }

    public static void logError(String tag, String text) {
        if (PullToRefreshLayout.debugEnabled) {
            Log.e(tag, text);
        }
    }

    public static void logWarn(String tag, String text) {
        if (PullToRefreshLayout.debugEnabled) {
            Log.w(tag, text);
        }
    }
}
