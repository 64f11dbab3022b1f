/*
 * Looks up the item_chat_gifimg view in the row as a LocalImageView and stores it in the holder's
 * gifImageContent. Unbind nulls that field and the target, and it throws IllegalStateException if
 * called again once the target is cleared.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.lib.emoji.ui.LocalImageView;

public class MessageCustomBiaoqingHolder_ViewBinding implements Unbinder {
  private MessageCustomBiaoqingHolder target;

  @UiThread
  public MessageCustomBiaoqingHolder_ViewBinding(MessageCustomBiaoqingHolder target,
      View source) {
    this.target = target;

    target.gifImageContent = Utils.findRequiredViewAsType(source, R.id.item_chat_gifimg, "field 'gifImageContent'", LocalImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageCustomBiaoqingHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gifImageContent = null;
  }
}
