/*
 * Loads the available diamond exchange rates and submits an exchange for the rate the view has
 * selected. The constructor calls start, which registers this presenter with view through
 * setPresenter. Both requests show a loading indicator, go to CUSTOM_HOST_I and depend on
 * view.getMContext(). On failure, both show the server's errMsg as a toast and tell the view
 * nothing.
 */
package com.selvolio.needu.module.lover.presenter;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.lover.contract.AidouContract;
import com.selvolio.needu.module.lover.model.ExAidouInfo;
import com.selvolio.needu.module.lover.model.ExAidouRate;

public class ExchangePresenter implements AidouContract.AidouView {

    AidouContract.AidouPresenter view;

    public ExchangePresenter(AidouContract.AidouPresenter view) {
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

    @Override
    public void loadExchangeRates() {
        RequestParams params = new RequestParams();
        params.setPath("diamond.exchange.rate").setHost(AppConstants.ApiConfig.CUSTOM_HOST_I);

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object handlerMsg) throws Exception {
                // Parse errors are only printed, and onAidouInfoLoaded is not called for them.
                try {
                    ExAidouInfo list = JSONObject.parseObject(response.getString("data"), ExAidouInfo.class);
                    view.onAidouInfoLoaded(list);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onFail(JSONObject resoonse, int errCode, String errMsg) throws Exception {
                // The view is not told of the failure. Only the toast appears.
                CommonUtils.showToast(errMsg);
            }
        }.useLoading(true).useDependContext(true, view.getMContext()));
    }

    @Override
    public void submitExchange() {
        // With no selected rate, no request is sent and no message is shown.
        final ExAidouRate aidou = view.getAidouRate();
        if (aidou == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.setPath("diamond.exchange.submit").setHost(AppConstants.ApiConfig.CUSTOM_HOST_I);
        // diamonds comes from getDiamondAmount(). The three rate fields are sent exactly as the
        // selected ExAidouRate holds them.
        params.putParam("diamonds", view.getDiamondAmount()).putParam("exchange_rate", aidou.getExchange_rate() + "")
                .putParam("free_rate", aidou.getFree_rate() + "").putParam("rate_id", aidou.getRate_id() + "");

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object handlerMsg) throws Exception {
                // The presenter shows no toast on success. It only calls onExchangeSuccess.
                view.onExchangeSuccess();
            }

            public void onFail(JSONObject resoonse, int errCode, String errMsg) throws Exception {
                // Same as loadExchangeRates: a toast only, and onExchangeSuccess is not called.
                CommonUtils.showToast(errMsg);
            }
        }.useLoading(true).useDependContext(true, view.getMContext()));
    }

}
