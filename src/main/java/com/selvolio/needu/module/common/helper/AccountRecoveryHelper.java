/*
 * Runs a two-dialog flow for restoring an account: a confirmation dialog whose confirm button
 * swaps to an animated progress dialog and sends the user.recycle.recover request. The activity
 * and the caller's RecoveryCallback are both held through weak references, so the helper keeps
 * neither alive. Both dialogs are created lazily and reused across calls, with their title, text
 * and buttons set again on every showConfirm. A success response notifies the callback and closes
 * the progress dialog. A failure shows the server message as a toast and closes it without
 * notifying.
 */
package com.selvolio.needu.module.common.helper;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

import java.lang.ref.WeakReference;

public class AccountRecoveryHelper {
    private WeakReference<BaseActivity> activityRef;
    private WeAlertDialog confirmDialog;
    private WeAlertDialog loadingDialog;
    private WeakReference<RecoveryCallback> recoveryCallback;

    public AccountRecoveryHelper(BaseActivity activity) {
        activityRef = new WeakReference<BaseActivity>(activity);
    }

    public void showConfirm(String content, RecoveryCallback recoveryCallback) {
        // Replaced on every call, so only the latest caller's callback is notified. It is held
        // weakly, so the caller must keep its own reference until the request finishes or the
        // callback may be collected first.
        this.recoveryCallback = new WeakReference<RecoveryCallback>(recoveryCallback);
        if (confirmDialog == null) {
            confirmDialog = new WeAlertDialog(activityRef.get(), false);
        }
        confirmDialog.hideTitleLineView();

        confirmDialog.setTitle(activityRef.get().getString(R.string.recovery_account_));
        confirmDialog.setContent(content);
        confirmDialog.setLeftButton(activityRef.get().getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                confirmDialog.cancel();
            }
        });
        confirmDialog.setRightButton(activityRef.get().getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                // The confirm dialog is closed before the progress dialog opens, so the two never
                // show together; the request goes out right after.
                confirmDialog.cancel();
                showLoading();
                recoverAccount();
            }
        });

        // Avoids calling show again when showConfirm is invoked while the dialog is already
        // visible, for example just to change its text.
        if (!confirmDialog.isShowing()) {
            confirmDialog.show();
        }
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new WeAlertDialog(activityRef.get(), false);
        }
        loadingDialog.hideTitleLineView();

        loadingDialog.setTitle(activityRef.get().getString(R.string.recovery_account_ing));
        // A fresh content view is inflated on every call, so the animation starts from its first
        // frame each time the progress dialog appears.
        View contentView = LayoutInflater.from(activityRef.get()).inflate(R.layout.view_recovery_account_dialog, null);
        ImageView loadingImage = (ImageView) contentView.findViewById(R.id.iv_recovery_account_loading) ;
        if (loadingImage != null) {
            // The cast requires the layout's image drawable to be an AnimationDrawable; any other
            // drawable type throws ClassCastException here.
            AnimationDrawable background = (AnimationDrawable) loadingImage.getDrawable() ;
            background.start();
        }
        loadingDialog.setDefineContentView(contentView);

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        }
    }

    private void recoverAccount() {
        RequestParams params = new RequestParams() ;
        params.setPath("user.recycle.recover") ;
        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                // Both checks are needed: the field is null if showConfirm never ran, and get()
                // returns null once the caller's callback has been garbage-collected.
                if (recoveryCallback != null && recoveryCallback.get() != null) {
                    recoveryCallback.get().onRecovered();
                }
                dismissLoading();
            }

            @Override
            public void onFail(JSONObject response, int errcode, String errmsg) throws Exception {
                CommonUtils.showToast(errmsg);
                dismissLoading();
            }
        } ;
        RequestManager.getInstance().send(params, handler.useDependContext(false, activityRef.get())) ;
    }

    /**
     * Closes only the confirmation dialog; a progress dialog that is already up stays until the
     * request returns.
     */
    public void dismissConfirm() {
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.cancel();
            }
        }
    }

    /**
     * Called only on a successful response, before the progress dialog is dismissed.
     */
    public interface RecoveryCallback {
        void onRecovered();
    }
}
