/*
 * Returns "" for a null or empty string, and any other string unchanged.
 */
package com.selvolio.needu.module.common.helper;

import android.text.TextUtils;

public class StringHelper {

	public static String nullToEmpty(String string) {
		return TextUtils.isEmpty(string) ? "" : string;
	}

}
