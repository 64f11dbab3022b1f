/*
 * Binds MessageGroupSendGiftAllHolder's gift container, image and content text by id and type, and
 * clears them on unbind. The constructor must run before bindItem uses the fields.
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

public class MessageGroupSendGiftAllHolder_ViewBinding implements Unbinder {
  private MessageGroupSendGiftAllHolder target;

  @UiThread
  public MessageGroupSendGiftAllHolder_ViewBinding(MessageGroupSendGiftAllHolder target,
      View source) {
    this.target = target;

    // A missing id, or a view of another class, throws here with the quoted field name in the
    // message, so bindItem can use the fields without null checks.
    target.layoutVgift = Utils.findRequiredViewAsType(source, R.id.item_chat_layout_vgift, "field 'layoutVgift'", LinearLayout.class);
    target.vgiftImg = Utils.findRequiredViewAsType(source, R.id.item_chat_vgift_image, "field 'vgiftImg'", ImageView.class);
    target.vgiftContent = Utils.findRequiredViewAsType(source, R.id.item_chat_vgift_content, "field 'vgiftContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageGroupSendGiftAllHolder target = this.target;
    // Calling unbind twice throws, because target is nulled on the first call and serves as the
    // bound flag.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutVgift = null;
    target.vgiftImg = null;
    target.vgiftContent = null;
  }
}
