/*
 * Connects an admin-candidate row holder to its seven views: portrait, master badge,
 * speaking-state icon, name, sex icon, city and action button. The constructor finds each view by
 * id in the row root and stores it on the holder, and unbind clears the same seven fields.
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

public class RoomAddAdminAdapter$RoomOnlineMemberHolder_ViewBinding implements Unbinder {
  private RoomAddAdminAdapter.RoomOnlineMemberHolder target;

  @UiThread
  public RoomAddAdminAdapter$RoomOnlineMemberHolder_ViewBinding(
      RoomAddAdminAdapter.RoomOnlineMemberHolder target, View source) {
    this.target = target;

    // Each lookup requires a view with that id in the row, of the type given as the last argument.
    target.ivPortrait = Utils.findRequiredViewAsType(source, R.id.iv_item_room_admin_member_img, "field 'ivPortrait'", ImageView.class);
    target.ivMaster = Utils.findRequiredViewAsType(source, R.id.iv_item_room_admin_member_master, "field 'ivMaster'", ImageView.class);
    target.ivSpeakState = Utils.findRequiredViewAsType(source, R.id.iv_item_room_admin_member_speak_state, "field 'ivSpeakState'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_room_admin_member_name, "field 'tvName'", TextView.class);
    target.ivSex = Utils.findRequiredViewAsType(source, R.id.iv_item_room_admin_member_sex, "field 'ivSex'", ImageView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_item_room_admin_member_city, "field 'tvCity'", TextView.class);
    target.tvAction = Utils.findRequiredViewAsType(source, R.id.tv_item_room_admin_add, "field 'tvAction'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomAddAdminAdapter.RoomOnlineMemberHolder target = this.target;
    // Throws when bindings were already cleared, so unbind may run only once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPortrait = null;
    target.ivMaster = null;
    target.ivSpeakState = null;
    target.tvName = null;
    target.ivSex = null;
    target.tvCity = null;
    target.tvAction = null;
  }
}
