/*
 * Loads the current user's match cards from matchcard.mine.list and submits a new card to a path
 * chosen by the view, reporting results through the CardListPresenter passed in. The constructor
 * only registers itself through setPresenter. The view reference is the only state. Both requests
 * use view.getMContext() as their depend context, so the view must be able to supply a context
 * whenever a call is made.
 */
package com.selvolio.needu.module.lover.presenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.lover.contract.CardListContract.CardListPresenter;
import com.selvolio.needu.module.lover.contract.CardListContract.CardListView;
import com.selvolio.needu.module.lover.model.CardItemNew;

import java.util.List;

public class MatchCardListPresenter implements CardListView {
    private CardListPresenter view;


    public MatchCardListPresenter(CardListPresenter view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void loadCards(boolean enable) {
        RequestParams params = new RequestParams();
        // No parameters are added, so the request carries only its path.
        params.setPath("matchcard.mine.list");
        RequestManager.getInstance()
                .send(params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response, Object obj) throws Exception {
                        // The data field is parsed as a JSON array of CardItemNew and handed to
                        // setCardList as parsed, so the view has to cope with an empty list.
                        List<CardItemNew> cardList = JSONObject.parseObject(response.getString("data"),
                                new TypeReference<List<CardItemNew>>() {
                                });
                        view.setCardList(cardList);
                    }

                    @Override
                    public void onFail(JSONObject response, int errorType, String msg) throws Exception {
                        CommonUtils.showToast(msg);
                        // After the toast, onCardListFailed is still called, so the view hears about
                        // failures as well as successes.
                        view.onCardListFailed();
                    }
                }.useLoading(enable)
                        .useDependContext(true, view.getMContext()));
    }

    @Override
    public void submitCard(int categoryId, int duration, String url) {
        RequestParams params = new RequestParams();
        // The endpoint comes from view.getSubmitPath(), so one presenter serves whichever submit
        // path the view provides at call time.
        params.setPath(view.getSubmitPath());
        // duration is sent under the key time. The numbers become decimal strings, so categoryId 3
        // and duration 15 are sent as "3" and "15", and url is sent unchanged.
        params.putParam("category_id", categoryId + "")
                .putParam("time", duration + "")
                .putParam("url", url);
        RequestManager.getInstance()
                .send(params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response, Object obj) throws Exception {
                        // Only success reaches onCardSubmitted. Failure stops at the toast.
                        view.onCardSubmitted();
                    }

                    @Override
                    public void onFail(JSONObject response, int errorType, String msg) throws Exception {
                        CommonUtils.showToast(msg);
                    }
                }.useLoading(true)
                            .useDependContext(true, view.getMContext()));
    }


}
