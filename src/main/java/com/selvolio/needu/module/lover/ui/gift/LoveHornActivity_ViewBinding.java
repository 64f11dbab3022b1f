/*
 * Wires the activity's two annotated view fields by looking up their ids in a root view through
 * butterknife's Utils, which fails if a view is missing or of the wrong type. unbind nulls both
 * fields and drops the target, so a second unbind throws.
 */
package com.selvolio.needu.module.lover.ui.gift;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;

public class LoveHornActivity_ViewBinding implements Unbinder {
  private LoveHornActivity target;

  @UiThread
  public LoveHornActivity_ViewBinding(LoveHornActivity target) {
    // With no root given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoveHornActivity_ViewBinding(LoveHornActivity target, View source) {
    this.target = target;

    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.love_horn_layout, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.pullableListView = Utils.findRequiredViewAsType(source, R.id.love_horn_listview, "field 'pullableListView'", PullableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LoveHornActivity target = this.target;
    // Clearing target right after this check is what makes any later unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshLayout = null;
    target.pullableListView = null;
  }
}
