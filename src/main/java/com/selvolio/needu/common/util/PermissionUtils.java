/*
 * Checks runtime permissions for activities and fragments and requests any that are missing. It
 * also offers a dialog that sends the user to the app's system settings page. The check methods
 * call lacksAnyPermission, which tests each permission through lacksPermission. When something is
 * missing they return false at once, and if asked they start the platform request. The outcome of
 * that request arrives later in the caller's permission-result callback, not here.
 */
package com.selvolio.needu.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.IntRange;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

import com.sina.weibo.sdk.utils.LogUtil;
import com.selvolio.needu.module.common.setting.GameSelectView;

public class PermissionUtils {
    /**
     * 检查是否不具备权限，只要有一个不具备权限，则true
     * If the app does not has permission then the return value will be true
     */
    public static boolean lacksAnyPermission(Context context, String... permissions) {
        for (String permission : permissions) {
            if (lacksPermission(context, permission)) {
                return true;
            }
        }

        return false;
    }

    public static boolean lacksPermission(Context context, String permission) {
        // The logged value comes from ContextCompat and is for diagnostics only; the result below
        // is worked out separately.
        LogUtil.e("PermissionUtils", context.getClass().getSimpleName() + ":" + permission + ",lacksPermission:" + (ContextCompat.checkSelfPermission(context.getApplicationContext(), permission) == PackageManager.PERMISSION_DENIED));
        // If the package lookup fails, the target stays 0, which sends the check below to the
        // PermissionChecker branch.
        int targetSdkVersion = 0;
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            targetSdkVersion = info.applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Below API 23 every permission counts as held. Otherwise an app targeting 23 or higher
        // uses Context.checkSelfPermission, and an older target uses PermissionChecker, which also
        // takes app-ops into account. For example, a device on API 28 with target 22 goes through
        // PermissionChecker.
        return !(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (targetSdkVersion >= Build.VERSION_CODES.M ? context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED : PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED));
    }

    public static void requestActivityPermissions(@NonNull Activity who, @NonNull String[] permissions, @IntRange(from = 0L) int requestCode) {
        ActivityCompat.requestPermissions(who, permissions, requestCode);
    }

    /**
     * The result is delivered to the fragment's own onRequestPermissionsResult rather than to its
     * activity's.
     */
    private static void requestFragmentPermissions(@NonNull Fragment who, @NonNull String[] permissions, @IntRange(from = 0L) int requestCode) {
        who.requestPermissions(permissions, requestCode);
    }

    public static boolean checkAndRequestPermissions(@NonNull Activity activity, String[] permissions, @IntRange(from = 0L) int requestCode) {
        // A null array counts as all granted and requests nothing.
        return permissions == null || checkPermissions(activity, permissions, requestCode, true);
    }

    public static boolean checkAndRequestPermissions(@NonNull Activity activity, String[] permissions) {
        // Same as the overload above, with the fixed request code 2001, which the caller must
        // match in its result handler.
        return permissions == null || checkPermissions(activity, permissions, 2001, true);
    }

    public static boolean checkAndRequestPermissions(@NonNull Fragment fragment, String[] permissions) {
        return permissions == null || checkPermissions(fragment, permissions, 2001, true);
    }

    /**
     * Returns true only when every permission is already held. When any is missing it returns
     * false, and if requestIfDenied is set it also asks for the whole array, including permissions
     * already granted.
     */
    public static boolean checkPermissions(@NonNull Activity activity, @NonNull String[] permissions, @IntRange(from = 0L) int requestCode, boolean requestIfDenied) {
        if (lacksAnyPermission(activity, permissions)) {
            if (requestIfDenied) {
                requestActivityPermissions(activity, permissions, requestCode);
            }

            return false;
        } else {
            return true;
        }
    }

    public static boolean checkAndRequestPermissions(@NonNull Fragment fragment, @NonNull String[] permissions, @IntRange(from = 0L) int requestCode) {
        return checkPermissions(fragment, permissions, requestCode, true);
    }

    public static boolean checkPermissions(@NonNull Fragment fragment, @NonNull String[] permissions, @IntRange(from = 0L) int requestCode, boolean requestIfDenied) {
        // Uses the fragment's context for the check, so the fragment must be attached when this is
        // called.
        if (lacksAnyPermission(fragment.getContext(), permissions)) {
            if (requestIfDenied) {
                requestFragmentPermissions(fragment, permissions, requestCode);
            }

            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds and shows a dialog that cannot be dismissed by back or by tapping outside, so the
     * user must pick a button. Cancel reports onGameCancelled to the listener when there is one.
     * Settings opens the app's details page. The dialog is returned already showing.
     */
    public static AlertDialog showPermissionDeniedDialog(final Context context, String message, final GameSelectView listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (listener != null) {
                    listener.onGameCancelled();
                }
            }
        });
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                openAppSettings(context);
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();

        dialog.show();
        return dialog;
    }

    private static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        // FLAG_ACTIVITY_NEW_TASK lets the settings screen start even when the given context is not
        // an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
