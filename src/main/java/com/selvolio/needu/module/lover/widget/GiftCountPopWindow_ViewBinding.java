/*
 * Links each tappable view in GiftCountPopWindow's layout to its preset handler and fills
 * mTvCountAll. It keeps every view so that unbind can detach the listeners. It is built from the
 * popup and its inflated root view when ButterKnife.bind runs in initView. The counts 1314, 520,
 * 188, 66 and 1 each have a main view and a tip view that share one handler. The count 10 has only
 * a tip view, and the all and other entries add one view each, thirteen in total.
 */
package com.selvolio.needu.module.lover.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class GiftCountPopWindow_ViewBinding implements Unbinder {
    /**
     * Nulled by unbind; while it is non-null the bindings are live.
     */
    private GiftCountPopWindow target;

    /**
     * Each field keeps one bound view so unbind can remove its listener; together they mirror the
     * thirteen lookups in the constructor.
     */
    private View countAllView;
    private View count1314View;
    private View tip1314View;
    private View count520View;
    private View tip520View;
    private View count188View;
    private View tip188View;
    private View count66View;
    private View tip66View;
    private View tip10View;
    private View count1View;
    private View tip1View;
    private View otherView;

    /**
     * Looks up ids in the popup's root view. A missing id makes findRequiredView throw, which
     * leaves the views after it unbound.
     */
    @UiThread
    public GiftCountPopWindow_ViewBinding(final GiftCountPopWindow target, View source) {
        this.target = target;

        View view;
        // This is the only lookup that also fills a field. The view is cast to TextView so
        // setCountAllVisible can toggle it, and the cast throws if the layout uses a different
        // view type.
        view = Utils.findRequiredView(source, R.id.tv_gift_count_all, "field 'mTvCountAll' and method 'onAllClick'");
        target.mTvCountAll = Utils.castView(view, R.id.tv_gift_count_all, "field 'mTvCountAll'", TextView.class);
        countAllView = view;
        // Debounced, so taps in very quick succession reach the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAllClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_gift_count_1314, "method 'on1314Click'");
        count1314View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.on1314Click();
            }
        });
        // The tip view shares on1314Click with the main 1314 view, so tapping either one reports
        // 1314.
        view = Utils.findRequiredView(source, R.id.tv_gift_count_tip_1314, "method 'on1314Click'");
        tip1314View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.on1314Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_gift_count_520, "method 'on520Click'");
        count520View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.on520Click();
            }
        });
        // Second view for 520, using the same handler as the view above.
        view = Utils.findRequiredView(source, R.id.tv_gift_count_tip_520, "method 'on520Click'");
        tip520View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.on520Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_gift_count_188, "method 'on188Click'");
        count188View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.on188Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_gift_count_tip_188, "method 'on188Click'");
        tip188View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.on188Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_gift_count_66, "method 'on66Click'");
        count66View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.on66Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_gift_count_tip_66, "method 'on66Click'");
        tip66View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.on66Click();
            }
        });
        // The count 10 has only this tip view; no main view is bound for it.
        view = Utils.findRequiredView(source, R.id.tv_gift_count_tip_10, "method 'on10Click'");
        tip10View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.on10Click();
            }
        });
        // The count 1 again has both a main view and a tip view.
        view = Utils.findRequiredView(source, R.id.tv_gift_count_1, "method 'on1Click'");
        count1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.on1Click();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_gift_count_tip_1, "method 'on1Click'");
        tip1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.on1Click();
            }
        });
        // The other entry calls onOtherClick, which reports -1 rather than a count.
        view = Utils.findRequiredView(source, R.id.tv_gift_count_other, "method 'onOtherClick'");
        otherView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOtherClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        GiftCountPopWindow target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvCountAll = null;

        // Setting the listener to null drops the reference from the view to this binding and its
        // target popup.
        countAllView.setOnClickListener(null);
        countAllView = null;
        count1314View.setOnClickListener(null);
        count1314View = null;
        tip1314View.setOnClickListener(null);
        tip1314View = null;
        count520View.setOnClickListener(null);
        count520View = null;
        tip520View.setOnClickListener(null);
        tip520View = null;
        count188View.setOnClickListener(null);
        count188View = null;
        tip188View.setOnClickListener(null);
        tip188View = null;
        count66View.setOnClickListener(null);
        count66View = null;
        tip66View.setOnClickListener(null);
        tip66View = null;
        tip10View.setOnClickListener(null);
        tip10View = null;
        count1View.setOnClickListener(null);
        count1View = null;
        tip1View.setOnClickListener(null);
        tip1View = null;
        otherView.setOnClickListener(null);
        otherView = null;
    }
}
