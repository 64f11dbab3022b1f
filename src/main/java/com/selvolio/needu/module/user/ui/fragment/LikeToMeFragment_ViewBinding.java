/*
 * Binds a LikeToMeFragment's pull-to-refresh layout, its pullable list and its tip text to views
 * found under a given root view, and sets those fields back to null on unbind. The constructor
 * throws if any of the three views is missing or has the wrong type. Each binding can be unbound
 * only once.
 */
package com.selvolio.needu.module.user.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;

public class LikeToMeFragment_ViewBinding implements Unbinder {
  private LikeToMeFragment target;

  @UiThread
  public LikeToMeFragment_ViewBinding(LikeToMeFragment target, View source) {
    this.target = target;

    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.pullableListView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'pullableListView'", PullableListView.class);
    target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_like_to_me_tip, "field 'tvTip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LikeToMeFragment target = this.target;
    // A second unbind throws rather than passing silently, because target is set to null by the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshLayout = null;
    target.pullableListView = null;
    target.tvTip = null;
  }
}
