/*
 * Pages through a circle's members and changes a member's role or removes a member. It is the
 * presenter for a GroupMemberContract view and registers itself with that view when constructed.
 * loadMembers fetches circle.user.list and reports the members together with the current user's
 * role and the admin counts. updateMemberRole and removeMember call the server and, on success,
 * find the member in the view's current list through getMemberIndex so the view can update that
 * row. The only state is pageIndex, the last page loaded, and every failure shows a toast and
 * calls onRequestFailed.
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
import com.selvolio.needu.module.chat.contract.GroupMemberContract;
import com.selvolio.needu.module.chat.model.GroupMemberInfo;
import com.melvevan.libs.constant.work.MemberRole;

import java.util.List;

public class GroupMemberPresenter implements GroupMemberContract.GroupMemberListener {

    private static final int FIRST_PAGE = 1;
    private GroupMemberContract.GroupMemberView view;
    /**
     * pageIndex holds the last page loaded successfully. It starts at FIRST_PAGE (1) and changes
     * only inside the loadMembers success callback.
     */
    private int pageIndex = FIRST_PAGE;

    public GroupMemberPresenter(GroupMemberContract.GroupMemberView view) {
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
    public void loadMembers(final boolean showLoading, final String state, List<GroupMemberInfo> comList, String groupId) {
        final RequestParams params = new RequestParams();
        params.setPath("circle.user.list").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("circle_id", groupId);
        // A "down" refresh always asks for page 1. Any other state asks for the page after
        // pageIndex. For example, after pages 1 and 2 have loaded, pageIndex is 2 and an "up" asks
        // for page 3.
        if (TextUtils.equals(state, "down")) {
            params.putParam("page", String.valueOf(FIRST_PAGE));
        } else {
            params.putParam("page", String.valueOf(this.pageIndex + 1));
        }
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object args) throws Exception {
                String userStr = response.getString("circle_users");
                List<GroupMemberInfo> user = JSONObject.parseObject(userStr, new TypeReference<List<GroupMemberInfo>>() {
                });
                // If the response omits a key, the role defaults to NONE_MEMBER and the counts
                // default to zero, so the view always receives values.
                int role = MemberRole.NONE_MEMBER.value;
                int count = 0;
                int allCount = 0;
                if (response.containsKey("user_role")) {
                    role = response.getIntValue("user_role");
                }
                if (response.containsKey("admin_cnt")) {
                    count = response.getIntValue("admin_cnt");
                }
                if (response.containsKey("all_admin_cnt")) {
                    allCount = response.getIntValue("all_admin_cnt");
                }
                // pageIndex advances only on a non-empty "up" result. An empty last page leaves it
                // unchanged, so the next "up" asks for the same page again. A "down" resets it to
                // 1 even when the refresh returned nothing.
                if (TextUtils.equals("down", state)) {
                    pageIndex = FIRST_PAGE;
                } else if (TextUtils.equals("up", state) && user != null && !user.isEmpty()) {
                    pageIndex++;
                }
                view.showMembers(user, role, count, allCount);
            }

            @Override
            public void onFail(JSONObject response, int status, String msg) throws Exception {
                CommonUtils.showToast(msg);
                view.onRequestFailed();
            }
        }.useDependContext(true, view.getActivity()).useLoading(showLoading));
    }

    @Override
    public void updateMemberRole(final int type, final String groupId, final String uid) {

        RequestParams params = new RequestParams();
        params.setPath("circle.update.role").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("circle_id", groupId).putParam("to_uid", uid).putParam("type", String.valueOf(type));
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) throws Exception {
                // The index is looked up when the response arrives, against the view's list at
                // that moment. If the member is no longer in the list, the callback does nothing.
                int index = getMemberIndex(uid);
                if (index == -1) {
                    return;
                }
                view.onMemberRoleChanged(type, index);
            }

            @Override
            public void onFail(JSONObject response, int status, String msg) throws Exception {
                CommonUtils.showToast(msg);
                view.onRequestFailed();
            }
        }.useDependContext(true, view.getActivity()));
    }

    @Override
    public void removeMember(final String groupId, final String uid) {
        RequestParams params = new RequestParams();
        params.setPath("circle.del.user").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("circle_id", groupId).putParam("uid", uid);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object args) throws Exception {
                int index = getMemberIndex(uid);
                if (index == -1) {
                    return;
                }
                view.onMemberRemoved(index);
            }

            @Override
            public void onFail(JSONObject response, int status, String msg) throws Exception {
                CommonUtils.showToast(msg);
                view.onRequestFailed();
            }
        }.useDependContext(true, view.getActivity()));
    }

    @Override
    public int getMemberIndex(String uid) {
        List<GroupMemberInfo> infos = this.view.getMembers();
        int length = infos.size();
        for (int i = 0; i < length; i++) {
            GroupMemberInfo info = infos.get(i);
            if (TextUtils.equals(uid, String.valueOf(info.getUid()))) {
                return i;
            }
        }
        return -1;
    }
}
