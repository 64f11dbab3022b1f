/*
 * Looks up the placeholder layout by id as a required view when the holder is bound. On unbind it
 * clears that field and its own target, so unbinding twice throws IllegalStateException.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MessageUnsupportedHolder_ViewBinding implements Unbinder {
  private MessageUnsupportedHolder target;

  @UiThread
  public MessageUnsupportedHolder_ViewBinding(MessageUnsupportedHolder target, View source) {
    this.target = target;

    // Only a plain View is needed here, so the lookup does no type check.
    target.unsupportedView = Utils.findRequiredView(source, R.id.item_chat_unsurpport_layout, "field 'unsupportedView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageUnsupportedHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.unsupportedView = null;
  }
}
