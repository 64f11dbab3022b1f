/*
 * Looks up RoomAllRankFragment's tab group and pager by id when bound, and sets both fields to
 * null when unbound.
 */
package com.selvolio.needu.module.chat.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.TabGroupQv;

public class RoomAllRankFragment_ViewBinding implements Unbinder {
  private RoomAllRankFragment target;

  @UiThread
  public RoomAllRankFragment_ViewBinding(RoomAllRankFragment target, View source) {
    this.target = target;

    // Each lookup throws if the view is absent or of a different type, with the field name in the
    // error.
    target.tabGroup = Utils.findRequiredViewAsType(source, R.id.tab_group, "field 'tabGroup'", TabGroupQv.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomAllRankFragment target = this.target;
    // Unbinding twice throws, since the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabGroup = null;
    target.viewPager = null;
  }
}
