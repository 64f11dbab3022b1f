/*
 * Fetches rank backgrounds on the IntentService worker thread and rebuilds AppInitializer's
 * stringCache as a map from level ID to background name. The service acts as its own HttpHost with
 * no-op loading and request-tracking hooks, so the request runs without any UI.
 */
package com.selvolio.needu.module.chat.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.network.api.HttpHost;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.module.lover.model.RankBg;

import java.util.List;

/**
 * 拉取等级背景并按等级缓存
 */
public class GradeService extends IntentService implements HttpHost {
    /**
     * A no-argument constructor is required so the system can instantiate the service when it is
     * started.
     */
    public GradeService() {
        super("GradeService");
    }

    public GradeService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        RequestParams params = new RequestParams();
        params.setPath("rank.bg").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_K);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onFail(JSONObject jsonObject, int code, String msg) throws Exception {

            }

            @Override
            public void onSuccess(JSONObject jsonObject, Object object) throws Exception {
                // The object is the response body converted using the TypeReference set below,
                // which is why it is cast to List<RankBg>.
                handleRankBgs(jsonObject, (List<RankBg>) object);
            }

            public void handleRankBgs(JSONObject jsonObject, List<RankBg> list) throws Exception {
                // A null list leaves the previous cache untouched. A failed request has the same
                // effect, because onFail is empty.
                if (list == null) {
                    return;
                }
                // Clearing before filling removes levels that the server no longer returns, so the
                // cache reflects only this response.
                AppInitializer.getInstance().stringCache.clear();
                for (RankBg rankBg : list) {
                    AppInitializer.getInstance().stringCache.put(rankBg.getLevel_id(), rankBg.getBg_name());
                }
            }
        }.setConvertReference(new TypeReference<List<RankBg>>() {
        }).useLoading(false).useDependContext(true, this));
    }

    @Override
    public Context getHttpContext() {
        // The service itself supplies the context that RequestManager uses for this request.
        return this;
    }

    @Override
    public void httpShowLoading() {

    }

    @Override
    public void httpHideLoading() {

    }

    @Override
    public void httpAddRequestObject(Object o) {

    }

    @Override
    public void httpClearRequests() {

    }

    @Override
    public boolean httpContextIsFinish() {
        return false;
    }
}
