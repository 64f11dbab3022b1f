/*
 * Looks up the store-link text view in a NoDataHolder's item view and stores it on the holder.
 * unbind() later clears that field and drops the holder reference, and can run only once.
 */
package com.selvolio.needu.module.user.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MyToolsAdapter$NoDataHolder_ViewBinding implements Unbinder {
  private MyToolsAdapter.NoDataHolder target;

  @UiThread
  public MyToolsAdapter$NoDataHolder_ViewBinding(MyToolsAdapter.NoDataHolder target, View source) {
    this.target = target;

    target.tvToToolsStore = Utils.findRequiredViewAsType(source, R.id.tv_item_my_tools_to_tools_store, "field 'tvToToolsStore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyToolsAdapter.NoDataHolder target = this.target;
    // A second unbind() finds target already null and throws here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvToToolsStore = null;
  }
}
