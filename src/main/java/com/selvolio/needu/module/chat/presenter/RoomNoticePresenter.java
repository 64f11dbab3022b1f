/*
 * Submits an edited room notice to the server for the view's room. updateNotice sends one request.
 * On success it toasts send_success and closes the page; on failure it toasts the server message
 * and leaves the page open.
 */
package com.selvolio.needu.module.chat.presenter;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.contract.RoomSettingContract;

import java.util.ArrayList;
import java.util.List;

public class RoomNoticePresenter implements RoomSettingContract.Presenter {

    private RoomSettingContract.View2 view;

    public RoomNoticePresenter(RoomSettingContract.View2 view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void updateNotice(String notice) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("chat.room.update.notice")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        // gp_id is always sent as the string 0, alongside the room id and the notice text.
        requestParams.putParam("gp_id", "0");
        requestParams.putParam("room_id", view.getRoomId());
        requestParams.putParam("room_notice", notice);

        // Only room_notice is listed in this request's sign keys.
        List<String> list = new ArrayList<>();
        list.add("room_notice");
        requestParams.setSignKeys(list);

        RequestManager.getInstance().send(requestParams, new JsonResponseHandler() {

            @Override
            public void onFail(JSONObject checkMap, int code, String msg) {
                CommonUtils.showToast(msg);
            }

            @Override
            public void onSuccess(JSONObject checkMap, Object obj) {
                CommonUtils.showToast(view.getMContext().getString(R.string.send_success));
                view.closePage();
            }
        }.useDependContext(true, view.getMContext()));
    }
}
