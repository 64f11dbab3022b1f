/*
 * Shows the user that a permission is missing and reports back through PermissionCallback.
 */
package com.selvolio.needu.lib.permission;

/**
 * 缺失权限回调
 *
 */

public interface LackPermissionHandler {
    void showLackDialog(int requestCode, String permission, PermissionManager.PermissionCallback callback);
}
