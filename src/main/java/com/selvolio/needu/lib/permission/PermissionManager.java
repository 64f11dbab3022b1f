/*
 * Tracks one runtime permission request at a time. request stores its code, permissions, lack
 * handler and callback, then asks the system, whose answer the activity forwards to
 * onRequestPermissionsResult. That method sends the first denied permission through notifyLack, to
 * the handler's dialog or else the callback, or reports success through notifyGranted. The denied
 * flag links them, since notifyLack does nothing until a denial has been recorded.
 */
package com.selvolio.needu.lib.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;

import com.selvolio.needu.lib.permission.record.AudioRecordProbe;

/**
 * 权限管理
 *
 */

public class PermissionManager {

    public interface PermissionCallback {
        void permissionLack(int requestCode, String permission);

        void permissionGranted(int requestCode, String[] permissions);
    }

    private int requestCode;
    private String[] permissions;
    private PermissionCallback callback;
    private String lackedPermission;
    private boolean denied = false;

    private LackPermissionHandler lackHandler;

    public boolean isLackingAny(Context context, String[] permissions) {
        for (String p : permissions) {
            if (isLacking(context, p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 权限未授予时返回true
     */
    public boolean isLacking(Context context, String permission) {
        boolean lacking = false;
        //获取应用的targetSdkVersion
        int targetSdkVersion = 0;
        // If the package lookup fails, targetSdkVersion stays 0, so on API 23+ the check goes
        // through PermissionChecker, which also considers app-op state.
        try {
            targetSdkVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.targetSdkVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //只有PERMISSION_GRANTED返回false
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // android 6.0
            if (targetSdkVersion >= Build.VERSION_CODES.M) {
                //检测权限
                lacking = ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
            } else {
                //检测权限
                lacking = PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
            }
        } else {
            // Below API 23 only RECORD_AUDIO is probed, by actually starting a recorder; every
            // other permission counts as granted.
            if (TextUtils.equals(permission, Manifest.permission.RECORD_AUDIO)) {
                lacking = !AudioRecordProbe.isRecordAvailable(context);
            }
        }
        return lacking;
    }

    public boolean isAudioPermission(String permission) {
        return TextUtils.equals(permission, Manifest.permission.RECORD_AUDIO);
    }

    public boolean requestsAudio() {
        if (permissions == null || permissions.length == 0) return false;
        for (String p : permissions) {
            if (isAudioPermission(p)) return true;
        }
        return false;
    }

    public void request(Activity activity, int requestCode, String[] permissions, LackPermissionHandler lackHandler, PermissionCallback callback) {
        this.requestCode = requestCode;
        this.callback = callback;
        this.lackHandler = lackHandler;
        this.permissions = permissions;
        // Below API 23 a request containing RECORD_AUDIO never reaches the system. Audio is
        // reported as lacking straight away, via the handler's dialog if one was given, otherwise
        // via the callback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && requestsAudio()) {
            lackedPermission = Manifest.permission.RECORD_AUDIO;
            if (this.lackHandler != null) {
                this.lackHandler.showLackDialog(requestCode, lackedPermission, this.callback);
            } else if (this.callback != null) {
                this.callback.permissionLack(requestCode, lackedPermission);
            }
        } else {
            // On this path the outcome arrives later through onRequestPermissionsResult, which the
            // activity must forward.
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for another request code, results before any request or after reset, and results
        // with a different permission count are ignored.
        if (requestCode != this.requestCode || this.permissions == null
                || permissions == null || this.permissions.length != permissions.length) {
            return;
        }

        // Only the first denial is reported. For example, permissions {A, B} with results
        // {GRANTED, DENIED} set lackedPermission to B, call notifyLack and skip notifyGranted.
        for (int i = 0; i < grantResults.length; i++) {
            if (PackageManager.PERMISSION_DENIED == grantResults[i]) {
                lackedPermission = permissions[i];
                denied = true;
                notifyLack();
                return;
            }
        }
        // An empty grantResults array also ends here and reports the stored permissions as
        // granted.
        notifyGranted();
    }

    public boolean isRequesting() {
        return permissions != null;
    }

    /**
     * Re-checks the stored permissions against the system, for example after the user returns from
     * settings; returns false when no request is active.
     */
    public boolean hasLacking(Context context) {
        if (permissions == null) {
            return false;
        }
        for (String p : permissions) {
            if (isLacking(context, p)) return true;
        }
        return false;
    }

    public void notifyLack() {
        if (!denied) return;
        if (lackHandler != null) {
            lackHandler.showLackDialog(requestCode, lackedPermission, callback);
        } else if (callback != null) {
            callback.permissionLack(requestCode, lackedPermission);
        }
    }

    public void notifyGranted() {
        denied = false;
        if (callback != null) {
            callback.permissionGranted(requestCode, permissions);
        }
    }

    /**
     * Only the permissions array is cleared. Code, callback and denied keep their values, but
     * isRequesting, hasLacking and requestsAudio then report no request, and later results are
     * ignored.
     */
    public void reset() {
        permissions = null;
    }

    /**
     * 应用详情
     */
    public static void openAppSettings(Context context) {
        // NEW_TASK lets this start from a non-Activity context.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
