/*
 * Sends circle searches and join requests to the server and hands the results to a
 * GroupListContract.View2. Each call builds RequestParams for a path on the CUSTOM_HOST_G group
 * and sends them through the RequestManager singleton. An anonymous JsonResponseHandler then calls
 * back into the view. The presenter keeps no paging state, so searchCircles takes its cursor from
 * the list the caller passes in.
 */
package com.selvolio.needu.module.chat.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.contract.GroupListContract;
import com.selvolio.needu.module.chat.model.GroupListInfo;

import java.util.List;

public class CirclePresenter implements GroupListContract.Presenter {
    private GroupListContract.View2 view;

    /**
     * Registers with the view as soon as it is built, so the view holds this presenter before any
     * request; start() and destroy() do nothing.
     */
    public CirclePresenter(GroupListContract.View2 view) {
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
    public void searchCircles(final boolean showLoading, String direction, String keyword, List<GroupListInfo> lastList) {
        RequestParams params = new RequestParams();
        params.setPath("circle.searchCircle").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("searchKey", keyword);
        // Paging is keyed on the last shown circle. Only an "up" load with a non-empty lastList
        // sends that item's circle_id, so a list ending in circle 42 sends "42". Every other case,
        // including a null or empty list, sends an empty circle_id.
        if (TextUtils.equals("up", direction) && lastList != null && !lastList.isEmpty()) {
            GroupListInfo last = lastList.get(lastList.size() - 1);
            params.putParam("circle_id", String.valueOf(last.getCircle_id()));
        } else {
            params.putParam("circle_id", "");
        }
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject resp, Object tag) throws Exception {
                // The "data" field is parsed as a JSON array of GroupListInfo and passed to the
                // view as it is; it is not merged with lastList here.
                List<GroupListInfo> groupLists = JSONObject.parseObject(resp.getString("data"),
                        new TypeReference<List<GroupListInfo>>() {});
                view.showGroups(groupLists);
            }

            @Override
            public void onFail(JSONObject resp, int status, String errorMsg) throws Exception {
                // On failure the server message is shown as a toast, and onLoadFail lets the view
                // react as well.
                CommonUtils.showToast(errorMsg);
                view.onLoadFail();
            }
        }.useDependContext(true, view.getBaseActivity()).useLoading(showLoading));
    }

    @Override
    public void requestJoin(String circleId, String reason) {
        RequestParams params = new RequestParams();
        params.setPath("circle.add.request").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("circle_id", circleId).putParam("reason", reason);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject resp, Object tag) throws Exception {
                // A join request can finish after the screen has closed. Both callbacks return
                // early in that case, so neither the view nor a toast is touched.
                if (view.isViewFinished()) {
                    return;
                }
                view.onApplySuccess();
            }

            @Override
            public void onFail(JSONObject resp, int status, String errorMsg) throws Exception {
                if (view.isViewFinished()) {
                    return;
                }
                CommonUtils.showToast(errorMsg);
            }
        }.useDependContext(true, view.getBaseActivity()).useLoading(true));
    }
}
