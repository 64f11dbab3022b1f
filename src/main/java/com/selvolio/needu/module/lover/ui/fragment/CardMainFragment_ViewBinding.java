/*
 * Connects a CardMainFragment to its inflated layout under ButterKnife's Unbinder contract. The
 * constructor finds three required views by id, checks their types and assigns them to the
 * fragment's fields, and fails at bind time if any of them is missing. Calling unbind sets those
 * fields back to null. A second call throws, because the target has already been cleared.
 */
package com.selvolio.needu.module.lover.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.RectScrollViewPager;

public class CardMainFragment_ViewBinding implements Unbinder {
  private CardMainFragment target;

  @UiThread
  public CardMainFragment_ViewBinding(CardMainFragment target, View source) {
    this.target = target;

    target.categoryScrollView = Utils.findRequiredViewAsType(source, R.id.horizontalScrollView, "field 'categoryScrollView'", HorizontalScrollView.class);
    target.categoryLayout = Utils.findRequiredViewAsType(source, R.id.lay, "field 'categoryLayout'", LinearLayout.class);
    target.cardMainPager = Utils.findRequiredViewAsType(source, R.id.card_main_pager, "field 'cardMainPager'", RectScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CardMainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.categoryScrollView = null;
    target.categoryLayout = null;
    target.cardMainPager = null;
  }
}
