/*
 * Fills the BBSMainNewFragment ViewPager field from the view with id bbs_main_pager, throwing if
 * that view is absent, and clears the field on unbind.
 */
package com.selvolio.needu.module.bbs.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class BBSMainNewFragment_ViewBinding implements Unbinder {
  private BBSMainNewFragment target;

  @UiThread
  public BBSMainNewFragment_ViewBinding(BBSMainNewFragment target, View source) {
    this.target = target;

    target.mainPager = Utils.findRequiredViewAsType(source, R.id.bbs_main_pager, "field 'mainPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BBSMainNewFragment target = this.target;
    // A second unbind throws, because the first call drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainPager = null;
  }
}
