/*
 * Uses ButterKnife to assign SearchMoreGroup's pull-to-refresh layout and list view from the ids
 * refresh_layout and list_view, and sets both back to null on unbind.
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

public class SearchMoreGroup_ViewBinding implements Unbinder {
  private com.selvolio.needu.module.chat.ui.group.SearchMoreGroup target;

  @UiThread public SearchMoreGroup_ViewBinding(com.selvolio.needu.module.chat.ui.group.SearchMoreGroup target) {
    // Lookups start from the window's decor view, so the content view has to be set before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread public SearchMoreGroup_ViewBinding(com.selvolio.needu.module.chat.ui.group.SearchMoreGroup target,
      View source) {
    this.target = target;

    // A missing id or a view of the wrong type raises an error that names the field.
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.pullableRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'pullableRecyclerView'", PullableRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    com.selvolio.needu.module.chat.ui.group.SearchMoreGroup target = this.target;
    // Clearing target makes any later unbind throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshLayout = null;
    target.pullableRecyclerView = null;
  }
}
