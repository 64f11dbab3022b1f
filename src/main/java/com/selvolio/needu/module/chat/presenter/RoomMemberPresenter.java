/*
 * Loads the users online in a chat room and hands them to an OnlineMemberContract view. The
 * constructor registers this object as the view's presenter. Each loadOnlineMembers call sends one
 * request, whose result goes either to showMembers or to a toast plus onLoadFailed.
 */
package com.selvolio.needu.module.chat.presenter;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.contract.OnlineMemberContract;
import com.selvolio.needu.module.chat.model.OnlineRoomMember;

import java.util.List;

public class RoomMemberPresenter implements OnlineMemberContract.Presenter {
    private OnlineMemberContract.View2 view;

    public RoomMemberPresenter(OnlineMemberContract.View2 view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void loadOnlineMembers(boolean showLoading, long extra) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("chat.room.user.list")
            .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);

        // extra is sent as a decimal string, so 25 becomes "25", next to the view's room id and a
        // fixed v value of 2.0.
        requestParams.putParam("room_id", view.getChatRoomId()).putParam("extra", extra + "").putParam("v", "2.0");

        RequestManager.getInstance().send(requestParams, new JsonResponseHandler() {

            @Override
            public void onFail(JSONObject checkMap, int code, String msg) throws Exception {
                CommonUtils.showToast(msg);
                // A failure both shows the server message as a toast and passes the code and
                // message on to the view.
                view.onLoadFailed(code, msg);
            }

            @Override
            public void onSuccess(JSONObject checkMap, Object obj) throws Exception {
                // The data field is parsed as a JSON array of OnlineRoomMember, and the view gets
                // the list exactly as parsed.
                List<OnlineRoomMember> list = JSONObject.parseObject(checkMap.getString("data"),
                    new TypeReference<List<OnlineRoomMember>>() {
                    });
                view.showMembers(list);
            }
        }.useDependContext(true, view.getMContext()).useLoading(showLoading));
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

}
