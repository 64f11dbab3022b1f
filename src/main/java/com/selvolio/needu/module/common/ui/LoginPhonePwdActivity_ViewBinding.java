/*
 * Looks up the activity's views by id under a root view and stores them in its fields. It also
 * wires three views to the activity's click methods through debouncing listeners and keeps those
 * views so unbind can detach them. The one-argument constructor searches the window's decor view,
 * so the layout must already be set, and a missing required id makes the lookup fail. unbind
 * clears the fields and listeners and may run only once.
 */
package com.selvolio.needu.module.common.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class LoginPhonePwdActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind; unbind uses that to reject a second call.
     */
    private LoginPhonePwdActivity target;
    /**
     * Kept only so unbind can remove the click listener set on each view.
     */
    private View next;
    private View phoneCode;
    private View forgotPwd;

    @UiThread
    public LoginPhonePwdActivity_ViewBinding(LoginPhonePwdActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginPhonePwdActivity_ViewBinding(final LoginPhonePwdActivity target, View source) {
        this.target = target;

        View view;
        target.phoneEditView = Utils.findRequiredViewAsType(source, R.id.et_phone_login_phone,
                "field 'phoneEditView'", EditText.class);
        view = Utils.findRequiredView(source, R.id.phone_pwd_next_btn,
                "field 'actionView' and method 'clickNextButton'");
        target.actionView = view;
        next = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickNextButton(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.phone_code_login,
                "field 'actionPhoneCodeView' and method 'clickGoPhoneCodeView'");
        // The view is found once as a plain View for the listener, then cast to TextView for the
        // field.
        target.actionPhoneCodeView = Utils.castView(view, R.id.phone_code_login,
                "field 'actionPhoneCodeView'", TextView.class);
        phoneCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickGoPhoneCodeView(clickedView);
            }
        });
        target.etLoginPwd = Utils.findRequiredViewAsType(source, R.id.et_login_pwd,
                "field 'etLoginPwd'", EditText.class);
        target.actionLoginGroup = Utils.findRequiredViewAsType(source,
                R.id.go_login,
                "field 'actionLoginGroup'",
                ViewGroup.class);
        // Only a click handler is bound for this id; the activity keeps no field for the
        // forgot-password view.
        view = Utils.findRequiredView(source, R.id.phone_forgot_pwd, "method 'clickForgotPwd'");
        forgotPwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.clickForgotPwd();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginPhonePwdActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the resets below, so a repeated call hits the exception above.
        this.target = null;

        target.phoneEditView = null;
        target.actionView = null;
        target.actionPhoneCodeView = null;
        target.etLoginPwd = null;
        target.actionLoginGroup = null;

        // Removing the listeners drops the references to the activity held by the anonymous
        // listener classes.
        next.setOnClickListener(null);
        next = null;
        phoneCode.setOnClickListener(null);
        phoneCode = null;
        forgotPwd.setOnClickListener(null);
        forgotPwd = null;
    }
}
