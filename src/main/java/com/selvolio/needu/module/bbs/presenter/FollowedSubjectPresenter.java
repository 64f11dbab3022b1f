/*
 * Loads the subjects the user follows, optionally showing a cached copy first and then refreshing
 * from the network. The cache key is BbsSection.bbsSubjectFollowed.code. The raw data string of a
 * non-empty response is saved back under that key, so a later call with showCache can display it.
 * The constructor only stores the reference and does not call setPresenter on it.
 */
package com.selvolio.needu.module.bbs.presenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CacheHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.contract.BbsSubjectSelectContract;
import com.selvolio.needu.module.bbs.model.BbsSubject;
import com.selvolio.needu.module.common.config.BbsSection;

import java.util.List;

public class FollowedSubjectPresenter implements BbsSubjectSelectContract.BbsSubjectSelectView {
    /**
     * Package-private reference that receives setSubjects and supplies the context the request is
     * bound to.
     */
    BbsSubjectSelectContract.BbsSubjectSelectPresenter view;

    public FollowedSubjectPresenter(BbsSubjectSelectContract.BbsSubjectSelectPresenter view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {

    }

    /**
     * With showCache set, a non-empty cache is shown at once. The network request is always sent, so the
     * view can receive setSubjects twice.
     */
    @Override
    public void loadFollowedSubjects(boolean showCache) {
        //先显示缓存
        if (showCache) {
            // The cache is read under the same key that onSuccess writes to, with the same
            // List<BbsSubject> type the network data is parsed into.
            List<BbsSubject> cacheSubjects = CacheHelper.getInstance().loadCache(BbsSection.bbsSubjectFollowed.code, new TypeReference<List<BbsSubject>>() {
            });
            if (cacheSubjects != null && !cacheSubjects.isEmpty()) {
                view.setSubjects(cacheSubjects);
            }
        }

        RequestParams request = new RequestParams();
        request.setPath("bbs.subject.follow.list").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        request.putParam("subject_id", "");

        RequestManager.getInstance().send(request, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object result) {

                List<BbsSubject> subjects = JSONObject.parseObject(response.getString("data"), new TypeReference<List<BbsSubject>>() {
                });
                // Only non-empty results are cached, so an empty answer never overwrites an
                // earlier cache. setSubjects still receives that empty or null list.
                if (subjects != null && !subjects.isEmpty()) {
                    CacheHelper.getInstance().saveCacheAsync(BbsSection.bbsSubjectFollowed.code, response.getString("data"));
                }

                view.setSubjects(subjects);
            }

            @Override
            public void onFail(JSONObject response, int statusCode, String msg) {
                // Failure only shows a toast, so whatever cached list was shown stays on screen.
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getMContext()));
    }
}
