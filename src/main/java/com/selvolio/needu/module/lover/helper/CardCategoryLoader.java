/*
 * Supplies the list of card categories, reusing a cached copy stored under today's date key and
 * otherwise sending the "matchcard.category.list" request. load checks the cache synchronously
 * and, on a hit, calls the callback before returning. On a miss, fetchFromNetwork parses the
 * "data" array and saves a non-empty result under the same section code and a freshly computed day
 * key. It then reports the list or an error through the weakly held callback, so a collected
 * callback hears nothing.
 */
package com.selvolio.needu.module.lover.helper;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.module.common.config.BbsSection;
import com.selvolio.needu.module.lover.model.CardCategory;

import java.lang.ref.WeakReference;
import java.util.List;

public class CardCategoryLoader {
    /**
     * Replaced on every load call, so only the most recent caller receives a pending network
     * result.
     */
    private WeakReference<CardCategoryCallback> cardCallback;

    /**
     * 获取卡片分类，缓存中没有时从网络获取
     * @param callback 回调
     */
    public void load(CardCategoryCallback callback) {
        cardCallback = new WeakReference<>(callback);
        // A cached list is reused only while the formatted current date equals the key it was
        // saved with.
        String dayKey = DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(), System.currentTimeMillis());
        List<CardCategory> cache = CacheHelper.getInstance().loadCacheWithinKey(BbsSection.cardCategory.code
                , new TypeReference<List<CardCategory>>() {}, -1, dayKey);
        // An empty cached list counts as a miss and triggers a network fetch.
        if (cache != null && !cache.isEmpty()) {
            if (callback != null) {
                callback.onLoaded(cache);
            }
        } else {
            fetchFromNetwork();
        }

    }

    private void fetchFromNetwork() {
        RequestParams params = new RequestParams();
        params.setPath("matchcard.category.list");
        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extend) throws Exception {
                // The key is computed again when the response arrives, so a response that comes
                // after the date changes is cached under the new day.
                String dayKey = DateTimeUtils.formatMillis(DateTimeUtils.getDateFormat(), System.currentTimeMillis());
                try {
                    List<CardCategory> list = JSONObject.parseArray(response.getString("data"), CardCategory.class);
                    // A null or empty list is not cached but is still passed to onLoaded, so
                    // callers can receive null here.
                    if (list != null && !list.isEmpty()) {
                        CacheHelper.getInstance().saveCacheWithKey(BbsSection.cardCategory.code, JSONObject.toJSONString(list), dayKey);
                    }

                    if (cardCallback != null && cardCallback.get() != null) {
                        cardCallback.get().onLoaded(list);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CardCategoryCallback callback = cardCallback != null ? cardCallback.get() : null;
                    if (callback != null) {
                        callback.onError(e.getMessage());
                    }
                }
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String msg) throws Exception {
                if (cardCallback != null && cardCallback.get() != null) {
                    cardCallback.get().onError(msg);
                }
            }
        }.useDependContext(false, null);
        RequestManager.getInstance().send(params, handler);
    }

    public interface CardCategoryCallback {
        void onLoaded(List<CardCategory> cardCategories);
        void onError(String msg);
    }
}
