/*
 * Binds MessageChatTextRoomLuckDrawNotice's hint text view by id, throwing if it is missing or not
 * a TextView; unbind nulls the field and the target, and a second unbind throws
 * IllegalStateException.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MessageChatTextRoomLuckDrawNotice_ViewBinding implements Unbinder {
  private MessageChatTextRoomLuckDrawNotice target;

  @UiThread
  public MessageChatTextRoomLuckDrawNotice_ViewBinding(MessageChatTextRoomLuckDrawNotice target,
      View source) {
    this.target = target;

    target.tvHintText = Utils.findRequiredViewAsType(source, R.id.tv_generalhint_text, "field 'tvHintText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageChatTextRoomLuckDrawNotice target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, a bindData call on the holder would fail on a null text view.
    target.tvHintText = null;
  }
}
