/*
 * Connects MessagePictureHolder to its layout: the constructor finds item_chat_img as an ImageView
 * and stores it in the holder's imageContent field, and unbind clears that field again. unbind may
 * run once only; a second call throws IllegalStateException because target is already null.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MessagePictureHolder_ViewBinding implements Unbinder {
  private MessagePictureHolder target;

  @UiThread
  public MessagePictureHolder_ViewBinding(MessagePictureHolder target, View view) {
    this.target = target;

    target.imageContent = Utils.findRequiredViewAsType(view, R.id.item_chat_img, "field 'imageContent'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessagePictureHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageContent = null;
  }
}
