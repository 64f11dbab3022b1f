/*
 * Sends two login steps for the held WalletInfoPresenter: an SMS-code login by phone and a device
 * verification. Each step reads its inputs from the collaborator when it is called, sends one
 * request, and calls back onSmsLoginSuccess or onDeviceVerified only on success. A failure only
 * shows the server message. The constructor registers this object through setPresenter.
 */
package com.selvolio.needu.module.user.presenter;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.EnvUtils;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.user.contract.WalletInfoContract;

public class LoginVerifyPresenter implements WalletInfoContract.WalletInfoView {

    private WalletInfoContract.WalletInfoPresenter view;

    public LoginVerifyPresenter(WalletInfoContract.WalletInfoPresenter view) {
        this.view = view;
        view.setPresenter(this);
    }


    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void loginBySms() {
        RequestParams params = new RequestParams();
        params.setPath("login.phone.sms");
        // Names smDeviceId and channel as sign keys. addSignKey returns params, so the calls
        // chain, and both keys are given values in the parameter chain below.
        params.addSignKey("smDeviceId").addSignKey("channel");
        // "coscp_office" is passed as the second argument to getChannel. The sms code is read from
        // getSmsCode(), the phone from getPhone(), and uid is the string form of getUid().
        params.putParam("channel" , CommonUtils.getChannel(AppInitializer.getInstance().getApplication(), "coscp_office"))
                .putParam("code" , view.getSmsCode())
                .putParam("device" , CommonUtils.getUserAgent())
                .putParam("env" , EnvUtils.getEnvInfo(view.getMContext()).toString())
                .putParam("phone" , view.getPhone())
                .putParam("smDeviceId" , AppInitializer.getDeviceFingerprint())
                .putParam("uid" , "" + view.getUid());

        // Along with the values set above, device is the user agent, env is the toString of
        // EnvUtils.getEnvInfo for the view's context, and smDeviceId is the device fingerprint
        // from AppInitializer.
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                // The user object is read from the top-level user field, not from data, and
                // converted to WEUserInfo before onSmsLoginSuccess is called.
                WEUserInfo user   = JSONObject.toJavaObject(response.getJSONObject("user"), WEUserInfo.class);
                view.onSmsLoginSuccess(user);
            }

            @Override
            public void onFail(JSONObject response, int errorcode, String msg) throws Exception {
                // A failure only shows the toast, so onSmsLoginSuccess is not called.
                CommonUtils.showToast(msg);
            }
        }.useLoading(true).useDependContext(true , view.getMContext()));
    }

    /**
     * Device verification: openid comes from getOpenId(), type from getLoginType() and veriCode
     * from getSmsCode(). onDeviceVerified runs only after the server accepts.
     */
    @Override
    public void verifyDevice() {
        RequestParams params = new RequestParams();
        params.setPath("login.verify.device");
        // device and phone are filled the same way as in loginBySms, but no sign keys are added
        // for this request.
        params.putParam("device" , CommonUtils.getUserAgent())
                .putParam("openid",view.getOpenId() )
                .putParam("phone" , view.getPhone())
                .putParam("type" , view.getLoginType())
                .putParam("veriCode" , view.getSmsCode());

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                view.onDeviceVerified();
            }

            @Override
            public void onFail(JSONObject response, int errorcode, String msg) throws Exception {
                // A rejected code only shows the toast, and onDeviceVerified is not called.
                CommonUtils.showToast(msg);
            }
        }.useLoading(true).useDependContext(true , view.getMContext()));
    }
}
