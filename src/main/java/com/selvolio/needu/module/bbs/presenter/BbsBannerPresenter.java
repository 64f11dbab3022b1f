/*
 * Presenter for the forum banner strip and the recommended subjects. Each load can first show a
 * cached copy, then always sends a request and passes the parsed result to the callback. A
 * successful non-empty response is stored as its raw data JSON string under a section code, and
 * the next cached load parses that string back into the same type. onStart and onStop do nothing;
 * each request handler is given the callback's load listener through useDependContext.
 */
package com.selvolio.needu.module.bbs.presenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.module.bbs.contract.BbsBannerContract;
import com.selvolio.needu.module.bbs.model.BBSBanner;
import com.selvolio.needu.module.bbs.model.RecommendSubjectInfo;
import com.selvolio.needu.module.common.config.BbsSection;

import java.util.List;

public class BbsBannerPresenter implements BbsBannerContract.BbsBannerView {

    /**
     * Receives both cached and network results, and supplies the load listener used by every
     * request.
     */
    BbsBannerContract.BbsBannerCallback view;

    public BbsBannerPresenter(BbsBannerContract.BbsBannerCallback view) {
        this.view = view;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void loadBanners(boolean showCache) {
        // Cached banners are shown only with showCache; the request is sent either way.
        if (showCache) {
            // Reads the raw data string saved on success and parses it back into a banner list; a
            // missing or empty list shows nothing from the cache.
            List<BBSBanner> cachedData = CacheHelper.getInstance().loadCache(BbsSection.bbsBanner.code, new TypeReference<List<BBSBanner>>() {});
            if (cachedData != null && !cachedData.isEmpty()) {
                view.onBannerLoaded(cachedData);
            }
        }
        RequestParams requestParams = new RequestParams();

        requestParams.setPath("bbs.banner.list");
        requestParams.setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);

        RequestManager.getInstance().send(requestParams, new JsonResponseHandler() {
            @Override public void onSuccess(JSONObject response, Object obj) {
                List<BBSBanner> bannerData = JSONObject.parseObject(response.getString("data"), new TypeReference<List<BBSBanner>>() {});
                if (bannerData != null && !bannerData.isEmpty()) {
                    // Only a non-empty list is saved, so an empty response leaves the previous
                    // cache in place.
                    CacheHelper.getInstance().saveCacheAsync(BbsSection.bbsBanner.code, response.getString("data"));
                }
                // This is called even when the parsed list is null or empty, so with showCache the
                // callback can get cached banners first and then an empty result.
                view.onBannerLoaded(bannerData);
            }

            @Override public void onFail(JSONObject response, int errorCode, String errorInfo) {

            }

        }.useDependContext(true, view.getLoadListener()));
    }

    @Override
    public void loadRecommendSubjects(boolean showCache) {
        // Same cache-first rule as loadBanners, keyed on the hot subject section.
        if (showCache) {
            RecommendSubjectInfo cachedData = CacheHelper.getInstance().loadCache(BbsSection.bbsHotSubject.code, new TypeReference<RecommendSubjectInfo>() {});
            if (cachedData != null && !cachedData.isEmpty()) {
                view.onRecommendLoaded(cachedData);
            }
        }

        RequestParams requestParams = new RequestParams();

        requestParams.setPath("bbs.subject.recommend");
        requestParams.setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        // Unlike the banner request, this one sends v=2.0.
        requestParams.putParam("v", "2.0");
        RequestManager.getInstance().send(requestParams, new JsonResponseHandler() {
            @Override public void onSuccess(JSONObject response, Object obj) {
                // The response is parsed with the class, while the cached copy is parsed through a
                // TypeReference of the same type.
                RecommendSubjectInfo recommendData = JSONObject.parseObject(response.getString("data"), RecommendSubjectInfo.class);
                if (recommendData != null && !recommendData.isEmpty()) {
                    CacheHelper.getInstance().saveCacheAsync(BbsSection.bbsHotSubject.code, response.getString("data"));
                }
                // As with banners, this is called whatever the parsed result is, and it can follow
                // a cached delivery.
                view.onRecommendLoaded(recommendData);
            }

            @Override public void onFail(JSONObject response, int errorCode, String errorInfo) {

            }

        }.useDependContext(true, view.getLoadListener()));
    }

}
