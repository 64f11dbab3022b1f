/*
 * Connects MessageLightHintHolder's hintLayout to the ll_hint view and tvHintText to the
 * tv_light_hint_text TextView; unbind releases both and the holder reference.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MessageLightHintHolder_ViewBinding implements Unbinder {
  private MessageLightHintHolder target;

  @UiThread
  public MessageLightHintHolder_ViewBinding(MessageLightHintHolder target, View source) {
    this.target = target;

    // The required-view lookups throw when an id is absent from the item view, so a layout lacking
    // either view fails when the binding is created.
    target.hintLayout = Utils.findRequiredView(source, R.id.ll_hint, "field 'hintLayout'");
    target.tvHintText = Utils.findRequiredViewAsType(source, R.id.tv_light_hint_text, "field 'tvHintText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageLightHintHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hintLayout = null;
    target.tvHintText = null;
  }
}
