/*
 * Binds the card activity's two @BindView fields, the refresh layout and the grid, by looking them
 * up by id in the given root view or, by default, the window's decor view. unbind sets both fields
 * back to null.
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

/**
 * 我的卡片
 */
public class MyCardActivity_ViewBinding implements Unbinder {
  private MyCardActivity target;

  @UiThread
  public MyCardActivity_ViewBinding(MyCardActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyCardActivity_ViewBinding(MyCardActivity target, View source) {
    this.target = target;

    target.mPullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.card_create_refresh_layout, "field 'mPullToRefreshLayout'", PullToRefreshLayout.class);
    target.mPullableRecyclerView = Utils.findRequiredViewAsType(source, R.id.card_create_recycler_view, "field 'mPullableRecyclerView'", PullableRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyCardActivity target = this.target;
    // A second unbind on the same binding throws, so each binding can be cleared once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPullToRefreshLayout = null;
    target.mPullableRecyclerView = null;
  }
}
