/*
 * Shows a permission-denied notice when an audio recording permission request comes back refused,
 * and does nothing when it was granted. One process-wide instance, created lazily through the
 * holder class, keeps the last dialog, so a second denial while the notice is still showing does
 * not stack another one. Both dialog callbacks just close it, and dismiss lets a screen close it
 * from outside.
 */
package com.selvolio.needu.module.common.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.PermissionUtils;
import com.selvolio.needu.module.common.setting.GameSelectView;

/**
 * 录音权限连续申请，提醒
 */
public class AudioPermissionDialogHelper{

    public static AudioPermissionDialogHelper getInstance(){
        return Holder.INSTANCE;
    }
    /**
     * The holder class is initialized on the first getInstance call, and the JVM runs that
     * initialization once, so every caller gets the same instance.
     */
    private static class Holder{
        private static final AudioPermissionDialogHelper INSTANCE = new AudioPermissionDialogHelper();
    }

    private AlertDialog dialog;
    private AudioPermissionDialogHelper(){}

    public void showAudioPermissionTip(Context context, @NonNull int[] grantResults) {
        // Only the first result is checked, and an empty array counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            //允许了，没必要放开
        }else{
            //拒绝了
            if (dialog == null || !dialog.isShowing()){
                String ts = context.getString(R.string.permission_audio_tip);
                // The anonymous view returns null for its names and title; only its two callbacks
                // do work here, and each one closes the stored dialog if it is showing.
                dialog = PermissionUtils.showPermissionDeniedDialog(context, ts, new GameSelectView() {
                    @Override
                    public void onGameSelected() {
                        if (null != dialog && dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onGameCancelled() {
                        if (null != dialog && dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public String[] getGameNames() {
                        return null;
                    }

                    @Override
                    public String getTitle() {
                        return null;
                    }
                });
            }
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
