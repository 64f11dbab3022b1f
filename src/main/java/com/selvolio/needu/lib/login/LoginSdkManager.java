/*
 * Wraps the Shanyan one-key-login SDK in a process-wide singleton that tracks SDK initialisation
 * and lookup of the device's own number through stored result codes and busy flags. init() sets
 * initializing and hands initListener to the SDK. When that callback arrives, it stores the code,
 * runs fetchPhone() if a caller set pendingPhoneFetch beforehand, and then clears initializing.
 * fetchPhone() skips the lookup when a logged-in user with a token exists; otherwise it sets
 * phoneFetching and waits for phoneListener to store the code. Callers poll the success checks,
 * which compare against CODE_OK, and the busy flags.
 */
package com.selvolio.needu.lib.login;

import android.content.Context;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.lib.analyze.Analytics;
import com.selvolio.needu.module.common.helper.UserSession;

/**
 * 闪验一键登录SDK管理器
 * <p>
 * 负责闪验SDK的初始化与获取本机号码
 */

public class LoginSdkManager {

    /**
     * 结果为success时的判定
     */
    public static final int CODE_OK = 1022;

    /** SDK初始化返回码 */
    private int initCode = -1;
    /** 获取号码返回码 */
    private boolean pendingPhoneFetchPlaceholder;
    /**
     * Starts at -1, so isPhoneSuccess() is false until the first number callback; any code other
     * than CODE_OK counts as failure.
     */
    private int phoneCode = -1;
    /** 初始化回调后需要继续获取号码 */
    private boolean pendingPhoneFetch = false;
    /** SDK初始化中 */
    private boolean initializing = false;
    /** 获取号码中 */
    private boolean phoneFetching = false;

    /** 闪验SDK初始化回调 */
    private InitListener initListener = new InitListener() {
        @Override
        public void getInitStatus(int code, String s) {
            CcpLogHelper.error("wx", "init code = " + code + ", s=" + s);
            initCode = code;
            // A fetch requested before init finished is started here even when init failed; the
            // init failure is tracked only in this case.
            if (pendingPhoneFetch) {
                CcpLogHelper.error("wx", "getPhone after init :" + fetchPhone());
                pendingPhoneFetch = false;
                if (code != CODE_OK) {
                    Analytics.getInstance().track("one_key_login", "init", code + "," + s, 3);
                }
            }
            // Cleared last, so isInitializing() stays true until any pending fetch has been
            // issued.
            initializing = false;
        }
    };

    /** 闪验SDK获取电话号码回调 */
    private GetPhoneInfoListener phoneListener = new GetPhoneInfoListener() {
        @Override
        public void getPhoneInfoStatus(int code, String s) {
            phoneCode = code;
            CcpLogHelper.error("wx", "getPhone code = " + code + ", s=" + s);
            // Failed lookups go to analytics with the code and message joined by a comma.
            if (code != CODE_OK) {
                Analytics.getInstance().track("one_key_login", "get_phone", code + "," + s, 3);
            }
            // Cleared for every code, success or failure, so callers can retry.
            phoneFetching = false;
        }
    };

    public static LoginSdkManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Must be set before the init callback arrives to take effect; the callback resets it to false
     * after using it.
     */
    public void setPendingPhoneFetch(boolean pendingPhoneFetch) {
        this.pendingPhoneFetch = pendingPhoneFetch;
    }

    /**
     * 初始化闪验SDK
     */
    public void init(Context context) {
        try {
            initializing = true;
            // Both Exception and Error are caught; if either is thrown, no callback arrives and
            // initializing stays true unless reset through setInitializing(false).
            OneKeyLoginManager.getInstance().init(context, "YOUR_APP_ID", initListener);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public boolean isInitSuccess() {
        // False before the init callback, because initCode starts at -1.
        return initCode == CODE_OK;
    }

    public boolean isInitializing() {
        return initializing;
    }

    public boolean isPhoneSuccess() {
        return phoneCode == CODE_OK;
    }

    public boolean isPhoneFetching() {
        return phoneFetching;
    }

    /**
     * Lets callers reset the busy flag from outside, for example when an init call never reports
     * back.
     */
    public void setInitializing(boolean initializing) {
        this.initializing = initializing;
    }

    public void setPhoneFetching(boolean phoneFetching) {
        this.phoneFetching = phoneFetching;
    }

    /**
     * 未登录时通过闪验获取本机号码
     *
     * @return 已发起获取时返回true
     */
    public boolean fetchPhone() {
        // When a user is already logged in with a non-empty token, no lookup is made, false is
        // returned, and phoneFetching is left unchanged.
        if (UserSession.currentUser != null && !TextUtils.isEmpty(CommonUtils.getTokenValue())) {
            return false;
        }
        phoneFetching = true;
        // The result arrives asynchronously on phoneListener, which stores phoneCode and clears
        // phoneFetching.
        OneKeyLoginManager.getInstance().getPhoneInfo(phoneListener);
        return true;
    }

    /**
     * Closes the SDK auth page and detaches all SDK listeners; exceptions are printed and
     * swallowed.
     */
    public void release() {
        try {
            OneKeyLoginManager.getInstance().finishAuthActivity();
            OneKeyLoginManager.getInstance().removeAllListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The holder class is initialised only on the first getInstance() call, and JVM class
     * initialisation makes that creation happen once.
     */
    private static class SingletonHolder {

        private static final LoginSdkManager INSTANCE = new LoginSdkManager();
    }
}
