/*
 * Binds MessageChatRoomLuckDrawNotice's single text view by id, throwing if it is missing or not a
 * TextView; unbind clears the field and the stored target.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MessageChatRoomLuckDrawNotice_ViewBinding implements Unbinder {
  private MessageChatRoomLuckDrawNotice target;

  @UiThread
  public MessageChatRoomLuckDrawNotice_ViewBinding(MessageChatRoomLuckDrawNotice target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.item_chat_txt, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageChatRoomLuckDrawNotice target = this.target;
    // A second unbind on the same binding throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
