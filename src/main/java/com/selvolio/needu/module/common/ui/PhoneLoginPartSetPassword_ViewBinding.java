/*
 * Binds PhoneLoginPartSetPassword's view fields to the layout's views by id, wires the back and
 * country-code clicks to its handlers, and unbind undoes all of it. The one-argument constructor
 * searches the window's decor view. Each lookup is required, so a missing id or a view of the
 * wrong type fails during binding rather than later. Clicks go through DebouncingOnClickListener,
 * so two taps that arrive together run the handler once.
 */
package com.selvolio.needu.module.common.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

/**
 * @ClassName: PhoneLoginPartSetPassword_ViewBinding
 */

public class PhoneLoginPartSetPassword_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null target means the binding was already cleared.
     */
    private PhoneLoginPartSetPassword target;

    /**
     * Views that hold click listeners are kept so unbind can remove those listeners.
     */
    private View backView;
    private View countryCodeView;

    @UiThread
    public PhoneLoginPartSetPassword_ViewBinding(PhoneLoginPartSetPassword target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PhoneLoginPartSetPassword_ViewBinding(final PhoneLoginPartSetPassword target, View source) {
        this.target = target;

        View view;
        target.mEtVerifyCode = Utils.findRequiredViewAsType(source, R.id.getback_verifycode, "field 'mEtVerifyCode'", EditText.class);
        target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.getback_pwd, "field 'mEtPassword'", EditText.class);
        target.mBtnCode = Utils.findRequiredViewAsType(source, R.id.getback_code_btn, "field 'mBtnCode'", TextView.class);
        target.mBtnSetAction = Utils.findRequiredViewAsType(source, R.id.getback_btn, "field 'mBtnSetAction'", TextView.class);
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_getback_pwd_title, "field 'tvTitle'", TextView.class);
        target.cbShowPwd = Utils.findRequiredViewAsType(source, R.id.cb_show_pwd, "field 'cbShowPwd'", CheckBox.class);
        // The area-code view is both a field and a click target, so it is found once as a plain
        // View and then cast to TextView.
        view = Utils.findRequiredView(source, R.id.tv_getback_pwd_area_code, "field 'tvCountryCode' and method 'clickCountryCode'");
        target.tvCountryCode = Utils.castView(view, R.id.tv_getback_pwd_area_code, "field 'tvCountryCode'", TextView.class);
        countryCodeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCountryCode();
            }
        });
        target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.getback_account, "field 'mEtAccount'", EditText.class);
        view = Utils.findRequiredView(source, R.id.iv_getback_pwd_back, "method 'clickBack'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        PhoneLoginPartSetPassword target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtVerifyCode = null;
        target.mEtPassword = null;
        target.mBtnCode = null;
        target.mBtnSetAction = null;
        target.tvTitle = null;
        target.cbShowPwd = null;
        target.tvCountryCode = null;
        target.mEtAccount = null;

        // Listeners are cleared so these views no longer reach the activity through the anonymous
        // callbacks, which capture target.
        countryCodeView.setOnClickListener(null);
        countryCodeView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
