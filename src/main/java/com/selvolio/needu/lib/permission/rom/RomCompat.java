package com.selvolio.needu.lib.permission.rom;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * The framework's own permission screens and app-op checks, for any ROM.
 */
public class RomCompat {

    /** Whether the app op (24: draw over other apps) is allowed for this app. */
    public static boolean checkOp(Context context, int op) {
        try {
            Object manager = context.getSystemService(Context.APP_OPS_SERVICE);
            Method method = manager.getClass().getMethod("checkOp", int.class, int.class, String.class);
            return (Integer) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName()) == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Opens the screen that grants drawing over other apps. */
    public static void applyPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            start(context, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName())));
        } else {
            openAppDetails(context);
        }
    }

    /** Opens the app's notification settings. */
    public static void openNotifySetting(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            start(context, new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName()));
        } else {
            openAppDetails(context);
        }
    }

    /** Opens the app's page, where running in the background is allowed. */
    public static void openBackgroundSetting(Context context) {
        openAppDetails(context);
    }

    /** Opens the app's page in the system settings. */
    public static void openAppDetails(Context context) {
        start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName())));
    }

    private static void start(Context context, Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
