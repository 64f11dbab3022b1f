/*
 * Binds the subject list activity's pull-to-refresh layout and list view to its fields and clears
 * them again on unbind. The views are looked up under the window's decor view unless a root view
 * is given.
 */
package com.selvolio.needu.module.bbs.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;

public class BbsSubjectListActivity_ViewBinding implements Unbinder {
  private BbsSubjectListActivity target;

  @UiThread
  public BbsSubjectListActivity_ViewBinding(BbsSubjectListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BbsSubjectListActivity_ViewBinding(BbsSubjectListActivity target, View source) {
    this.target = target;

    // Required lookups fail at once if a view is missing or has another type, and the error names
    // the field.
    target.mPullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mPullToRefreshLayout'", PullToRefreshLayout.class);
    target.mPullableListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mPullableListView'", PullableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BbsSubjectListActivity target = this.target;
    // A second unbind throws, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPullToRefreshLayout = null;
    target.mPullableListView = null;
  }
}
