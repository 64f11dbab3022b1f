/*
 * Loads draw information from the CUSTOM_HOST_I group and reports both outcomes to the view
 * through a single callback, onDrawInfoLoaded. Neither the constructor nor start() calls
 * setPresenter on the view, and no loading indicator is requested.
 */
package com.selvolio.needu.module.chat.presenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.contract.LotteryContract2;
import com.selvolio.needu.module.chat.model.LotteryInfo;

public class LotteryPresenter implements LotteryContract2.Presenter {

    private LotteryContract2.View2 view;
    private boolean drawing = false;

    public LotteryPresenter(LotteryContract2.View2 view) {
        this.view = view;
        start();
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void loadDrawInfo() {
        RequestParams params = new RequestParams().setGroup(AppConstants.ApiConfig.CUSTOM_HOST_I);
        params.setPath("summon.draw.info");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject resp, Object tag) throws Exception {
                // The cast of tag relies on the TypeReference<LotteryInfo> passed to
                // setConvertReference below, which sets the type the response is converted to.
                handleInfo(resp, (LotteryInfo) tag);
            }

            public void handleInfo(JSONObject resp, LotteryInfo info) throws Exception {
                // Success is signalled with status 0 and a null message. The failure path passes
                // the real status and message with a null info, so the view can branch on either
                // argument.
                view.onDrawInfoLoaded(0, null, info);
            }

            @Override
            public void onFail(JSONObject resp, int status, String errorMsg) throws Exception {
                CommonUtils.showToast(errorMsg);
                view.onDrawInfoLoaded(status, errorMsg, null);
            }

        }.setConvertReference(new TypeReference<LotteryInfo>() {
        }).useLoading(false).useDependContext(true, view.getMContext()));
    }

}
