/*
 * Finds the posts page's PullToRefreshLayout and PullableRecyclerView by id in a root view and
 * stores them in the fragment's fields. unbind clears both fields again and can run only once.
 */
package com.selvolio.needu.module.bbs.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;

public class HelpCcpPostsFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; unbind nulls it, which marks the binding as used up.
   */
  private HelpCcpPostsFragment target;

  @UiThread
  public HelpCcpPostsFragment_ViewBinding(HelpCcpPostsFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is of another type; the message names the field.
    target.mPullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout_posts, "field 'mPullToRefreshLayout'", PullToRefreshLayout.class);
    target.mPullableRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_posts, "field 'mPullableRecyclerView'", PullableRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpCcpPostsFragment target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPullToRefreshLayout = null;
    target.mPullableRecyclerView = null;
  }
}
