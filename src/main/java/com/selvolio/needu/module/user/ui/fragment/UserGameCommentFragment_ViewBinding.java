/*
 * Binds UserGameCommentFragment's refresh layout and list view by id from the inflated layout and
 * nulls them on unbind. The binding is single-use: once the target is cleared, a second unbind
 * throws IllegalStateException.
 */
package com.selvolio.needu.module.user.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;

public class UserGameCommentFragment_ViewBinding implements Unbinder {
  private UserGameCommentFragment target;

  @UiThread
  public UserGameCommentFragment_ViewBinding(UserGameCommentFragment target, View source) {
    this.target = target;

    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_view, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.pullableListView = Utils.findRequiredViewAsType(source, R.id.requestmatching_list, "field 'pullableListView'", PullableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserGameCommentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clears the target before the fields, so any later unbind fails at the check above.
    this.target = null;

    target.pullToRefreshLayout = null;
    target.pullableListView = null;
  }
}
