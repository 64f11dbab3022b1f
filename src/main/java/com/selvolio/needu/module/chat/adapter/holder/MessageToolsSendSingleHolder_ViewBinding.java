/*
 * Binds the seven view fields of MessageToolsSendSingleHolder to views under the row's root and
 * releases them again. The constructor resolves each id with a required lookup, which throws an
 * exception naming the field if the view is absent or of the wrong type. unbind nulls every field
 * and the stored target, and a second unbind throws IllegalStateException.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MessageToolsSendSingleHolder_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; its null state marks the bindings as already released.
   */
  private MessageToolsSendSingleHolder target;

  @UiThread
  public MessageToolsSendSingleHolder_ViewBinding(MessageToolsSendSingleHolder target,
      View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_msg_tools_title, "field 'tvTitle'", TextView.class);
    target.ivTools = Utils.findRequiredViewAsType(source, R.id.iv_item_msg_tools_image, "field 'ivTools'", ImageView.class);
    target.tvPreview = Utils.findRequiredViewAsType(source, R.id.tv_item_msg_tools_preview, "field 'tvPreview'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_msg_tools_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_item_msg_tools_price, "field 'tvPrice'", TextView.class);
    target.tvMsg = Utils.findRequiredViewAsType(source, R.id.tv_item_msg_tools_msg, "field 'tvMsg'", TextView.class);
    target.tvSend = Utils.findRequiredViewAsType(source, R.id.tv_item_msg_tools_send, "field 'tvSend'", TextView.class);
  }

  /**
   * Overrides must call super so that the holder's fields are cleared too.
   */
  @Override
  @CallSuper
  public void unbind() {
    MessageToolsSendSingleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.ivTools = null;
    target.tvPreview = null;
    target.tvName = null;
    target.tvPrice = null;
    target.tvMsg = null;
    target.tvSend = null;
  }
}
