/*
 * Looks up LotteryRankActivity's tabGroup and viewPager in the source view, which is the decor
 * view when only the activity is given, and throws if either id is missing. unbind nulls both
 * fields and throws if called twice.
 */
package com.selvolio.needu.module.chat.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.TabGroupQv;

public class LotteryRankActivity_ViewBinding implements Unbinder {
  private LotteryRankActivity target;

  @UiThread
  public LotteryRankActivity_ViewBinding(LotteryRankActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LotteryRankActivity_ViewBinding(LotteryRankActivity target, View source) {
    this.target = target;

    target.tabGroup = Utils.findRequiredViewAsType(source, R.id.tab_group, "field 'tabGroup'", TabGroupQv.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LotteryRankActivity target = this.target;
    // target is cleared before the fields, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabGroup = null;
    target.viewPager = null;
  }
}
