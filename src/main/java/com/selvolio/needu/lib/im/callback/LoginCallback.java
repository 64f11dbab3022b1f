/*
 * Handles the result of an IM login. Failures are counted in a static counter that every instance
 * shares. While the count stays within maxRetry and the code is not 6208 or 6023, a login event is
 * broadcast; for some codes the cached IM signature is cleared first. Otherwise the counter is
 * reset. On success the counter is reset, offline push is enabled, the stored vendor push token
 * for the detected device is registered, and conversations are reloaded. On both paths the
 * ImManager logging-in flag is cleared before anything else.
 */
package com.selvolio.needu.lib.im.callback;

import android.os.Build;
import android.text.TextUtils;

import com.coloros.mcssdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMOfflinePushToken;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.util.AppConstants.ApiConfig;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.RomUtil;
import com.selvolio.needu.lib.analyze.Analytics;
import com.selvolio.needu.lib.im.ImManager;
import com.selvolio.needu.lib.im.listener.ConversationRefreshListener;
import com.selvolio.needu.module.common.helper.UserSession;

import java.util.Locale;

public class LoginCallback implements TIMCallBack {

    /**
     * This is static, so failures from separate LoginCallback instances add up to one count. It is
     * reset by a success, by an exhausted or excluded failure, or by an outside call to
     * resetRetryCount.
     */
    private static int retryCount;
    public static final int maxRetry = 3;


    @Override
    public void onError(int code, String desc) {
        // The flag is cleared first, so that another login attempt is not blocked by a stale
        // logging-in state.
        ImManager.setLoggingIn(false);
        Analytics.getInstance().track("im", "login_err", code + "|" + desc, 3);
        // The count goes up before the limit check. With maxRetry 3, failures one to three
        // broadcast a retry. The fourth gives count 4, so the counter is reset instead, and the
        // next failure starts broadcasting again.
        retryCount++;


        // Codes 6208 and 6023 never broadcast. They only reset the counter, whatever the count is.
        if (code != 6208 && code != 6023 && retryCount <= maxRetry) {
            if (code == 70009 || code == 6017 || code == 6206 || code == 70001
                    || code == 70002 || code == 70052
                    || code == 20002) {
                // The saved IM signature is cleared for these codes before the login event is
                // broadcast. This code list matches the one in
                // MessageSendCallback.handleErrorCode, except that 6014 appears only there.
                UserSession.saveImSign("");
            }
            BroadcastHelper.sendBroadcast2(null, "event.im_login");
        } else {
            // When the retry branch is skipped, the counter is reset to zero. A later failure is
            // then counted from one again.
            resetRetryCount();
        }
    }

    @Override
    public void onSuccess() {
        ImManager.setLoggingIn(false);
        resetRetryCount();
        Analytics.getInstance().track("im", "base", "login success", 1);
        // Offline push is enabled before the vendor token is registered. Both happen only after a
        // successful login.
        registerOfflinePush();
        registerVendorPushToken();
        // Conversations are reloaded through a fresh listener instance, and only after the login
        // has succeeded.
        new ConversationRefreshListener().reloadConversations();
    }


    private void registerOfflinePush() {
        TIMOfflinePushSettings settings = new TIMOfflinePushSettings();
        settings.setEnabled(true);
        TIMManager.getInstance().setOfflinePushSettings(settings);
    }


    /**
     * Only the first matching device check in this chain runs, so a device that passes several
     * checks registers one token. Each branch reads its own stored registration id. If that id is
     * empty, nothing is registered.
     */
    private void registerVendorPushToken() {
        final String mFacturer = Build.MANUFACTURER; // 手机厂商
        if (RomUtil.isMiui()) {
            String token = MmkvUtils.getString3("pref_miui_regid", "");
            if (!TextUtils.isEmpty(token )){
                // The ApiConfig constant is passed as the first argument of the push token, next
                // to the stored registration id. Each device branch uses a different constant.
                TIMOfflinePushToken push = new TIMOfflinePushToken(ApiConfig.LAST_PING_TIME,token);
                TIMManager.getInstance().setOfflinePushToken(push,null);
            }
        } else if (mFacturer.toLowerCase(Locale.ENGLISH).contains("huawei")) {//huawei offline
            String token = MmkvUtils.getString3("pref_hw_regid", "");
            if (!TextUtils.isEmpty(token)) {
                TIMOfflinePushToken push = new TIMOfflinePushToken(ApiConfig.LAST_LOGIN_TIME, token);
                TIMManager.getInstance().setOfflinePushToken(push, null);
            }
        } else if (MzSystemUtils.isBrandMeizu(AppInitializer.getInstance().getApplication())) {
            //meizu offline
            String token = MmkvUtils.getString3("pref_meizu_regid", "");
            if (!TextUtils.isEmpty(token)) {
                TIMOfflinePushToken push = new TIMOfflinePushToken(ApiConfig.LAST_SYNC_TIME, token);
                TIMManager.getInstance().setOfflinePushToken(push, null);
            }
        } else if (RomUtil.isColorOs() && PushManager.isSupportPush(AppInitializer.getInstance().getApplication())){
            //oppo offline
            String token = MmkvUtils.getString3("opopo_regid", "");
            if (!TextUtils.isEmpty(token)) {
                TIMOfflinePushToken push = new TIMOfflinePushToken(ApiConfig.LAST_UPLOAD_TIME, token);
                // Unlike the branches above, which pass a null callback, this branch logs whether
                // the SDK accepted the token.
                TIMManager.getInstance().setOfflinePushToken(push, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        CcpLogHelper.error("wx", "2oppo im regist onError:" + i + "," + s);
                    }

                    @Override
                    public void onSuccess() {
                        CcpLogHelper.error("wx", "2oppo im regist onSuccess");
                    }
                });
                CcpLogHelper.error("wx", "2 oppo im regist:" + ApiConfig.LAST_UPLOAD_TIME);
            }
        }else if (RomUtil.hasPermission()) {
            //vivo offline
            String token = MmkvUtils.getString3("vivo_regid", "");
            // This branch is reached only when none of the earlier device checks matched and
            // RomUtil.hasPermission() is true.
            if (!TextUtils.isEmpty(token)) {
                TIMOfflinePushToken push = new TIMOfflinePushToken(ApiConfig.LAST_CHECK_TIME, token);
                TIMManager.getInstance().setOfflinePushToken(push, new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        CcpLogHelper.error("wx", "2 vivo im regist onError:" + i + "," + s);
                    }

                    @Override
                    public void onSuccess() {
                        CcpLogHelper.error("wx", "2 vivo im regist onSuccess");
                    }
                });
                CcpLogHelper.error("wx", "vivo push token=" + ApiConfig.LAST_CHECK_TIME);
            }
        }
    }



    /**
     * This is public and static, so code outside this class can clear the shared failure count.
     */
    public static void resetRetryCount() {
        retryCount = 0;
    }
}
