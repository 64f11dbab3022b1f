package com.selvolio.needu.module.chat.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

/**
 * Fills MessageSoundHolder's single sound text view from the row view and clears it on unbind.
 * Unbinding twice throws.
 */
public class MessageSoundHolder_ViewBinding implements Unbinder {
  private MessageSoundHolder holder;

  @UiThread
  public MessageSoundHolder_ViewBinding(MessageSoundHolder holder, View source) {
    this.holder = holder;

    // This throws at bind time if the layout lacks item_chat_sound or that view is not a TextView.
    holder.soundContent = Utils.findRequiredViewAsType(source, R.id.item_chat_sound, "field 'soundContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageSoundHolder holder = this.holder;
    // A second unbind call fails here.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.soundContent = null;
  }
}
