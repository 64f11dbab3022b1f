/*
 * Wires the voice holder's three view fields to views under the row root, using required lookups
 * that throw an exception naming the missing field. On unbind it nulls them again and clears the
 * target, so a second unbind throws IllegalStateException.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MessageVoiceHolder_ViewBinding implements Unbinder {
  private MessageVoiceHolder target;

  @UiThread
  public MessageVoiceHolder_ViewBinding(MessageVoiceHolder target, View source) {
    this.target = target;

    // The clickable container is kept as a plain View, since only its listeners are set.
    target.voiceView = Utils.findRequiredView(source, R.id.item_chat_voice_ly, "field 'voiceView'");
    target.voiceTime = Utils.findRequiredViewAsType(source, R.id.item_chat_voice_time, "field 'voiceTime'", TextView.class);
    target.voicePlay = Utils.findRequiredViewAsType(source, R.id.item_chat_voice_play, "field 'voicePlay'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageVoiceHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.voiceView = null;
    target.voiceTime = null;
    target.voicePlay = null;
  }
}
