/*
 * Explains a missing permission in one reusable two-button dialog. Cancel reports permissionLack
 * to the stored callback, and settings opens the app's details page. The dialog is created once
 * per helper and refilled on each call unless it is already visible.
 */
package com.selvolio.needu.lib.permission;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

/**
 * 缺失权限提示弹窗
 *
 */

public class PermissionLackHelper implements LackPermissionHandler {

    Context context;

    PermissionManager.PermissionCallback callback;

    WeAlertDialog dialog;

    public PermissionLackHelper(Context context) {
        this.context = context;
    }

    /**
     * Storage read and write share one tip string and audio has its own; any other permission,
     * including null, gets the generic text.
     */
    public String getTip(String permission) {
        if (TextUtils.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE)
                || TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return context.getString(R.string.permission_lacks_sd_tips);
        } else if (TextUtils.equals(permission, Manifest.permission.RECORD_AUDIO)) {
            return context.getString(R.string.permission_audio_tip);
        }

        return "当前应用缺少必要权限。请点击\"设置\"-\"权限\"-打开所需权限。";
    }

    @Override
    public void showLackDialog(final int requestCode, final String permission, PermissionManager.PermissionCallback permissionCallback) {
        // While the dialog is up, a second call is dropped entirely, so its callback does not
        // replace the first one.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        // The click handlers read this field when clicked, so the callback from the latest shown
        // call is the one notified.
        callback = permissionCallback;

        if (dialog == null) {
            dialog = new WeAlertDialog(context, false);
        }
        dialog.hideTitleViews();
        dialog.setContent(getTip(permission));
        dialog.setGravity(Gravity.LEFT);
        dialog.setLeftButton(context.getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (callback != null) {
                    callback.permissionLack(requestCode, permission);
                }
            }
        });
        dialog.setRightButton(context.getString(R.string.setting), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                // The settings button dismisses the dialog without notifying the callback.
                dialog.dismiss();
                PermissionManager.openAppSettings(context);
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }
}
