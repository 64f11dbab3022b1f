/*
 * Supplies the list of post privacy options to a callback, reading a local cache first and falling
 * back to the network. load reads the cache entry keyed by the bbsPrivacy section code, with a
 * one-day limit, and delivers it directly when it is non-empty. Otherwise fetchRemote requests the
 * list, saves the parsed result under the same cache key and then delivers it. A failed request
 * delivers null, and release clears the callback so a response that arrives later is dropped.
 */
package com.selvolio.needu.module.common.helper;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.network.api.HttpHost;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.model.BbsPrivacy;
import com.selvolio.needu.module.common.config.BbsSection;

import java.util.List;

public class PrivacyLoader {

    /**
     * One day, computed as 24 × 60 × 60 × 1000 = 86,400,000 ms, and passed to loadCacheWithin as
     * the age limit.
     */
    private static final long DAY_MILLIS = 86400000L;
    private PrivacyCallback callback;

    public interface PrivacyCallback {
        void onPrivacyLoaded(List<BbsPrivacy> privacies);
    }

    public PrivacyLoader(PrivacyCallback cb) {
        callback = cb;
    }

    public void load(HttpHost host) {
        // Without a callback there is nothing to deliver to, so neither the cache nor the network
        // is touched.
        if (callback == null) return;

        List<BbsPrivacy> cached = CacheHelper.getInstance().loadCacheWithin(
                BbsSection.bbsPrivacy.code.intValue(),
                new TypeReference<List<BbsPrivacy>>() {},
                DAY_MILLIS);

        if (cached == null || cached.isEmpty()) {
            fetchRemote(host);
        } else {
            callback.onPrivacyLoaded(cached);
        }
    }

    private void fetchRemote(HttpHost host) {
        RequestParams params = new RequestParams();
        params.setPath("bbs.post.privacy.list");
        params.setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);

        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                List<BbsPrivacy> list = JSONObject.parseObject(
                        response.getString("data"),
                        new TypeReference<List<BbsPrivacy>>() {});

                // The list is written asynchronously as JSON under the key that load reads, so a
                // later load within a day can skip the request.
                CacheHelper.getInstance().saveCacheAsync(
                        BbsSection.bbsPrivacy.code.intValue(),
                        JSONObject.toJSONString(list));

                if (callback != null) {
                    callback.onPrivacyLoaded(list);
                }
            }

            @Override
            public void onFail(JSONObject response, int code, String msg) throws Exception {
                CommonUtils.showToast(msg);
                if (callback != null) {
                    callback.onPrivacyLoaded(null);
                }
            }
        };

        handler.useDependContext(true, host).useLoading(false);
        RequestManager.getInstance().send(params, handler);
    }

    public void release() {
        if (callback != null) {
            callback = null;
        }
    }
}
