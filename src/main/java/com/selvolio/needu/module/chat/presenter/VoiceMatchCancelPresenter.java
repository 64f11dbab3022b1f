/*
 * Cancels an ongoing voice match by calling match.voice.cancel with no parameters. The view's
 * onMatchCancelled runs on both success and failure, so the screen leaves the matching state
 * whatever the server answers. A failure also toasts the server message.
 */
package com.selvolio.needu.module.chat.presenter;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.contract.VoiceMatchContract;
import com.selvolio.needu.module.chat.contract.VoiceMatchContract.View2;

public class VoiceMatchCancelPresenter implements VoiceMatchContract.Presenter {

    private View2 view;

    public VoiceMatchCancelPresenter(View2 view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void cancelMatch() {
        RequestParams params = new RequestParams();
        params.setPath("match.voice.cancel")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_I);
        // No loading indicator is shown, and the view's context is handed to useDependContext.
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object result) throws Exception {
                view.onMatchCancelled();
            }

            @Override
            public void onFail(JSONObject response, int status, String message) throws Exception {
                // Called before the toast so the view reacts even when the cancel request is
                // rejected.
                view.onMatchCancelled();
                CommonUtils.showToast(message);
            }
        }.useLoading(false).useDependContext(true, view.getMContext()));
    }

    @Override
    public void detach() {

    }
}
