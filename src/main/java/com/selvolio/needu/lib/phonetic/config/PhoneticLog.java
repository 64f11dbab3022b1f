/*
 * Static logging wrapper that forwards to Android Log under one shared tag, only while enabled is
 * true; PhoneticConfigBuilder.setDebug sets that flag.
 */
package com.selvolio.needu.lib.phonetic.config;

import android.util.Log;

/**
 * 日志打印类
 */
public class PhoneticLog{
	public static String TAG = "PHONETIC";
	/**
	 * Off by default, so nothing is logged until setDebug(true) is called.
	 */
	public static boolean enabled = false;
	public static void error(String message) {
		if(enabled) Log.e(TAG, message);
	}
	public static void debug(String message) {
		if(enabled) Log.d(TAG, message);
	}
	public static void info(String message) {
		if(enabled) Log.i(TAG, message);
	}
	public static void verbose(String message) {
		if(enabled) Log.v(TAG, message);
	}
	public static void warn(String message) {
		if(enabled) Log.w(TAG, message);
	}
}
