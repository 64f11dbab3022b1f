/*
 * Ends the current user's sweet-lover pairing with another user, as presenter for a
 * LoversInviteContract view. Unlike the other presenters here, registration with the view happens
 * in start, which the constructor calls, so each call to start registers it again.
 */
package com.selvolio.needu.module.chat.presenter;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.module.chat.contract.LoversInviteContract;
import com.selvolio.needu.module.common.helper.UserSession;

public class SweetLoverPresenter implements LoversInviteContract.LoversInviteListener {

    public LoversInviteContract.LoversInviteView view;

    public SweetLoverPresenter(LoversInviteContract.LoversInviteView view) {
        this.view = view;
        start();
    }

    @Override
    public void start() {
        this.view.setPresenter(this);
    }

    @Override
    public void destroy() {

    }

    @Override
    public void breakSweetLover(final WELoversUserInfo user) {
        RequestParams params = new RequestParams();
        params.setPath("break.sweetLover");
        // The request sends the logged-in uid from UserSession and the other user's uid, both as
        // text. On success, the same user object is handed back to the view.
        params.putParam("uid", String.valueOf(UserSession.userUid))
                .putParam("other_half_uid", String.valueOf(user.getUid()));
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object extra) {
                view.onSweetLoverBroken(user);
            }

            @Override
            public void onFail(JSONObject response, int status, String msg) {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }
}
