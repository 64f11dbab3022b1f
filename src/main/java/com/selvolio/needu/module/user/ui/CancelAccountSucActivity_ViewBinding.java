/*
 * Connects two controls of CancelAccountSucActivity to its handlers through ButterKnife
 * DebouncingOnClickListener instances: the view with id left_btn calls clickLeft, and the view
 * with id tv_verify_submit calls clickSubmitSucc. The one-argument constructor searches the
 * activity's decor view. unbind removes both listeners and drops the stored references, and it may
 * run only once.
 */
package com.selvolio.needu.module.user.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class CancelAccountSucActivity_ViewBinding implements Unbinder {
    private CancelAccountSucActivity target;

    private View viewLeftBtn;
    private View viewVerifySubmit;

    @UiThread
    public CancelAccountSucActivity_ViewBinding(CancelAccountSucActivity target) {
        // Searching from the window's decor view lets the lookups reach any view in the activity's
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public CancelAccountSucActivity_ViewBinding(final CancelAccountSucActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an error naming clickLeft if the layout has no left_btn.
        view = Utils.findRequiredView(source, R.id.left_btn, "method 'clickLeft'");
        viewLeftBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLeft();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_verify_submit, "method 'clickSubmitSucc'");
        viewVerifySubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickSubmitSucc();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind call throws here, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        viewLeftBtn.setOnClickListener(null);
        viewLeftBtn = null;
        viewVerifySubmit.setOnClickListener(null);
        viewVerifySubmit = null;
    }
}
