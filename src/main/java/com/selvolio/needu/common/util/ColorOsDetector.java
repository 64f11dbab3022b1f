/*
 * Reports whether the system ROM matches by checking that the ro.rom.different.version property is
 * non-empty and, lowercased, contains "coloros".
 */
package com.selvolio.needu.common.util;

import com.melvevan.libs.util.BuildProperties;
import android.text.TextUtils;

/**
 * 检测当前系统是否为ColorOS
 */
final class ColorOsDetector {

    private static final String ROM_VERSION_KEY = "ro.rom.different.version";

    public static boolean isColorOs() {
        return !TextUtils.isEmpty(BuildProperties.getInstance().getProperty(ROM_VERSION_KEY, ""))
                && BuildProperties.getInstance().getProperty(ROM_VERSION_KEY, "").toLowerCase().contains("coloros");
    }
}
