/*
 * Single shared helper, held by a lazily loaded holder class, that sends the user.remove request
 * with version 2.0, a verify code, phone and cancel type. Success opens CancelAccountSucActivity;
 * failure hides the loading dialog and toasts the server message.
 */
package com.selvolio.needu.module.user.helper;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.user.ui.CancelAccountSucActivity;

public class CancelAccountHelper {

    /**
     * Cancel type sent as the type parameter; removeAccount uses TYPE_SECOND.
     */
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;

    private CancelAccountHelper() {
    }

    public static CancelAccountHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void removeAccount(final BaseActivity activity) {
        // Sends empty phone and verify code with TYPE_SECOND.
        requestRemoveAccount(activity, "", "", TYPE_SECOND);
    }

    public void requestRemoveAccount(final BaseActivity activity, String phone, String verifyCode, int type) {
        // The activity's own loading dialog is used, so the handler's loading is turned off; in
        // this code only the failure path hides it.
        activity.showLoadingDialog();

        RequestParams params = new RequestParams();
        params.setPath("user.remove");
        params.putParam("code", verifyCode).putParam("phone", phone)
                .putParam("type", String.valueOf(type)).putParam("v", "2.0");

        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object addinfo) throws Exception {
                Intent intent = new Intent(activity, CancelAccountSucActivity.class);
                activity.startActivity(intent);
            }

            @Override
            public void onFail(JSONObject errResponse, int errno, String errstr) throws Exception {
                activity.hideLoadingDialog();
                CommonUtils.showToast(errstr);
            }
        }.useDependContext(true, activity).useLoading(false));
    }

    /**
     * The holder class is loaded on the first getInstance call, and the instance is created then.
     */
    private static class InstanceHolder {
        private static final CancelAccountHelper INSTANCE = new CancelAccountHelper();
    }
}
