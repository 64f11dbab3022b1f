package com.selvolio.needu.module.lover.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.RectScrollViewPager;

/**
 * Binds cpMainPager to the view and clears it on unbind.
 */
public class CPMainFragment_ViewBinding implements Unbinder {
  private CPMainFragment target;

  @UiThread
  public CPMainFragment_ViewBinding(CPMainFragment target, View source) {
    this.target = target;

    target.cpMainPager = Utils.findRequiredViewAsType(source, R.id.cp_main_pager, "field 'cpMainPager'", RectScrollViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CPMainFragment target = this.target;
    // A second unbind throws. The target reference is dropped before the field is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cpMainPager = null;
  }
}
