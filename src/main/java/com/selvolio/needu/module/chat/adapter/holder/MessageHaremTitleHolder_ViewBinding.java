/*
 * Connects a MessageHaremTitleHolder to its single text view by id. unbind clears that field and
 * the stored target.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MessageHaremTitleHolder_ViewBinding implements Unbinder {
  private MessageHaremTitleHolder target;

  @UiThread
  public MessageHaremTitleHolder_ViewBinding(MessageHaremTitleHolder target, View source) {
    this.target = target;

    target.txtContent = Utils.findRequiredViewAsType(source, R.id.item_chat_txt, "field 'txtContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageHaremTitleHolder target = this.target;
    // Throws if bindings were already cleared by an earlier call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtContent = null;
  }
}
