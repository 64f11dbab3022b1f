/*
 * Fills TTLoginCodeActivity's four view fields by id from a root view, checking that each one
 * exists and has the right type. Clicks on action_view are sent to clickAction through a
 * debouncing listener. unbind clears every field and detaches that listener; after it runs, a
 * second unbind throws.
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

public class TTLoginCodeActivity_ViewBinding implements Unbinder {

    private TTLoginCodeActivity target;
    /**
     * Holds a reference to the clicked view so that unbind can remove its listener.
     */
    private View  actionViewRef;

    /**
     * Constructor.
     * @param target Target class for view binding.
     */
    @UiThread

    public TTLoginCodeActivity_ViewBinding( TTLoginCodeActivity target) {
        // Uses the activity window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread

    public TTLoginCodeActivity_ViewBinding( final TTLoginCodeActivity target, View source) {
        this.target = target;

        target.inputView = Utils.findRequiredViewAsType(source, R.id.input_view, "field 'inputView'", EditText.class);
        target.tipsView = Utils.findRequiredViewAsType(source, R.id.login_desc_tips_view, "field 'tipsView'", TextView.class);
        View view;

        // The view is looked up once and then used both for the typed field and for the click
        // listener.
        view = Utils.findRequiredView(source, R.id.action_view, "field 'actionView' and method 'clickAction'");
        target.actionView = Utils.castView(view, R.id.action_view, "field 'actionView'", TextView.class);
        actionViewRef = view;
        // The debouncing listener ignores clicks that come immediately after another, so
        // clickAction does not run twice for one rapid double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            /**
             * Define the target method.
             * @param clickedView View instance.
             */
            @Override
            public void doClick( final View clickedView) {
                target.clickAction(clickedView);
            };

        });

        target.actionLoginGroup = Utils.findRequiredViewAsType(source, R.id.go_login, "field 'actionLoginGroup'", ViewGroup.class);
    }

    /**
     * Reset binding method.
     */
    @CallSuper

    @Override
    public void unbind() {
        TTLoginCodeActivity target = this.target;
        if (target == null) {
            // Throws if called again after the bindings were already cleared.
            throw new IllegalStateException("Bindings already cleared.");}

        this.target = null;
        target.inputView = null;
        target.tipsView = null;
        target.actionView = null;
        target.actionLoginGroup = null;
        // Removing the listener drops its reference to the activity along with the fields.
        actionViewRef.setOnClickListener(null);
        actionViewRef = null;
    }
}
