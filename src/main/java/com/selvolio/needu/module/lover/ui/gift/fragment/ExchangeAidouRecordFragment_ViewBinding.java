/*
 * Butter Knife binding for ExchangeAidouRecordFragment. It finds the pull-to-refresh layout and
 * the list view by id, casts them to the declared types and writes them into the fragment; unbind
 * sets both fields back to null.
 */
package com.selvolio.needu.module.lover.ui.gift.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;

public class ExchangeAidouRecordFragment_ViewBinding implements Unbinder {
  private ExchangeAidouRecordFragment target;

  @UiThread
  public ExchangeAidouRecordFragment_ViewBinding(ExchangeAidouRecordFragment target, View source) {
    this.target = target;

    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.pullableListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'pullableListView'", PullableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExchangeAidouRecordFragment target = this.target;
    // Throws on a repeated unbind, because the first call clears target on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshLayout = null;
    target.pullableListView = null;
  }
}
