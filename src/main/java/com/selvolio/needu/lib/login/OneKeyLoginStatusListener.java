/*
 * Forwards the SDK's one-key login result to the splash activity, which it holds by weak reference
 * so the listener does not keep it alive. Each result is logged. It is dropped when the activity
 * has been collected or httpContextIsFinish() returns true.
 */
package com.selvolio.needu.lib.login;

import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.module.common.ui.SplashMain;

import java.lang.ref.WeakReference;

public class OneKeyLoginStatusListener implements OneKeyLoginListener {

    public static final String ONE_KEY_LOGIN_TIME = "oneKeyLoginTime";

    private WeakReference<SplashMain> activityRef;

    public OneKeyLoginStatusListener(SplashMain activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void getOneKeyLoginStatus(int code, String result) {
        CcpLogHelper.error("wx", "openLoginAuth getOneKeyLoginStatus code=" + code + ", result=" +
                result);
        SplashMain splashMain = activityRef == null ? null : activityRef.get();
        // Results that arrive after the activity is gone or finished are ignored.
        if (splashMain == null || splashMain.httpContextIsFinish()) {
            return;
        }
        splashMain.onOneKeyLoginResult(code, result);
    }
}
