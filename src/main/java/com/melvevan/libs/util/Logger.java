/*
 * Wraps android.util.Log behind one static switch that turns off every call except debugForced.
 * Messages go out under the tag "Logger", the caller's class name or a tag the caller gives.
 */
package com.melvevan.libs.util;

import android.util.Log;

public class Logger {
    private static final String TAG="Logger";
    /**
     * The switch starts as false, so nothing is logged until a caller sets it; all overloads read
     * this one shared field.
     */
    public static boolean enabled;

    public static void info(String msg) {
        if(enabled){
            Log.i(TAG, msg);
        }
    }

    public static void debug(String msg) {
        if(enabled)
            Log.d(TAG, msg);
    }

    public static void error(String msg) {
        if(enabled)
            Log.e(TAG, msg);
    }

    public static void verbose(String msg) {
        if(enabled)
            Log.v(TAG, msg);
    }

    /**
     * Ignores enabled, so this message is always written at debug level.
     */
    public static void debugForced(String msg){
        Log.d(TAG, msg);
    }

    /**
     * Uses the fully qualified class name as the tag; a null class throws NullPointerException
     * only while logging is enabled.
     */
    public static void info(Class<?> cls,String msg) {
        if(enabled)
            Log.i(cls.getName(), msg);
    }

    public static void debug(Class<?> cls,String msg) {
        if(enabled)
            Log.d(cls.getName(), msg);
    }

    public static void error(Class<?> cls,String msg) {
        if(enabled)
            Log.e(cls.getName(), msg);
    }

    public static void verbose(Class<?> cls,String msg) {
        if(enabled)
            Log.v(cls.getName(), msg);
    }

    /**
     * Writes under the caller's own tag, at the same level as the overload with the same name.
     */
    public static void info(String tag,String msg) {
        if(enabled)
            Log.i(tag, msg);
    }

    public static void debug(String tag,String msg) {
        if(enabled)
            Log.d(tag, msg);
    }

    public static void error(String tag,String msg) {
        if(enabled)
            Log.e(tag, msg);
    }

    public static void verbose(String tag,String msg) {
        if(enabled)
            Log.v(tag, msg);
    }
}
