/*
 * Runs every login and registration request against the backend and then commits the returned user
 * to local session state. Each public entry point builds a RequestParams with an API name plus
 * device, environment and channel fields, sends it through RequestManager, and parses the user
 * from the JSON reply. Phone-based logins end in finishLogin, while third-party logins pass
 * through checkLoginDevice and handleLoginSuccess into finishLoginAlt. Both finishing paths store
 * the user through UserSession, set the analytics uid, refresh config and log in to ImManager.
 * Failures go to the optional LoverView callback. Two static flags stop a second IM-signature or
 * session refresh from being sent while the first is still pending.
 */
package com.selvolio.needu.module.common.helper;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.network.api.HttpHost;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CodecUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ConfigUtil;
import com.selvolio.needu.common.util.EnvUtils;
import com.selvolio.needu.common.util.GdtReport;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.analyze.Analytics;
import com.selvolio.needu.lib.im.ImManager;
import com.selvolio.needu.lib.login.LoginSdkManager;
import com.selvolio.needu.module.common.model.LoginCodeData;
import com.selvolio.needu.module.common.setting.LoverView;
import com.selvolio.needu.module.user.ui.ChangePhoneCheckActivity;

/**
 * 登录功能的Helper类
 */
public class LoginHelper {

    /**
     * Set by refreshSessionId just before its request is sent and cleared in both of its
     * callbacks; while it is true, further calls return false without sending anything.
     */
    private static boolean refreshingSession = false;
    /**
     * Same guard for refreshImUserSig: set before "user.tim.sign" is sent and cleared on success
     * or failure.
     */
    private static boolean refreshingImSign = false;

    /**
     * Registers a phone account with a verification code, then logs the new user in from the
     * "user" object of the reply. The handler is given useLoading and bound to appContext through
     * useDependContext(true, appContext).
     */
    public static void registerByPhone(final HttpHost appContext, final LoverView callback,
                                       final String phone, final String password,
                                       final String vcode, String uid,
                                       final boolean useLoading) {
        // The request carries only the MD5 hex of the password; the password argument itself is
        // what finishLogin later receives.
        final String _password = CodecUtil.md5Hex(password);
        final RequestParams params = new RequestParams();
        params.setApi("regist.phone");
        params.addKey("uid").addKey("code").addKey("smDeviceId").addKey("channel");
        params.put("phone", phone).put("passwd", _password).put("veriCode", vcode)
                .put("device", CommonUtils.getUserAgent()).put("uid", uid)
                .put("env", EnvUtils.getEnv(AppInitializer.getInstance().getApplication()).toString())
                .put("channel", AppInitializer.getChannel())
                .put("v", "2.0");
        // Reading the device fingerprint may throw; on any exception the field is sent as an empty
        // string and registration continues.
        try {
            params.put("smDeviceId", AppInitializer.getDeviceFingerprint());
        } catch (Exception e) {
            params.put("smDeviceId", "");
        }
        RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(final JSONObject response, final Object attachment) throws Exception {
                // The report runs only once AppInitializer reports initReady, and it runs before
                // the user is parsed, so it still fires if parsing below throws.
                if (AppInitializer.getInstance().initReady) {
                    new GdtReport().report(1);
                }
                final WEUserInfo weUserInfo = JSONObject.toJavaObject(
                        response.getJSONObject("user"), WEUserInfo.class);
                // callback.showLoading is reached only if finishLogin returns normally; any
                // exception thrown there leaves onSuccess before the callback is told.
                finishLogin(weUserInfo, weUserInfo.getMobile_phone(), password);
                if (null != callback) {
                    callback.showLoading();
                }
            }

            // On failure the error is shown as a toast and also passed to the callback, unlike the
            // password, code, one-key and token logins, which only notify the callback.
            @Override
            public void onFail(final JSONObject response, int errorCode, String errorString)
                    throws Exception {
                CommonUtils.showToast(errorString);
                if (null != callback) {
                    callback.showError(errorCode, errorString);
                }
            }
        }.useLoading(useLoading).useDependContext(true, appContext));
    }


    /**
     * Password login: the MD5 of userPwd is sent, and areaId goes out in the "uid" field as a
     * string built by concatenation, e.g. 5 becomes "5".
     */
    public static void loginByPhonePassword(final HttpHost httpHost, final LoverView callback,
                                            final int areaId, final String phone, final String userPwd,
                                            final boolean useLoading) {
        final String password = CodecUtil.md5Hex(userPwd);
        final RequestParams params = new RequestParams();
        params.setApi("login.phone.special");
        params.addKey("smDeviceId").addKey("channel").addKey("uid");
        params.put("channel", CommonUtils.getChannel(AppInitializer.getInstance().getApplication(), "coscp_office")).put("device", CommonUtils.getUserAgent())
                .put("env", EnvUtils.getEnv(AppInitializer.getInstance().getApplication()).toString()).put("phone", phone)
                .put("passwd", password).put("uid", "" + areaId).put("smDeviceId", AppInitializer.getDeviceFingerprint());

        // Parses "user" from the reply as registerByPhone does, but makes no initReady report.
        final JsonResponseHandler responseHandler = new JsonResponseHandler() {

            @Override
            public void onSuccess(final JSONObject response, final Object attachment) throws Exception {
                final WEUserInfo weUserInfo = JSONObject.toJavaObject(
                        response.getJSONObject("user"), WEUserInfo.class);
                finishLogin(weUserInfo, weUserInfo.getMobile_phone(), userPwd);
                if (null != callback) {
                    callback.showLoading();
                }
            }

            @Override
            public void onFail(final JSONObject response, int errorCode, String errorString)
                    throws Exception {
                if (null != callback) {
                    callback.showError(errorCode, errorString);
                }
            }
        };
        // Loading UI and host binding are applied only when httpHost is non-null; with a null host
        // the handler keeps its defaults and useLoading has no effect.
        if (null != httpHost) {
            responseHandler.useDependContext(true, httpHost).useLoading(useLoading);
        }
        RequestManager.getInstance().send(params, responseHandler);
    }

    /**
     * SMS-code login. setConvertReference makes the reply arrive converted into LoginCodeData as
     * the attachment, so the handler reads the attachment rather than the raw JSON.
     */
    public static void loginByPhoneCode(final HttpHost httpHost, final LoverView callback,
                                        final String phone, final String code,
                                        final boolean useLoading) {
        final RequestParams params = new RequestParams();
        params.setApi("login.phone.code");
        params.addKey("channel").addKey("smDeviceId");
        params.put("channel", CommonUtils.getChannel(AppInitializer.getInstance().getApplication(), "coscp_office")).put("device", CommonUtils.getUserAgent())
                .put("env", EnvUtils.getEnv(AppInitializer.getInstance().getApplication()).toString()).put("phone", phone)
                .put("verifyCode", code).put("smDeviceId", AppInitializer.getDeviceFingerprint());

       final  JsonResponseHandler<LoginCodeData> responseHandler = new JsonResponseHandler<LoginCodeData>() {

            @Override
            public void onSuccess(final JSONObject response, LoginCodeData attachment) throws Exception {
                // 处理登录返回结果
                handleLoginCode(response,attachment);
            }

            private void handleLoginCode(JSONObject response, LoginCodeData attachment) throws Exception {
                // Rejects the reply when there is no attachment or result data, when result type 1
                // has a null or empty account list, or when any other type lacks user info.
                // Example: type 3 with a null userInfo fails the third clause. The callback then
                // gets -1 with a fixed message and nothing is saved.
                if (attachment == null || attachment.getResultData() == null
                        || (attachment.getResultType() == 1 && (attachment.getResultData().getUserAccountList() == null || attachment.getResultData().getUserAccountList().isEmpty()))
                        || (attachment.getResultType() != 1 && attachment.getResultData().getUserInfo() == null)) {
                    if (null != callback) {
                        callback.showError(-1, "服务器异常，请联系客服");
                    }
                    return;
                }
                // Only result type 2 triggers the report; type 1 and any other accepted type do
                // not.
                if (AppInitializer.getInstance().initReady && attachment.getResultType() == 2) {
                    new GdtReport().report(1);
                }
                // On the multiple-account branch nothing is saved; the account list and login
                // token go to callback.showUsers.
                if (attachment.getResultType() == 1) {//多个账号
                    if (null != callback) {
                        callback.showUsers(attachment.getResultData().getUserAccountList(),attachment.getResultData().getLoginToken());
                    }
                } else {//登录成功
                    WEUserInfo weUserInfo = attachment.getResultData().getUserInfo();
                    // completeLogin passes an empty password, so finishLogin stores "" as the pwd.
                    completeLogin(weUserInfo, weUserInfo.getMobile_phone());
                    if (null != callback) {
                        callback.showLoading();
                    }
                }
            }

            @Override
            public void onFail(final JSONObject response, int errorCode, String errorString)
                    throws Exception {
                if (null != callback) {
                    callback.showError(errorCode, errorString);
                }
            }
        };
        if (null != httpHost) {
            responseHandler.useDependContext(true, httpHost).useLoading(useLoading);
        }
        // Must be set before send so the reply is converted into LoginCodeData; the anonymous
        // TypeReference subclass keeps the generic type available at runtime.
        responseHandler.setConvertReference(new TypeReference<LoginCodeData>() {
        });
        RequestManager.getInstance().send(params, responseHandler);
    }

    /**
     * One-key login sends appId and token instead of phone and code, and judges the reply by the
     * same LoginCodeData rules as loginByPhoneCode. Its handler is a copy of that one, so a change
     * to either must be mirrored in the other.
     */
    public static void loginByOneKey(final HttpHost httpHost, final LoverView callback,
                                        final String appId,final String token,
                                        final boolean useLoading) {
        final RequestParams params = new RequestParams();
        params.setApi("login.phone.oneKey");
        params.addKey("channel").addKey("smDeviceId");
        params.put("channel", CommonUtils.getChannel(AppInitializer.getInstance().getApplication(), "coscp_office")).put("device", CommonUtils.getUserAgent())
                .put("env", EnvUtils.getEnv(AppInitializer.getInstance().getApplication()).toString()).put("appId", appId)
                .put("token", token).put("smDeviceId", AppInitializer.getDeviceFingerprint());

        final  JsonResponseHandler<LoginCodeData> responseHandler = new JsonResponseHandler<LoginCodeData>() {

            @Override
            public void onSuccess(final JSONObject response, LoginCodeData attachment) throws Exception {
                // 处理登录返回结果
                handleLoginCode(response,attachment);
            }

            // Same validation and branching as the code-login handler: type 1 offers an account
            // choice, other types save the user, and type 2 also reports.
            private void handleLoginCode(JSONObject response, LoginCodeData attachment) throws Exception {
                if (attachment == null || attachment.getResultData() == null
                        || (attachment.getResultType() == 1 && (attachment.getResultData().getUserAccountList() == null || attachment.getResultData().getUserAccountList().isEmpty()))
                        || (attachment.getResultType() != 1 && attachment.getResultData().getUserInfo() == null)) {
                    if (null != callback) {
                        callback.showError(-1, "服务器异常，请联系客服");
                    }
                    return;
                }
                if (AppInitializer.getInstance().initReady && attachment.getResultType() == 2) {
                    new GdtReport().report(1);
                }
                if (attachment.getResultType() == 1) {//多个账号
                    if (null != callback) {
                        callback.showUsers(attachment.getResultData().getUserAccountList(),attachment.getResultData().getLoginToken());
                    }
                } else {//登录成功
                    WEUserInfo weUserInfo = attachment.getResultData().getUserInfo();
                    completeLogin(weUserInfo, weUserInfo.getMobile_phone());
                    if (null != callback) {
                        callback.showLoading();
                    }
                }
            }

            @Override
            public void onFail(final JSONObject response, int errorCode, String errorString)
                    throws Exception {
                if (null != callback) {
                    callback.showError(errorCode, errorString);
                }
            }
        };
        if (null != httpHost) {
            responseHandler.useDependContext(true, httpHost).useLoading(useLoading);
        }
        responseHandler.setConvertReference(new TypeReference<LoginCodeData>() {
        });
        RequestManager.getInstance().send(params, responseHandler);
    }

    /**
     * Completes a password-less login for one uid using the given loginToken. With a non-null host
     * it applies loading UI and host binding as the other logins do.
     */
    public static void loginByUserToken(final HttpHost httpHost, final LoverView callback,
                                        final String uid, final String loginToken,final boolean useLoading) {
        final RequestParams params = new RequestParams();
        params.setApi("login.phone.nonPwd");
        params.addKey("channel").addKey("smDeviceId").addKey("uid");
        params.put("channel", CommonUtils.getChannel(AppInitializer.getInstance().getApplication(), "coscp_office")).put("device", CommonUtils.getUserAgent())
                .put("env", EnvUtils.getEnv(AppInitializer.getInstance().getApplication()).toString()).put("uid", uid)
                .put("loginToken", loginToken).put("smDeviceId", AppInitializer.getDeviceFingerprint());

        final JsonResponseHandler responseHandler = new JsonResponseHandler() {

            @Override
            public void onSuccess(final JSONObject response, final Object attachment) throws Exception {

                // Unlike the other handlers, the user is read from data.userInfo as a JSON string.
                // Any parse error, including a missing "data" object, is printed and then handled
                // the same way as an absent user.
                WEUserInfo userinfo=null;
                try {
                    userinfo = JSONObject.parseObject(response.getJSONObject("data").getString("userInfo"), WEUserInfo.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (userinfo == null){
                    if (null != callback) {
                        callback.showError(-1, "服务器异常，请联系客服");
                    }
                    return;
                }
                // The report depends on the user's new_user value being 1 rather than on a result
                // type.
                if (AppInitializer.getInstance().initReady && userinfo.getNew_user()==1) {
                    new GdtReport().report(1);
                }
                completeLogin(userinfo, userinfo.getMobile_phone());
                CcpLogHelper.error("wx", "loginActionForUserToken succ");
                if (null != callback) {
                    callback.showLoading();
                }
            }

            @Override
            public void onFail(final JSONObject response, int errorCode, String errorString)
                    throws Exception {
                CcpLogHelper.error("wx", "loginActionForUserToken onFail:" + errorCode + "," + errorString);
                if (null != callback) {
                    callback.showError(errorCode, errorString);
                }
            }
        };
        if (null != httpHost) {
            responseHandler.useDependContext(true, httpHost).useLoading(useLoading);
        }
        // The convert reference targets WEUserInfo, but onSuccess does not use the attachment and
        // parses the raw response itself.
        responseHandler.setConvertReference(new TypeReference<WEUserInfo>() {
        });
        RequestManager.getInstance().send(params, responseHandler);

    }

    /**
     * Third-party login by type and openid. It returns whatever RequestManager.send returns. On
     * success it does not save at once but runs checkLoginDevice with saveLogin true.
     */
    public static Object loginThirdParty(final HttpHost appContext, final LoverView callback,
                                         final String type, final String openid,
                                         final boolean reportStat, final boolean useLoading) {
        final RequestParams params = new RequestParams();
        params.setApi("login.third");
        params.addKey("smDeviceId").addKey("channel");
        params.put("type", type).put("openid", openid).put("device", CommonUtils.getUserAgent())
                .put("env", EnvUtils.getEnv(AppInitializer.getInstance().getApplication()).toString())
                .put("v", "2.0")
                .put("channel", CommonUtils.getChannel(AppInitializer.getInstance().getApplication(), "coscp_office"));
        // As in registerByPhone, a failing fingerprint read is sent as an empty string.
        try {
            params.put("smDeviceId", AppInitializer.getDeviceFingerprint());
        } catch (Exception e) {
            params.put("smDeviceId", "");
        }
        return RequestManager.getInstance().send(params, new JsonResponseHandler() {

            @Override
            public void onSuccess(final JSONObject response, final Object attachment) throws Exception {
                final WEUserInfo weUserInfo = JSONObject.toJavaObject(
                        response.getJSONObject("user"), WEUserInfo.class);
                // Events are reported only when reportStat is true and type is exactly "weixin" or
                // "qq". The second event for each type is added only when
                // CommonUtils.isInstalledToday() holds, and any other type reports nothing.
                if (reportStat) {
                    if (TextUtils.equals(type, "weixin")) {
                        AnalyticsUtil.reportEvent("LOGIN_WX_SUCC_3040");
                        if (CommonUtils.isInstalledToday()) {
                            AnalyticsUtil.reportEvent("NEW_LOGIN_WX_SUCC_3038");
                        }
                    } else if (TextUtils.equals(type, "qq")) {
                        AnalyticsUtil.reportEvent("LOGIN_QQ_SUCC_3041");
                        if (CommonUtils.isInstalledToday()) {
                            AnalyticsUtil.reportEvent("NEW_LOGIN_QQ_SUCC_3037");
                        }
                    }
                }
                // Passes saveLogin true and useLoading false, so the device check shows no loading
                // UI and, if it passes, handleLoginSuccess stores the login with type and openid.
                checkLoginDevice(appContext, callback, weUserInfo, true, type, openid, false);
            }

            @Override
            public void onFail(final JSONObject response, int errorCode, String errorString)
                    throws Exception {
                if (null != callback) {
                    callback.showError(errorCode, errorString);
                }
            }
        }.useLoading(useLoading).useDependContext(true, appContext));
    }

    /**
     * Decides whether a third-party user must pass a device check before being logged in. A null
     * user fails with -1. A user with a mobile phone triggers "login.query.device", and a user
     * without one goes straight to the success path. On either success path saveLogin chooses
     * between storing the login and only refreshing the daily state, and callback.showLoading
     * follows.
     */
    public static void checkLoginDevice(final HttpHost appContext, final LoverView callback,
                                        final WEUserInfo userInfo, final boolean saveLogin,
                                        final String type, final String openid,
                                        final boolean useLoading) {
        if (userInfo == null) {
            if (null != callback) {
                callback.showError(-1, "参数错误");
            }
        } else {
            // 手机号为空时不需要检测设备
            if (!TextUtils.isEmpty(userInfo.getMobile_phone())) {
                RequestParams params = new RequestParams();
                params.setApi("login.query.device");
                params.put("device", CommonUtils.getUserAgent()).put("openid", openid)
                        .put("type", type);
                RequestManager.getInstance().send(params, new JsonResponseHandler() {

                    @Override
                    public void onSuccess(final JSONObject response, final Object attachment)
                            throws Exception {
                        // With saveLogin false no session is stored; only
                        // ConfigUtil.refreshDailyState runs.
                        if (saveLogin) {
                            handleLoginSuccess(userInfo, type, openid);
                        } else {
                            ConfigUtil.refreshDailyState();
                        }
                        if (null != callback) {
                            callback.showLoading();
                        }
                    }

                    @Override
                    public void onFail(final JSONObject response, int errorCode, String errorString)
                            throws Exception {
                        // Error code 48 starts ChangePhoneCheckActivity from the host's context,
                        // with openid, type and the user as extras. For this branch appContext
                        // must be non-null, since getHttpContext is called on it. Any other code
                        // shows a toast, and the callback is told in both cases.
                        if (errorCode == 48) {
                            Intent intent = new Intent(appContext.getHttpContext(), ChangePhoneCheckActivity.class);
                            intent.putExtra("INTENT_XLOGIN_OPENID", openid);
                            intent.putExtra("INTENT_XLOGIN_TYPE", type);
                            intent.putExtra("INTENT_XLOGIN_USERINFO", userInfo);
                            appContext.getHttpContext().startActivity(intent);
                        } else {
                            CommonUtils.showToast(errorString);
                        }
                        if (null != callback) {
                            callback.showError(errorCode, errorString);
                        }
                    }
                }.useLoading(useLoading).useDependContext(false, null));
            } else {
                // With no phone number there is no server check, and the result is the same as a
                // check that passed.
                if (saveLogin) {
                    handleLoginSuccess(userInfo, type, openid);
                } else {
                    ConfigUtil.refreshDailyState();
                }
                if (null != callback) {
                    callback.showLoading();
                }
            }

        }
    }

    /**
     * Requests a fresh IM user signature. It returns false without sending when no token is stored
     * or a refresh is already pending. It returns true once the request is sent, which says
     * nothing about whether it will succeed.
     */
    public static boolean refreshImUserSig() {
        if (TextUtils.isEmpty(CommonUtils.getTokenValue())) {
            return false;
        }
        if (LoginHelper.refreshingImSign) {
            return false;
        }
        LoginHelper.refreshingImSign = true;
        CcpLogHelper.error("wx", "requestRefreshImUserSig http");
        final RequestParams requestParams = new RequestParams();
        requestParams.setApi("user.tim.sign");
        RequestManager.getInstance().send(requestParams, new JsonResponseHandler() {

            @Override
            public void onSuccess(final JSONObject response, final Object attachment) throws Exception {
                final JSONObject dataJson = response.getJSONObject("data");
                final String userSign = dataJson.getString("userSign");
                CcpLogHelper.error("wx", "requestRefreshImUserSig succ");
                // The new signature is written into the in-memory current user and saved both with
                // the user and as the separate IM sign. An empty sign or a missing current user
                // leaves all of this unchanged, but the flag is still cleared.
                final WEUserInfo userInfo = UserSession.currentUser;
                if (!TextUtils.isEmpty(userSign) && userInfo != null) {
                    userInfo.setSign(userSign);
                    UserSession.saveUser(userInfo);
                    UserSession.saveImSign(userInfo.getSign());
                    // Rebuilds the IM client only when ImManager reports no login in progress:
                    // destroy, then initImClient, then login with the session uid and the new
                    // sign, in that order.
                    if (!ImManager.isLoggingIn()) {
                        CcpLogHelper.error("wx", "im uninit");
                        ImManager.destroy();
                        CcpLogHelper.error("wx", "im init");
                        AppInitializer.getInstance().initImClient();
                        CcpLogHelper.error("wx", "im login");
                        ImManager.login(UserSession.userUid, userInfo.getSign());
                    }
                }
                // Reset only after the work above completes, so an exception thrown earlier in
                // onSuccess leaves the flag true and later calls return false.
                LoginHelper.refreshingImSign = false;
            }

            @Override
            public void onFail(final JSONObject response, int errorCode, String errorString) throws Exception {
                LoginHelper.refreshingImSign = false;
            }
        }.useLoading(false).useDependContext(false, null));
        return true;
    }

    /**
     * Renews the session token only while the current one is still valid. It returns false when no
     * token exists, when the expiry is 0, when now is past the expiry, or when a refresh is
     * pending. Example: with expire 1000000 and now 999000 it sends and returns true; with now
     * 1001000 it returns false.
     */
    public static boolean refreshSessionId() {
        if (TextUtils.isEmpty(CommonUtils.getTokenValue())) {
            return false;
        }
        final long expire = CommonUtils.getTokenExpireTime();
        long now = System.currentTimeMillis();
        if (expire != 0 && now <= expire) {
            if (LoginHelper.refreshingSession) {
                return false;
            }
            CcpLogHelper.writeToFile("refresh sessionId");
            LoginHelper.refreshingSession = true;
            final RequestParams requestParams = new RequestParams();
            requestParams.setApi("user.session.expire");
            RequestManager.getInstance().send(requestParams, new JsonResponseHandler() {

                @Override
                public void onSuccess(final JSONObject response, final Object attachment) throws Exception {
                    // Cleared before the reply is parsed, so a malformed "data" object still
                    // leaves the flag reset.
                    LoginHelper.refreshingSession = false;
                    final JSONObject dataJson = response.getJSONObject("data");
                    final long sessionExpire = dataJson.getLong("expire");
                    final String sessionId = dataJson.getString("token");
                    // An empty token in the reply keeps the old token; otherwise the new token is
                    // saved together with its expiry.
                    if (!TextUtils.isEmpty(sessionId)) {
                        CommonUtils.saveToken(sessionId, sessionExpire);
                    }
                }

                @Override
                public void onFail(final JSONObject response, int errorCode, String errorString)
                        throws Exception {
                    refreshingSession = false;
                }
            }.useLoading(false).useDependContext(false, null));
            return true;
        }
        return false;
    }

    /**
     * Save step for third-party logins: checkLoginDevice passes type as the account and openid as
     * the third argument. It reports new users when initReady is set, then runs finishLoginAlt.
     * Any exception is only printed, so the caller cannot see a failure and still shows loading.
     */
    public static void handleLoginSuccess(WEUserInfo weUserInfo, String account, String password) {
        if (AppInitializer.getInstance().initReady && weUserInfo != null && weUserInfo.getNew_user() == 1) {
            new GdtReport().report(1);
        }
        try {
            finishLoginAlt(weUserInfo, account, password);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Persists a phone login in this order: account credentials, IM sign, removal of per-uid data,
     * the user, and then permissions. Because removeUserData runs before saveUser and
     * savePermissions, whatever it clears for this uid is cleared before the new values are
     * written.
     */
    public static void saveLoginInfo(final WEUserInfo weUserInfo, final String account, final String pwd)
            throws Exception {
        UserSession.saveAccountLogin(weUserInfo.getUid(), account, pwd);
        UserSession.saveImSign(weUserInfo.getSign());
        UserSession.removeUserData(weUserInfo.getUid());
        UserSession.saveUser(weUserInfo);
        UserSession.savePermissions(weUserInfo.getUser_perm_list());
    }

    /**
     * Same sequence as saveLoginInfo, but credentials go through saveThirdPartyLogin with
     * accessToken as the third value.
     */
    public static void saveLoginInfoAlt(final WEUserInfo weUserInfo, final String account, final String accessToken)
            throws Exception {
        UserSession.saveThirdPartyLogin(weUserInfo.getUid(), account, accessToken);
        UserSession.saveImSign(weUserInfo.getSign());
        UserSession.removeUserData(weUserInfo.getUid());
        UserSession.saveUser(weUserInfo);
        UserSession.savePermissions(weUserInfo.getUser_perm_list());
    }

    /**
     * Used by the code, one-key and token logins, where no password exists, so "" is stored as the
     * password.
     */
    public static void completeLogin(final WEUserInfo weUserInfo, final String account) throws Exception {
        finishLogin(weUserInfo, account, "");
    }

    /**
     * Shared commit for phone logins. It releases LoginSdkManager, records the register time,
     * saves the session, sets the analytics uid, refreshes config with the profile-complete flag,
     * and logs in to IM. The IM login reads UserSession.userUid rather than the uid in weUserInfo,
     * and it runs after saveLoginInfo.
     */
    public static void finishLogin(final WEUserInfo weUserInfo, final String account, final String pwd)
            throws Exception {

        LoginSdkManager.getInstance().release();
        // Keyed per user, e.g. uid 42 gives the key "registerTime_42".
        MmkvUtils.putLong3("registerTime_" + weUserInfo.getUid(), weUserInfo.getRegister_time());
        saveLoginInfo(weUserInfo, account, pwd);
        Analytics.getInstance().setUid(weUserInfo.getUid());

        // Passes false when the profile is incomplete and true otherwise; finishLoginAlt makes the
        // same choice with the branches swapped.
        if (!UserSession.isProfileComplete()) {
            ConfigUtil.refreshSession(false);
        }else{
            ConfigUtil.refreshSession(true);
        }

        ImManager.login(UserSession.userUid, weUserInfo.getSign());

    }



    /**
     * Third-party counterpart of finishLogin with the same steps in the same order, except that it
     * saves through saveLoginInfoAlt.
     */
    public static void finishLoginAlt(final WEUserInfo weUserInfo, final String account, final String password) throws Exception {
        LoginSdkManager.getInstance().release();
        MmkvUtils.putLong3("registerTime_" + weUserInfo.getUid(), weUserInfo.getRegister_time());
        saveLoginInfoAlt(weUserInfo, account, password);
        Analytics.getInstance().setUid(weUserInfo.getUid());

        if(UserSession.isProfileComplete()){
            ConfigUtil.refreshSession(true);
        }else{
            ConfigUtil.refreshSession(false);
        }

        ImManager.login(UserSession.userUid, weUserInfo.getSign());
    }
}
