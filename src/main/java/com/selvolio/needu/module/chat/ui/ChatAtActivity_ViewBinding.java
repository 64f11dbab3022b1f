/*
 * Binds ChatAtActivity's member list. The one-argument constructor binds against the window's
 * decor view, and the other looks up at_member_layout as a RecyclerView, failing if it is absent.
 * unbind clears the field and the target and throws if it is called a second time.
 */
package com.selvolio.needu.module.chat.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class ChatAtActivity_ViewBinding implements Unbinder {
  private ChatAtActivity target;

  @UiThread public ChatAtActivity_ViewBinding(ChatAtActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread public ChatAtActivity_ViewBinding(ChatAtActivity target, View source) {
    this.target = target;

    target.memebersView =
        Utils.findRequiredViewAsType(source, R.id.at_member_layout, "field 'memebersView'",
            RecyclerView.class);
  }

  @CallSuper @Override public void unbind() {
    ChatAtActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.memebersView = null;
  }
}
