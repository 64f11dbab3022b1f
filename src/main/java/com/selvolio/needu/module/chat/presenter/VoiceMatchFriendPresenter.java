/*
 * Sends the three requests a matched voice room makes, all to the same host group: a friend
 * request to the matched user, approval of that user's request, and ending the match. The first
 * two carry the uid from the view as a string; ending the match carries no parameters. Each
 * request shows no loading indicator, passes the view's context to useDependContext and toasts the
 * server message on failure.
 */
package com.selvolio.needu.module.chat.presenter;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.module.chat.contract.VoiceMatchRoomContract;
import com.selvolio.needu.module.chat.contract.VoiceMatchRoomContract.View2;

public class VoiceMatchFriendPresenter implements VoiceMatchRoomContract.Presenter {

    private View2 view;

    public VoiceMatchFriendPresenter(View2 view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {


    }

    @Override
    public void sendFriendApply() {

        RequestParams params = new RequestParams();
        params.setPath("match.voice.friend.apply")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_I);
        // The uid is read from the view at the moment the request is built.
        params.putParam("uid", view.getUid() + "");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object result) throws Exception {
                view.onFriendApplied();
            }

            @Override
            public void onFail(JSONObject response, int status, String message) throws Exception {
                CommonUtils.showToast(message);
            }
        }.useLoading(false).useDependContext(true, view.getMContext()));

    }

    @Override
    public void approveFriend() {
        RequestParams params = new RequestParams();
        params.setPath("match.voice.friend.approve")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_I);
        params.putParam("uid", view.getUid() + "");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object result) throws Exception {
            }

            @Override
            public void onFail(JSONObject response, int status, String message) throws Exception {
                CommonUtils.showToast(message);
            }
        }.useLoading(false).useDependContext(true, view.getMContext()));

    }

    @Override
    public void endMatch() {
        RequestParams params = new RequestParams();
        params.setPath("match.voice.end")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_I);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(JSONObject response, Object result) throws Exception {
                view.onMatchEnded();
            }

            @Override
            public void onFail(JSONObject response, int status, String message) throws Exception {
                CommonUtils.showToast(message);
                // onMatchEnded runs on failure as well, after the toast, so the view closes the
                // match even if the server call fails.
                view.onMatchEnded();
            }
        }.useLoading(false).useDependContext(true, view.getMContext()));

    }

    @Override
    public void detach() {

    }
}
