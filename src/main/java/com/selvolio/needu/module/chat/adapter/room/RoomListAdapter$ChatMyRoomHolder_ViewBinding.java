/*
 * Binds the single content label of the "my room" entry row to the holder's textView field,
 * failing at once if it is missing or not a TextView. Unbind clears the field again.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class RoomListAdapter$ChatMyRoomHolder_ViewBinding implements Unbinder {
  private RoomListAdapter.ChatMyRoomHolder target;

  @UiThread
  public RoomListAdapter$ChatMyRoomHolder_ViewBinding(RoomListAdapter.ChatMyRoomHolder target,
      View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.item_mychat_content, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomListAdapter.ChatMyRoomHolder target = this.target;
    // A repeated unbind throws, since the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
