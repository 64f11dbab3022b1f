package com.selvolio.needu.lib.permission.setting;

import android.content.Context;

import com.selvolio.needu.lib.permission.record.RecordPermissionTester;
import com.selvolio.needu.lib.permission.rom.RomCompat;

/**
 * Opens the system screens where the user grants the app's permissions.
 */
public class PermissionSettingOpener {

    private static final PermissionSettingOpener instance = new PermissionSettingOpener();

    public static PermissionSettingOpener getInstance() {
        return instance;
    }

    /** The app's page of the system settings. */
    public void openSettings(Context context) {
        RomCompat.openAppDetails(context);
    }

    /** The permission screen of this ROM. */
    public void openPermissionSetting(Context context) {
        RecordPermissionTester.openSettings(context);
    }
}
