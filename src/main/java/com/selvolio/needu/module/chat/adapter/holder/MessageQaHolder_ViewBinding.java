/*
 * Connects MessageQaHolder to its layout. The constructor finds item_chat_txt as a TextView and
 * layout_struct_qa as a LinearLayout, throwing if either is missing, and stores them in txtContent
 * and layoutStructQA. unbind nulls both fields and throws IllegalStateException if the bindings
 * were already cleared.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MessageQaHolder_ViewBinding implements Unbinder {
  private MessageQaHolder target;

  @UiThread
  public MessageQaHolder_ViewBinding(MessageQaHolder target, View view) {
    this.target = target;

    target.txtContent = Utils.findRequiredViewAsType(view, R.id.item_chat_txt, "field 'txtContent'", TextView.class);
    target.layoutStructQA = Utils.findRequiredViewAsType(view, R.id.layout_struct_qa, "field 'layoutStructQA'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageQaHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtContent = null;
    target.layoutStructQA = null;
  }
}
