/*
 * Shows a reusable confirm dialog with a caller's message and, when the user taps the right
 * button, sends a "user.recover" request whose success is reported through
 * RecoverCallback.onRecovered. The activity and the callback are both held through weak
 * references, so the caller must keep its own strong reference to the callback or the success
 * notice is dropped. One WeAlertDialog is created on the first showConfirm and reused after that,
 * with its content and both buttons set again on each call. dismiss closes it only if it is
 * showing.
 */
package com.selvolio.needu.module.common.helper;

import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

import java.lang.ref.WeakReference;

/**
 * 恢复账号刷新
 */
public class AccountRecoverDialogHelper {
    private WeakReference<BaseActivity> activityRef;
    private WeakReference<RecoverCallback> callbackRef;
    /**
     * Created lazily by showConfirm and kept for later calls; each of its buttons cancels it
     * before doing anything else.
     */
    private WeAlertDialog dialog;

    public AccountRecoverDialogHelper(BaseActivity context) {
        activityRef = new WeakReference<>(context);
    }

    public void showConfirm(String msg, final RecoverCallback callback){
        // Replaced on every call, and read only when the reply arrives, so a recovery started from
        // an earlier dialog reports to the newest callback.
        callbackRef = new WeakReference<>(callback);
        if(dialog == null){
            dialog = new WeAlertDialog(activityRef.get(),false);
        }
        dialog.hideTitleViews();
        dialog.setContent(msg);
        dialog.setLeftButton(activityRef.get().getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.setRightButton(activityRef.get().getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                recoverAccount();
            }
        });
        // Keeps show from running a second time when showConfirm is called again while the dialog
        // is already up.
        if(!dialog.isShowing()){
            dialog.show();
        }
    }

    private void recoverAccount(){
        RequestParams params = new RequestParams();
        params.setPath("user.recover");
        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject, Object o) throws Exception {
                if(callbackRef != null && callbackRef.get() != null){
                    callbackRef.get().onRecovered();
                }
            }

            @Override
            public void onFail(JSONObject jsonObject, int code, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(false,activityRef.get());
        RequestManager.getInstance().send(params,handler);
    }




    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public interface RecoverCallback{
        void onRecovered();
    }
}
