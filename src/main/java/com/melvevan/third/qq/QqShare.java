/*
 * Drives QQ login and sharing through the Tencent SDK as a singleton built on PlatformBase, whose
 * activityRef, shareContent and result callbacks it uses. Login creates the Tencent instance on
 * demand; on success it stores the token and openid, then fetches the user profile and reports it
 * as a string map through onAuthComplete. Sharing chooses shareToQQ, shareToQzone or
 * publishToQzone from ShareParams and fills the SDK Bundle in buildShareParams. Activity results
 * reach onActivityResult, which routes them to the auth or share listener by request code. release
 * frees the SDK and drops the listeners, so the next call rebuilds them.
 */
package com.melvevan.third.qq;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.melvevan.third.AppLog;
import com.melvevan.third.AuthErrorCode;
import com.melvevan.third.AuthException;
import com.melvevan.third.LogTags;
import com.melvevan.third.PlatformBase;
import com.melvevan.third.log.MiscUtils;
import com.melvevan.third.model.ShareParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class QqShare extends PlatformBase {
    private static class InstanceHolder {
        private static final QqShare INSTANCE = new QqShare();
    }

    public static QqShare getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Created lazily from appId by doLogin or doShare and set back to null by release.
     */
    public Tencent tencent;
    private UserInfo userInfo;
    private AuthListener authListener;
    private UserInfoListener userInfoListener;
    private ShareListener shareListener;
    
    private QqShare() {
    }

    /**
     * Must be set before doLogin or doShare; an empty value makes both report NOT_PARAMS without
     * touching the SDK.
     */
    public static String appId;

    @Override
    public void doLogin() {
        AppLog.logger.logInfo(LogTags.tag, "qq init go");
        if (TextUtils.isEmpty(appId)) {
            onAuthError(new AuthException(AuthErrorCode.NOT_PARAMS));
            return;
        }
        // Requires a live activity in activityRef; only its application context is kept by the SDK
        // instance.
        if (tencent == null) {
            tencent = Tencent.createInstance(appId, activityRef.get().getApplicationContext());
        }
        // The listener is reused across logins until release clears it.
        if (authListener == null) {
            authListener = new AuthListener();
        }
        tencent.login(activityRef.get(), "all", authListener);

        AppLog.logger.logInfo(LogTags.tag, "qq init done");
    }

    @Override
    public void doShare() {
        // Both the app id and PlatformBase's shareContent must be present before any SDK call.
        if (TextUtils.isEmpty(appId) || shareContent == null) {
            onShareError(new AuthException(AuthErrorCode.NOT_PARAMS));
            return;
        }
        if (tencent == null) {
            tencent = Tencent.createInstance(appId, activityRef.get().getApplicationContext());
        }
        if (shareListener == null) {
            shareListener = new ShareListener();
        }
        // Qzone image shares go to publishToQzone (req_type 3 in the bundle); other Qzone shares
        // use shareToQzone, and every non-Qzone share uses shareToQQ.
        if(shareContent.isToQzone()) {
            if(shareContent.getShareType() == ShareParams.TYPE_IMAGE)
                tencent.publishToQzone(activityRef.get(), buildShareParams(), shareListener);
            else
                tencent.shareToQzone(activityRef.get(), buildShareParams(), shareListener);
        } else {
            tencent.shareToQQ(activityRef.get(), buildShareParams(), shareListener);
        }
    }

    /**
     * Returns null when shareContent is null, though doShare checks that first. For each value the
     * Qzone and QQ branches put the same key, so only the image keys and req_type differ by
     * target.
     */
    private Bundle buildShareParams() {
        Bundle params = new Bundle();
        if(shareContent == null)
            return null;
        if(shareContent.getShareType() == ShareParams.TYPE_TEXT_IMAGE) {
            if (!TextUtils.isEmpty(shareContent.getTargetUrl())) {
                if (shareContent.isToQzone())
                    params.putString("targetUrl", shareContent.getTargetUrl());
                else
                    params.putString("targetUrl", shareContent.getTargetUrl());
            }
            if (!TextUtils.isEmpty(shareContent.getTitle())) {
                if (shareContent.isToQzone())
                    params.putString("title", shareContent.getTitle());
                else
                    params.putString("title", shareContent.getTitle());
            }
            String summary = shareContent.getSummary();
            // The summary is cut to its first 50 characters, e.g. a 120-character text keeps
            // characters 0 to 49; null or shorter text is left as is.
            if (summary != null && summary.length() > 50) {
                summary = summary.substring(0, 50);
            }
            if (!TextUtils.isEmpty(summary)) {
                if (shareContent.isToQzone())
                    params.putString("summary", summary);
                else
                    params.putString("summary", summary);
            }
            // Qzone gets a list under imageUrl: imageUrls wins, otherwise a single imageUrl is
            // wrapped in a one-element list, and with neither no image key is put.
            if(shareContent.isToQzone()) {
                if(shareContent.getImageUrls() != null) {
                    params.putStringArrayList("imageUrl", shareContent.getImageUrls());
                } else {
                    if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
                        ArrayList<String> urls = new ArrayList<>();
                        urls.add(shareContent.getImageUrl());
                        params.putStringArrayList("imageUrl", urls);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(shareContent.getImageUrl())) {
                    if (MiscUtils.isHttpUrl(shareContent.getImageUrl())) {
                        params.putString("imageUrl", shareContent.getImageUrl());
                    } else {
                        params.putString("imageLocalUrl", shareContent.getImageUrl());
                    }
                }
            }
            if (!TextUtils.isEmpty(shareContent.getAppName())) {
                if (shareContent.isToQzone())
                    params.putString("appName", shareContent.getAppName());
                else
                    params.putString("appName", shareContent.getAppName());
            }
            // req_type 1 is used for both targets.
            if (shareContent.isToQzone())
                params.putInt("req_type", 1);
            else
                params.putInt("req_type", 1);
        } else if(shareContent.getShareType() == ShareParams.TYPE_IMAGE) {
            // Image-only Qzone shares put summary and the imageUrls list unchecked, so null values
            // are stored as they are.
            if(shareContent.isToQzone()) {
                params.putInt("req_type", 3);
                params.putString("summary", shareContent.getSummary());
                params.putStringArrayList("imageUrl", shareContent.getImageUrls());
            } else {
                // For QQ only a non-http imageUrl is sent, as imageLocalUrl; a remote URL leaves
                // the bundle with no image key.
                params.putInt("req_type", 5);
                if (!TextUtils.isEmpty(shareContent.getImageUrl()) && !MiscUtils.isHttpUrl(shareContent.getImageUrl())) {
                    params.putString("imageLocalUrl", shareContent.getImageUrl());
                }
            }
        }

        return params;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // login results go to the auth listener, share results to the share listener
        if(requestCode == 11101 || requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, authListener);
        }
        // Any request code not listed in either check reaches neither listener and is only logged
        // below.
        if(requestCode == 10103 || requestCode == 10104 || requestCode == 11103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
        AppLog.logger.logInfo(LogTags.tag, "requestCode=" + requestCode + ", resultCode=" + resultCode);
    }

    /**
     * getString throws JSONException when access_token, expires_in or openid is missing, which
     * AuthListener reports as an auth error; empty values are skipped rather than set.
     */
    private void saveAuthInfo(JSONObject values) throws JSONException{
        String token = values.getString("access_token");
        String expires = values.getString("expires_in");
        String openId = values.getString("openid");
        if (!TextUtils.isEmpty(openId)) {
            tencent.setOpenId(openId);
        }
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)) {
            tencent.setAccessToken(token, expires);
        }
    }

    /**
     * Needs the session set up by saveAuthInfo, otherwise reports SESSION_INVALID; a cleared
     * activity reference is reported as a cancel rather than an error.
     */
    private void requestUserInfo() {
        if(activityRef.get() == null) {
            AppLog.logger.logInfo(LogTags.tag, "qq activity is null, cancel");
            onAuthCancel();
            return;
        }
        if (tencent != null && tencent.isSessionValid()) {
            QQToken qqToken = tencent.getQQToken();
            userInfo = new UserInfo(activityRef.get(), qqToken);
            if(userInfoListener == null) {
                userInfoListener = new UserInfoListener();
            }
            // Seeded with openId so that even the error path, which completes with this map, still
            // carries the openId.
            userInfoListener.userInfoMap = new HashMap<>();
            userInfoListener.userInfoMap.put("openId", tencent.getOpenId());
            userInfo.getUserInfo(userInfoListener);
        } else {
            onAuthError(new AuthException(AuthErrorCode.SESSION_INVALID));
        }
    }

    @Override
    public void release() {
        // After super.release the SDK resources are freed and all three listeners dropped, so the
        // next doLogin or doShare builds new ones.
        super.release();
        if(tencent != null)
            tencent.releaseResource();
        tencent = null;
        authListener = null;
        userInfoListener = null;
        shareListener = null;
    }

    /**
     * Handles the login result: success stores the credentials and chains to the profile request,
     * so onAuthComplete comes only from UserInfoListener.
     */
    private class AuthListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            try {
                AppLog.logger.logInfo(LogTags.tag, "qq auth resp");
                // A non-JSONObject response throws ClassCastException here, which the catch below
                // turns into an auth error.
                JSONObject jsonResponse = (JSONObject) response;
                if (jsonResponse == null || jsonResponse.length() == 0) {
                    onAuthError(new AuthException(AuthErrorCode.AUTH_RESPONSE_EMPTY));
                    return;
                }
                saveAuthInfo(jsonResponse);
                AppLog.logger.logInfo(LogTags.tag, "qq getUserInfo go");
                requestUserInfo();
            } catch (Exception e) {
                // Any failure while saving credentials or starting the profile request becomes an
                // AuthException carrying the exception's message.
                onAuthError(new AuthException(e.getMessage()));
            }
        }

        @Override
        public void onError(UiError e) {
            onAuthError(new AuthException(e.errorDetail));
        }

        @Override
        public void onCancel() {
            AppLog.logger.logInfo(LogTags.tag, "qq auth cancel");
            onAuthCancel();
        }
    }

    /**
     * Turns the profile response into the map passed to onAuthComplete; only onCancel and a
     * nonzero ret stop the login from completing.
     */
    private class UserInfoListener implements IUiListener {
        /**
         * The map is replaced for each user-info request, so entries from an earlier login do not
         * carry over.
         */
        Map<String, String> userInfoMap = new HashMap<>();

        @Override
        public void onComplete(Object response) {
            AppLog.logger.logInfo(LogTags.tag, "qq getUserInfo resp");
            // After release tencent is null, and a late result is dropped without any callback.
            if (tencent == null)
                return;
            AppLog.logger.logInfo(LogTags.tag, "qq getUserInfo resp 2");

            JSONObject jsonObject = (JSONObject) response;
            String openId = tencent.getOpenId();
            userInfoMap.put("openId", openId);

            // An empty profile still completes the login, with only openId in the map.
            if (jsonObject == null || jsonObject.length() == 0) {
                onAuthComplete(userInfoMap);
                return;
            }

            try {
                // ret defaults to -1, so a response without ret is reported as an error with an
                // empty msg, giving the message "-1, ".
                int ret = -1;
                if (jsonObject.has(QqKeys.KEY_RET))
                    ret = jsonObject.getInt(QqKeys.KEY_RET);
                String msg = "";
                if (jsonObject.has(QqKeys.KEY_MSG))
                    msg = jsonObject.getString(QqKeys.KEY_MSG);

                if (ret != 0) {
                    onAuthError(new AuthException(ret + ", " + msg));
                    return;
                }

                // Missing profile fields become empty strings rather than absent keys.
                String nickName = "";
                if (jsonObject.has(QqKeys.KEY_NICKNAME))
                    nickName = jsonObject.getString(QqKeys.KEY_NICKNAME);
                String avatar = "";
                if (jsonObject.has(QqKeys.KEY_FIGUREURL))
                    avatar = jsonObject.getString(QqKeys.KEY_FIGUREURL);
                String province = "";
                if (jsonObject.has(QqKeys.KEY_PROVINCE))
                    province = jsonObject.getString(QqKeys.KEY_PROVINCE);
                String city = "";
                if (jsonObject.has(QqKeys.KEY_CITY))
                    city = jsonObject.getString(QqKeys.KEY_CITY);
                String sex = "";
                if (jsonObject.has(QqKeys.KEY_GENDER))
                    sex = jsonObject.getString(QqKeys.KEY_GENDER);

                userInfoMap.put("nickname", nickName);
                userInfoMap.put("icon", avatar);
                userInfoMap.put("province", province);
                userInfoMap.put("city", city);
                userInfoMap.put("sex", sex);

                onAuthComplete(userInfoMap);
            } catch(Exception e) {
                e.printStackTrace();
                // Still completes the login, and with only openId in the map, because the profile
                // fields are put only after every read succeeds.
                onAuthComplete(userInfoMap);
            }
        }

        @Override
        public void onError(UiError uiError) {
            // A failed profile request still counts as a successful login, reported with the
            // openId alone.
            onAuthComplete(userInfoMap);
        }

        @Override
        public void onCancel() {
            AppLog.logger.logInfo(LogTags.tag, "qq getUserInfo cancel");
            onAuthCancel();
        }

    }

    /**
     * Maps SDK share results one-to-one onto PlatformBase's share callbacks, passing the raw
     * response object on success.
     */
    private class ShareListener implements IUiListener {

        @Override
        public void onComplete(Object o) {
            onShareComplete(o);
        }

        @Override
        public void onError(UiError uiError) {
            onShareError(new AuthException(uiError.errorDetail));
        }

        @Override
        public void onCancel() {
            onShareCancel();
        }
    }

    @Override
    public int getPlatformType() {
        return 0;
    }

}
