package com.selvolio.needu.lib.permission.rom;

import android.content.Context;

/**
 * Where Vivo lets the app run in the background: the app's page of the system settings.
 */
public class VivoPermissionHelper {

    public static void openBackgroundSetting(Context context) {
        RomCompat.openBackgroundSetting(context);
    }
}
