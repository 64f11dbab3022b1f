/*
 * Hands the room category list to a CategoryCallback. It reads the list from CacheHelper under the
 * multiplayerCategory code and fetches it from the server only when the cache yields nothing. A
 * successful fetch writes the raw data string back under the same key, so later load() calls are
 * served from cache until clearCache() overwrites that entry.
 */
package com.selvolio.needu.module.chat.helper;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.model.RoomCategory;
import com.selvolio.needu.module.common.config.BbsSection;

import java.util.List;

/**
 * Loads and caches room categories from the server.
 */
public class RoomCategoryLoader {

    public interface CategoryCallback {
        void onLoaded(List<RoomCategory> categories);
        void onFail(String error);
    }

    public void clearCache() {
        CacheHelper.getInstance().saveCache(BbsSection.multiplayerCategory.code, "");
    }

    public void saveCache(String json) {
        CacheHelper.getInstance().saveCache(BbsSection.multiplayerCategory.code, json);
    }

    /**
     * Load categories — from cache if available, otherwise fetch from network.
     */
    public void load(CategoryCallback callback) {
        List<RoomCategory> cached = CacheHelper.getInstance().loadCache(
                BbsSection.multiplayerCategory.code,
                new TypeReference<List<RoomCategory>>() {}
        );
        // A non-empty cached list is passed to the callback synchronously on the caller's thread
        // and no request is made. A null or empty result falls through to the network.
        if (cached != null && !cached.isEmpty()) {
            callback.onLoaded(cached);
            return;
        }
        requestCategories(callback);
    }

    private void requestCategories(CategoryCallback callback) {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.category")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);

        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object ext) throws Exception {
                List<RoomCategory> categories = JSONObject.parseArray(response.getString("data"), RoomCategory.class);
                // The unparsed data string is what gets cached, so the cache holds the same JSON
                // array that was just parsed into RoomCategory objects.
                RoomCategoryLoader.this.saveCache(response.getString("data"));
                if (callback != null) callback.onLoaded(categories);
            }

            @Override
            public void onFail(JSONObject response, int statusCode, String errorMsg) throws Exception {
                // On failure the server's error message is shown as a toast before the callback
                // runs, and nothing is written to the cache.
                CommonUtils.showToast(errorMsg);
                if (callback != null) callback.onFail(errorMsg);
            }
        });
    }
}
