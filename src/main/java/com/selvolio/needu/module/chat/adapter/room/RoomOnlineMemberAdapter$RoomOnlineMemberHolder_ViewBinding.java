/*
 * Connects a RoomOnlineMemberHolder to the seven views of one online member row. Each view is
 * found by id in source and assigned to the holder, and unbind sets all seven back to null.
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

public class RoomOnlineMemberAdapter$RoomOnlineMemberHolder_ViewBinding implements Unbinder {
  private RoomOnlineMemberAdapter.RoomOnlineMemberHolder target;

  @UiThread
  public RoomOnlineMemberAdapter$RoomOnlineMemberHolder_ViewBinding(
      RoomOnlineMemberAdapter.RoomOnlineMemberHolder target, View source) {
    this.target = target;

    // Every lookup throws if its id is absent from source, and the quoted string names the field
    // in that error.
    target.ivPortrait = Utils.findRequiredViewAsType(source, R.id.iv_item_room_online_member_img, "field 'ivPortrait'", ImageView.class);
    // ivMaster is bound as a TextView, so the view with this id in the layout must be a TextView
    // or a subclass of it, or the lookup throws.
    target.ivMaster = Utils.findRequiredViewAsType(source, R.id.iv_item_room_online_member_master, "field 'ivMaster'", TextView.class);
    target.ivSpeakState = Utils.findRequiredViewAsType(source, R.id.iv_item_room_online_member_speak_state, "field 'ivSpeakState'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_room_online_member_name, "field 'tvName'", TextView.class);
    target.ivSex = Utils.findRequiredViewAsType(source, R.id.iv_item_room_online_member_sex, "field 'ivSex'", ImageView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_item_room_online_member_city, "field 'tvCity'", TextView.class);
    target.tvCp = Utils.findRequiredViewAsType(source, R.id.tv_item_room_online_member_cp, "field 'tvCp'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied to a local and nulled before the views are cleared, so any later unbind
    // call throws.
    RoomOnlineMemberAdapter.RoomOnlineMemberHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPortrait = null;
    target.ivMaster = null;
    target.ivSpeakState = null;
    target.tvName = null;
    target.ivSex = null;
    target.tvCity = null;
    target.tvCp = null;
  }
}
