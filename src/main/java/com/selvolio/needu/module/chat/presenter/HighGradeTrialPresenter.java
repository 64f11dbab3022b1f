/*
 * Submits a trial application for a high-grade room, using the age, room id, start time and topic
 * read from the view. It shows a localized success hint through the view, or the server's error as
 * a toast.
 */
package com.selvolio.needu.module.chat.presenter;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.contract.RoomInfoEditContract;

public class HighGradeTrialPresenter implements RoomInfoEditContract.Presenter {
    public RoomInfoEditContract.View2 view;

    /**
     * Registration with the view happens in start(), which the constructor calls. Calling start()
     * again would only pass the same instance to setPresenter once more.
     */
    public HighGradeTrialPresenter(RoomInfoEditContract.View2 view) {
        this.view = view;
        start();
    }

    @Override
    public void start() {
        view.setPresenter(this);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void applyTrial() {
        RequestParams params = new RequestParams();
        params.setPath("chatroom.highGrade.trial.apply").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("age", view.getAge())
                .putParam("room_id", view.getRoomId() + "")
                .putParam("start_time", view.getPlayTime())
                .putParam("topic", view.getDescription());

        RequestManager.getInstance().send(params, new JsonResponseHandler(){
            @Override
            public void onSuccess(JSONObject resp, Object obj) throws Exception {
                // The success hint comes from the room_support_apply_succ_hint string resource,
                // resolved with the view's context.
                view.onApplySuccess(view.getMContext().getString(R.string.room_support_apply_succ_hint));
            }
            @Override
            public void onFail(JSONObject resp, int status, String errorMsg) throws Exception {
                CommonUtils.showToast(errorMsg);
            }

        }.useLoading(true).useDependContext(true, view.getMContext()));
    }

}
