/*
 * Sends the store prop requests for the current user: listing owned props, using one and buying
 * one. Each reports back through the view object held in view. The constructor stores the view and
 * calls bindView, which registers this object with it through setPresenter, so registration is
 * done once construction ends. Each request is async, and its result arrives in the handler's
 * onSuccess or onFail.
 */
package com.selvolio.needu.module.user.presenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.user.contract.StoreItemContract;
import com.selvolio.needu.module.user.model.StoreTools;

import java.util.List;

public class PropPresenter implements StoreItemContract.StoreItemView {

    public PropPresenter(StoreItemContract.StoreItemPresenter view) {
        this.view = view;
        bindView();
    }

    /**
     * Set once in the constructor. Every request reads its context from here, so it must be set
     * before any request is sent.
     */
    public StoreItemContract.StoreItemPresenter view;

    @Override
    public void stop() {

    }

    @Override
    public void bindView() {
        view.setPresenter(this);
    }

    @Override
    public void loadMyTools(boolean useLoading) {
        // Sends listType "my" with an empty propType. The response's data holds two arrays,
        // onProps and offProps, which are parsed separately and passed together to showTools.
        RequestParams params = new RequestParams();
        params.setPath("virprop.list").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_I);
        params.putParam("listType", "my");
        params.putParam("propType", "");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object e) throws Exception {
                JSONObject data = response.getJSONObject("data");
                List<StoreTools> onProps = JSONObject.parseObject(data.getString("onProps"), new TypeReference<List<StoreTools>>() {});
                List<StoreTools> offProps = JSONObject.parseObject(data.getString("offProps"), new TypeReference<List<StoreTools>>() {});
                view.showTools(onProps, offProps);
            }

            @Override
            public void onFail(JSONObject response, int rc, String msg) throws Exception {
                // A failed listing only toasts the message. The view gets no failure callback
                // here, unlike in useTool and buyTool.
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(useLoading));
    }

    /**
     * 道具使用请求，opType 指定操作类型
     */
    @Override
    public void useTool(int optype, int propId) {
        RequestParams params = new RequestParams();
        params.setPath("virprop.use").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_I);
        // Both ids are sent as decimal strings. The outcome goes either to onToolUsed or to
        // onUseFailed with the server's code and message.
        params.putParam("opType", String.valueOf(optype));
        params.putParam("propId", String.valueOf(propId));
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object e) throws Exception {
                view.onToolUsed();
            }

            @Override
            public void onFail(JSONObject response, int rc, String msg) throws Exception {
                view.onUseFailed(rc, msg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }

    @Override
    public void buyTool(final StoreTools tool) {
        RequestParams params = new RequestParams();
        params.setPath("virprop.buy").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_I);
        // Buys exactly one unit per call. The same tool object given here is passed back to
        // onBuySuccess, so the view receives the item it asked to buy.
        params.putParam("num", "1").putParam("propId", String.valueOf(tool.getId()));
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object e) {
                view.onBuySuccess(tool);
            }

            @Override
            public void onFail(JSONObject response, int rc, String msg) {
                view.onBuyFailed(rc, msg);
            }
        }.useLoading(true).useDependContext(true, view.getMContext()));
    }
}
