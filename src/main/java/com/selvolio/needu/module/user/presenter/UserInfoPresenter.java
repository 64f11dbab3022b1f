/*
 * Sends the current user's profile edits, reads how many photo uploads remain, and updates the
 * avatar, reporting each async result to the view object held in view. saveProfile reads its
 * fields from view.getUserInfo. The profile and avatar requests take the uid from UserSession
 * rather than from the view. In every method a failure only toasts the server message.
 */
package com.selvolio.needu.module.user.presenter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.user.contract.AvatarUploadContract;
import com.selvolio.needu.module.user.model.UploadImageData;

public class UserInfoPresenter implements AvatarUploadContract.AvatarUploadView {

    /**
     * Set once in the constructor, which also registers this object through setPresenter.
     */
    private AvatarUploadContract.AvatarUploadPresenter view;

    public UserInfoPresenter(AvatarUploadContract.AvatarUploadPresenter view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void saveProfile() {
        // userInfo must not be null, since each field is read straight from it and sent as given.
        WEUserInfo userInfo = view.getUserInfo();
        RequestParams params = new RequestParams();
        params.setPath("userinfo.update.info");
        params.putParam("uid", UserSession.getUidString());
        params.putParam("nickname", userInfo.getNickname());
        params.putParam("birthday", userInfo.getBirthday());
        params.putParam("province", userInfo.getProvince());
        params.putParam("city", userInfo.getCity());
        params.putParam("mood", userInfo.getMood());
        // Of the keys sent, only mood is passed to addSignKey.
        params.addSignKey("mood");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object e) throws Exception {
                // onProfileSaved is called only after the server accepts the update.
                CommonUtils.showToast(view.getMContext().getString(R.string.save_suc));
                view.onProfileSaved();
            }

            @Override
            public void onFail(JSONObject response, int rc, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.useLoading(true).useDependContext(true, view.getMContext()));
    }

    @Override
    public void loadUploadRemainInfo() {
        RequestParams params = new RequestParams();
        params.setPath("photo.upload.remain.info").setGroup(AppConstants.ApiConfig.CUSTOM_HOST_M);
        // This is the only request in this class that sets useLoading(false). Its data is parsed
        // into UploadImageData for showUploadRemainInfo.
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object e) throws Exception {
                UploadImageData uploadImageData = JSON.parseObject(response.getString("data"), UploadImageData.class);
                view.showUploadRemainInfo(uploadImageData);
            }

            @Override
            public void onFail(JSONObject response, int rc, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(false));
    }

    /**
     * 更新用户头像
     */
    @Override
    public void updatePortrait(String imagePath) {
        RequestParams params = new RequestParams();
        params.setPath("user.image.update");
        params.putParam("uid", UserSession.getUidString());
        // imagePath is sent as given in the url parameter, together with v "1.0".
        params.putParam("url", imagePath);
        params.putParam("v", "1.0");
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject response, Object e) throws Exception {
                JSONObject jsonObject = response.getJSONObject("data");
                // When data is missing, view.onPortraitUpdated is skipped but the success toast is still
                // shown.
                if (jsonObject != null) {
                    String headImgUrl = jsonObject.getString("headimgurl");
                    String iconUrl = jsonObject.getString("headImgIconUrl");
                    // fastjson's getIntValue gives 0 when headimg_audit is missing, and getString
                    // gives null for a missing url. These values are passed on as they are.
                    int statusAuth = jsonObject.getIntValue("headimg_audit");
                    // The icon url comes first in this call, before the full head image url.
                    view.onPortraitUpdated(iconUrl, headImgUrl, statusAuth);
                }
                CommonUtils.showToast(view.getMContext().getString(R.string.upload_succ));
            }

            @Override
            public void onFail(JSONObject response, int rc, String msg) throws Exception {
                CommonUtils.showToast(msg);
            }
        }.useDependContext(true, view.getMContext()).useLoading(true));
    }
}
