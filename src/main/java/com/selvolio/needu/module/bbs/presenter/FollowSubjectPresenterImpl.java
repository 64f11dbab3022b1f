/*
 * Loads the followed-subject list in pages and opens a subject's detail screen. Paging is keyed on
 * subject_id: "down" starts from 0, and any other direction continues from the last loaded
 * subject. Success and failure both report through onSubjectsLoaded with the direction, so the
 * receiver can tell a refresh from a load-more. The constructor only stores view; it does not call
 * init, and init does nothing.
 */
package com.selvolio.needu.module.bbs.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.module.bbs.contract.BbsSubjectDetailContract.BbsSubjectDetailPresenter;
import com.selvolio.needu.module.bbs.contract.BbsSubjectDetailContract.BbsSubjectDetailView;
import com.selvolio.needu.module.bbs.helper.BbsSubjectLauncher;
import com.selvolio.needu.module.bbs.model.BbsSubject;

import java.util.List;

public class FollowSubjectPresenterImpl implements BbsSubjectDetailView{

    BbsSubjectDetailPresenter view;
    public FollowSubjectPresenterImpl(BbsSubjectDetailPresenter view) {
        this.view = view;
    }

    @Override
    public void init() {
    }

    @Override
    public void release() {
    }

    @Override
    public void loadSubjects(final boolean showLoading, final String direction) {
        RequestParams params = new RequestParams();
        params.setPath("bbs.subject.follow.list").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        // "down" always restarts from subject_id 0, whatever is already loaded.
        if (TextUtils.equals(direction, "down")) {
            params.putParam("subject_id", "0");
        } else {
            // If the last loaded subject has id 42, this sends "42". A null or empty list falls
            // back to "0", the same as a refresh.
            params.putParam("subject_id", view.getDetailSubjects() == null || view.getDetailSubjects().isEmpty() ? "0" :
                "" + view.getDetailSubjects().get(view.getDetailSubjects().size() - 1).getSubject_id());
        }
        // A loading indicator is shown only when showLoading is true.
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) {
                // A response that arrives after the context is finishing is dropped, and nothing
                // is reported.
                if (view.isContextFinish()) {
                    return;
                }
                List<BbsSubject> bbsSubjects = JSONObject.parseObject(response.getString("data"), new TypeReference<List<BbsSubject>>() {
                });
                // Success passes status 0 and a null message, and failure passes a null list. The
                // receiver can tell the two cases apart by these arguments.
                view.onSubjectsLoaded(direction, bbsSubjects, 0, null);
            }

            @Override
            public void onFail(JSONObject errResponse, int statusCode, String erroString) {
                view.onSubjectsLoaded(direction, null, statusCode, erroString);
            }
        }.useDependContext(true, view.getMContext()).useLoading(showLoading));
    }

    @Override
    public void showDetail(BbsSubject subject) {
        // Only the subject_id is passed on, so subject must be non-null.
        BbsSubjectLauncher.launchSubjectDetail(view.getMContext(), subject.getSubject_id());
    }

}
