/*
 * Connects MessageContentFilter's textView to the item_chat_txt view found in the row. Unbind
 * clears both that field and the held target, and a second unbind throws IllegalStateException
 * because the target is already null.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MessageContentFilter_ViewBinding implements Unbinder {
  private MessageContentFilter target;

  @UiThread
  public MessageContentFilter_ViewBinding(MessageContentFilter target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.item_chat_txt, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageContentFilter target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
