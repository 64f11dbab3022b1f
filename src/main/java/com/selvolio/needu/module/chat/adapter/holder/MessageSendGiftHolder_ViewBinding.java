/*
 * Fills MessageSendGiftHolder's three view fields by resource id from the row view and clears them
 * again on unbind. Unbinding twice throws.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MessageSendGiftHolder_ViewBinding implements Unbinder {
  private MessageSendGiftHolder holder;

  @UiThread
  public MessageSendGiftHolder_ViewBinding(MessageSendGiftHolder holder, View source) {
    this.holder = holder;

    // findRequiredViewAsType throws if the id is missing from source or the view has a different
    // type, so a layout mismatch fails at bind time.
    holder.layoutVgift = Utils.findRequiredViewAsType(source, R.id.item_chat_layout_vgift, "field 'layoutVgift'", LinearLayout.class);
    holder.vgiftImg = Utils.findRequiredViewAsType(source, R.id.item_chat_vgift_image, "field 'vgiftImg'", ImageView.class);
    holder.vgiftContent = Utils.findRequiredViewAsType(source, R.id.item_chat_vgift_content, "field 'vgiftContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageSendGiftHolder holder = this.holder;
    // this.holder is cleared first, so a second unbind call fails here instead of nulling the
    // fields twice.
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.layoutVgift = null;
    holder.vgiftImg = null;
    holder.vgiftContent = null;
  }
}
