package com.selvolio.needu.lib.permission.rom;

import android.content.Context;

/**
 * Where Huawei lets the app run in the background: the app's page of the system settings.
 */
public class HuaweiPermissionHelper {

    public static void openBackgroundSetting(Context context) {
        RomCompat.openBackgroundSetting(context);
    }
}
