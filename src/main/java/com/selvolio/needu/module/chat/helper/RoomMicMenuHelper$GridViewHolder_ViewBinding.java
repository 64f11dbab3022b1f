/*
 * Looks up the image, text and root views of a mic menu grid holder by id from an inflated item
 * view, failing at once if any of them is missing. unbind then clears those fields again.
 */
package com.selvolio.needu.module.chat.helper;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class RoomMicMenuHelper$GridViewHolder_ViewBinding implements Unbinder {
  private RoomMicMenuHelper.GridViewHolder holder;

  @UiThread
  public RoomMicMenuHelper$GridViewHolder_ViewBinding(RoomMicMenuHelper.GridViewHolder holder, View source) {
    this.holder = holder;

    holder.imageView = Utils.findRequiredViewAsType(source, R.id.mic_menu_image, "field 'imageView'", ImageView.class);
    holder.textView = Utils.findRequiredViewAsType(source, R.id.mic_menu_txt, "field 'textView'", TextView.class);
    holder.rootView = Utils.findRequiredView(source, R.id.mic_menu_layout, "field 'rootView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomMicMenuHelper.GridViewHolder holder = this.holder;
    if (holder == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Clearing the holder reference first makes a second unbind call throw instead of running
    // twice.
    this.holder = null;

    holder.imageView = null;
    holder.textView = null;
    holder.rootView = null;
  }
}
