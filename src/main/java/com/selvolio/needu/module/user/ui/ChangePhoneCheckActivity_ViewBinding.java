/*
 * Binds the tvPhone, etCode and tvGetCode fields of ChangePhoneCheckActivity to their views. It
 * routes the back icon to clickBack and the submit button to clickSubmit through ButterKnife
 * DebouncingOnClickListener instances. tvGetCode gets no listener here; the activity sets its own
 * in setupViews. unbind clears the three fields and both listeners, and it throws on a second
 * call.
 */
package com.selvolio.needu.module.user.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class ChangePhoneCheckActivity_ViewBinding implements Unbinder {
    private ChangePhoneCheckActivity target;

    private View viewBack;
    private View viewSubmit;

    @UiThread
    public ChangePhoneCheckActivity_ViewBinding(ChangePhoneCheckActivity target) {
        // Searching from the decor view covers the whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ChangePhoneCheckActivity_ViewBinding(final ChangePhoneCheckActivity target, View source) {
        this.target = target;

        View view;
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_change_phone, "field 'tvPhone'", TextView.class);
        target.etCode = Utils.findRequiredViewAsType(source, R.id.et_change_phone_verifycode, "field 'etCode'", EditText.class);
        // The view with id et_change_phone_code is cast to TextView, matching the type of the
        // tvGetCode field.
        target.tvGetCode = Utils.findRequiredViewAsType(source, R.id.et_change_phone_code, "field 'tvGetCode'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_change_phone_back, "method 'clickBack'");
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_change_phone_submit, "method 'clickSubmit'");
        viewSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSubmit();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ChangePhoneCheckActivity target = this.target;
        // Nulling target first marks the binding as cleared, so a repeated unbind fails here
        // rather than touching nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvPhone = null;
        target.etCode = null;
        target.tvGetCode = null;

        viewBack.setOnClickListener(null);
        viewBack = null;
        viewSubmit.setOnClickListener(null);
        viewSubmit = null;
    }
}
