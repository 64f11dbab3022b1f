/*
 * Assigns ToolsStoreActivity's two @BindView fields from the layout and clears them on unbind; the
 * one-argument constructor searches the window's decor view.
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

public class ToolsStoreActivity_ViewBinding implements Unbinder {
  private ToolsStoreActivity target;

  @UiThread
  public ToolsStoreActivity_ViewBinding(ToolsStoreActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ToolsStoreActivity_ViewBinding(ToolsStoreActivity target, View source) {
    this.target = target;

    // Each lookup throws an error naming the field when the view is missing or has another type.
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.pullableRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'pullableRecyclerView'", PullableRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ToolsStoreActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshLayout = null;
    target.pullableRecyclerView = null;
  }
}
