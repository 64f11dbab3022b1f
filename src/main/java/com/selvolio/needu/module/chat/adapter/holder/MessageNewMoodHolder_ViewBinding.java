/*
 * Looks up each of the mood holder's five views by id inside the row view and stores them in the
 * holder's fields, then clears those fields again on unbind.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MessageNewMoodHolder_ViewBinding implements Unbinder {
  private MessageNewMoodHolder target;

  /**
   * Each lookup fails with an error naming the quoted field if the id is absent from the row
   * layout, so the holder's fields are never left null after construction.
   */
  @UiThread
  public MessageNewMoodHolder_ViewBinding(MessageNewMoodHolder target, View source) {
    this.target = target;

    target.newMoodView = Utils.findRequiredView(source, R.id.ly_main_new_mood, "field 'newMoodView'");
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_message_mood_tips, "field 'tvTips'", TextView.class);
    target.tvMood = Utils.findRequiredViewAsType(source, R.id.tv_message_mood, "field 'tvMood'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_message_mood_time, "field 'tvTime'", TextView.class);
    target.viewContent = Utils.findRequiredView(source, R.id.fl_message_mood_content, "field 'viewContent'");
  }

  @CallSuper
  @Override
  public void unbind() {
    MessageNewMoodHolder target = this.target;
    // A second unbind is rejected, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is dropped before the holder's fields are nulled, so this binding keeps no reference
    // to the holder.
    this.target = null;

    target.newMoodView = null;
    target.tvTips = null;
    target.tvMood = null;
    target.tvTime = null;
    target.viewContent = null;
  }
}
