/*
 * Loads lottery gift lists and starts draws for a view, building each request against the
 * CUSTOM_HOST_J group, sending it through RequestManager and answering the view through
 * onGiftListResult or onDrawResult. Success is reported with code 0 and a null message, failure
 * with the server code and message. The submitting flag is shared between startDraw and its
 * handler: it is set before sending and cleared on both success and failure, so a second startDraw
 * only proceeds after the first has answered.
 */
package com.selvolio.needu.module.chat.presenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.contract.LotteryContract.LotteryDrawPresenter;
import com.selvolio.needu.module.chat.contract.LotteryContract.LotteryDrawView;
import com.selvolio.needu.module.chat.model.LotteryInfo;
import com.selvolio.needu.module.chat.model.LotteryResult;

public class LotteryDrawController implements LotteryDrawPresenter {
    // guards against starting a second draw while one is in flight
    private boolean submitting = false;
    private LotteryDrawView view;

    /**
     * init is called from the constructor and has an empty body, so view is the only state set up
     * here.
     */
    public LotteryDrawController(LotteryDrawView view) {
        this.view = view;
        init();
    }

    @Override
    public void init() {

    }

    @Override
    public void loadGiftList(int drawType) {
        String url = AppConstants.ApiConfig.CUSTOM_HOST_J;
        RequestParams requestParams = new RequestParams().setGroup(url);
        // drawType is sent as a decimal string under the key draw_type.
        requestParams.setPath("luck.draw.giftList").putParam("draw_type", "" + drawType);

        // The TypeReference subclass given to setConvertReference carries the generic type
        // LotteryInfo so fastjson can convert the payload into it.
        JsonResponseHandler handler = new JsonResponseHandler<LotteryInfo>() {

            @Override
            public void onSuccess(JSONObject resp, LotteryInfo data) throws Exception {
                deliverInfo(resp, data);
            }

            public void deliverInfo(JSONObject resp, LotteryInfo data) throws Exception {
                view.onGiftListResult(0, null, data);
            }

            // The failure is shown as a toast and also passed to the view with a null LotteryInfo,
            // so the view must accept null data when errCode is non-zero.
            @Override
            public void onFail(JSONObject resp, int errCode, String errMsg) throws Exception {
                CommonUtils.showToast(errMsg);
                view.onGiftListResult(errCode, errMsg, (LotteryInfo) null);
            }

        }.setConvertReference(new TypeReference<LotteryInfo>() {
        }).useLoading(false).useDependContext(true, view.getMContext());

        RequestManager.getInstance().send(requestParams, handler);
    }

    @Override
    public synchronized void startDraw(int user_id, String room_id, int draw_num) {
        // synchronized makes the check and set of submitting one step for callers of startDraw; a
        // call made while a draw is pending returns with no callback to the view.
        if (submitting) {
            return;
        }
        submitting = true;
        String url = AppConstants.ApiConfig.CUSTOM_HOST_J;
        RequestParams requestParams = new RequestParams().setGroup(url);
        // user_id is sent under ld_type and draw_num under draw_type, with v fixed at 2.0.
        requestParams.setPath("luck.draw.start").putParam("ld_type", "" + user_id)
                .putParam("room_id", room_id).putParam("draw_type", "" + draw_num).putParam("v", "2.0");

        JsonResponseHandler handler = new JsonResponseHandler<LotteryResult>() {

            @Override
            public void onSuccess(JSONObject resp, LotteryResult data) throws Exception {
                deliverResult(resp, data);
            }

            public void deliverResult(JSONObject resp, LotteryResult data) throws Exception {
                submitting = false;
                view.onDrawResult(0, null, data);
            }

            @Override
            public void onFail(JSONObject resp, int errCode, String errMsg) throws Exception {
                // Unlike the gift list failure, no toast is shown here; clearing submitting first
                // lets the next draw be started.
                submitting = false;
                view.onDrawResult(errCode, errMsg, (LotteryResult) null);
            }

        }.setConvertReference(new TypeReference<LotteryResult>() {
        }).useLoading(false).useDependContext(true, view.getMContext());

        RequestManager.getInstance().send(requestParams, handler);
    }

    @Override
    public void release() {
    }

}
