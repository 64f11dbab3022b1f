/*
 * Loads and edits the admin list of the room whose id the view supplies. loadAdmins fetches the
 * list and hands it to the view. removeAdmin later reads a member by position from the list the
 * view returns through getAdmins and sends a role change for that member. Each request is tied to
 * the view's context through useDependContext.
 */
package com.selvolio.needu.module.chat.presenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.contract.RoomAdminContract;
import com.selvolio.needu.module.chat.model.OnlineRoomMember;

import java.util.List;

public class RoomAdminPresenter implements RoomAdminContract.Presenter {

    /**
     * View2 supplies the room id, the current admin list and the context used by both requests.
     */
    private RoomAdminContract.View2 view;

    public RoomAdminPresenter(RoomAdminContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }


    @Override
    public void loadAdmins() {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.admin.list")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("room_id", view.getRoomId());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object responseExtra) throws Exception {
                // data is parsed as a JSON array of OnlineRoomMember.
                List<OnlineRoomMember> adminList = JSONObject.parseObject(response.getString("data"),
                        new TypeReference<List<OnlineRoomMember>>() {
                        });
                view.showAdmins(adminList);
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String msg) throws Exception {
                // A failure both toasts and reports the code and message to the view.
                CommonUtils.showToast(msg);
                view.onLoadFailed(errorCode, msg);
            }
        }.useDependContext(true, view.getMContext()));
    }

    @Override
    public void removeAdmin(final int position) {
        // Bad positions return silently; for example, with 3 admins, positions 0 to 2 go on, while
        // -1 or 3 do nothing, and a null or empty list always returns.
        if (position < 0 || view.getAdmins() == null || view.getAdmins().isEmpty() || position >= view.getAdmins().size()) {
            return;
        }
        final OnlineRoomMember member = view.getAdmins().get(position);
        if (member == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.setPath("chat.room.add.role")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        // Removal is sent on the role path as role 0 for the member's uid.
        params.putParam("role", String.valueOf(0));
        params.putParam("room_id", view.getRoomId());
        params.putParam("uid", String.valueOf(member.getUid()));
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object responseExtra) throws Exception {
                // The position captured at send time is passed to onAdminRemoved; nothing from the
                // response is read.
                view.onAdminRemoved(position);
            }

            @Override
            public void onFail(JSONObject response, int errorCode, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true,view.getMContext()).useLoading(true));
    }


}
