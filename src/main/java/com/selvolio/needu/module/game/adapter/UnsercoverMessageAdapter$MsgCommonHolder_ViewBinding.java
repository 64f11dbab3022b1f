/*
 * Finds the title and name text views shared by the bubble-style message rows and stores them on
 * the holder. The bindings for the system, text and gift holders extend this class: they call this
 * constructor first, and in unbind they clear their own fields before calling up here.
 */
package com.selvolio.needu.module.game.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class UnsercoverMessageAdapter$MsgCommonHolder_ViewBinding implements Unbinder {
  private UnsercoverMessageAdapter.MsgCommonHolder target;

  @UiThread
  public UnsercoverMessageAdapter$MsgCommonHolder_ViewBinding(
      UnsercoverMessageAdapter.MsgCommonHolder target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_ucmsg_item_title, "field 'tvTitle'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_ucmsg_item_name, "field 'tvName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnsercoverMessageAdapter.MsgCommonHolder target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.tvName = null;
  }
}
