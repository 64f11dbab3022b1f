/*
 * Connects a ChatRoomHolder to the views of one chat room row. The constructor finds each view by
 * id inside source and stores it in the holder's fields, and unbind later clears them. The
 * holder's fields hold views only between construction and unbind.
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

public class RoomListNewAdapter$ChatRoomHolder_ViewBinding implements Unbinder {
  private RoomListNewAdapter.ChatRoomHolder target;

  @UiThread
  public RoomListNewAdapter$ChatRoomHolder_ViewBinding(RoomListNewAdapter.ChatRoomHolder target,
      View source) {
    // Kept so that unbind can reach the holder again; a null target marks the bindings as already
    // cleared.
    this.target = target;

    // findRequiredView throws if the id is missing from source, and the quoted string names the
    // field in that error. The AsType lookups below also throw if the view is not of the given
    // class.
    target.topView = Utils.findRequiredView(source, R.id.ly_chat_chatroom_top, "field 'topView'");
    target.categoryView = Utils.findRequiredViewAsType(source, R.id.tv_item_chatroom_category, "field 'categoryView'", TextView.class);
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_item_chatroom_img, "field 'ivImg'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_chatroom_name, "field 'tvName'", TextView.class);
    target.ivLock = Utils.findRequiredViewAsType(source, R.id.iv_item_chatroom_lock, "field 'ivLock'", ImageView.class);
    target.tvUserCount = Utils.findRequiredViewAsType(source, R.id.tv_item_chatroom_usercount, "field 'tvUserCount'", TextView.class);
    target.ivVoiceImg = Utils.findRequiredViewAsType(source, R.id.iv_item_chatroom_voice_img, "field 'ivVoiceImg'", ImageView.class);
    target.ivIsTop = Utils.findRequiredViewAsType(source, R.id.iv_item_chatroom_top, "field 'ivIsTop'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomListNewAdapter.ChatRoomHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.categoryView = null;
    target.ivImg = null;
    target.tvName = null;
    target.ivLock = null;
    target.tvUserCount = null;
    target.ivVoiceImg = null;
    target.ivIsTop = null;
  }
}
