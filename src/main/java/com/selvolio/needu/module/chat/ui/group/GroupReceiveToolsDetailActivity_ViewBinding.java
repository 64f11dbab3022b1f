/*
 * Uses ButterKnife to assign GroupReceiveToolsDetailActivity's pull-to-refresh layout and list
 * view from the ids refresh_layout and list_view, and sets them back to null on unbind.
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

public class GroupReceiveToolsDetailActivity_ViewBinding implements Unbinder {
  private com.selvolio.needu.module.chat.ui.group.GroupReceiveToolsDetailActivity target;

  @UiThread public GroupReceiveToolsDetailActivity_ViewBinding(
      com.selvolio.needu.module.chat.ui.group.GroupReceiveToolsDetailActivity target) {
    // Views are looked up from the window's decor view, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread public GroupReceiveToolsDetailActivity_ViewBinding(
      com.selvolio.needu.module.chat.ui.group.GroupReceiveToolsDetailActivity target, View source) {
    this.target = target;

    // Each lookup raises an error naming the field if the id is absent or the view has another
    // type.
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.pullableRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'pullableRecyclerView'", PullableRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    com.selvolio.needu.module.chat.ui.group.GroupReceiveToolsDetailActivity target = this.target;
    // After the first unbind target is null, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshLayout = null;
    target.pullableRecyclerView = null;
  }
}
