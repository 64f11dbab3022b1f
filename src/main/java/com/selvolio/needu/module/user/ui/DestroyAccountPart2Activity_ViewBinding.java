/*
 * Butter Knife binding for DestroyAccountPart2Activity: it fills the two input fields, the code
 * button and the action view, and wires both buttons to their click methods. The two clickable
 * views are also kept in private fields, so that unbind can take their listeners off after
 * clearing the activity fields. unbind throws if called a second time.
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

public class DestroyAccountPart2Activity_ViewBinding implements Unbinder {
    private DestroyAccountPart2Activity target;
    private View getCodeViewRef;
    private View actionViewRef;

    @UiThread
    public DestroyAccountPart2Activity_ViewBinding(DestroyAccountPart2Activity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DestroyAccountPart2Activity_ViewBinding(final DestroyAccountPart2Activity target, View source) {
        this.target = target;

        target.phoneView = Utils.findRequiredViewAsType(source, R.id.phone_account, "field 'phoneView'", EditText.class);
        target.codeView = Utils.findRequiredViewAsType(source, R.id.phone_verifycode, "field 'codeView'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.phone_code_btn, "field 'getCodeView' and method 'clickGetCodeView'");
        // The view is found once and then cast, so a wrong view type fails here with the field
        // name in the message.
        target.getCodeView = Utils.castView(view, R.id.phone_code_btn, "field 'getCodeView'", TextView.class);
        this.getCodeViewRef = view;
        // Debounced: further clicks are ignored until a reset posted to the main thread runs,
        // which keeps a double tap from requesting two codes.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickGetCodeView(p0);
            }
        });
        // The local variable is reused for the second view; the first listener already holds its
        // own view, so the reuse does not affect it.
        view = Utils.findRequiredView(source, R.id.phone_action, "field 'actionView' and method 'clickActionView'");
        target.actionView = view;
        this.actionViewRef = view;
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
        DestroyAccountPart2Activity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.phoneView = null;
            target.codeView = null;
            target.getCodeView = null;
            target.actionView = null;
            // Listeners are removed so the views stop referring to the activity through the
            // anonymous classes.
            this.getCodeViewRef.setOnClickListener(null);
            this.getCodeViewRef = null;
            this.actionViewRef.setOnClickListener(null);
            this.actionViewRef = null;
        }
    }
}
