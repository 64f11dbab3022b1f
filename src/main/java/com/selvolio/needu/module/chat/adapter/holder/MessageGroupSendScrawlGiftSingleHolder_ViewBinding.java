/*
 * Connects a MessageGroupSendScrawlGiftSingleHolder to the three views of its row layout, and
 * later disconnects them. The constructor finds each view by id inside the source view and writes
 * it straight into the holder's package-visible fields. unbind sets those fields to null and drops
 * its own reference to the holder, so each binding can be released once.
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

public class MessageGroupSendScrawlGiftSingleHolder_ViewBinding implements Unbinder {
  private MessageGroupSendScrawlGiftSingleHolder target;

  @UiThread
  public MessageGroupSendScrawlGiftSingleHolder_ViewBinding(MessageGroupSendScrawlGiftSingleHolder target, View source) {
    this.target = target;

    target.layoutVgift = Utils.findRequiredViewAsType(source, R.id.item_chat_layout_vgift, "field 'layoutVgift'", LinearLayout.class);
    target.vgiftImg = Utils.findRequiredViewAsType(source, R.id.item_chat_vgift_image, "field 'vgiftImg'", ImageView.class);
    target.vgiftContent = Utils.findRequiredViewAsType(source, R.id.item_chat_vgift_content, "field 'vgiftContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageGroupSendScrawlGiftSingleHolder target = this.target;
    // A second call finds target already null and throws instead of clearing fields that were
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutVgift = null;
    target.vgiftImg = null;
    target.vgiftContent = null;
  }
}
