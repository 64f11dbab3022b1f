/*
 * Same password screen as its parent, except that init sets the window dim amount to 1.0 and
 * applies it before the shared setup runs.
 */
package com.selvolio.needu.module.common.ui;

import android.view.WindowManager;

/**
 * @ClassName: PhoneLoginPartSetPasswordForLogin
 * @Description:设置重置密码
 */
public class PhoneLoginPartSetPasswordForLogin extends PhoneLoginPartSetPassword {

    @Override
    protected void init() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 1.0f;
        getWindow().setAttributes(lp);
        super.init();
    }
}
