/*
 * Fills BbsSubjectFragment's pull-to-refresh layout, list view and back-to-top view from ids
 * refresh_layout, list_view and to_top, throwing if any of them is absent; unbind clears all three
 * fields.
 */
package com.selvolio.needu.module.bbs.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.BackToTopView;

public class BbsSubjectFragment_ViewBinding implements Unbinder {
  private BbsSubjectFragment target;

  @UiThread
  public BbsSubjectFragment_ViewBinding(BbsSubjectFragment target, View source) {
    this.target = target;

    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.mPullableListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mPullableListView'", PullableListView.class);
    target.mBackToTopView = Utils.findRequiredViewAsType(source, R.id.to_top, "field 'mBackToTopView'", BackToTopView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BbsSubjectFragment target = this.target;
    // Unbinding twice throws, because the first call drops the target; the fragment calls unbind
    // only when its unbinder is non-null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshLayout = null;
    target.mPullableListView = null;
    target.mBackToTopView = null;
  }
}
