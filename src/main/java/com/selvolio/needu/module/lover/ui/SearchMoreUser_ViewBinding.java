/*
 * Binds SearchMoreUser's two annotated view fields to the views with ids refresh_layout and
 * list_view, and clears them again on unbind. The one-argument constructor searches the window's
 * decor view; the two-argument one searches the given view.
 */
package com.selvolio.needu.module.lover.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;

public class SearchMoreUser_ViewBinding implements Unbinder {
  private SearchMoreUser target;

  @UiThread
  public SearchMoreUser_ViewBinding(SearchMoreUser target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchMoreUser_ViewBinding(SearchMoreUser target, View source) {
    this.target = target;

    // Each lookup requires the view to exist and have the stated type. The quoted field name
    // labels the error raised when it does not.
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.pullableRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'pullableRecyclerView'", PullableRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchMoreUser target = this.target;
    // Unbinding twice throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshLayout = null;
    target.pullableRecyclerView = null;
  }
}
