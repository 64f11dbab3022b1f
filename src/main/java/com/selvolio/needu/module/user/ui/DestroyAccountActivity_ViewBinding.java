/*
 * Butter Knife binding for DestroyAccountActivity: it stores the action view in the activity field
 * and routes its clicks to clickActionView. A reference to the view is kept so that unbind can
 * remove the listener after clearing the field. unbind throws if called twice.
 */
package com.selvolio.needu.module.user.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class DestroyAccountActivity_ViewBinding implements Unbinder {
    private DestroyAccountActivity target;
    private View actionViewRef;

    @UiThread
    public DestroyAccountActivity_ViewBinding(DestroyAccountActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DestroyAccountActivity_ViewBinding(final DestroyAccountActivity target, View source) {
        this.target = target;

        View view = Utils.findRequiredView(source, R.id.destroy_account_action, "field 'actionView' and method 'clickActionView'");
        target.actionView = view;
        this.actionViewRef = view;
        // DebouncingOnClickListener ignores further clicks until a reset posted to the main thread
        // runs, so a double tap cannot start two phone checks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickActionView(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DestroyAccountActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.actionView = null;
            // Removing the listener drops the anonymous class's reference to the activity.
            this.actionViewRef.setOnClickListener(null);
            this.actionViewRef = null;
        }
    }
}
