/*
 * Lists the circles of one type and sends requests to join a circle. It is the presenter for a
 * GroupListContract2 view and registers itself with that view when constructed. Both operations
 * build a RequestParams on the custom host group and send it through RequestManager with a
 * JsonResponseHandler tied to the view's activity. Results come back through view callbacks, and
 * failures show the server message as a toast. Loading circles parses the response's "data" array
 * into GroupListInfo items and passes them to showGroups.
 */
package com.selvolio.needu.module.chat.presenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.contract.GroupListContract2;
import com.selvolio.needu.module.chat.model.GroupListInfo;

import java.util.List;

public class CircleListPresenter implements GroupListContract2.GroupListListener {

    private GroupListContract2.GroupListView view;

    public CircleListPresenter(GroupListContract2.GroupListView view) {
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
    public void loadGroupsByType(final String typeId, final boolean showLoading) {
        RequestParams params = new RequestParams();
        params.setPath("circle.queryCircleListByTypeId")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        // The version is fixed at "2.0".
        params.putParam("type_id", typeId).putParam("v","2.0");
        // view.getActivity() is read when the request is sent, so the view must have an activity
        // at that moment.
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object args) throws Exception {
                List<GroupListInfo> groupList = JSONObject.parseObject(response.getString("data"), new TypeReference<List<GroupListInfo>>() {
                });
                view.showGroups(groupList);
            }

            @Override
            public void onFail(JSONObject response, int status, String msg) throws Exception {
                CommonUtils.showToast(msg);
                // On failure the same typeId is given back to the view through showGroupName.
                view.showGroupName(typeId);
            }
        }.useDependContext(true, view.getActivity()).useLoading(showLoading));
    }

    @Override
    public void requestJoin(final String groupId, String reason) {

        RequestParams params = new RequestParams();
        params.setPath("circle.add.request").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("circle_id", groupId)
                .putParam("reason", reason);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object args) throws Exception {
                CommonUtils.showToast(view.getActivity().getString(R.string.apply_add_group_suc));
            }

            @Override
            public void onFail(JSONObject response, int status, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getActivity()).useLoading(true));

    }
}
