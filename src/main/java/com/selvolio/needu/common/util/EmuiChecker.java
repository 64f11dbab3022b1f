/*
 * Reports whether the ROM is EMUI-based by checking two system build properties for a non-empty
 * value.
 */
package com.selvolio.needu.common.util;

import com.melvevan.libs.util.BuildProperties;
import android.text.TextUtils;

final  class EmuiChecker {

	private static final String EMUI_VERSION_PROP = "ro.build.version.emui";
	private static final String HW_VERSION_PROP = "ro.confg.hw_systemversion";

	// return whether the rom is EMUI base
	public static boolean isHuawei() {
		// Either property being non-empty is enough; the empty default means a missing property
		// counts as absent.
		return !TextUtils.isEmpty(BuildProperties.getInstance().getProperty(EMUI_VERSION_PROP, "")) ||
                !TextUtils.isEmpty(BuildProperties.getInstance().getProperty(HW_VERSION_PROP, ""));
	}
}
