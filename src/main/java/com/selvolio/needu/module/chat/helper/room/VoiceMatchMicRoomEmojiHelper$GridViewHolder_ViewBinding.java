/*
 * Binds GridViewHolder's image, text and root fields to the item views with ids mic_menu_image,
 * mic_menu_txt and mic_menu_layout, failing if a view is absent. unbind clears those fields and
 * the stored target, and a second unbind throws IllegalStateException.
 */
package com.selvolio.needu.module.chat.helper.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class VoiceMatchMicRoomEmojiHelper$GridViewHolder_ViewBinding implements Unbinder {
  private VoiceMatchMicRoomEmojiHelper.GridViewHolder target;

  @UiThread
  public VoiceMatchMicRoomEmojiHelper$GridViewHolder_ViewBinding(
      VoiceMatchMicRoomEmojiHelper.GridViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.mic_menu_image, "field 'imageView'", ImageView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.mic_menu_txt, "field 'textView'", TextView.class);
    target.rootView = Utils.findRequiredView(source, R.id.mic_menu_layout, "field 'rootView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceMatchMicRoomEmojiHelper.GridViewHolder target = this.target;
    if (target == null)
      throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind hit the already-cleared check.
    this.target = null;

    target.imageView = null;
    target.textView = null;
    target.rootView = null;
  }
}
