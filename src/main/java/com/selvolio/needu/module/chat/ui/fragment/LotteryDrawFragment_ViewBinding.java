/*
 * Connects LotteryDrawFragment to its inflated layout. The constructor looks up each view by id,
 * casts it, and stores it in the fragment's fields. It also attaches debounced click listeners to
 * the four ticket buttons, which call the matching click methods. The button views are kept here
 * so unbind can detach their listeners. unbind then nulls every field, and a second unbind throws.
 */
package com.selvolio.needu.module.chat.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

/**
 * LotteryDrawFragment的视图绑定
 */
public class LotteryDrawFragment_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind; a null value marks the bindings as already
     * cleared.
     */
    private LotteryDrawFragment target;

    /**
     * The four click views are kept only so unbind can remove their listeners.
     */
    private View clickView1;
    private View clickView10;
    private View clickView100;
    private View clickView1000;

    @UiThread
    public LotteryDrawFragment_ViewBinding(LotteryDrawFragment target, View source) {
        this.target = target;
        // If the id is missing or the view has a different type, ButterKnife raises an error
        // naming the quoted field.
        target.lotteryGridView = Utils.findRequiredViewAsType(source, R.id.lottery_box, "field 'lotteryGridView'", GridView.class);
        // The view is found first and cast afterwards, because the same view serves both as a
        // field and as a click source.
        View view = Utils.findRequiredView(source, R.id.lottery_ticket_1, "field 'ticketView1' and method 'clickTicket1View'");
        target.ticketView1 = Utils.castView(view, R.id.lottery_ticket_1, "field 'ticketView1'", FrameLayout.class);
        clickView1 = view;
        // DebouncingOnClickListener filters rapid repeated clicks, so a quick double tap triggers
        // clickTicket1View once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickTicket1View(v);
            }
        });
        target.ticketImg1 = Utils.findRequiredViewAsType(source, R.id.lottery_ticket_img1, "field 'ticketImg1'", ImageView.class);
        target.ticketName1 = Utils.findRequiredViewAsType(source, R.id.lottery_ticket_name1, "field 'ticketName1'", TextView.class);
        target.ticketDesc1 = Utils.findRequiredViewAsType(source, R.id.lottery_ticket_desc1, "field 'ticketDesc1'", TextView.class);
        View view2 = Utils.findRequiredView(source, R.id.lottery_ticket_10, "field 'ticketView10' and method 'clickTicket10View'");
        target.ticketView10 = Utils.castView(view2, R.id.lottery_ticket_10, "field 'ticketView10'", FrameLayout.class);
        clickView10 = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickTicket10View(v);
            }
        });
        target.ticketImg10 = Utils.findRequiredViewAsType(source, R.id.lottery_ticket_img10, "field 'ticketImg10'", ImageView.class);
        target.ticketName10 = Utils.findRequiredViewAsType(source, R.id.lottery_ticket_name10, "field 'ticketName10'", TextView.class);
        target.ticketDesc10 = Utils.findRequiredViewAsType(source, R.id.lottery_ticket_desc10, "field 'ticketDesc10'", TextView.class);
        View view3 = Utils.findRequiredView(source, R.id.lottery_ticket_100, "field 'ticketView100' and method 'clickTicket100View'");
        target.ticketView100 = Utils.castView(view3, R.id.lottery_ticket_100, "field 'ticketView100'", FrameLayout.class);
        clickView100 = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickTicket100View(v);
            }
        });
        target.ticketImg100 = Utils.findRequiredViewAsType(source, R.id.lottery_ticket_img100, "field 'ticketImg100'", ImageView.class);
        target.ticketName100 = Utils.findRequiredViewAsType(source, R.id.lottery_ticket_name100, "field 'ticketName100'", TextView.class);
        target.ticketDesc100 = Utils.findRequiredViewAsType(source, R.id.lottery_ticket_desc100, "field 'ticketDesc100'", TextView.class);
        View view4 = Utils.findRequiredView(source, R.id.lottery_ticket_1000, "field 'ticketView1000' and method 'clickTicket1000View'");
        target.ticketView1000 = Utils.castView(view4, R.id.lottery_ticket_1000, "field 'ticketView1000'", FrameLayout.class);
        clickView1000 = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickTicket1000View(v);
            }
        });
        target.ticketImg1000 = Utils.findRequiredViewAsType(source, R.id.lottery_ticket_img1000, "field 'ticketImg1000'", ImageView.class);
        target.ticketName1000 = Utils.findRequiredViewAsType(source, R.id.lottery_ticket_name1000, "field 'ticketName1000'", TextView.class);
        target.ticketDesc1000 = Utils.findRequiredViewAsType(source, R.id.lottery_ticket_desc1000, "field 'ticketDesc1000'", TextView.class);
        // This is the last view bound. Every field the fragment reads is set before the
        // constructor returns.
        target.tipsTextView = Utils.findRequiredViewAsType(source, R.id.ticket_tips, "field 'tipsTextView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy is used so the fields can still be cleared after this.target is set to
        // null.
        LotteryDrawFragment target = this.target;
        // A second call to unbind throws IllegalStateException, so unbind may be called only once
        // for each binding.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target first means a repeated call fails at the check above instead of clearing
        // fields twice.
        this.target = null;
        target.lotteryGridView = null;
        target.ticketView1 = null;
        target.ticketImg1 = null;
        target.ticketName1 = null;
        target.ticketDesc1 = null;
        target.ticketView10 = null;
        target.ticketImg10 = null;
        target.ticketName10 = null;
        target.ticketDesc10 = null;
        target.ticketView100 = null;
        target.ticketImg100 = null;
        target.ticketName100 = null;
        target.ticketDesc100 = null;
        target.ticketView1000 = null;
        target.ticketImg1000 = null;
        target.ticketName1000 = null;
        target.ticketDesc1000 = null;
        target.tipsTextView = null;
        // Removing the listeners means these views no longer call back into the fragment after
        // unbind.
        clickView1.setOnClickListener(null);
        clickView1 = null;
        clickView10.setOnClickListener(null);
        clickView10 = null;
        clickView100.setOnClickListener(null);
        clickView100 = null;
        clickView1000.setOnClickListener(null);
        clickView1000 = null;
    }
}
