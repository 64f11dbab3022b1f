package com.selvolio.needu.lib.permission.rom;

import android.content.Context;

/**
 * The overlay and app permissions on Xiaomi's MIUI, through the framework's own screens and app ops.
 */
public class MiuiUtils {

    public static boolean checkPermission(Context context) {
        return RomCompat.checkOp(context, 24);
    }

    public static void applyPermission(Context context) {
        RomCompat.applyPermission(context);
    }

    public static void openPermissionSettings(Context context) {
        RomCompat.openAppDetails(context);
    }
}
