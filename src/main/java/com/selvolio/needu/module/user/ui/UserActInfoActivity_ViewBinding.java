/*
 * Binds UserActInfoActivity's refreshLayout and recyclerView fields to the act_refresh_ly and
 * act_recycler_view views, and clears them again. The one-argument constructor searches the
 * activity's decor view. findRequiredViewAsType looks up each id and casts it, failing with the
 * quoted field name when a view is missing. unbind nulls both fields and may run only once; a
 * second call throws IllegalStateException.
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

public class UserActInfoActivity_ViewBinding implements Unbinder {
  private UserActInfoActivity target;

  @UiThread
  public UserActInfoActivity_ViewBinding(UserActInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserActInfoActivity_ViewBinding(UserActInfoActivity target, View source) {
    this.target = target;

    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.act_refresh_ly, "field 'refreshLayout'", PullToRefreshLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.act_recycler_view, "field 'recyclerView'", PullableRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserActInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.recyclerView = null;
  }
}
