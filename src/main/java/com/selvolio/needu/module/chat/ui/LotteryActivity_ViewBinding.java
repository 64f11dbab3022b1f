/*
 * Connects LotteryActivity's bodyLayout and mViewPager fields and its three click methods to views
 * in a given source view, and undoes all of it in unbind. The one-argument constructor uses the
 * activity's decor view as the source. Each click view is kept in a field so unbind can detach its
 * listener.
 */
package com.selvolio.needu.module.chat.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.WrapContentHeightViewPager;

public class LotteryActivity_ViewBinding implements Unbinder {
  private LotteryActivity target;

  private View backpackView;

  private View playRuleView;

  private View playRecordView;

  @UiThread
  public LotteryActivity_ViewBinding(LotteryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LotteryActivity_ViewBinding(final LotteryActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, naming the field or method in
    // its message.
    target.bodyLayout = Utils.findRequiredView(source, R.id.body_layout, "field 'bodyLayout'");
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_lottery, "field 'mViewPager'", WrapContentHeightViewPager.class);
    view = Utils.findRequiredView(source, R.id.lottery_backpack, "method 'clickBackpackView'");
    backpackView = view;
    // The debouncing listener drops further clicks until the first has been handled on the main
    // thread, so a double tap reaches clickBackpackView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBackpackView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lottery_play_rule, "method 'clickPlayRuleView'");
    playRuleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPlayRuleView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.lottery_play_record, "method 'clickPlayRecordView'");
    playRecordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickPlayRecordView(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LotteryActivity target = this.target;
    // target is cleared first, so a second unbind throws instead of touching views that were
    // already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bodyLayout = null;
    target.mViewPager = null;

    // Removing the listeners stops the views from keeping a reference to the activity.
    backpackView.setOnClickListener(null);
    backpackView = null;
    playRuleView.setOnClickListener(null);
    playRuleView = null;
    playRecordView.setOnClickListener(null);
    playRecordView = null;
  }
}
