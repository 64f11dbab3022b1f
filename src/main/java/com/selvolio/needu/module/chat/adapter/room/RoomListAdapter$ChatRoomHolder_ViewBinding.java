/*
 * Wires a chat room row's image, name, lock icon, user count and voice icon into the holder's
 * fields, and clears them on unbind. The constructor looks up each of the five views by id in the
 * row's root view and checks its class. A missing or mistyped view fails at once, before the
 * holder is used.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class RoomListAdapter$ChatRoomHolder_ViewBinding implements Unbinder {
  private RoomListAdapter.ChatRoomHolder target;

  @UiThread
  public RoomListAdapter$ChatRoomHolder_ViewBinding(RoomListAdapter.ChatRoomHolder target,
      View source) {
    this.target = target;

    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_item_chatroom_img, "field 'ivImg'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_chatroom_name, "field 'tvName'", TextView.class);
    target.ivLock = Utils.findRequiredViewAsType(source, R.id.iv_item_chatroom_lock, "field 'ivLock'", ImageView.class);
    target.tvUserCount = Utils.findRequiredViewAsType(source, R.id.tv_item_chatroom_usercount, "field 'tvUserCount'", TextView.class);
    target.ivVoiceImg = Utils.findRequiredViewAsType(source, R.id.iv_item_chatroom_voice_img, "field 'ivVoiceImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomListAdapter.ChatRoomHolder target = this.target;
    // Only the first unbind clears the fields; any later call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImg = null;
    target.tvName = null;
    target.ivLock = null;
    target.tvUserCount = null;
    target.ivVoiceImg = null;
  }
}
