/*
 * Loads one bbs_type's subjects by page number and hands each result to setSubjectList. page holds
 * the last page loaded with results. "down" requests page 1 and resets the counter. "up" requests
 * page + 1 and advances the counter only when that page returned items. A failure shows the error
 * and calls onLoadFailed without changing page.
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
import com.selvolio.needu.module.bbs.contract.BbsSubjectListContract.BbsSubjectListPresenter;
import com.selvolio.needu.module.bbs.contract.BbsSubjectListContract.BbsSubjectListView;
import com.selvolio.needu.module.bbs.model.BbsSubject;

import java.util.List;

public class SubjectListPresenterImpl implements BbsSubjectListView {

    private static final int FIRST_PAGE = 1;
    /**
     * Starts at FIRST_PAGE, so the first "up" asks for page 2.
     */
    private int page = 1;

    public BbsSubjectListPresenter view;

    public SubjectListPresenterImpl(BbsSubjectListPresenter view) {
        this.view = view;
        init();
    }

    @Override
    public void init() {
        view.setPresenter(this);
    }

    @Override
    public void release() {
    }

    @Override
    public void loadSubjects(final String direction, String bbsType) {
        RequestParams params = new RequestParams();
        params.setPath("bbs.list.subject.type").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_H);
        if (TextUtils.equals(direction, "down")) {
            params.putParam("page", String.valueOf(FIRST_PAGE));
        } else {
            // Any direction other than "down", including null, asks for the next page, so page 3
            // requests "4".
            params.putParam("page", String.valueOf(page + 1));
        }
        params.putParam("bbs_type", bbsType);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object obj) {
                // A dropped response leaves page unchanged.
                if (view == null || view.isContextFinish()) return;
                List<BbsSubject> bbsSubjects = JSONObject.parseObject(
                    response.getString("data"), new TypeReference<List<BbsSubject>>() {
                    });
                // page is updated only here, after a successful response, so a failed request
                // never moves it.
                if (TextUtils.equals("down", direction)) {
                    page = FIRST_PAGE;
                } else if (TextUtils.equals("up", direction)){
                    // A null or empty result keeps page, so the next "up" asks for the same page
                    // again. Directions other than "up" and "down" request page + 1 but never
                    // advance it.
                    if (bbsSubjects != null && !bbsSubjects.isEmpty()) page++;
                }

                // bbsSubjects may be null here when the response has no data.
                view.setSubjectList(bbsSubjects);
            }

            @Override
            public void onFail(JSONObject errResponse, int statusCode, String erroString) {
                CommonUtils.showToast(erroString);
                view.onLoadFailed();
            }
        }.useDependContext(true, view.getMContext()).useLoading(false));
    }

}
