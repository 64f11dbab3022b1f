/*
 * Finds the follow page's RecyclerView, ViewPager and TabGroupQv by id in a root view and stores
 * them in the fragment's fields. unbind nulls those fields so the fragment no longer holds the
 * views.
 */
package com.selvolio.needu.module.bbs.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.TabGroupQv;

public class FollowMainFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets this to null to mark the binding as used up.
   */
  private FollowMainFragment target;

  @UiThread
  public FollowMainFragment_ViewBinding(FollowMainFragment target, View source) {
    this.target = target;

    // Throws if an id is absent or the view has another type, and the message names the field.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.head_body_view, "field 'recyclerView'", RecyclerView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.follow_pager, "field 'viewPager'", ViewPager.class);
    target.tabGroup = Utils.findRequiredViewAsType(source, R.id.follow_tab_group, "field 'tabGroup'", TabGroupQv.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FollowMainFragment target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.viewPager = null;
    target.tabGroup = null;
  }
}
