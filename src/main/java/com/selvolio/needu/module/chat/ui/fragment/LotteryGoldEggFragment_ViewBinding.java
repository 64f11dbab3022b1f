/*
 * Binds LotteryGoldEggFragment to its inflated layout. The constructor finds each view id in
 * source, stores the views in the fragment's package-private fields and attaches click listeners
 * that call the fragment's handlers. Views with a click handler are also kept in this class's own
 * fields so that unbind can detach their listeners. After unbind the fragment's view fields are
 * null, so its null checks on mSvgaImage and tvGold then see null.
 */
package com.selvolio.needu.module.chat.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.opensource.svgaplayer.SVGAImageView;
import com.selvolio.needu.R;

public class LotteryGoldEggFragment_ViewBinding implements Unbinder {
    private LotteryGoldEggFragment target;

    private View viewLotteryPool;
    private View viewLotteryRecord;
    private View viewOne;
    private View viewRecharge;
    private View viewThree;
    private View viewTwo;
    private View viewLottery;

    /**
     * Must run on the UI thread. Butterknife's required-view lookups throw IllegalStateException
     * with the given description when an id is missing from the layout.
     */
    @UiThread
    public LotteryGoldEggFragment_ViewBinding(final LotteryGoldEggFragment target, View source) {
        this.target = target;

        View view;
        target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraintlayout, "field 'constraintLayout'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_lottery_record, "field 'tvLotteryRecord' and method 'clickPlayRecordView'");
        target.tvLotteryRecord = Utils.castView(view, R.id.tv_lottery_record, "field 'tvLotteryRecord'", TextView.class);
        viewLotteryRecord = view;
        // DebouncingOnClickListener ignores a click that arrives before the earlier click's
        // main-thread post has run, so a fast double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPlayRecordView();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_lottery_pool, "field 'tvLotteryPool' and method 'clickLotteryPool'");
        target.tvLotteryPool = Utils.castView(view, R.id.tv_lottery_pool, "field 'tvLotteryPool'", TextView.class);
        viewLotteryPool = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickLotteryPool();
            }
        });
        target.tvPriceDesc = Utils.findRequiredViewAsType(source, R.id.tv_price_desc, "field 'tvPriceDesc'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_one, "field 'tvOne' and method 'onOneClick'");
        target.tvOne = Utils.castView(view, R.id.tv_one, "field 'tvOne'", TextView.class);
        viewOne = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onOneClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_two, "field 'tvTwo' and method 'onTwoClick'");
        target.tvTwo = Utils.castView(view, R.id.tv_two, "field 'tvTwo'", TextView.class);
        viewTwo = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onTwoClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_three, "field 'tvThree' and method 'onThreeClick'");
        target.tvThree = Utils.castView(view, R.id.tv_three, "field 'tvThree'", TextView.class);
        viewThree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onThreeClick();
            }
        });
        target.tvGold = Utils.findRequiredViewAsType(source, R.id.tv_gold, "field 'tvGold'", TextView.class);
        target.mSvgaImage = Utils.findRequiredViewAsType(source, R.id.mSVGAContainer, "field 'mSvgaImage'", SVGAImageView.class);
        target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", Group.class);
        // The recharge and draw buttons have no matching field in the fragment; only their view is
        // kept here, for clearing the listener.
        view = Utils.findRequiredView(source, R.id.tv_recharge, "method 'onRechargeClick'");
        viewRecharge = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onRechargeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ib_lottery, "method 'onLotteryClick'");
        viewLottery = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLotteryClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        LotteryGoldEggFragment target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.constraintLayout = null;
        target.tvLotteryRecord = null;
        target.tvLotteryPool = null;
        target.tvPriceDesc = null;
        target.tvOne = null;
        target.tvTwo = null;
        target.tvThree = null;
        target.tvGold = null;
        target.mSvgaImage = null;
        target.group = null;

        // Clearing each listener stops the views from holding listeners that still reference the
        // fragment.
        viewLotteryRecord.setOnClickListener(null);
        viewLotteryRecord = null;
        viewLotteryPool.setOnClickListener(null);
        viewLotteryPool = null;
        viewOne.setOnClickListener(null);
        viewOne = null;
        viewTwo.setOnClickListener(null);
        viewTwo = null;
        viewThree.setOnClickListener(null);
        viewThree = null;
        viewRecharge.setOnClickListener(null);
        viewRecharge = null;
        viewLottery.setOnClickListener(null);
        viewLottery = null;
    }
}
