/*
 * Loads a user's virtual props from the CUSTOM_HOST_I group and passes them to the held
 * StoreToolsPresenter as two lists, onProps and offProps. The constructor calls start, which
 * registers this object through setPresenter. stop does nothing.
 */
package com.selvolio.needu.module.user.presenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.user.contract.StoreToolsContract;
import com.selvolio.needu.module.user.model.StoreTools;

import java.util.List;

public class StorePropsPresenter implements StoreToolsContract.StoreToolsView {
    public StoreToolsContract.StoreToolsPresenter view;

    public StorePropsPresenter(StoreToolsContract.StoreToolsPresenter view) {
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
    public void loadUserTools() {
        RequestParams params = new RequestParams();
        params.setPath("virprop.user.detail");
        params.setGroup(AppConstants.ApiConfig.CUSTOM_HOST_I);
        // The uid parameter is the string form of getUserUid().
        params.putParam("uid", "" + view.getUserUid());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                // Both lists are read from the data object, so a response without data throws here
                // and showTools is not called.
                JSONObject data = response.getJSONObject("data");
                // onProps is parsed with parseArray and offProps with a TypeReference. Both
                // produce a List of StoreTools.
                List<StoreTools> onPropList = JSONObject.parseArray(data.getString("onProps"), StoreTools.class);
                List<StoreTools> offPropList = JSONObject.parseObject(data.getString("offProps"),
                        new TypeReference<List<StoreTools>>() {});
                // The on list and the off list are handed over together in a single call.
                view.showTools(onPropList , offPropList);
            }

            @Override
            public void onFail(JSONObject response, int errorcode, String msg) throws Exception {
                // A failure only shows a toast, and showTools is not called.
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }
}
