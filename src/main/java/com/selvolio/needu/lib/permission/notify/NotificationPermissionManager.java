package com.selvolio.needu.lib.permission.notify;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import com.selvolio.needu.lib.permission.rom.RomCompat;

/**
 * Whether the app may show notifications, and the screen that allows them.
 */
public class NotificationPermissionManager {

    private static final NotificationPermissionManager instance = new NotificationPermissionManager();

    public static NotificationPermissionManager getInstance() {
        return instance;
    }

    public boolean isEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public boolean hasNotifyPermission(Context context) {
        return isEnabled(context);
    }

    public void openSettings(Context context) {
        RomCompat.openNotifySetting(context);
    }
}
