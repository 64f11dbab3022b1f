/*
 * Reports whether automation tooling seems present: a package from a fixed blacklist is installed,
 * or accessibility is switched on while no enabled service is listed. isCheckDue limits how often
 * callers run such checks, using a timestamp stored through MmkvUtils.
 */
package com.selvolio.needu.common.util;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import java.util.ArrayList;
import java.util.List;

public class BadApkDetector {
    private static final String BAD_APK_KEY = "badApk";

    /** 黑名单app包名 */
    private static List<String> blacklistedPackages = new ArrayList<String>();
    static {
        blacklistedPackages.add("com.cyjh.mobileanjian");
    }

    public static boolean isAutomationDetected(Context context) {
        if (BadApkDetector.hasBlacklistedApp(context)) {
            return true;
        }
        AccessibilityManager acm = (AccessibilityManager) (context.getSystemService(Context.ACCESSIBILITY_SERVICE));
        if (acm == null) {
            return false;
        }
        boolean enable = acm.isEnabled();
        // -1 asks for every feedback type. The result is true only when accessibility is enabled
        // and this list is null or empty; a non-empty list gives false.
        List<AccessibilityServiceInfo> services = acm.getEnabledAccessibilityServiceList(-1);
        if (enable && (services == null || services.isEmpty())) {
            return true;
        }
        if (services == null || services.isEmpty()) {
            return false;
        }
        return false;
    }

    /**
     * 检查是否安装过有问题的程序
     */
    private static boolean hasBlacklistedApp(Context context) {

        for (String packageName : blacklistedPackages) {
            if (CommonUtils.isPackageInstalled(context, packageName)) {
                return true;
            }
        }

        return false;
    }

    // 如果检查过了, 10秒内不再检查。如果没检查过,检查完记录当前时间
    public static boolean isCheckDue() {
        // With no stored time the default 0 makes the first call due. Example: last check at t,
        // now t+9999 gives false; at t+10000 the time is stored again and true is returned.
        long lastTime = MmkvUtils.getLong3(BAD_APK_KEY, 0);
        long interval = System.currentTimeMillis() - lastTime;
        if (interval >= 10000) {
            MmkvUtils.putLong3(BAD_APK_KEY, System.currentTimeMillis());
            return true;
        }
        return false;
    }
}
