/*
 * Static wrapper over android.util.Log that drops every message unless the global enabled flag is
 * true. Config.Builder.setDebug sets that flag, and TAG, which is also mutable, labels every
 * entry.
 */
package com.melvevan.libs.phonetic.config;

import android.util.Log;

public class Logger {

    public static String TAG = "PHONETIC";

    public static boolean enabled = false;

    public static void error(String msg) {
        if(enabled) {
            Log.e(TAG, msg);
        }
    }

    public static void debug(String msg) {
        if(enabled) {
            Log.d(TAG, msg);
        }
    }

    public static void info(String msg) {
        if(enabled) {
            Log.i(TAG, msg);
        }
    }

    public static void verbose(String msg) {
        if(enabled) {
            Log.v(TAG, msg);
        }
    }

    public static void warn(String msg) {
        if(enabled) {
            Log.w(TAG, msg);
        }
    }

}
