/*
 * Asks the server for the phone number bound to the account, stores a non-empty number in
 * UserSession, and reports the number or the error code to an optional callback.
 */
package com.selvolio.needu.module.user.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.module.common.helper.UserSession;

public class BindPhoneHelper2 {

    public interface BindPhoneCallback {

        void onPhoneBound(String phone);

        void onFail(int errno, String errstr);

        void onComplete();
    }

    public static void checkBindPhone(final BindPhoneCallback callback) {
        // onComplete fires right away, before the request is sent, not after the response.
        if(callback != null) {
            callback.onComplete();
        }

        RequestParams params = new RequestParams();
        params.setPath("userinfo.bindphone.get");

        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object addinfo) throws Exception {

                // A response without a phone key, or with an empty one, still reaches onPhoneBound
                // as an empty string but leaves the session unchanged.
                String phone = "";
                if (response.containsKey("phone")) {
                    phone = response.getString("phone");
                }

                if(!TextUtils.isEmpty(phone)) {
                    UserSession.setBindPhone(phone);
                }

                if(callback != null) {
                    callback.onPhoneBound(phone);
                }
            }

            @Override
            public void onFail(JSONObject errResponse, int errno, String errstr) throws Exception {
                // The server's error number and text pass through unchanged.
                if(callback != null) {
                    callback.onFail(errno, errstr);
                }
            }
        });
    }
}
