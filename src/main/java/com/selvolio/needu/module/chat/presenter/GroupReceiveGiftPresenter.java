/*
 * Loads the recipients of a circle gift and opens recipients' profile pages. It is the presenter
 * for a GroupReceiveContract view and registers itself with that view when constructed.
 * loadReceives queries virgift.circle.receive for the gift identified by key and passes the parsed
 * "data" object to showGift. Both open methods end in BaseActivity.startPersonPage with the view's
 * activity.
 */
package com.selvolio.needu.module.chat.presenter;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.chat.contract.GroupReceiveContract;
import com.selvolio.needu.module.chat.model.GroupGetGiftInfo;
import com.selvolio.needu.module.chat.model.GroupReceiveInfo;

import java.util.List;

public class GroupReceiveGiftPresenter implements GroupReceiveContract.GroupReceiveListener {

    private GroupReceiveContract.GroupReceiveView view;

    public GroupReceiveGiftPresenter(GroupReceiveContract.GroupReceiveView view) {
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
    public void loadReceives(final boolean loading, final String state, final List<GroupReceiveInfo> data, final String key) {
        RequestParams params = new RequestParams();
        // Unlike the circle requests in this package, no setGroup call is made on these params.
        params.setPath("virgift.circle.receive");
        params.putParam("circle_vgs_id", key);
        // For an "up" load with existing data, the cursor is the last shown receive's vgs_id.
        // Otherwise vgs_id is sent as 0.
        if (TextUtils.equals(state, "up") && data != null && !data.isEmpty()) {
            params.putParam("vgs_id", String.valueOf(data.get(data.size() - 1).getVgs_id()));
        } else {
            params.putParam("vgs_id", String.valueOf(0));
        }
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                GroupGetGiftInfo info = JSONObject.toJavaObject(response.getJSONObject("data"), GroupGetGiftInfo.class);
                // If parsing "data" gives null, the success path ends without any view call. The
                // view then receives neither showGift nor onLoadFailed.
                if (info == null) {
                    return;
                }
                view.showGift(info);
            }

            @Override
            public void onFail(JSONObject response, int status, String msg) throws Exception {
                CommonUtils.showToast(msg);
                // On failure the view is told to close the refresh as well as showing the toast.
                view.onLoadFailed();
            }
        }.useDependContext(true, view.getActivity()).useLoading(loading));
    }

    @Override
    public void openReceiverPage(int position, List<GroupReceiveInfo> data) {
        // Null or empty data, or a negative position, ends the call. The profile opened is the
        // recipient's, using to_uid and to_nickname.
        if (data == null || data.isEmpty() || position < 0) {
            return;
        }
        GroupReceiveInfo info = data.get(position);
        if (info == null) {
            return;
        }
        BaseActivity.startPersonPage(view.getActivity(), info.getTo_uid(), info.getTo_nickname());
    }

    @Override
    public void openUserPage(int touId, String touName) {
        BaseActivity.startPersonPage(view.getActivity(), touId, touName);
    }
}
