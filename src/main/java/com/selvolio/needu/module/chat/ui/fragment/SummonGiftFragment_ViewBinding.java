/*
 * Connects SummonGiftFragment to its inflated layout. It looks up eleven views into the fragment's
 * fields and four tap targets whose clicks call the fragment's clickTicket methods. The tap-target
 * views are kept in fields so that unbind can detach their listeners. unbind reverses all of this
 * and may run once; a second call throws.
 */
package com.selvolio.needu.module.chat.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class SummonGiftFragment_ViewBinding implements Unbinder {
    private SummonGiftFragment target;

    /**
     * These four views are kept only so that unbind can remove the listeners installed on them.
     */
    private View ticket1Button;
    private View ticket10Button;
    private View ticket100Button;
    private View ticket1000Button;

    /**
     * target is final because the anonymous click listeners below capture it.
     */
    @UiThread
    public SummonGiftFragment_ViewBinding(final SummonGiftFragment target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing from source or the view has a different type.
        // The quoted text names the field in that error.
        target.recyclerViewGift = Utils.findRequiredViewAsType(source, R.id.recyclerview_summon_gift, "field 'recyclerViewGift'", RecyclerView.class);
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.ly_summon_gift_content, "field 'contentLayout'", LinearLayout.class);
        target.gift1ImageView = Utils.findRequiredViewAsType(source, R.id.iv_summon_gift_1, "field 'gift1ImageView'", ImageView.class);
        target.gift1View = Utils.findRequiredViewAsType(source, R.id.tv_summon_gift_1, "field 'gift1View'", TextView.class);
        target.gift10ImageView = Utils.findRequiredViewAsType(source, R.id.iv_summon_gift_10, "field 'gift10ImageView'", ImageView.class);
        target.gift10View = Utils.findRequiredViewAsType(source, R.id.tv_summon_gift_10, "field 'gift10View'", TextView.class);
        target.gift100ImageView = Utils.findRequiredViewAsType(source, R.id.iv_summon_gift_100, "field 'gift100ImageView'", ImageView.class);
        target.gift100View = Utils.findRequiredViewAsType(source, R.id.tv_summon_gift_100, "field 'gift100View'", TextView.class);
        target.gift1000ImageView = Utils.findRequiredViewAsType(source, R.id.iv_summon_gift_1000, "field 'gift1000ImageView'", ImageView.class);
        target.gift1000View = Utils.findRequiredViewAsType(source, R.id.tv_summon_gift_1000, "field 'gift1000View'", TextView.class);
        target.tipsView = Utils.findRequiredViewAsType(source, R.id.summon_tips, "field 'tipsView'", TextView.class);

        // findRequiredView checks only that the view is present. The quoted text names the handler
        // method in the error.
        ticket1Button = Utils.findRequiredView(source, R.id.fl_summon_gift_1, "method 'clickTicket1View'");
        // DebouncingOnClickListener drops any click that arrives before its posted re-enable has
        // run, and this state is shared by all such listeners. A fast double tap on the tiers
        // therefore runs summon once.
        ticket1Button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickTicket1View();
            }
        });

        ticket10Button = Utils.findRequiredView(source, R.id.fl_summon_gift_10, "method 'clickTicket10View'");
        ticket10Button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickTicket10View();
            }
        });

        ticket100Button = Utils.findRequiredView(source, R.id.fl_summon_gift_100, "method 'clickTicket100View'");
        ticket100Button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickTicket100View();
            }
        });

        ticket1000Button = Utils.findRequiredView(source, R.id.fl_summon_gift_1000, "method 'clickTicket1000View'");
        ticket1000Button.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickTicket1000View();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        SummonGiftFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first makes a second unbind fail the null check above.
        this.target = null;

        // The view fields are nulled so the fragment no longer holds the bound views after unbind.
        target.recyclerViewGift = null;
        target.contentLayout = null;
        target.gift1ImageView = null;
        target.gift1View = null;
        target.gift10ImageView = null;
        target.gift10View = null;
        target.gift100ImageView = null;
        target.gift100View = null;
        target.gift1000ImageView = null;
        target.gift1000View = null;
        target.tipsView = null;

        // Removing the listeners drops their hold on the fragment through the captured target.
        ticket1Button.setOnClickListener(null);
        ticket1Button = null;
        ticket10Button.setOnClickListener(null);
        ticket10Button = null;
        ticket100Button.setOnClickListener(null);
        ticket100Button = null;
        ticket1000Button.setOnClickListener(null);
        ticket1000Button = null;
    }
}
