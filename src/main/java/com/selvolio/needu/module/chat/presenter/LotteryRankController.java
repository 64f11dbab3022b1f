/*
 * Fetches a lottery ranking list for one rank type and hands it to the view, using the same
 * CUSTOM_HOST_J request group and RequestManager path as the other lottery presenters. There is no
 * in-flight guard or paging state; the view is the only field.
 */
package com.selvolio.needu.module.chat.presenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.contract.RankContract.LotteryRankPresenter;
import com.selvolio.needu.module.chat.contract.RankContract.LotteryRankView;
import com.selvolio.needu.module.chat.model.LotteryRankInfo;

import java.util.List;

public class LotteryRankController implements LotteryRankPresenter {

    private LotteryRankView view;

    /**
     * init is not called here and, like release, has an empty body.
     */
    public LotteryRankController(LotteryRankView view) {
        this.view = view;
    }

    @Override
    public void init() {
    }

    @Override
    public void loadRanking(int rank_type) {
        String url = AppConstants.ApiConfig.CUSTOM_HOST_J;
        RequestParams requestParams = new RequestParams().setGroup(url);
        // rank_type is sent as a decimal string under the key type.
        requestParams.setPath("luck.draw.ranking").putParam("type", "" + rank_type);

        JsonResponseHandler handler = new JsonResponseHandler<List<LotteryRankInfo>>() {

            @Override
            public void onSuccess(JSONObject resp, List<LotteryRankInfo> data) throws Exception {
                deliverRanking(resp, data);
            }

            public void deliverRanking(JSONObject resp, List<LotteryRankInfo> data) throws Exception {
                view.showRankList(data);
            }

            // On failure the error is shown as a toast and the view gets onRankingFailed with no
            // code or message, so error detail reaches the user only through the toast.
            @Override
            public void onFail(JSONObject resp, int errCode, String errMsg) throws Exception {
                CommonUtils.showToast(errMsg);
                view.onRankingFailed();
            }

        }.setConvertReference(new TypeReference<List<LotteryRankInfo>>() {
        }).useLoading(false).useDependContext(true, view.getMContext());

        RequestManager.getInstance().send(requestParams, handler);
    }

    @Override
    public void release() {
    }

}
