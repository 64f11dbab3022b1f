/*
 * Same country-code picker as its parent, except that before the parent's setup it sets the
 * window's dim amount to 1.0, the maximum dimming behind the window.
 */
package com.selvolio.needu.module.user.ui;

import android.view.WindowManager;

public class CountryCodeForLoginActivity extends CountryCodeActivity {
    @Override
    protected void init() {
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.dimAmount = 1.0F;
        this.getWindow().setAttributes(params);
        super.init();
    }
}
