/*
 * Loads the ranking list for a contest period and passes it to the bound screen. The request sends
 * the period id together with the rank type chosen on the screen as "index". The response's "data"
 * object holds a "tops" array and, optionally, a "my" entry for the current user. Both are handed
 * to showRankList together. Failures go to onRankListFailed with their code and message, so the
 * screen decides how to react.
 */
package com.selvolio.needu.module.act.presenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.module.act.contract.ActRankContract;
import com.selvolio.needu.module.act.model.ActRankInfo;

import java.util.List;

public class RankPresenter implements ActRankContract.RankView {

    public ActRankContract.RankPresenter view;

    public RankPresenter(ActRankContract.RankPresenter contractView) {
        this.view = contractView;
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
    public void loadRanks(boolean showLoading) {
        RequestParams params = new RequestParams();
        params.setPath("act.vying.tops").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_I);
        // The rank type is sent as a string under the key "index".
        params.putParam("periodId", view.getActData().getId() + "")
                .putParam("index", view.getRankType() + "");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject data, Object arg1) throws Exception {

                JSONObject lists = data.getJSONObject("data");
                // When the response has no "data" object, the screen is not called at all and
                // keeps showing what it had.
                if (lists == null) {
                    return;
                }
                List<ActRankInfo> rankInfos = JSONObject.parseObject(lists.getString("tops"), new TypeReference<List<ActRankInfo>>() {
                });
                // When the response has no "my" key, the screen receives null for the user's own
                // rank and must handle that case.
                ActRankInfo myRankInfo = lists.containsKey("my") ? JSONObject.parseObject(lists.getString("my"), ActRankInfo.class) : null;
                view.showRankList(rankInfos, myRankInfo);
            }

            @Override
            public void onFail(JSONObject data, int errCode, String errMsg) throws Exception {
                view.onRankListFailed(errCode, errMsg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(showLoading));
    }
}
