/*
 * Binds MessageGroupSendGiftSingleHolder's three view fields by id with type checks, and clears
 * them on unbind, which is allowed once.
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

public class MessageGroupSendGiftSingleHolder_ViewBinding implements Unbinder {
  private MessageGroupSendGiftSingleHolder target;

  @UiThread
  public MessageGroupSendGiftSingleHolder_ViewBinding(MessageGroupSendGiftSingleHolder target,
      View source) {
    this.target = target;

    // Each lookup throws with the quoted field name if the layout lacks the id or holds a
    // different view class there.
    target.layoutVgift = Utils.findRequiredViewAsType(source, R.id.item_chat_layout_vgift, "field 'layoutVgift'", LinearLayout.class);
    target.vgiftImg = Utils.findRequiredViewAsType(source, R.id.item_chat_vgift_image, "field 'vgiftImg'", ImageView.class);
    target.vgiftContent = Utils.findRequiredViewAsType(source, R.id.item_chat_vgift_content, "field 'vgiftContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageGroupSendGiftSingleHolder target = this.target;
    // After the first unbind, target is null, so a repeat call throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutVgift = null;
    target.vgiftImg = null;
    target.vgiftContent = null;
  }
}
