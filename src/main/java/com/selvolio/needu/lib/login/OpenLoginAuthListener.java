/*
 * Passes the SDK's status for opening the login authorisation page to the splash activity's
 * onOneKeyAuthError. The activity is held weakly, and the status is logged. It is dropped when the
 * activity is collected or finished.
 */
package com.selvolio.needu.lib.login;

import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.module.common.ui.SplashMain;

import java.lang.ref.WeakReference;

/**
 * The SDK interface has the same simple name, so it is written fully qualified.
 */
public class OpenLoginAuthListener implements com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener {

    private WeakReference<SplashMain> activityRef;

    public OpenLoginAuthListener(SplashMain activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void getOpenLoginAuthStatus(int code, String result) {
        CcpLogHelper.error("wx", "openLoginAuth getOpenLoginAuthStatus code=" + code + ", result=" + result);
        SplashMain splashMain = activityRef == null ? null : activityRef.get();
        if (splashMain == null || splashMain.httpContextIsFinish()) {
            return;
        }
        splashMain.onOneKeyAuthError(code, result);
    }
}
