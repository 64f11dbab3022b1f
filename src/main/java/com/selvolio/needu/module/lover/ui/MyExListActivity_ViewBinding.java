/*
 * Binds the past-relationship activity's list and refresh layout by looking them up by id in the
 * given root view or, by default, the window's decor view, and assigns them to its @BindView
 * fields. unbind sets both fields back to null.
 */
package com.selvolio.needu.module.lover.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;

/**
 * 以前的感情列表
 */
public class MyExListActivity_ViewBinding implements Unbinder {
  private MyExListActivity target;

  @UiThread
  public MyExListActivity_ViewBinding(MyExListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyExListActivity_ViewBinding(MyExListActivity target, View source) {
    this.target = target;

    target.lvExList = Utils.findRequiredViewAsType(source, R.id.lv_ex_list, "field 'lvExList'", PullableListView.class);
    target.plRefreshLayout = Utils.findRequiredViewAsType(source, R.id.pl_ex_pull_refresh, "field 'plRefreshLayout'", PullToRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyExListActivity target = this.target;
    // A second unbind on the same binding throws, so each binding can be cleared once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lvExList = null;
    target.plRefreshLayout = null;
  }
}
