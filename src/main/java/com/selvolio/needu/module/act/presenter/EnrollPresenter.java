/*
 * Sends a user's enrollment for a contest period. The start time, period id and description are
 * read from the bound screen at the moment enroll is called. A success calls back onEnrollSuccess,
 * and a failure shows the server message as a toast. The constructor registers this object with
 * the screen, so the screen can call enroll straight away.
 */
package com.selvolio.needu.module.act.presenter;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.act.contract.ActContract;

public class EnrollPresenter implements ActContract.ActView {

    public ActContract.ActPresenter view;

    public EnrollPresenter(ActContract.ActPresenter contractView) {
        this.view = contractView;
        // Binding happens during construction, so the screen holds this presenter as soon as it
        // exists.
        start();
    }

    @Override
    public void start() {
        view.setPresenter(this);
    }

    @Override
    public void stop() {

    }

    @Override
    public void enroll() {
        RequestParams params = new RequestParams();
        params.setPath("act.enroll").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_I);
        // getActData must return non-null data here, since its id is read without a check.
        params.putParam("startTime", view.getPlayTime())
                .putParam("periodId", view.getActData().getId() + "")
                .putParam("description", view.getDescription());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data, Object arg1) throws Exception {
                view.onEnrollSuccess();
            }

            @Override
            public void onFail(JSONObject data, int errCode, String errMsg) throws Exception {
                CommonUtils.showToast(errMsg);
            }
        }.useLoading(true).useDependContext(true, view.getMContext()));
    }
}
