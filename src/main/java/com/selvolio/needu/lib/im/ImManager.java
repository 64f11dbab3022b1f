/*
 * Static wrapper around the TIM SDK singleton that drives its lifecycle. init applies the SDK-wide
 * log settings. login applies per-user settings from AppInitializer.imConfig through setUserConfig
 * and then starts an asynchronous login; logout and destroy take the session down. The loggingIn
 * flag is shared static state: login sets it before calling the SDK and returns early while it is
 * set, and destroy clears it. Message and message-update listeners are kept in static fields so
 * setUserConfig can unregister an instance just before registering it.
 */
package com.selvolio.needu.lib.im;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserConfig;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.lib.analyze.Analytics;
import com.selvolio.needu.lib.im.callback.LoginCallback;
import com.selvolio.needu.lib.im.listener.MessageUpdateListener;
import com.selvolio.needu.lib.im.listener.NewMessageListener;
import com.selvolio.needu.module.common.helper.UserSession;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * im客户端
 */

public class ImManager {
    /**
     * Guard against overlapping logins: while this is true, login returns false without calling
     * the SDK.
     */
    private static boolean loggingIn;
    public static NewMessageListener messageListener;
    public static MessageUpdateListener messageUpdateListener;
    /**
     * Shared pool of at most two worker threads, created once when ImManager is loaded.
     */
    public static ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * Must run before setUserConfig or login, which both use the SDK singleton set up here. Only
     * the log settings of config are read; the app id comes from ImConfig.SDK_APP_ID.
     */
    public static void init(Context context, ImConfig config) {
        TIMSdkConfig timSdkConfig = new TIMSdkConfig(ImConfig.SDK_APP_ID);
        timSdkConfig.enableLogPrint(config.isEnableLogPrint());
        timSdkConfig.setLogLevel(config.getLogLevel());
        timSdkConfig.setLogListener(config.getLogListener());
        timSdkConfig.setLogPath(config.getLogPath());
        TIMManager.getInstance().init(context, timSdkConfig);
        Analytics.getInstance().track("im", "base", "init success", 1);
    }

    public static void setUserConfig(ImConfig config) {
        TIMUserConfig timUserConfig = new TIMUserConfig();
        timUserConfig.setConnectionListener(config.getConnListener());
        timUserConfig.setGroupEventListener(config.getGroupEventListener());
        timUserConfig.setRefreshListener(config.getRefreshListener());
        timUserConfig.setGroupSettings(config.getGroupSettings());
        timUserConfig.setUserStatusListener(config.getUserStatusListener());
        timUserConfig.setReadReceiptEnabled(true);
        timUserConfig.enableReadReceipt(true);
        timUserConfig.setMessageRevokedListener(config.getMessageRevokedListener());
        TIMManager timManager = TIMManager.getInstance();
        timManager.setUserConfig(timUserConfig);
        // The cast requires the config's listener to be a NewMessageListener, while a null passes
        // the cast. Removing before adding means a repeated call with the same instance leaves one
        // registration rather than two.
        messageListener = (NewMessageListener) config.getMessageListener();
        timManager.removeMessageListener(messageListener);
        timManager.addMessageListener(messageListener);
        messageUpdateListener = (MessageUpdateListener) config.getMessageUpdateListener();
        timManager.removeMessageUpdateListener(messageUpdateListener);
        timManager.addMessageUpdateListener(messageUpdateListener);
    }

    public static void destroy() {
        setLoggingIn(false);
        TIMManager.getInstance().unInit();
    }

    /**
     * Returns true only when a login request was handed to the SDK; the outcome arrives later in
     * LoginCallback. User config is applied even when a login is already under way. loggingIn is
     * set before the SDK call, so a second call in between is refused. Example: uid 42 is sent as
     * the identifier text 42.
     */
    public static boolean login(int uid, String imSign) {
        if (uid == 0) {
            return false;
        }
        ImManager.setUserConfig(AppInitializer.imConfig);
        Analytics.getInstance().track("im", "base", "login go", 1);
        if (isLoggingIn()) {
            return false;
        }
        setLoggingIn(true);
        Analytics.getInstance().track("im", "login", "login start", 1);
        CcpLogHelper.error("wx", "userSig=<hidden>");
        TIMManager.getInstance().login("" + uid, imSign, new LoginCallback());
        return true;
    }


    /**
     * 自动登录
     */
    public static void autoLogin() {
        // Reads the stored uid and sign from UserSession and does nothing when either is missing;
        // the boolean from login is dropped, so a refused login is not reported.
        Analytics.getInstance().track("im", "base", "auto login", 1);
        int uid = UserSession.userUid;
        String imSign = UserSession.getImSign();
        if (uid == 0 || TextUtils.isEmpty(imSign)) {
            return;
        }
        login(uid, imSign);
    }

    /**
     * 登出
     */
    public static void logout() {
        // The retry count is reset first, even when no user is logged in and the method returns at
        // the next check.
        LoginCallback.resetRetryCount();
        Analytics.getInstance().track("im", "base", "logout go", 1);
        // An empty or null login user means there is no session to end, so no logout request is
        // sent.
        if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            return;
        }
        Analytics.getInstance().track("im", "base", "logout start", 1);
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                // Removes every occurrence of the app id's decimal text from the SDK message
                // before tracking it; with app id 123, the message bad 123 sig becomes bad  sig.
                String appId = "" + ImConfig.SDK_APP_ID;
                if (!TextUtils.isEmpty(s)) {
                    s = s.replace(appId, "");
                }
                Analytics.getInstance().track("im", "login_err", "logout err:" + i + "|" + s, 3);
            }

            @Override
            public void onSuccess() {
                Analytics.getInstance().track("im", "base", "logout success", 1);
            }
        });
    }

    /**
     * 当前登录im的是否是当前用户
     */
    public static boolean isCurrentUserLoggedIn() {
        // True only when a positive session uid, as a string, equals the SDK's logged-in
        // identifier, so an SDK session left over from another account yields false.
        String loginUserId = TIMManager.getInstance().getLoginUser();
        return UserSession.userUid > 0 && TextUtils.equals(UserSession.getUidString(), loginUserId);
    }

    public static boolean isLoggingIn() {
        return loggingIn;
    }

    public static void setLoggingIn(boolean loggingIn) {
        ImManager.loggingIn = loggingIn;
    }

    public static TIMGroupManager getGroupManager() {
        return TIMGroupManager.getInstance();
    }

    /**
     * 获取sdk产生的指定名称的log日志路径
     */
    public static String getLogFilePath(String name) {
        // With no imConfig the directory part is empty, giving /imsdk_x.log for name x. With log
        // path /a/im_log the result is /a/im_log/imsdk_x.log. A null log path is joined as the
        // text null.
        String dirPath = "";
        if(AppInitializer.imConfig != null) {
            dirPath = AppInitializer.imConfig.getLogPath();
        }
        return dirPath + File.separator + "imsdk_" + name + ".log";
    }
}
