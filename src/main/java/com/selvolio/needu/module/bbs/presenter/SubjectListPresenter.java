/*
 * Pages through a topic's subject list and opens a chosen subject's detail screen. currentPage
 * records the last page loaded. A "down" request asks for page 1 and resets the counter on
 * success. Any other mode asks for currentPage + 1, and only an "up" success with a non-empty list
 * advances the counter. Results go to setSubjects and failures to onLoadFailed.
 */
package com.selvolio.needu.module.bbs.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.bbs.contract.BbsSubjectContract;
import com.selvolio.needu.module.bbs.helper.BbsSubjectLauncher;
import com.selvolio.needu.module.bbs.model.BbsSubject;

import java.util.List;

/**
 * Pages the subject list for the topic returned by view.getTopicId().
 */
public class SubjectListPresenter implements BbsSubjectContract.BbsSubjectView {
    private BbsSubjectContract.BbsSubjectPresenter view;
    private static final int FIRST_PAGE = 1;
    /**
     * Example: after a refresh, two "up" loads that return items request pages 2 and 3 and leave
     * currentPage at 3. An empty page leaves it unchanged, so the same page is requested next
     * time.
     */
    private int currentPage = FIRST_PAGE;

    public SubjectListPresenter(BbsSubjectContract.BbsSubjectPresenter view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void loadSubjects(final boolean loading, final String mode, List<BbsSubject> subjects) {
        RequestParams request = new RequestParams();
        request.setPath("bbs.subject.list")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        // Only the exact mode "down" restarts at page 1; any other mode, including null, asks for
        // the next page.
        if (TextUtils.equals(mode, "down")) {
            request.putParam("page", FIRST_PAGE + "");
        } else {
            request.putParam("page", (currentPage + 1) + "");
        }

        request.putParam("topic_id", view.getTopicId()).putParam("v", "2.0");
        RequestManager.getInstance().send(request, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object result) {
                // Results are dropped when the host fragment is gone or detached, and currentPage
                // is then not updated.
                if (view.getHostFragment() == null || view.getHostFragment().isDetached()) {
                    return;
                }
                List<BbsSubject> subjects = JSONObject.parseObject(response.getString("data"), new TypeReference<List<BbsSubject>>() {
                });
                // A mode other than "down" or "up" requests currentPage + 1 but never advances the
                // counter.
                if (TextUtils.equals("down", mode)) {
                    currentPage = FIRST_PAGE;
                } else if (TextUtils.equals("up", mode) && subjects != null && !subjects.isEmpty()) {
                    currentPage++;
                }
                view.setSubjects(subjects);
            }

            @Override
            public void onFail(JSONObject response, int statusCode, String msg) {
                CommonUtils.showToast(msg);
                // Failure leaves currentPage unchanged, so a retry asks for the same page.
                view.onLoadFailed();

            }
        }.useDependContext(true, view.getHostFragment()).useLoading(loading));
    }

    @Override
    public void showSubject(BbsSubject subject) {
        // Uses the host fragment's activity, which getActivity() returns as null once the fragment
        // is detached.
        BbsSubjectLauncher.launchSubjectDetail(view.getHostFragment().getActivity(), subject.getSubject_id());
    }
}
