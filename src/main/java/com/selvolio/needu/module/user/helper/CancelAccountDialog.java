/*
 * Asks the user to confirm deleting the account and, on confirm, posts user.remove with the phone
 * and auth code given to show. On success the IM session is exited and the app restarts at the
 * splash screen; on failure the server's message is toasted.
 */
package com.selvolio.needu.module.user.helper;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.ExitHandler;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.WeAlertDialog;

public class CancelAccountDialog {

    private BaseActivity activity;

    public CancelAccountDialog(BaseActivity activity) {
        this.activity = activity;
    }

    private String phone;
    private String authCode;

    public void show(String phone, String authCode) {
        // Null or empty inputs are kept as empty strings, and these fields are what removeAccount
        // later sends.
        this.phone = TextUtils.isEmpty(phone) ? "" : phone;
        this.authCode = TextUtils.isEmpty(authCode) ? "" : authCode;

        // The dialog is built once and reused, while its content and both buttons are set again on
        // every show.
        if (dialog == null) {
            dialog = new WeAlertDialog(activity, false);
        }

        dialog.hideTitleViews();
        dialog.setContent(R.string.tips_destroy_account_sure);

        dialog.setLeftButton(activity.getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setRightButton(activity.getString(R.string.sure), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                removeAccount();
            }
        });

        // Keeps a second call to show from showing a dialog already on screen.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {

    }

    private WeAlertDialog dialog;

    private void removeAccount() {
        RequestParams params = new RequestParams();
        params.setPath("user.remove");
        params.putParam("phone", phone).putParam("auth_code", authCode);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object addinfo) throws Exception {
                // ExitHandler is set to restart at the splash screen and to show loading while the
                // IM session exits.
                UserSession.exitIm(new ExitHandler(activity).setRestartToSplash(true).setShowLoading(true));
            }

            @Override
            public void onFail(JSONObject errResponse, int errno, String errstr) throws Exception {
                CommonUtils.showToast(errstr);
            }

        }.useDependContext(true, activity).useLoading(true));
    }
}
