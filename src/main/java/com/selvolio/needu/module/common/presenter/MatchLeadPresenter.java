/*
 * Answers a match lead by sending an agree or a refuse request, aimed at another user, to the
 * CUSTOM_HOST_I API group. Each call builds its parameters and sends them without a loading
 * indicator. Success or failure is routed to the matching pair of view methods, with the error
 * code and message passed on failure. No state is kept besides the view.
 */
package com.selvolio.needu.module.common.presenter;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.module.common.contract.AgreeContract.AgreePresenter;
import com.selvolio.needu.module.common.contract.AgreeContract.AgreeView;

public class MatchLeadPresenter implements AgreePresenter {

    private AgreeView view;

    public MatchLeadPresenter(AgreeView view) {
        this.view = view;

    }

    @Override
    public void start() {

    }

    @Override
    public void refuse(String toUid) {

        // refuse and agree differ only in the path and the view callbacks; toUid is sent as given,
        // with no empty check.
        RequestParams params = new RequestParams().setGroup(AppConstants.ApiConfig.CUSTOM_HOST_I);
        params.setPath("match.lead.refuse");
        params.putParam("toUid", toUid);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject resultMap, Object info) throws Exception {
                view.responseRefuse();

            }

            @Override
            public void onFail(JSONObject resultData, int errorCode, String error) throws Exception {
                // The failure path hands both the code and the message to the view instead of
                // showing a toast here.
                view.responseRefuseError(errorCode, error);
            }
        }.useDependContext(true, view.getMContext()).useLoading(false));

    }

    @Override
    public void agree(String toUid) {
        RequestParams params = new RequestParams().setGroup(AppConstants.ApiConfig.CUSTOM_HOST_I);
        params.setPath("match.lead.agree");
        params.putParam("toUid", toUid);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject resultMap, Object info) throws Exception {
                view.responseAgree();

            }

            @Override
            public void onFail(JSONObject resultData, int errorCode, String error) throws Exception {
                view.responseAgreeError(errorCode, error);
            }
        }.useDependContext(true, view.getMContext()).useLoading(false));

    }

    @Override
    public void stop() {

    }

}
