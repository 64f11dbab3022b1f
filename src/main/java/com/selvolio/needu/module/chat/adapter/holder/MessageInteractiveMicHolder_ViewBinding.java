/*
 * Binds the holder's txtContent field to the item_chat_txt TextView of the given item view; unbind
 * clears both the holder reference and that field.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MessageInteractiveMicHolder_ViewBinding implements Unbinder {
  private MessageInteractiveMicHolder target;

  @UiThread
  public MessageInteractiveMicHolder_ViewBinding(MessageInteractiveMicHolder target, View source) {
    this.target = target;

    target.txtContent = Utils.findRequiredViewAsType(source, R.id.item_chat_txt, "field 'txtContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageInteractiveMicHolder target = this.target;
    // A second unbind finds target already null and throws instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtContent = null;
  }
}
