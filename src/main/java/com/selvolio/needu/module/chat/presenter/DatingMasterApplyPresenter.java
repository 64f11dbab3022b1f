/*
 * Submits an application built from three text fields the view supplies (QQ, mobile phone and a
 * free-text description) to the dating.master.apply endpoint. On success it first posts a
 * RoomConfigEvent on the default EventBus, so other subscribers can react, and then tells the view
 * to show success. On failure it only toasts the server message. The presenter attaches itself to
 * the view when constructed.
 */
package com.selvolio.needu.module.chat.presenter;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.contract.ChatInfoContract;
import com.selvolio.needu.module.chat.contract.ChatInfoContract.View2;
import com.selvolio.needu.module.chat.model.event.RoomConfigEvent;

import de.greenrobot.event.EventBus;

/**
 * 约会大师申请Presenter
 */
public class DatingMasterApplyPresenter implements ChatInfoContract.Presenter {

    private View2 view;

    public DatingMasterApplyPresenter(View2 view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {
        
    }

    @Override
    public void applyDatingMaster() {
        // A loading indicator is shown while this request runs.
        RequestParams params = new RequestParams();
        params.setPath("dating.master.apply")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_G);
        // The values are read from the view at call time, so they reflect whatever the fields hold
        // when the user submits.
        params.putParam("qq", view.getQqText())
                .putParam("mobilePhone", view.getPhoneText())
                .putParam("otherPlain", view.getDescText());
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object result) {
                EventBus.getDefault().post(new RoomConfigEvent(0));
                view.showSuccess();
            }

            @Override
            public void onFail(JSONObject response, int status, String message) {
                CommonUtils.showToast(message);
            }
        }.useLoading(true).useDependContext(true, view.getMContext()));
    }

    @Override
    public void detach() {
    }
}
