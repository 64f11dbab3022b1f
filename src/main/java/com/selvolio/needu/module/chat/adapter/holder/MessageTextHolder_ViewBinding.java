/*
 * Connects each of MessageTextHolder's six view fields to its layout id under the given root view,
 * and sets them all back to null on unbind. findRequiredViewAsType throws if a view is missing or
 * has another type, so a layout without any of these ids fails when the holder is created.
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

public class MessageTextHolder_ViewBinding implements Unbinder {
  private MessageTextHolder target;

  @UiThread
  public MessageTextHolder_ViewBinding(MessageTextHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.item_chat_txt, "field 'textView'", TextView.class);
    target.textLiveView = Utils.findRequiredViewAsType(source, R.id.item_chat_live_txt, "field 'textLiveView'", TextView.class);
    target.textTag = Utils.findRequiredViewAsType(source, R.id.item_chat_tag, "field 'textTag'", TextView.class);
    target.portraitView = Utils.findRequiredViewAsType(source, R.id.item_content_headimg, "field 'portraitView'", ImageView.class);
    target.tvNick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvNick'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.item_chat_content, "field 'tvContent'", TextView.class);
  }

  /**
   * The target is cleared before the fields, so a second unbind call finds null and throws
   * "Bindings already cleared." instead of silently doing nothing.
   */
  @Override
  @CallSuper
  public void unbind() {
    MessageTextHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.textLiveView = null;
    target.textTag = null;
    target.portraitView = null;
    target.tvNick = null;
    target.tvContent = null;
  }
}
