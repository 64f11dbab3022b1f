/*
 * Binds the two views of HaremMainFragment by id and clears them again on unbind. The constructor
 * fails if either id is missing or has the wrong type. unbind may run only once: a second call
 * throws IllegalStateException because target has already been set to null.
 */
package com.selvolio.needu.module.chat.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class HaremMainFragment_ViewBinding implements Unbinder {
  private HaremMainFragment target;

  @UiThread
  public HaremMainFragment_ViewBinding(HaremMainFragment target, View source) {
    this.target = target;

    target.pagerHeadLayout = Utils.findRequiredViewAsType(source, R.id.pager_head, "field 'pagerHeadLayout'", FrameLayout.class);
    target.fragmentPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'fragmentPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HaremMainFragment target = this.target;
    // Clearing target first makes a second unbind fail loudly instead of silently nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pagerHeadLayout = null;
    target.fragmentPager = null;
  }
}
