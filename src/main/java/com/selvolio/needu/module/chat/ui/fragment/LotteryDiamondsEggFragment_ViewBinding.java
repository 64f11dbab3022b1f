/*
 * Connects LotteryDiamondsEggFragment to its inflated layout. It fills the fragment's annotated
 * view fields and sends each clickable view's clicks to the matching handler method. The
 * constructor does all the lookups and listener wiring, and unbind reverses them, so one binding
 * serves one bind–unbind cycle. The clickable views are also kept in fields here, which lets
 * unbind detach their listeners after the fragment's own references have been cleared.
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

public class LotteryDiamondsEggFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind and used as the marker that bindings have already been released.
     */
    private LotteryDiamondsEggFragment target;

    /**
     * Kept only so that unbind can remove the listeners; two of these views (recharge and lottery)
     * have no matching fragment field.
     */
    private View viewLotteryRecord;
    private View viewLotteryPool;
    private View viewOne;
    private View viewTwo;
    private View viewThree;
    private View viewRecharge;
    private View viewLottery;

    @UiThread
    public LotteryDiamondsEggFragment_ViewBinding(final LotteryDiamondsEggFragment target, View source) {
        this.target = target;

        View view;
        target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraintlayout, "field 'constraintLayout'", ConstraintLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_lottery_record, "field 'tvLotteryRecord' and method 'clickPlayRecordView'");
        target.tvLotteryRecord = Utils.castView(view, R.id.tv_lottery_record, "field 'tvLotteryRecord'", TextView.class);
        viewLotteryRecord = view;
        // The debouncing listener drops a second click that arrives before the first has been
        // handled, which limits duplicate draw and popup calls.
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
        // The recharge and lottery views are looked up only to attach click handlers; no fragment
        // field stores them.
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
        LotteryDiamondsEggFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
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

        // Removing the listeners stops the views from keeping the fragment reachable through the
        // anonymous click handlers.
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
