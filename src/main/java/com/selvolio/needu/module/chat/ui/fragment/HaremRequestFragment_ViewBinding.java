/*
 * Binds the pull-to-refresh layout and list view of HaremRequestFragment by id, and clears them on
 * unbind. Each lookup fails if its view is missing or has another type. unbind may run only once:
 * a second call throws IllegalStateException because target has already been set to null.
 */
package com.selvolio.needu.module.chat.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;

public class HaremRequestFragment_ViewBinding implements Unbinder {
  private HaremRequestFragment target;

  @UiThread
  public HaremRequestFragment_ViewBinding(HaremRequestFragment target, View source) {
    this.target = target;

    // Both fields must be bound before setupOnFirstCreate, which uses them at once in
    // initListView.
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.lovers_request_refresh_layout, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.pullableListView = Utils.findRequiredViewAsType(source, R.id.lovers_request_listview, "field 'pullableListView'", PullableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HaremRequestFragment target = this.target;
    // Clearing target first makes a repeated unbind throw instead of silently nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshLayout = null;
    target.pullableListView = null;
  }
}
