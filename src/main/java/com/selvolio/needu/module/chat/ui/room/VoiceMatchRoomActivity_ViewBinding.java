package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

/**
 * Binds the container FrameLayout. unbind clears it and throws if it is called twice.
 */
public class VoiceMatchRoomActivity_ViewBinding implements Unbinder {
  private VoiceMatchRoomActivity target;

  @UiThread
  public VoiceMatchRoomActivity_ViewBinding(VoiceMatchRoomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VoiceMatchRoomActivity_ViewBinding(VoiceMatchRoomActivity target, View source) {
    this.target = target;

    // Throws if the layout has no container view.
    target.contentView = Utils.findRequiredViewAsType(source, R.id.container, "field 'contentView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoiceMatchRoomActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
  }
}
