/*
 * Publishes a text-and-image post built from the view's form fields and a set of image URLs, then
 * reports the outcome. publish joins the URLs into one string, fills a single RequestParams with
 * bbs_type and the profile fields, and adds imgUrls as a sign key. On success the screen goes back
 * and a message is shown. On failure the screen stays and onPublishFinished is called. Loading is
 * hidden first in both callbacks.
 */
package com.selvolio.needu.module.bbs.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.contract.BbsPublishContract.BbsPublishPresenter;
import com.selvolio.needu.module.bbs.contract.BbsPublishContract.BbsPublishView;
import com.selvolio.needu.module.bbs.type.BbsType;

public class PublishPostPresenterImpl implements BbsPublishPresenter {

    public BbsPublishView view;


    public PublishPostPresenterImpl(BbsPublishView view) {
        this.view = view;
        init();
    }

    @Override
    public void init() {
        view.setPresenter(this);
    }

    @Override
    public void release() {
    }

    @Override
    public void publish(String[] imgUrls) {
        // The URLs are joined with commas and no trailing separator, so {"a.jpg","b.jpg"} becomes
        // "a.jpg,b.jpg". An empty array gives "", and imgUrls itself must be non-null.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < imgUrls.length; i++) {
            if (i != 0) sb.append(",");
            sb.append(imgUrls[i]);
        }
        RequestParams params = new RequestParams();
        params.setPath("bbs.cppost.add").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        // bbs_type is always text_image's key, "text_image", even when no image URLs are given.
        params
                .putParam("bbs_type", BbsType.text_image.key)
                .putParam("age", view.getAge())
                .putParam("constellation", view.getConstellation())
                .putParam("declare", view.getDeclaration())
                .putParam("height", view.getHeight())
                .putParam("imgUrls", sb.toString())
                .putParam("introduce", view.getIntroduction())
                .putParam("location", view.getLocation())
                .putParam("nickname", view.getNickname())
                .putParam("weight", view.getWeight());
        params.addSignKey("imgUrls");
        RequestManager.getInstance().send(params,
                new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response, Object obj) throws Exception {
                        view.hideLoading();
                        view.goBack();
                        // A non-empty errMsg from the server is shown as the success text. A
                        // missing or empty one falls back to R.string.submit_succeed.
                        String str = response.getString("errMsg");
                        if (TextUtils.isEmpty(str)) {
                            str = view.getMContext().getString(R.string.submit_succeed);
                        }
                        CommonUtils.showToast(str);
                    }

                    @Override
                    public void onFail(JSONObject errResponse, int statusCode, String errString)
                            throws Exception {
                        view.hideLoading();
                        // Unlike success, failure does not call goBack, so the entered form stays
                        // on screen.
                        view.onPublishFinished();
                        CommonUtils.showToast(errString);
                    }
                }.useDependContext(true, view.getMContext()));
    }
}
