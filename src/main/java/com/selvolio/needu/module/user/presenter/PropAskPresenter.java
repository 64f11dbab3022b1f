/*
 * Sends a request asking another user for a virtual prop through the CUSTOM_HOST_I group, and
 * tells the held ActionPresenter when it succeeds. The constructor calls start, which registers
 * this object on the view through setPresenter. stop does nothing.
 */
package com.selvolio.needu.module.user.presenter;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.user.contract.ActionContract;

public class PropAskPresenter implements ActionContract.ActionView {
    public ActionContract.ActionPresenter view;

    public PropAskPresenter(ActionContract.ActionPresenter view) {
        this.view = view;
        start();
    }

    @Override
    public void start() {
        view.setPresenter(this);
    }

    @Override
    public void stop() {

    }

    /**
     * Always asks for exactly one item (num "1") of propId from toUid, with the given message.
     * onSendSuccess() runs only on success.
     */
    @Override
    public void askForProp(String uid, final int propId , String msg) {
        RequestParams params = new RequestParams();
        params.setPath("virprop.askfor");
        params.setGroup(AppConstants.ApiConfig.CUSTOM_HOST_I);
        params.putParam("num", "1");
        params.putParam("propId", "" + propId);
        // The uid argument is sent as toUid, and msg is passed through unchanged.
        params.putParam("toUid", uid);
        params.putParam("msg", msg);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) {
                view.onSendSuccess();
            }

            @Override
            public void onFail(JSONObject response, int errorcode, String msg) {
                // Inside this callback, msg is the server's failure message. It hides the msg
                // argument of askForProp.
                CommonUtils.showToast(msg);
            }
        }.useLoading(true).useDependContext(true, view.getMContext()));
    }
}
