/*
 * Butter Knife binding for MessageGeneralHintHolder. It resolves the hint container and its text
 * view by id into the holder's fields. unbind clears both and can run only once.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MessageGeneralHintHolder_ViewBinding implements Unbinder {
  private MessageGeneralHintHolder target;

  @UiThread
  public MessageGeneralHintHolder_ViewBinding(MessageGeneralHintHolder target, View source) {
    this.target = target;

    // findRequiredView is used without a cast because hintLayout is a plain View; it throws if the
    // id is missing.
    target.hintLayout = Utils.findRequiredView(source, R.id.ll_hint, "field 'hintLayout'");
    target.tvHintText = Utils.findRequiredViewAsType(source, R.id.tv_generalhint_text, "field 'tvHintText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageGeneralHintHolder target = this.target;
    // The first unbind clears target, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.hintLayout = null;
    target.tvHintText = null;
  }
}
