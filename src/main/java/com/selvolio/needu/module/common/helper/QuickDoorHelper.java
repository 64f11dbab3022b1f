/*
 * Supplies the quick-entry list for chat rooms to one listener, either from a local cache read
 * with a 24-hour age limit or from the "chat.room.quick.entry.list" request. A server success
 * parses data.quick_entry_list, writes it back to the cache asynchronously and hands it to the
 * listener. A failure shows the error text and hands over null, so the listener must accept null.
 * clearListener detaches the listener; after that, load returns at once and a reply still in
 * flight is dropped.
 */
package com.selvolio.needu.module.common.helper;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.network.api.HttpHost;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.model.QuickDoorBean;
import com.selvolio.needu.module.common.config.BbsSection;

import java.util.List;

public class QuickDoorHelper {
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, the age limit passed to the cache read.
     */
    private static final long CACHE_DURATION_MS = 24 * 60 * 60 * 1000;
    private QuickDoorListener listener;

    public interface QuickDoorListener {
        void onLoaded(List<QuickDoorBean> doorBeans);
    }

    public QuickDoorHelper(QuickDoorListener listener) {
        this.listener = listener;
    }

    public void load(HttpHost host, boolean preferCache, boolean dependContext) {
        if (listener == null) {
            return;
        }
        // The cache is read even when preferCache is false, but only a non-empty list is ever
        // used.
        List<QuickDoorBean> cachedList = readCache();
        // With preferCache true and a missing or empty cache, the server is asked instead.
        if (preferCache && cachedList != null && !cachedList.isEmpty()) {
            listener.onLoaded(cachedList);
        } else {
            fetchFromServer(host, dependContext);
        }
    }

    public static List<QuickDoorBean> readCache() {
        return CacheHelper.getInstance().loadCacheWithin(BbsSection.roomHotSearch.code, new TypeReference<List<QuickDoorBean>>() {
        }, CACHE_DURATION_MS);
    }

    public static void writeCache(List<QuickDoorBean> list) {
        CacheHelper.getInstance().saveCacheAsync(BbsSection.roomHotSearch.code, JSONObject.toJSONString(list));
    }

    private void fetchFromServer(HttpHost host, boolean dependContext) {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.quick.entry.list").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extraData) {
                JSONObject dataJson = response.getJSONObject("data");
                String listStr = dataJson.getString("quick_entry_list");
                List<QuickDoorBean> list = JSONObject.parseObject(listStr, new TypeReference<List<QuickDoorBean>>() {
                });
                // The cache is written even when the load did not prefer it, so a later
                // cache-preferring load finds this list.
                writeCache(list);
                if (listener != null) {
                    listener.onLoaded(list);
                }
            }

            @Override
            public void onFail(JSONObject response, int errCode, String errMsg) {
                CommonUtils.showToast(errMsg);
                if (listener != null) {
                    listener.onLoaded(null);
                }
            }
        }.useDependContext(dependContext, host).useLoading(false);
        RequestManager.getInstance().send(params, handler);
    }

    public void clearListener() {
        if (listener != null) {
            listener = null;
        }
    }
}
