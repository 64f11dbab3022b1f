/*
 * Wires the three views of a room admin row into a holder's fields and clears them again. The
 * constructor looks up each view by id inside the row's root view and checks its type, failing at
 * once if a view is missing or of another class; unbind resets all three fields to null.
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

public class RoomAdminListAdapter$RoomAdminHolder_ViewBinding implements Unbinder {
  private RoomAdminListAdapter.RoomAdminHolder target;

  @UiThread
  public RoomAdminListAdapter$RoomAdminHolder_ViewBinding(RoomAdminListAdapter.RoomAdminHolder target,
      View source) {
    this.target = target;

    target.ivPortrait = Utils.findRequiredViewAsType(source, R.id.iv_item_room_admin_img, "field 'ivPortrait'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_room_admin_name, "field 'tvName'", TextView.class);
    target.tvRemove = Utils.findRequiredViewAsType(source, R.id.tv_item_room_admin_remove, "field 'tvRemove'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomAdminListAdapter.RoomAdminHolder target = this.target;
    // The target reference is dropped before the fields are nulled, so only the first unbind
    // succeeds and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPortrait = null;
    target.tvName = null;
    target.tvRemove = null;
  }
}
