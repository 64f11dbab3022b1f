/*
 * Connects a ToolsTitleHolder to its single title TextView and releases it on unbind; a second
 * unbind throws IllegalStateException because target is already null.
 */
package com.selvolio.needu.module.user.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MyDriverSeatAdapter$ToolsTitleHolder_ViewBinding implements Unbinder {
  private MyDriverSeatAdapter.ToolsTitleHolder target;

  @UiThread
  public MyDriverSeatAdapter$ToolsTitleHolder_ViewBinding(MyDriverSeatAdapter.ToolsTitleHolder target, View source) {
    this.target = target;

    // If the row layout has no tv_my_tools_used_title id, this lookup throws and names tvTitle in
    // the message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_my_tools_used_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDriverSeatAdapter.ToolsTitleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
