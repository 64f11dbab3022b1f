/*
 * Maps null or empty strings to "" so model getters never return null.
 */
package com.melvevan.libs.model;

import android.text.TextUtils;

public class ModelHelper {

	public static String getString(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		} else {
			return str;
		}
	}

}
