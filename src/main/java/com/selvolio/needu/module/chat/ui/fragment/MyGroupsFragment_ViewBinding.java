/*
 * Binds MyGroupsFragment's pull-to-refresh layout and list view by id from the inflated view, and
 * clears both fields again on unbind.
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

public class MyGroupsFragment_ViewBinding implements Unbinder {
  private MyGroupsFragment target;

  @UiThread
  public MyGroupsFragment_ViewBinding(MyGroupsFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, and names
    // the field in its message.
    target.mPullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.my_group_refresh_layout, "field 'mPullToRefreshLayout'", PullToRefreshLayout.class);
    target.mPullableListView = Utils.findRequiredViewAsType(source, R.id.my_group_listview, "field 'mPullableListView'", PullableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyGroupsFragment target = this.target;
    // A second unbind throws, because the first call already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPullToRefreshLayout = null;
    target.mPullableListView = null;
  }
}
