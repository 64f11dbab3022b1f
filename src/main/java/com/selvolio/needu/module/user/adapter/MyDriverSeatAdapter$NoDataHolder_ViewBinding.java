/*
 * Connects a NoDataHolder to its row view by filling its tip text and store-link text fields, both
 * of which must be TextViews present in the layout. unbind clears them and throws if it was
 * already called.
 */
package com.selvolio.needu.module.user.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MyDriverSeatAdapter$NoDataHolder_ViewBinding implements Unbinder {
  private MyDriverSeatAdapter.NoDataHolder target;

  @UiThread
  public MyDriverSeatAdapter$NoDataHolder_ViewBinding(MyDriverSeatAdapter.NoDataHolder target, View source) {
    this.target = target;

    // Both ids carry the my_tools prefix, so the row layout must provide them, or the lookup
    // throws with the field name in its message.
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_item_my_tools_tips, "field 'tvTips'", TextView.class);
    target.tvToToolsStore = Utils.findRequiredViewAsType(source, R.id.tv_item_my_tools_to_tools_store, "field 'tvToToolsStore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDriverSeatAdapter.NoDataHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTips = null;
    target.tvToToolsStore = null;
  }
}
