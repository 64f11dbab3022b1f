package com.selvolio.needu.lib.permission.rom;

import android.content.Context;

/**
 * The overlay and app permissions on OPPO's ColorOS, through the framework's own screens and app ops.
 */
public class OppoUtils {

    public static void applyPermission(Context context) {
        RomCompat.applyPermission(context);
    }

    public static void applyPermissionForM(Context context) {
        RomCompat.applyPermission(context);
    }

    public static void openPermissionSettings(Context context) {
        RomCompat.openAppDetails(context);
    }
}
