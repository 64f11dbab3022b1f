/*
 * Serves a gift naming ranking. loadTops fetches the ranking list together with a separate my
 * entry from act.gift.tops, and loadTopRewards fetches the rewards for one ranking position from
 * act.gift.top.reward. Both requests go to the gift host group and read rank type, gift id and
 * period id from the view at call time, so changing those in the view before a call changes what
 * is loaded. The constructor calls start, which registers the presenter through setPresenter.
 */
package com.selvolio.needu.module.lover.presenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.AppConstants.ApiConfig;
import com.selvolio.needu.module.lover.contract.VgiftNamingTopContract;
import com.selvolio.needu.module.lover.contract.VgiftNamingTopContract.VgiftNamingTopView;
import com.selvolio.needu.module.lover.model.VgiftNamingTopInfo;
import com.selvolio.needu.module.lover.model.VgiftNamingTopReward;

import java.util.List;

public class VgiftNamingTopPresenter implements VgiftNamingTopContract.VgiftNamingTopPresenter {
    /**
     * The view is public and is consulted on every request for ids and the depend context.
     */
    public VgiftNamingTopView view;

    public VgiftNamingTopPresenter(VgiftNamingTopView view) {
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
    public void loadTops(boolean isLoadingEnabled) {
        RequestParams params = new RequestParams();
        params.setPath("act.gift.tops")
                .setGroup(ApiConfig.GIFT_HOST);
        // The same three view values are reused by loadTopRewards under different keys: type becomes
        // indexType, and giftId and periodId are unchanged. v is always "2.0".
        params.putParam("type", view.getRankType() + "")
                .putParam("giftId", view.getGiftId() + "")
                .putParam("periodId", view.getPeriodId() + "")
                .putParam("v", "2.0");
        RequestManager.getInstance()
                .send(params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response, Object obj) throws Exception {
                        // data is cast to a JSONObject, and its members my and tops are parsed
                        // separately: my as a single VgiftNamingTopInfo and tops as a list of
                        // them.
                        JSONObject body = (JSONObject) response.get("data");

                        VgiftNamingTopInfo my = JSONObject.parseObject(body.getString("my"),
                                VgiftNamingTopInfo.class);

                        List<VgiftNamingTopInfo> tops = JSONObject.parseObject(body.getString("tops"),
                                new TypeReference<List<VgiftNamingTopInfo>>() {
                                });

                        // Both parsed values reach the view in one call, with the list first and
                        // my second.
                        view.showTopInfo(tops, my);
                    }

                    @Override
                    public void onFail(JSONObject response, int errorType, String msg) throws Exception {
                        // On failure only a toast is shown, and showTopInfo is not called.
                        CommonUtils.showToast(msg);
                    }
                }.useDependContext(true, view.getMContext())
                        .useLoading(isLoadingEnabled));
    }

    /**
     * index is sent and handed back to showTopRewards, so the rewards can be matched to
     * the row that asked for them.
     */
    @Override
    public void loadTopRewards(final int index) {
        RequestParams params = new RequestParams();
        params.setPath("act.gift.top.reward")
                .setGroup(ApiConfig.GIFT_HOST);
        params.putParam("periodId", view.getPeriodId() + "")
                .putParam("giftId", view.getGiftId() + "")
                .putParam("indexType", view.getRankType() + "")
                .putParam("index", index + "");
        RequestManager.getInstance()
                .send(params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response, Object obj) throws Exception {
                        // The data field is parsed as a JSON array of VgiftNamingTopReward.
                        List<VgiftNamingTopReward> rewards = JSONObject.parseObject(response.getString("data"), new TypeReference<List<VgiftNamingTopReward>>() {
                        });
                        view.showTopRewards(rewards, index);
                    }

                    @Override
                    public void onFail(JSONObject response, int errorType, String msg) throws Exception {
                        // On failure only a toast is shown. showTopRewards is not called for this
                        // index.
                        CommonUtils.showToast(msg);
                    }
                }.useDependContext(true, view.getMContext()));
    }

}
