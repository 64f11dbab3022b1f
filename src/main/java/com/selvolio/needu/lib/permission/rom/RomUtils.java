/*
 * Detects the device's vendor ROM from Android system properties and Build brand and manufacturer
 * fields, and parses vendor UI version strings. Most property lookups go through
 * getSystemProperty, which starts a getprop process and reads the first line it prints. The
 * version parsers fall back to fixed defaults when the property is absent or malformed.
 */
package com.selvolio.needu.lib.permission.rom;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.selvolio.needu.common.util.CcpLogHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * rom utils
 */
public class RomUtils {

    private static final String TAG = "RomUtils";
    public static String getEmuiVersion() {
        try {
            String emuiVersion = getSystemProperty("ro.build.version.emui");
            // Keeps the text after the first underscore, then the text after the last space, so
            // "EmotionUI_4.1" becomes "4.1"; a null property throws here and the catch returns
            // "4.0".
            String version = emuiVersion.substring(emuiVersion.indexOf("_") + 1);
            return version.substring(version.lastIndexOf(" ") + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "4.0";
    }

    public static int getMiuiVersion() {
        String version = getSystemProperty("ro.miui.ui.version.name");
        if (version != null) {
            try {
                // Drops the first character, so "V10" parses to 10; a non-numeric remainder or an
                // empty string lands in the catch and yields -1.
                return Integer.parseInt(version.substring(1));
            } catch (Exception e) {
                CcpLogHelper.error(TAG,"get miui version code error, version : " + version);
            }
        }
        return -1;
    }

    public static String getOppoRomVersion(){
        // Reads through a BuildProperties helper instead of getprop; a missing property gives "",
        // and the result is lower-cased for comparison.
        return com.melvevan.libs.util.BuildProperties.getInstance().getProperty("ro.build.version.opporom", "").toLowerCase();
    }

    public static String getSystemProperty(String propName) {
	    String line;
	    BufferedReader input = null;
	    java.lang.Process p = null;
	    try {
	        // Only the first output line is kept; an IOException from starting or reading the
	        // process is logged and turns into null.
	        p = Runtime.getRuntime().exec("getprop " + propName);
	        input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
	        line = input.readLine();
	        input.close();
	    } catch (IOException ex) {
	        Log.e(TAG, "Unable to read sysprop " + propName, ex);
	        return null;
	    } finally {
	        // Runs on both paths: the child process is destroyed, and the reader is closed again,
	        // which has no effect on an already closed BufferedReader.
	        if (p != null) {
	            p.destroy();
	        }
	        if (input != null) {
	            try {
	                input.close();
	            } catch (IOException e) {
	                Log.e(TAG, "Exception while closing InputStream", e);
	            }
	        }
	    }
	    return line;
	}

    public static boolean isOppo(){
        // The brand is lower-cased first, so "OPPO" and "oppo" both match.
        return TextUtils.equals(Build.BRAND.toLowerCase(), "oppo");
    }

    public static boolean isVivo(){
        return TextUtils.equals(Build.BRAND.toLowerCase(), "vivo");
    }

    public static boolean isXiaomi(){
        return TextUtils.equals(Build.BRAND.toLowerCase(), "xiaomi");
    }

    public static boolean isHuawei(){
        // Devices with brand "honor" and brand "huawei" both count as Huawei.
        return TextUtils.equals(Build.BRAND.toLowerCase(), "honor") || TextUtils.equals(Build.BRAND.toLowerCase(), "huawei");
    }

    public static boolean isQihoo360() {
        // The substring test is case-sensitive, so "qiku" would not match.
        return (Build.MANUFACTURER.contains("QiKU") || Build.MANUFACTURER.contains("360"));
    }

    public static boolean isFlyme() {
        final String prop = getSystemProperty("ro.build.display.id");
        if (TextUtils.isEmpty(prop)) {
            return false;
        }
        // The second check catches mixed-case values such as "Flyme OS" that the first,
        // case-sensitive check misses.
        return prop.contains("flyme") || prop.toLowerCase().contains("flyme");
    }

    public static boolean isMiui(){
        final String prop = getSystemProperty("ro.miui.ui.version.name");
        // Any non-empty version name counts as MIUI; null (a failed getprop) or an empty line does
        // not.
        return prop != null && prop.length() > 0;
    }
}
