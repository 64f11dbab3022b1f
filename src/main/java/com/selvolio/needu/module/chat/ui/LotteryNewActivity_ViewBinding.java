/*
 * Connects LotteryNewActivity's six view fields and its four click methods (gold, diamonds, close,
 * rank) to views in a source view, and reverses all of it in unbind. The one-argument constructor
 * binds against the activity's decor view. Each clickable view is stored in its own field so
 * unbind can later remove its listener.
 */
package com.selvolio.needu.module.chat.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.WrapContentHeightViewPager;

public class LotteryNewActivity_ViewBinding implements Unbinder {
  private LotteryNewActivity target;

  private View goldView;

  private View diamondsView;

  private View closeView;

  private View rankView;

  @UiThread
  public LotteryNewActivity_ViewBinding(LotteryNewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LotteryNewActivity_ViewBinding(final LotteryNewActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if its id is missing, so the layout must contain all ten ids: six for
    // fields and four for click targets.
    target.bodyLayout = Utils.findRequiredView(source, R.id.body_layout, "field 'bodyLayout'");
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_lottery, "field 'mViewPager'", WrapContentHeightViewPager.class);
    target.tvGold = Utils.findRequiredViewAsType(source, R.id.tv_gold, "field 'tvGold'", TextView.class);
    target.goldLine = Utils.findRequiredView(source, R.id.view_gold_select_line, "field 'goldLine'");
    target.tvDiamonds = Utils.findRequiredViewAsType(source, R.id.tv_diamonds, "field 'tvDiamonds'", TextView.class);
    target.diamondsLine = Utils.findRequiredView(source, R.id.view_diamonds_select_line, "field 'diamondsLine'");
    view = Utils.findRequiredView(source, R.id.ll_gold, "method 'goldClick'");
    goldView = view;
    // Debouncing listeners ignore a repeat click until the first has been handled. The click
    // methods take no View, so v is not passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goldClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_diamonds, "method 'diamondsClick'");
    diamondsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.diamondsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'closeClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.closeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_rank, "method 'rankClick'");
    rankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rankClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LotteryNewActivity target = this.target;
    // target is nulled first, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bodyLayout = null;
    target.mViewPager = null;
    target.tvGold = null;
    target.goldLine = null;
    target.tvDiamonds = null;
    target.diamondsLine = null;

    // Listeners are removed so the views no longer reference the activity after unbinding.
    goldView.setOnClickListener(null);
    goldView = null;
    diamondsView.setOnClickListener(null);
    diamondsView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    rankView.setOnClickListener(null);
    rankView = null;
  }
}
