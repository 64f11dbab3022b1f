/*
 * Fetches the detail of one naming entry from act.gift.detail in the gift host group and passes
 * the parsed VgiftNamingDetail to showNamingDetail. The entry is identified by the period and
 * sequence the view supplies. start registers the presenter with the view and is called from the
 * constructor. Unlike most sibling presenters, this request never calls useLoading.
 */
package com.selvolio.needu.module.lover.presenter;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.AppConstants.ApiConfig;
import com.selvolio.needu.module.lover.contract.VgiftNamingContract.VgiftNamingPresenter;
import com.selvolio.needu.module.lover.contract.VgiftNamingContract.VgiftNamingView;
import com.selvolio.needu.module.lover.model.VgiftNamingDetail;

public class VgiftNamingDetailPresenter implements VgiftNamingView {
    /**
     * The view is read at call time for ids and context, so the values sent are whatever it holds
     * when loadNamingDetail runs.
     */
    public VgiftNamingPresenter view;

    public VgiftNamingDetailPresenter(VgiftNamingPresenter view) {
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
    public void loadNamingDetail() {
        RequestParams params = new RequestParams();
        params.setPath("act.gift.detail")
                .setGroup(ApiConfig.GIFT_HOST);
        // periodId comes from getPeriodId and seq from getSeq, both sent as decimal
        // strings.
        params.putParam("periodId", view.getPeriodId() + "");
        params.putParam("seq", view.getSeq() + "");
        RequestManager.getInstance()
                .send(params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response, Object obj) throws Exception {
                        // The whole data field maps to VgiftNamingDetail. On failure the view gets
                        // no callback, only the toast.
                        VgiftNamingDetail detail = JSONObject.parseObject(response.getString("data"),
                                VgiftNamingDetail.class);
                        view.showNamingDetail(detail);
                    }

                    @Override
                    public void onFail(JSONObject response, int errorType, String msg) throws Exception {
                        CommonUtils.showToast(msg);
                    }
                }.useDependContext(true, view.getMContext()));
    }

}
