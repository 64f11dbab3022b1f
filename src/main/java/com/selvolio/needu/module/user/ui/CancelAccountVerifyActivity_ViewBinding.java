/*
 * Wires CancelAccountVerifyActivity to its layout with ButterKnife. It fills the areaCodeView,
 * phoneView, getCodeView and codeView fields, and it sends clicks on the area code, get-code and
 * next views to clickAreaCode, clickCode and clickAction. The listeners are
 * DebouncingOnClickListener instances, so a rapid repeat click is dropped. unbind reverses this
 * work: it nulls the four fields, removes the three listeners, and throws if called twice.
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

public class CancelAccountVerifyActivity_ViewBinding implements Unbinder {
    private CancelAccountVerifyActivity target;

    private View viewAreaCode;
    private View viewGetCode;
    private View viewNext;

    @UiThread
    public CancelAccountVerifyActivity_ViewBinding(CancelAccountVerifyActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CancelAccountVerifyActivity_ViewBinding(final CancelAccountVerifyActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tv_verify_areacode, "field 'areaCodeView' and method 'clickAreaCode'");
        // One lookup serves both the field and the click binding. castView checks that the view is
        // a TextView and fails with the field name otherwise.
        target.areaCodeView = Utils.castView(view, R.id.tv_verify_areacode, "field 'areaCodeView'", TextView.class);
        viewAreaCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAreaCode();
            }
        });
        // phoneView and codeView only fill fields and get no listener, so unbind has nothing to
        // detach for them.
        target.phoneView = Utils.findRequiredViewAsType(source, R.id.tv_verify_phone, "field 'phoneView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_verify_getcode, "field 'getCodeView' and method 'clickCode'");
        target.getCodeView = Utils.castView(view, R.id.tv_verify_getcode, "field 'getCodeView'", TextView.class);
        viewGetCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickCode();
            }
        });
        target.codeView = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'codeView'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_verify_next, "method 'clickAction'");
        viewNext = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickAction();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy is kept because this.target is nulled before the activity's fields are
        // cleared.
        CancelAccountVerifyActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.areaCodeView = null;
        target.phoneView = null;
        target.getCodeView = null;
        target.codeView = null;

        // The stored views let the listeners be removed even after the activity fields are null.
        viewAreaCode.setOnClickListener(null);
        viewAreaCode = null;
        viewGetCode.setOnClickListener(null);
        viewGetCode = null;
        viewNext.setOnClickListener(null);
        viewNext = null;
    }
}
