/*
 * Decides whether the app may draw overlays and opens the page where the user can grant it. It
 * picks a ROM-specific helper from RomUtils' detection and otherwise falls back to the generic
 * checks. Both entry points test the ROM flags in a fixed order and act on the first match, so a
 * device matching two flags follows the earlier branch. Errors are swallowed: hasPermission
 * returns false on any exception and openSettings just stops. One shared instance is reached
 * through getInstance.
 */
package com.selvolio.needu.lib.permission.overlay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.lang.reflect.Method;

import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.lib.permission.rom.FlymeUtils;
import com.selvolio.needu.lib.permission.rom.HuaweiUtils;
import com.selvolio.needu.lib.permission.rom.MiuiUtils;
import com.selvolio.needu.lib.permission.rom.OppoUtils;
import com.selvolio.needu.lib.permission.rom.Qihoo360Utils;
import com.selvolio.needu.lib.permission.rom.RomCompat;
import com.selvolio.needu.lib.permission.rom.RomUtils;
import com.selvolio.needu.lib.permission.rom.VivoUtils;

/**
 * 悬浮窗权限检测与设置跳转
 *
 */

public class PermissionSettings {

    /**
     * The holder class defers creating the instance until getInstance first runs, and class
     * initialisation makes that creation happen once.
     */
    public static class Holder {
        private static PermissionSettings INSTANCE = new PermissionSettings();
    }

    public static PermissionSettings getInstance() {
        return Holder.INSTANCE;
    }

    public boolean hasPermission(Context context) {
        try {
            // Under the first matching flag, API levels below 23 count as granted without any
            // check; later levels defer to VivoUtils.checkPermission.
            if (RomUtils.isVivo()) {
                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    return true;
                } else {
                    return checkMarshmallow(context);
                }
            } else if (RomUtils.isMiui()) {
                return checkMiui(context);
            } else if (RomUtils.isFlyme()) {
                return checkFlyme(context);
            } else if (RomUtils.isHuawei()) {
                return checkHuawei(context);
            } else if (RomUtils.isQihoo360()) {
                return checkQihoo360(context);
            }

            // Devices matching none of the flags use the generic overlay check.
            return checkOverlay(context);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean checkMarshmallow(Context context) {
        return VivoUtils.checkPermission(context);
    }

    private boolean checkHuawei(Context context) {
        return HuaweiUtils.checkPermission(context);
    }

    private boolean checkMiui(Context context) {
        return MiuiUtils.checkPermission(context);
    }

    private boolean checkFlyme(Context context) {
        return FlymeUtils.checkPermission(context);
    }

    private boolean checkQihoo360(Context context) {
        return Qihoo360Utils.checkPermission(context);
    }

    public static final String TAG = "tag";

    private boolean checkOverlay(Context context) {
        boolean isGranted = true;
        if (RomUtils.isFlyme()) {
            return checkFlyme(context);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6...
            try {
                Class clazz = Settings.class;
                // canDrawOverlays is looked up reflectively and invoked statically with a null
                // receiver. If lookup or invocation throws, the error is logged and the initial
                // true is returned.
                Method canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context.class);
                isGranted = (Boolean) canDrawOverlays.invoke(null, context);
            } catch (Exception e) {
                CcpLogHelper.error(TAG, Log.getStackTraceString(e));
            }
        } else {
            // Before API 23 the answer comes from RomCompat.checkOp with op code 24.
            isGranted = RomCompat.checkOp(context, 24);
        }

        return isGranted;
    }

    public void openSettings(Context context) {
        try {
            // On API 23 and later most branches open the system app-details page, while older
            // levels use each ROM helper's own applyPermission.
            if (RomUtils.isFlyme()) {
                FlymeUtils.applyPermission(context);
            } else if (RomUtils.isMiui()) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    openAppDetails(context);
                } else {
                    MiuiUtils.applyPermission(context);
                }
            } else if (RomUtils.isHuawei()) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    openAppDetails(context);
                } else {
                    HuaweiUtils.applyPermission(context);
                }
            } else if (RomUtils.isQihoo360()) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    openAppDetails(context);
                } else {
                    Qihoo360Utils.applyPermission(context);
                }
            } else if (RomUtils.isOppo()) {
                // This flag uses OppoUtils.applyPermissionForM at every level from 23 instead of
                // the app-details page.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    OppoUtils.applyPermissionForM(context);
                } else {
                    OppoUtils.applyPermission(context);
                }
            } else if (RomUtils.isVivo()) {
                // Only exactly API 23 uses VivoUtils.applyPermissionForM; above it the app-details
                // page opens, and below it VivoUtils.applyPermission runs.
                if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
                    VivoUtils.applyPermissionForM(context);
                } else if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    openAppDetails(context);
                } else {
                    VivoUtils.applyPermission(context);
                }
            } else {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    openAppDetails(context);
                } else {
                    RomCompat.applyPermission(context);
                }
            }
        } catch (Exception e) {
            // Any failure, such as no activity handling the intent, is printed and swallowed, so
            // the caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * Builds the same intent as PermissionManager.openAppSettings; NEW_TASK permits starting from
     * a non-Activity context.
     */
    private void openAppDetails(Context context){
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
