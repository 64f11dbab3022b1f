/*
 * Backs a list of past lovers with three server calls: it loads pages of ExInfo from
 * break.lover.list, deletes one entry, and sends a make-up request for one entry. Each call
 * reports back to the ExView given at construction. The constructor registers itself through
 * setPresenter and then calls start, so the view must be able to accept the presenter while the
 * presenter is still being built. Each request is bound to view.getActivity() as its depend
 * context, and each failure shows the server message as a toast. The view reference is the only
 * state the presenter keeps.
 */
package com.selvolio.needu.module.lover.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.GsonHolder;
import com.selvolio.needu.module.lover.contract.ExContract.ExPresenter;
import com.selvolio.needu.module.lover.contract.ExContract.ExView;
import com.selvolio.needu.module.lover.model.ExInfo;
import com.selvolio.needu.module.lover.model.ExListInfo;

/**
 * 挽救情侣页面
 */
public class BreakLoverPresenter implements ExPresenter {
    private ExView view;

    public BreakLoverPresenter(ExView view) {
        this.view = view;
        this.view.setPresenter(this);
        start();
    }

    @Override
    public void start() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void loadExList(final String mode, boolean isLoadingEnabled) {
        RequestParams params = new RequestParams();
        params.setPath("break.lover.list");
        // The paging cursor comes from the view for the given mode and is sent as text, so this
        // presenter keeps no page number of its own and the view decides where the next page
        // starts.
        params.putParam("break_time", view.getLastBreakUpTime(mode) + "");
        RequestManager.getInstance()
                .send(params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response, Object obj) throws Exception {
                        ExListInfo info = GsonHolder.getGson().fromJson(
                                response.getString("data"),
                                new TypeToken<ExListInfo>() {
                                }.getType());

                        // 上拉加载且没有更多数据时为 5，否则为 1
                        int state = 5;
                        // Worked cases: mode "up" with a null info, a null list or an empty list
                        // leaves state 5; mode "up" with two items gives 1; any other mode gives 1
                        // even when info is null, so the view can receive state 1 with no data.
                        if (!TextUtils.equals(mode, "up")
                                || !(info == null || info.getExList() == null || info.getExList().isEmpty()))
                            state = 1;

                        view.onExListLoaded(mode, state, info);
                    }

                    @Override
                    public void onFail(JSONObject response, int errorType, String msg) throws Exception {
                        CommonUtils.showToast(msg);

                        // State 2 with a null info is the failure signal, separate from the 1 and
                        // 5 used on success.
                        view.onExListLoaded(mode, 2, null);
                    }
                }.useLoading(isLoadingEnabled)
                        .useDependContext(true, view.getActivity()));
    }

    @Override
    public void deleteEx(final int current, ExInfo info) {
        RequestParams params = new RequestParams();
        params.setPath("break.lover.delete");
        // A null info sends uid "-1" and the request still goes out. current is handed to
        // onExDeleted only after the server confirms the delete.
        params.putParam("uid", (info == null ? "-1" : info.getUid() + ""));
        RequestManager.getInstance()
                .send(params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response, Object obj) throws Exception {
                        view.onExDeleted(current);
                    }

                    @Override
                    public void onFail(JSONObject response, int errorType, String msg) throws Exception {
                        CommonUtils.showToast(msg);
                    }
                }.useLoading(true)
                        .useDependContext(true, view.getActivity()));
    }

    @Override
    public void requestMakeUp(final int current, ExInfo info) {
        RequestParams params = new RequestParams();
        params.setPath("pretendLovers.apply.composite");
        // The reason is always the default message string resource, so the user never types it.
        // The uid is sent as a decimal string.
        params.putParam("reason", view.getActivity().getString(R.string.default_make_up_request_message))
                .putParam("uid", String.valueOf(info.getUid()));
        // The loading overlay is always on here, while loadExList lets the caller choose.
        RequestManager.getInstance()
                .send(params, new JsonResponseHandler() {
                    @Override
                    public void onSuccess(JSONObject response, Object obj) throws Exception {
                        //发送挽救申请成功
                        view.onMakeUpRequestSent(current);
                    }

                    @Override
                    public void onFail(JSONObject response, int errorType, String msg) throws Exception {
                        CommonUtils.showToast(msg);
                    }
                }.useDependContext(true, view.getActivity())
                        .useLoading(true));
    }


}
