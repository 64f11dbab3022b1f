/*
 * Butter Knife binding for the statistics activity: it looks up the tab group and the pager in the
 * given view tree, failing if either is missing or of the wrong type, and writes them into the
 * activity's fields. unbind clears those fields and may be called only once.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.TabGroupQv;

public class RoomStatisticsDetailActivity_ViewBinding implements Unbinder {
  private RoomStatisticsDetailActivity target;

  @UiThread
  public RoomStatisticsDetailActivity_ViewBinding(RoomStatisticsDetailActivity target) {
    // Searches the window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomStatisticsDetailActivity_ViewBinding(RoomStatisticsDetailActivity target,
                                                  View source) {
    this.target = target;

    target.tabGroup = Utils.findRequiredViewAsType(source, R.id.tab_group, "field 'tabGroup'", TabGroupQv.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomStatisticsDetailActivity target = this.target;
    // Clearing target first makes a second unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabGroup = null;
    target.viewPager = null;
  }
}
