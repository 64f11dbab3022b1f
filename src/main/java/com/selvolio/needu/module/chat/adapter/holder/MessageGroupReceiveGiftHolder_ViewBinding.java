/*
 * Binds MessageGroupReceiveGiftHolder's hint container and text view by id, and clears both on
 * unbind, which may be called once.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MessageGroupReceiveGiftHolder_ViewBinding implements Unbinder {
  private MessageGroupReceiveGiftHolder target;

  @UiThread
  public MessageGroupReceiveGiftHolder_ViewBinding(MessageGroupReceiveGiftHolder target,
      View source) {
    this.target = target;

    // The container is looked up as a plain View, since only requestLayout is called on it; the
    // text view is type-checked as a TextView.
    target.hintLayout = Utils.findRequiredView(source, R.id.ll_hint, "field 'hintLayout'");
    target.tvHintText = Utils.findRequiredViewAsType(source, R.id.tv_generalhint_text, "field 'tvHintText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageGroupReceiveGiftHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hintLayout = null;
    target.tvHintText = null;
  }
}
