/*
 * Sends the two PK requests for a room, countdown and start, to the chat.room.pk endpoints on the
 * custom host group, and reports each result to the view. The view supplies the room id and the
 * context when a request is built. Success calls back into the view, while failure only shows the
 * server's message as a toast. start and destroy do nothing, so the presenter holds no state
 * beyond the view reference.
 */
package com.selvolio.needu.module.chat.presenter;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.contract.BigRoomContract;

public class PkPresenter implements BigRoomContract.Presenter {
    /**
     * Source of the room id and context for each request, and target of the success callbacks; set
     * once in the constructor.
     */
    BigRoomContract.View2 view;

    public PkPresenter(BigRoomContract.View2 view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void startCountdown(final int seconds) {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.pk.countdown").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        // The seconds argument is sent as a decimal string under count_down.
        params.putParam("count_down", String.valueOf(seconds));
        // The room id is read from the view each time a request is built, not cached here.
        params.putParam("room_id", view.getRoomId());

        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject content, Object request) {
                view.hideCountDown();
            }

            @Override
            public void onFail(JSONObject content, int errCode, String desc) {
                CommonUtils.showToast(desc);
            }
        };

        RequestManager.getInstance().send(params, handler.useDependContext(true, view.getMContext()));
    }

    @Override
    public void startPk(final int mode, final int holderJoin, final int type) {
        RequestParams params = new RequestParams();
        params.setPath("chat.room.pk.start").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        params.putParam("mode", String.valueOf(mode)).putParam("room_id", view.getRoomId()).putParam("holderJoin", holderJoin + "").putParam("type", type + "");

        JsonResponseHandler handler = new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject content, Object request) throws Exception {
                // Reports the arguments captured when the request was built, not values taken from
                // the response body.
                view.onPkStarted(mode, holderJoin, type);
            }

            @Override
            public void onFail(JSONObject content, int errCode, String desc) throws Exception {
                CommonUtils.showToast(desc);
            }
        };
        RequestManager.getInstance().send(params, handler.useDependContext(true, view.getMContext()));
    }
}
