/*
 * Lists the users online in a chat room and grants a role to one of them, using the room id the
 * view supplies. Both requests go to the CUSTOM_HOST_G group through RequestManager. The list
 * result goes to onMembersLoaded and a role grant to onAdminAdded.
 */
package com.selvolio.needu.module.chat.presenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.contract.RoomMemberContract;
import com.selvolio.needu.module.chat.model.OnlineRoomMember;

import java.util.List;

public class RoomMemberPresenter2 implements RoomMemberContract.Presenter {

    private RoomMemberContract.View2 view;

    public RoomMemberPresenter2(RoomMemberContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void loadOnlineMembers(final boolean showLoading, final String direction) {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.user.list").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        // direction is sent as the extra parameter, and string concatenation turns a null
        // direction into "null" rather than failing. Version "2.0" is sent with every list
        // request.
        params.putParam("room_id", view.getRoomId()).putParam("extra", direction + "").putParam("v", "2.0");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject resp, Object tag) throws Exception {
                List<OnlineRoomMember> members = JSONObject.parseObject(resp.getString("data"),
                        new TypeReference<List<OnlineRoomMember>>() {});
                // The whole parsed "data" array is handed over, because this presenter keeps no
                // page state.
                view.onMembersLoaded(members);
            }

            @Override
            public void onFail(JSONObject resp, int status, String errorMsg) throws Exception {
                // Unlike addAdmin, this path shows no toast; the view receives the status and
                // message and decides what to show.
                view.onLoadFailed(status, errorMsg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(showLoading));
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void addAdmin(int uid) {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.add.role").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        // Role value 2 is sent with the target uid, which uid + "" converts, so 1001 becomes
        // "1001". Success calls onAdminAdded, and failure only toasts.
        params.putParam("role",String.valueOf(2)).putParam("room_id", view.getRoomId())
                .putParam("uid", uid + "");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject resp, Object tag) throws Exception {
                view.onAdminAdded();
            }

            @Override
            public void onFail(JSONObject resp, int status, String errorMsg) throws Exception {
                CommonUtils.showToast(errorMsg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }
}
