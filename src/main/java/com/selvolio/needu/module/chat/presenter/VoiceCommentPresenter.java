/*
 * Sends a rating for a voice match. submitComment posts the chosen type and the matched user's
 * uid, both as strings, to match.voice.comment, and on success tells the view which type was
 * recorded. Failures are dropped with no toast. The request is sent without a view context and
 * without an explicit loading setting.
 */
package com.selvolio.needu.module.chat.presenter;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.module.chat.contract.RoomSimpleContract;
import com.selvolio.needu.module.chat.contract.RoomSimpleContract.View2;

/**
 * 语音匹配评价
 */
public class VoiceCommentPresenter implements RoomSimpleContract.Presenter {
    private View2 view;

    public VoiceCommentPresenter(View2 view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void submitComment(final int type) {

        RequestParams params = new RequestParams();
        params.setPath("match.voice.comment")
                .setGroup(AppConstants.ApiConfig.CUSTOM_HOST_I);

        params.putParam("type", type + "")
                .putParam("uid", view.getMatchUid() + "");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object result) throws Exception {

                view.showCommentResult(type);
            }

            @Override
            public void onFail(JSONObject response, int status, String message) throws Exception {

            }
        }.useDependContext(false, null));
    }


    @Override
    public void detach() {

    }


}
