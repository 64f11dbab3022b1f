/*
 * Fetches the user's virtual gift assets from virgift.my.asserts and hands the parsed MyCoin to
 * the CoinView. Unlike most of its siblings, the constructor only stores the view and does not
 * call setPresenter on it. A failure shows the server message as a toast, and showCoin is not
 * called.
 */
package com.selvolio.needu.module.lover.presenter;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.lover.contract.CoinContract.CoinPresenter;
import com.selvolio.needu.module.lover.contract.CoinContract.CoinView;
import com.selvolio.needu.module.lover.model.MyCoin;

public class MyCoinPresenter implements CoinPresenter {
    CoinView view;

    public MyCoinPresenter(CoinView view) {
        this.view = view;
    }

    @Override
    public void start() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void loadCoin() {
        RequestParams params = new RequestParams();
        params.setPath("virgift.my.asserts");
        // The loading overlay is always shown, and the view's base activity is the depend context.
        RequestManager.getInstance()
                .send(params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response, Object obj) throws Exception {
                        // The whole data field is mapped onto MyCoin and passed to showCoin
                        // without further checks.
                        MyCoin coin = JSONObject.parseObject(response.getString("data"),
                                MyCoin.class);

                        view.showCoin(coin);
                    }

                    @Override
                    public void onFail(JSONObject response, int errorType, String msg) throws Exception {
                        CommonUtils.showToast(msg);
                    }
                }.useLoading(true)
                        .useDependContext(true, view.getBaseActivity()));
    }
}
