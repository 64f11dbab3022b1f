/*
 * Three static probes report signs of an instrumented runtime: whether a class named
 * dalvik.system.Taint can be loaded, whether public fields that the standard FileDescriptor and
 * Cipher classes do not declare are present, and whether a package with a fixed name is installed.
 */
package com.selvolio.needu.common.util;

import android.content.Context;

import java.io.FileDescriptor;

import javax.crypto.Cipher;

public class HookDetector {

    public static boolean hasTaint() {
        try {
            Class.forName("dalvik.system.Taint");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean hasHookedFields() {
        boolean result = false;

        // The two lookups are independent, and finding either field makes the method return true.
        try {
            FileDescriptor.class.getField("name");
            result = true;
        } catch (NoSuchFieldException e) {
        }

        try {
            Cipher.class.getField("key");
            result = true;
        } catch (NoSuchFieldException e) {
        }

        return result;
    }

    public static boolean hasAnalysisApp(Context context) {
        String analysisAppPkg = "org.appanalysis";
        return SystemInfoUtil.isPackageInstalled(context, analysisAppPkg);
    }

}
