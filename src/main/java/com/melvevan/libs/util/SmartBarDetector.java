/*
 * Detects Meizu Flyme by looking up a public no-argument hasSmartBar method on Build through
 * reflection.
 */
package com.melvevan.libs.util;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Meizu flyme os detector
 */
final class SmartBarDetector {

	public static boolean hasSmartBar() {
		try {
			// 通过反射检测Build.hasSmartBar()是否存在
			Method method = Build.class.getMethod("hasSmartBar");
			// getMethod never returns null, so finding the method means true, and
			// NoSuchMethodException gives false.
			return method != null;
		} catch (Exception e) {
			return false;
		}
	}

}
