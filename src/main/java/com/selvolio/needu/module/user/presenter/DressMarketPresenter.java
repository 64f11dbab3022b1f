/*
 * Loads the dress items of one award type from the CUSTOM_HOST_K group and switches a dress
 * between used and unused. Results go to the held DressShopPresenter. The constructor only stores
 * the collaborator and does not call setPresenter, so registering this object with the view is
 * done outside this class.
 */
package com.selvolio.needu.module.user.presenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.user.contract.DressShopContract;
import com.selvolio.needu.module.user.model.DressResource;

import java.util.List;

public class DressMarketPresenter implements DressShopContract.DressShopView {

    private DressShopContract.DressShopPresenter view;

    public DressMarketPresenter(DressShopContract.DressShopPresenter view) {
        this.view = view;
    }

    /**
     * award_type is sent as its decimal string. On failure
     * onDressesLoadFailed() is called after the toast.
     */
    @Override
    public void loadDresses(int awardType, boolean showLoading) {
        RequestParams params = new RequestParams();
        params.setPath("dress.market");
        params.setGroup(AppConstants.ApiConfig.CUSTOM_HOST_K);
        params.putParam("award_type", "" + awardType );
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) {
                // The data field is parsed as a JSON array of DressResource and handed to
                // showDresses.
                List<DressResource> list = JSONObject.parseObject(response.getString("data"),
                        new TypeReference<List<DressResource>>(){});
                view.showDresses(list);
            }

            @Override
            public void onFail(JSONObject response, int errorcode, String msg) {
                CommonUtils.showToast(msg);
                view.onDressesLoadFailed();
            }
        }.useLoading(showLoading).useDependContext(true, view.getMContext()));
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void toggleDressUse(final int state , final int awardId) {
        RequestParams params = new RequestParams();
        // state chooses the endpoint: 0 sends the use request and any other value sends the unuse
        // request. For example, state 1 and state 2 both call user.sign.award.unuse.
        params.setPath(state == 0 ? "user.sign.award.use" : "user.sign.award.unuse");
        params.putParam("award_id" , "" + awardId);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                JSONObject data = response.getJSONObject("data");
                // getInteger returns an Integer that is unboxed into int here. If status is
                // missing, or data itself is missing, onSuccess throws and onDressUseChanged is
                // not called.
                int  status = data.getInteger("status");
                // The state passed to onDressUseChanged is the opposite of the one sent in:
                // 0 gives 1 and 1 gives 0. The server status and awardId are passed along with it.
                view.onDressUseChanged(state == 0 ? 1 : 0, status , awardId);
            }

            @Override
            public void onFail(JSONObject response, int errorcode, String msg) throws Exception {
                // A failure only shows the toast, so onDressUseChanged is not called and the view
                // is not told of any change.
                CommonUtils.showToast(msg);
            }
        }.useLoading(true).useDependContext(true , view.getMContext()));
    }
}
