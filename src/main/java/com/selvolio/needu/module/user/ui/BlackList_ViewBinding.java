/*
 * Finds the refresh layout and the recycler view under the root and assigns them to BlackList's
 * fields. unbind clears both fields and throws if the binding was already cleared. With the
 * one-argument constructor the root is the activity window's decor view, and no click listeners
 * are bound.
 */
package com.selvolio.needu.module.user.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;

public class BlackList_ViewBinding implements Unbinder {
  private BlackList target;

  @UiThread
  public BlackList_ViewBinding(BlackList target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BlackList_ViewBinding(BlackList target, View source) {
    this.target = target;

    // A missing id makes this throw with the quoted field name, so the layout must contain both
    // views.
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.pullableRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'pullableRecyclerView'", PullableRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlackList target = this.target;
    // target is nulled before the fields are cleared, so any later unbind fails on this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshLayout = null;
    target.pullableRecyclerView = null;
  }
}
