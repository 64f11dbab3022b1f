/*
 * Finds the height of the display cutout at the top of the screen from the activity's root window
 * insets, and caches it for the life of the process. The first call does the probe and stores its
 * result in a static field. Every later call returns that cached number, whichever activity is
 * passed.
 */
package com.selvolio.needu.common.util;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * 用来获取手机是否存在手机刘海区,刘海高度
 */
public class NotchUtils {

    public static int getNotchHeight(Activity activity) {
        if (cachedTopInset >= 0) {
            return cachedTopInset;
        }
        // 0 is stored before probing, so a probe that finds no decor insets, or no cutout, also
        // fixes the answer at 0 for every later call.
        cachedTopInset = 0;
        View decorView = activity.getWindow().getDecorView();
        if (decorView != null) {
            int currentSdk = Build.VERSION.SDK_INT;
            if (currentSdk >= Build.VERSION_CODES.M) {
                WindowInsets insets = decorView.getRootWindowInsets();
                if (insets != null) {
                    // The cutout API is used on API 28 and above, and also when the release string
                    // is "P" even if SDK_INT is lower.
                    if (currentSdk >= Build.VERSION_CODES.P || "P".equals(Build.VERSION.RELEASE)) {
                        DisplayCutout displayCutout = insets.getDisplayCutout();
                        if (displayCutout != null) {
                            cachedTopInset = displayCutout.getSafeInsetTop();
                            return cachedTopInset;
                        }
                    }

                }
            }
        }
        return cachedTopInset;
    }

    /**
     * -1 means not probed yet; any value of 0 or more is a finished result.
     */
    private static int cachedTopInset = -1;//刘海区 Top高度，-1 表示尚未获取
}
