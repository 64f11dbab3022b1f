/*
 * Contract for screens that expose their lack-dialog helper and required permissions.
 */
package com.selvolio.needu.lib.permission;

public interface PermissionAware {
    int REQUEST_CODE_PERMISSION = 1001;

    PermissionLackHelper getPermissionLackHelper();

    String[] permissionNeedRequest();
}
