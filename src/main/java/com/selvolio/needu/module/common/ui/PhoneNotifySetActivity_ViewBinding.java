/*
 * Binds PhoneNotifySetActivity's title and both rows' layouts, tags, hints and action views by id,
 * routes the left button's clicks to clickLeft, and unbind clears it all again. Every lookup is
 * required, so a missing id or a wrong view type fails at binding time. Layout and action views
 * are bound as plain View, while the title, tags and hints must be TextView.
 */
package com.selvolio.needu.module.common.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

/**
 * PhoneNotifySetActivity_ViewBinding
 */

public class PhoneNotifySetActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind throws if it is already null, so it can run only once.
     */
    private PhoneNotifySetActivity target;

    /**
     * Kept only so unbind can remove the click listener that captures the activity.
     */
    private View leftBtnView;

    @UiThread
    public PhoneNotifySetActivity_ViewBinding(PhoneNotifySetActivity target) {
        // Searches the whole window's decor view, so the layout must already be set when binding
        // runs.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public PhoneNotifySetActivity_ViewBinding(final PhoneNotifySetActivity target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'tvTitle'", TextView.class);
        target.check1Layout = Utils.findRequiredView(source, R.id.ly_check_1_setting, "field 'check1Layout'");
        target.check1TagView = Utils.findRequiredViewAsType(source, R.id.tv_check_1_tag, "field 'check1TagView'", TextView.class);
        target.check1HintView = Utils.findRequiredViewAsType(source, R.id.tv_check_1_hint, "field 'check1HintView'", TextView.class);
        target.check1ActionView = Utils.findRequiredView(source, R.id.tv_check_1_action, "field 'check1ActionView'");
        target.check2Layout = Utils.findRequiredView(source, R.id.ly_check_2_setting, "field 'check2Layout'");
        target.check2TagView = Utils.findRequiredViewAsType(source, R.id.tv_check_2_tag, "field 'check2TagView'", TextView.class);
        target.check2HintView = Utils.findRequiredViewAsType(source, R.id.tv_check_2_hint, "field 'check2HintView'", TextView.class);
        target.check2ActionView = Utils.findRequiredView(source, R.id.tv_check_2_action, "field 'check2ActionView'");
        // The left button is not a field of the activity; it is found only to attach the click.
        view = Utils.findRequiredView(source, R.id.left_btn, "method 'clickLeft'");
        leftBtnView = view;
        // Debouncing means two taps that arrive together run clickLeft once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLeft();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        PhoneNotifySetActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are nulled in place so the activity no longer holds these views after unbind.
        target.tvTitle = null;
        target.check1Layout = null;
        target.check1TagView = null;
        target.check1HintView = null;
        target.check1ActionView = null;
        target.check2Layout = null;
        target.check2TagView = null;
        target.check2HintView = null;
        target.check2ActionView = null;

        leftBtnView.setOnClickListener(null);
        leftBtnView = null;
    }
}
