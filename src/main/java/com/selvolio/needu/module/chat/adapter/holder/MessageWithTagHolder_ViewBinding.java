/*
 * Assigns the holder's single text field from the row root with a required, type-checked lookup.
 * On unbind it nulls that field and the target, so a second unbind throws IllegalStateException.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MessageWithTagHolder_ViewBinding implements Unbinder {
  /**
   * Non-null exactly while the bindings are live.
   */
  private MessageWithTagHolder target;

  @UiThread
  public MessageWithTagHolder_ViewBinding(MessageWithTagHolder target, View source) {
    this.target = target;

    target.txtContent = Utils.findRequiredViewAsType(source, R.id.item_chat_txt, "field 'txtContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageWithTagHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtContent = null;
  }
}
