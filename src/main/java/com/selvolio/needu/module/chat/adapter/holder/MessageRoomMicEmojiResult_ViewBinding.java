/*
 * Connects MessageRoomMicEmojiResult to its layout. The constructor finds mic_emoji_content as a
 * TextView and mic_emoji_result as an ImageView, throwing if either is absent or of another type,
 * and stores them in contentView and imageView. unbind nulls both fields and drops the holder; a
 * second call throws IllegalStateException.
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

public class MessageRoomMicEmojiResult_ViewBinding implements Unbinder {
  private MessageRoomMicEmojiResult target;

  @UiThread
  public MessageRoomMicEmojiResult_ViewBinding(MessageRoomMicEmojiResult target, View view) {
    this.target = target;

    target.contentView = Utils.findRequiredViewAsType(view, R.id.mic_emoji_content, "field 'contentView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(view, R.id.mic_emoji_result, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageRoomMicEmojiResult target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
    target.imageView = null;
  }
}
