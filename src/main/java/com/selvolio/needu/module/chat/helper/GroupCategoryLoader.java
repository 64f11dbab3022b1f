/*
 * Loads the circle category list from the local cache, or from the circle.queryCircleCategory API
 * when the cache gives nothing, and hands it to a CategoryCallback. A successful network result is
 * written back to the cache for later loads. The callback is held weakly, so results are dropped
 * without notice once the caller has been collected.
 */
package com.selvolio.needu.module.chat.helper;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.module.chat.model.GroupCategoryInfoNew;
import com.selvolio.needu.module.common.config.BbsSection;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 圈子分类加载辅助类
 */
public class GroupCategoryLoader {

    /**
     * Weak so an in-flight request does not keep the caller alive.
     */
    private WeakReference<CategoryCallback> callbackRef;

    public GroupCategoryLoader(CategoryCallback callback){
        this.callbackRef = new WeakReference<>(callback);
    }

    public void loadCategories(int liftFix) {
        CategoryCallback callback = null;
        if (callbackRef != null && callbackRef.get() != null) callback = callbackRef.get();
        // With no caller left, neither the cache nor the network is touched.
        if (callback == null) return;
        // liftFix is passed unchanged to loadCacheWithin; a null result triggers the network
        // fetch.
        List<GroupCategoryInfoNew> categoryInfos = CacheHelper.getInstance().loadCacheWithin(BbsSection.groupCategoryNew.code.intValue(), new TypeReference<List<GroupCategoryInfoNew>>(){}, liftFix);
        if(categoryInfos == null) fetchCategories();
        else callback.onCategoriesLoaded(categoryInfos);
    }

    private void fetchCategories() {
        RequestParams params = new RequestParams().setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.setPath("circle.queryCircleCategory").putParam("v", "2.0");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject object, Object data) throws Exception {
                // data already holds the converted list because of the TypeReference set on this
                // handler.
                List<GroupCategoryInfoNew> list = (List<GroupCategoryInfoNew>) data;
                // A null list is cached as an empty string, and the callback still receives null.
                String dataStr = list == null ? "" : JSONObject.toJSONString(list);
                CacheHelper.getInstance().saveCacheAsync(BbsSection.groupCategoryNew.code.intValue(), dataStr);
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onCategoriesLoaded(list);
                }
            }

            @Override
            public void onFail(JSONObject object, int statusCode, String message) throws Exception {
                // Failures are not cached and only reach a caller that is still alive.
                if (callbackRef != null && callbackRef.get() != null) {
                    callbackRef.get().onLoadFailed(statusCode, message);
                }
            }
        }.setConvertReference(new TypeReference<List<GroupCategoryInfoNew>>(){}).useDependContext(false, null));
    }

    public interface CategoryCallback {

        void onCategoriesLoaded(List<GroupCategoryInfoNew> infoList);

        void onLoadFailed(int code, String message);
    }
}
