/*
 * Two helpers that query the platform. One reads a system property by calling the hidden
 * SystemProperties.get(String) through reflection, and the other tests whether a package is
 * installed. Both turn failures into a plain result, null or false, rather than throwing.
 */
package com.selvolio.needu.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;

public class SystemInfoUtil {
    /**
     * 功能描述：反射，获取系统属性
     *
     * @param props 属性名
     */

    public static String getSystemProperty(Context context, String props) {
        try {
            ClassLoader cl = context.getClassLoader();
            @SuppressWarnings("rawtypes")
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            Class<?> paramTypes[] = new Class[1];
            paramTypes[0] = String.class;
            Method get = SystemProperties.getMethod("get", paramTypes);
            Object params[] = new Object[1];
            params[0] = props;
            // get is static, so invoke ignores the Class object passed as the receiver. Any
            // reflection failure, including a missing class or method, returns null.
            return (String) get.invoke(SystemProperties, params);
        } catch (IllegalArgumentException iAE) {
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 检查是否安装了指定包名的应用
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // getInstallerPackageName throws IllegalArgumentException when the package is not
            // installed, so reaching the next line means the package exists; the call's return
            // value is not needed.
            pm.getInstallerPackageName(packageName);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

}
