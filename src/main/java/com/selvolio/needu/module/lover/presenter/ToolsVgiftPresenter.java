/*
 * Loads the full list of virtual props from virprop.list in the gift host group and gives the
 * parsed ToolsVgift to the view. The link to the view is made in start, which the constructor
 * calls, so start is the step that registers this presenter through setPresenter. A failure shows
 * only a toast, and showVgift is not called.
 */
package com.selvolio.needu.module.lover.presenter;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.AppConstants.ApiConfig;
import com.selvolio.needu.module.lover.contract.VgiftContract.VgiftPresenter;
import com.selvolio.needu.module.lover.contract.VgiftContract.VgiftView;
import com.selvolio.needu.module.lover.model.ToolsVgift;

public class ToolsVgiftPresenter implements VgiftView {
    VgiftPresenter view;

    public ToolsVgiftPresenter(VgiftPresenter view) {
        this.view = view;
        start();
    }

    @Override
    public void start() {
        view.setPresenter(this);
    }

    @Override
    public void destroy() {
    }

    @Override
    public void loadTools() {
        RequestParams params = new RequestParams();
        // setGroup routes this request to the ApiConfig.GIFT_HOST group.
        params.setPath("virprop.list")
                .setGroup(ApiConfig.GIFT_HOST);
        // listType is fixed to "all", and no paging or filter parameter is sent.
        params.putParam("listType", "all");
        RequestManager.getInstance()
                .send(params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response, Object obj) throws Exception {
                        ToolsVgift info = JSONObject.parseObject(response.getString("data"),
                                ToolsVgift.class);
                        // The parsed object goes straight to showVgift.
                        view.showVgift(info);
                    }

                    @Override
                    public void onFail(JSONObject response, int errorType, String msg) throws Exception {
                        CommonUtils.showToast(msg);
                    }
                }.useLoading(true)
                        .useDependContext(true, view.getMContext()));
    }
}
