/*
 * Fetches the forum circle list and the recommended subjects from the server and passes each
 * parsed result to the object held in view. The constructor stores that object and calls start,
 * which registers this presenter with it through setPresenter; after that the view can call
 * loadCircles and loadRecommendSubjects in any order. Both requests bind their callbacks to the
 * view's context through useDependContext, and neither reports a failure to the view.
 */
package com.selvolio.needu.module.bbs.presenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants.ApiConfig;
import com.selvolio.needu.module.bbs.contract.BbsCircleContract;
import com.selvolio.needu.module.bbs.model.BbsCircle;
import com.selvolio.needu.module.bbs.model.RecommendSubjectInfo;

import java.util.List;

public class BbsCirclePresenter implements BbsCircleContract.BbsCircleView {
    public BbsCircleContract.BbsCirclePresenter view;

    public BbsCirclePresenter(BbsCircleContract.BbsCirclePresenter view) {
        this.view = view;
        start();
    }

    @Override
    public void start() {
        view.setPresenter(this);
    }

    @Override
    public void loadCircles() {

        RequestParams params = new RequestParams();
        params.setPath("circle.bbs.list").setGroup(ApiConfig.CUSTOM_HOST_G);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) {
                // The circle array is read from the data field of the response, and the anonymous
                // TypeReference subclass carries the List<BbsCircle> element type to fastjson so
                // each entry becomes a BbsCircle.
                List<BbsCircle> bbsCircles = JSONObject.parseObject(response.getString("data"), new TypeReference<List<BbsCircle>>() {
                });
                // setCircles is reached only on success, so a failed request leaves the view's
                // circle list as it was.
                view.setCircles(bbsCircles);
            }

            @Override
            public void onFail(JSONObject response, int action, String desc) {
            }
        }.useDependContext(true, view.getMContext()));

    }

    @Override
    public void loadRecommendSubjects() {
        RequestParams params = new RequestParams();
        params.setPath("bbs.subject.recommend");
        params.setGroup(ApiConfig.CUSTOM_HOST_H);
        params.putParam("v", "2.0");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {


            @Override
            public void onSuccess(JSONObject response, Object obj) {
                // Here the data field is a single object, parsed straight into
                // RecommendSubjectInfo rather than into a list.
                RecommendSubjectInfo subjectInfo = JSONObject.parseObject(response.getString("data"), RecommendSubjectInfo.class);
                view.setRecommend(subjectInfo);
            }

            @Override
            public void onFail(JSONObject response, int action, String desc) {

            }
        }.useDependContext(true, view.getMContext()));
    }

    @Override
    public void stop() {

    }
}
