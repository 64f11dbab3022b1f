/*
 * Wires ToApplyRecommendActivity's annotated fields and click handlers to views in its layout. The
 * one-argument constructor searches the window's decor view. The two-argument constructor looks up
 * each id under the given source view and fails if a required view is missing or has the wrong
 * type. The apply button and the rules link get debouncing click listeners that call clickToApply
 * and clickToApplyRules, and both views are kept so unbind can detach them. unbind may run only
 * once: it nulls the target's fields and removes both listeners.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class ToApplyRecommendActivity_ViewBinding implements Unbinder {
    private ToApplyRecommendActivity target;

    private View viewToApplyRules;
    private View viewToApply;

    @UiThread
    public ToApplyRecommendActivity_ViewBinding(ToApplyRecommendActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ToApplyRecommendActivity_ViewBinding(final ToApplyRecommendActivity target, View source) {
        this.target = target;

        View view;
        target.tvHeats = Utils.findRequiredViewAsType(source, R.id.tv_recommend_heats, "field 'tvHeats'", TextView.class);
        target.pbHeats = Utils.findRequiredViewAsType(source, R.id.pb_recommend_heats, "field 'pbHeats'", ProgressBar.class);
        target.tvToApplyHeats = Utils.findRequiredViewAsType(source, R.id.tv_recommend_toapply_heats, "field 'tvToApplyHeats'", TextView.class);
        target.tvRulesHint = Utils.findRequiredViewAsType(source, R.id.tv_recommend_rules_hint, "field 'tvRulesHint'", TextView.class);
        // tv_recommend_toapply is both a field and a click target, so the view is fetched once,
        // cast for the field and kept for unbind.
        view = Utils.findRequiredView(source, R.id.tv_recommend_toapply, "field 'tvToApply' and method 'clickToApply'");
        target.tvToApply = Utils.castView(view, R.id.tv_recommend_toapply, "field 'tvToApply'", TextView.class);
        viewToApply = view;
        // The debouncing listener suppresses rapid repeat taps, which helps keep a double tap from
        // sending two apply requests.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickToApply();
            }
        });
        target.cbToapplyRules = Utils.findRequiredViewAsType(source, R.id.cb_toapply_recommend, "field 'cbToapplyRules'", CheckBox.class);
        view = Utils.findRequiredView(source, R.id.tv_toapply_recommend_rules, "method 'clickToApplyRules'");
        viewToApplyRules = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickToApplyRules();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ToApplyRecommendActivity target = this.target;
        // A second call throws here because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvHeats = null;
        target.pbHeats = null;
        target.tvToApplyHeats = null;
        target.tvRulesHint = null;
        target.tvToApply = null;
        target.cbToapplyRules = null;

        // Listeners are removed so these views stop calling back into the activity once it is
        // unbound.
        viewToApply.setOnClickListener(null);
        viewToApply = null;
        viewToApplyRules.setOnClickListener(null);
        viewToApplyRules = null;
    }
}
