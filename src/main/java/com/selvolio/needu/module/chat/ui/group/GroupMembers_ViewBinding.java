/*
 * Binds GroupMembers' three annotated view fields to views found by id under a root view, by
 * default the window's decor view, and sets them to null on unbind. Each lookup fails, naming the
 * field, if the view is missing or of another type.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.BackToTopView;

public class GroupMembers_ViewBinding implements Unbinder {
  private GroupMembers target;

  @UiThread
  public GroupMembers_ViewBinding(GroupMembers target) {
    // Binding from the decor view means the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupMembers_ViewBinding(GroupMembers target, View source) {
    this.target = target;

    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.pullableRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'pullableRecyclerView'", PullableRecyclerView.class);
    target.mBackToTopView = Utils.findRequiredViewAsType(source, R.id.to_top, "field 'mBackToTopView'", BackToTopView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupMembers target = this.target;
    // Unbinding twice throws because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshLayout = null;
    target.pullableRecyclerView = null;
    target.mBackToTopView = null;
  }
}
