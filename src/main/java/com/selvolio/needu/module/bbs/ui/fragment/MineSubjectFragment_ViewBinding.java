/*
 * Finds the subject page's PullToRefreshLayout, PullableListView and BackToTopView by id in a root
 * view and stores them in the fragment's fields. unbind nulls the three fields so the fragment no
 * longer holds the views.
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

public class MineSubjectFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind sets it to null to mark the binding as used up.
   */
  private MineSubjectFragment target;

  @UiThread
  public MineSubjectFragment_ViewBinding(MineSubjectFragment target, View source) {
    this.target = target;

    // Throws if an id is absent or the view has another type, and the message names the missing
    // field.
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.mPullableListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mPullableListView'", PullableListView.class);
    target.mBackToTopView = Utils.findRequiredViewAsType(source, R.id.to_top, "field 'mBackToTopView'", BackToTopView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MineSubjectFragment target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshLayout = null;
    target.mPullableListView = null;
    target.mBackToTopView = null;
  }
}
