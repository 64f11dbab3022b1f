/*
 * Reports whether android.os.Build exposes a public method named hasSmartBar. Only its presence is
 * checked, it is never invoked, and any reflection failure yields false.
 */
package com.selvolio.needu.common.util;

import android.os.Build;

import java.lang.reflect.Method;

final class SmartBarCheck {

    public static boolean hasSmartBar() {
        try {
            Method method = Build.class.getMethod("hasSmartBar");
            return method != null;
        } catch (final Exception e) {
            return false;
        }
    }
}
