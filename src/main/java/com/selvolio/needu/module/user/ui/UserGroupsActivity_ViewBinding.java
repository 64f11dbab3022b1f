/*
 * Finds the refresh layout, recycler view and back-to-top view of a UserGroupsActivity from a root
 * view and assigns them to its fields, and unbind sets them back to null. No click listeners are
 * set here. The one-argument constructor searches the activity window's decor view, and unbind
 * throws if the bindings were already cleared.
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
import com.selvolio.needu.module.common.widget.BackToTopView;

public class UserGroupsActivity_ViewBinding implements Unbinder {
  private UserGroupsActivity target;

  @UiThread
  public UserGroupsActivity_ViewBinding(UserGroupsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserGroupsActivity_ViewBinding(UserGroupsActivity target, View source) {
    this.target = target;

    target.mPullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mPullToRefreshLayout'", PullToRefreshLayout.class);
    target.mPullableRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mPullableRecyclerView'", PullableRecyclerView.class);
    target.mBackToTopView = Utils.findRequiredViewAsType(source, R.id.to_top, "field 'mBackToTopView'", BackToTopView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserGroupsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the fields turns any repeated unbind into the exception above.
    this.target = null;

    target.mPullToRefreshLayout = null;
    target.mPullableRecyclerView = null;
    target.mBackToTopView = null;
  }
}
