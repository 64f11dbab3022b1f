/*
 * Each request reads its inputs from the bound screen when it is called, and both requests show a
 * loading indicator tied to the screen's context. A loaded address goes to showAddress and a
 * submit result goes to onAddressSubmitted. Any failure shows the server message as a toast.
 */
package com.selvolio.needu.module.act.presenter;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.act.contract.ActAddressContract;
import com.selvolio.needu.module.act.model.ActAddressInfo;

/**
 * Reads and writes the recipient info for a reward. rewardId comes from getRewardId.
 */
public class RewardPresenter implements ActAddressContract.AddressView {

    /**
     * This is the screen that supplies the inputs and receives the results. It is set by the
     * constructor and never reassigned.
     */
    public ActAddressContract.AddressPresenter view;

    public RewardPresenter(ActAddressContract.AddressPresenter contractView) {
        this.view = contractView;
        // Registers this presenter with the screen during construction.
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
    public void loadAddress() {
        RequestParams params = new RequestParams();
        params.setPath("act.reward.recipient.info").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_I);
        params.putParam("rewardId", view.getRewardId() + "");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data, Object arg1) throws Exception {
                // The parsed value is passed to showAddress without a null check, so the screen
                // may receive null when "data" is missing.
                ActAddressInfo addressInfo = JSONObject.parseObject(data.getString("data"), ActAddressInfo.class);
                view.showAddress(addressInfo);
            }

            @Override
            public void onFail(JSONObject data, int errCode, String errMsg) throws Exception {
                CommonUtils.showToast(errMsg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }

    @Override
    public void submitAddress() {
        RequestParams params = new RequestParams();
        params.setPath("act.reward.recipient").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_I);
        // The name, phone and detailed address are sent exactly as the screen returns them, and
        // none of them is checked here.
        params.putParam("rewardId", view.getRewardId() + "")
                .putParam("recipientName", view.getRecipientName())
                .putParam("recipientPhone", view.getPhone())
                .putParam("recipientAddress", view.getDetailAddress());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data, Object arg1) throws Exception {
                // Only the screen is notified on success. Nothing is reloaded here.
                view.onAddressSubmitted();
            }

            @Override
            public void onFail(JSONObject data, int errCode, String errMsg) throws Exception {
                CommonUtils.showToast(errMsg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }
}
