/*
 * Loads the users who can be invited into a group and sends invitations for a chosen set of them.
 * Both calls go to the group endpoints with the group id as circle_id. Results go to the
 * LoversListView given to the constructor, and failures only show the server message.
 * loadInvitableUsers does nothing for an empty id, while inviteUsers sends an empty circle_id when
 * the id is null.
 */
package com.selvolio.needu.module.chat.presenter;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.module.chat.contract.LoversListContract;

import java.util.List;
import java.util.Map;

public class GroupInvitePresenter implements LoversListContract.LoversListListener{
    private LoversListContract.LoversListView view;

    public GroupInvitePresenter(LoversListContract.LoversListView view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void detach() {

    }

    @Override
    public void loadInvitableUsers(String groupId) {
        // A null or empty id returns before any request, so the view gets no callback at all.
        if(TextUtils.isEmpty(groupId)) return;
        RequestParams params = new RequestParams();
        params.setPath("circle.queryInviteUserList").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("circle_id", groupId);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                // The user list is parsed from the data field; a missing field hands null to
                // showLovers.
                List<WELoversUserInfo> data = JSONObject.parseObject(response.getString("data"), new TypeReference<List<WELoversUserInfo>>() {
                });
                view.showLovers(data);
            }

            @Override
            public void onFail(JSONObject response, int code, String errMsg) throws Exception {
                CommonUtils.showToast(errMsg);
            }
        }.useDependContext(true,view.getHostActivity()).useLoading(true));
    }

    @Override
    public void inviteUsers(String groupId, String uids) {
        // showLoading (the loading dialog) is called before the request is sent. A failure then only shows a toast.
        view.showLoading();
        Map<String,String> paramMap = new ArrayMap<>();
        // A null group id becomes an empty string, and uids is passed through exactly as the
        // caller formatted it.
        paramMap.put("circle_id",groupId == null ? "":groupId);
        paramMap.put("uids",uids);

        RequestParams params = new RequestParams();
        params.setPath("invite.user.add.circle").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        // The request carries the same two values, with the same null handling for the group id.
        params.putParam("circle_id", groupId == null? "" : groupId).putParam("uids", uids);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                // Success is the only path that calls back into the view.
                view.onInviteSucceeded();
            }

            @Override
            public void onFail(JSONObject response, int code, String errMsg) throws Exception {
                CommonUtils.showToast(errMsg);
            }
        }.useDependContext(true,view.getHostActivity()).useLoading(true));
    }
}
