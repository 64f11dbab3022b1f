/*
 * Submits a high-grade application for a chat room, built from the content, hour count and start
 * time that the view reports when applyHighGrade is called. The request goes to path
 * chatroom.highGrade.apply on the CUSTOM_HOST_G group. Success calls onPostSuccess on the view,
 * and failure only shows the server's message as a toast.
 */
package com.selvolio.needu.module.chat.presenter;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.contract.RoomTimerContract;

public class HighGradePresenter implements RoomTimerContract.Presenter {

    private RoomTimerContract.View2 view;

    public HighGradePresenter(RoomTimerContract.View2 view) {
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
    public void applyHighGrade() {
        RequestParams params = new RequestParams();
        params.setPath("chatroom.highGrade.apply").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        // Values are read from the view at send time and turned into strings with String.valueOf,
        // so hour and start time are sent as text.
        params.putParam("content_description", view.getContent())
                .putParam("hour", String.valueOf(view.getHour()))
                .putParam("start_time", String.valueOf(view.getStartTime()));

        RequestManager.getInstance().send(params, new JsonResponseHandler(){
            @Override
            public void onSuccess(JSONObject resp, Object obj) {
                view.onPostSuccess();
            }
            @Override
            public void onFail(JSONObject resp, int status, String errorMsg) {
                CommonUtils.showToast(errorMsg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }
}
