/*
 * Fetches two things for a blind-date screen and hands each to the view: an explanation payload
 * parsed from the response's data field, and the current user's identity record. Each request goes
 * through the shared RequestManager to a fixed path and host group. A failure is shown as a toast
 * with the server message and never reaches the view. The presenter registers itself with the view
 * in its constructor, so the view must exist before construction.
 */
package com.selvolio.needu.module.chat.presenter;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.contract.BlindDateContract;
import com.selvolio.needu.module.chat.model.BlindDateApplyData;
import com.selvolio.needu.module.user.model.UserCid;

public class BlindDatePresenter implements BlindDateContract.Presenter {

    private BlindDateContract.View2 view;

    public BlindDatePresenter(BlindDateContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {


    }


    @Override
    public void fetchExplain() {
        RequestParams params = new RequestParams();
        // Sent without a loading indicator, with the view's context passed through
        // useDependContext.
        params.setPath("dating.master.explain")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object result) {
                // The data field is parsed here with fastjson rather than through setConvertClass,
                // so the result argument goes unused in this handler.
                BlindDateApplyData applyData = JSONObject.parseObject(
                        response.getString("data"), BlindDateApplyData.class);
                view.showApplyData(applyData);
            }

            @Override
            public void onFail(JSONObject response, int status, String message) {
                CommonUtils.showToast(message);
            }
        }.useLoading(false).useDependContext(true, view.getMContext()));
    }


    @Override
    public void loadIdentity() {
        RequestParams params = new RequestParams();
        params.setPath("user.identity.info")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_M);
        // With setConvertClass(UserCid.class) set below, onSuccess casts result straight to
        // UserCid. This request also shows a loading indicator, unlike fetchExplain.
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object result) throws Exception {
                handleIdentity(response, (UserCid) result);
            }

            public void handleIdentity(JSONObject response, UserCid cid) {
                view.showUserAuth(cid);
            }

            @Override
            public void onFail(JSONObject response, int status, String message) {
                CommonUtils.showToast(message);
            }
        }.setConvertClass(UserCid.class)
                .useLoading(true)
                .useDependContext(true, view.getMContext()));
    }


    @Override
    public void detach() {

    }
}
