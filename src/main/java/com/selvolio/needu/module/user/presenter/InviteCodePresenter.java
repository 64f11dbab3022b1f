/*
 * Reads the stored invite code into the input of the held TextEditPresenter and submits the text
 * typed there, with one request for each action. The constructor registers this object through
 * setPresenter. start and stop do nothing.
 */
package com.selvolio.needu.module.user.presenter;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.user.contract.TextEditContract;

/**
 * Presenter for invite codes. loadInviteCode reads the stored code and submitInviteCode submits the
 * typed one.
 */
public class InviteCodePresenter implements TextEditContract.TextEditView {

    private TextEditContract.TextEditPresenter view;

    public InviteCodePresenter(TextEditContract.TextEditPresenter view) {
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
    public void loadInviteCode() {
        RequestParams params = new RequestParams();
        params.setPath("invite.input.querycode");
        RequestManager.getInstance().send(params, new JsonResponseHandler(){
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                // Reads data.invite_code. A response without data throws before setInputText is
                // reached. A data object without the key passes null to setInputText.
                String code = response.getJSONObject("data").getString("invite_code");
                view.setInputText(code);
            }

            @Override
            public void onFail(JSONObject response, int errorcode, String msg) throws Exception {
                // A failure only shows the server message and leaves the input text as it is.
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }

    @Override
    public void submitInviteCode() {
        // Sends whatever text is currently in the input. onSubmitSuccess() runs only after the server accepts
        // it.
        RequestParams params = new RequestParams();
        params.setPath("invite.input.code");
        // The text is read when the request is built, so edits made while the request is in flight
        // are not sent.
        params.putParam("invite_code", view.getInputText());
        RequestManager.getInstance().send(params, new JsonResponseHandler(){

            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                view.onSubmitSuccess();
            }

            @Override
            public void onFail(JSONObject response, int errorcode, String msg) throws Exception {
                // When the code is rejected, only the message is shown and onSubmitSuccess is not
                // called.
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }
}
