/*
 * Wires a blacklist row's portrait, name, sex icon, city label and cancel button into the holder's
 * fields, and clears them on unbind. The constructor looks up each of the five views by id in the
 * row's root view and checks its type. It throws at once if a view is missing or of the wrong
 * class. After unbind the fields are null.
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

public class RoomBlacklistAdapter$RoomBlacklistHolder_ViewBinding implements Unbinder {
  private RoomBlacklistAdapter.RoomBlacklistHolder target;

  @UiThread
  public RoomBlacklistAdapter$RoomBlacklistHolder_ViewBinding(
      RoomBlacklistAdapter.RoomBlacklistHolder target, View source) {
    this.target = target;

    target.ivPortrait = Utils.findRequiredViewAsType(source, R.id.iv_item_room_blacklist_img, "field 'ivPortrait'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_room_blacklist_name, "field 'tvName'", TextView.class);
    target.ivSex = Utils.findRequiredViewAsType(source, R.id.iv_item_room_blacklist_sex, "field 'ivSex'", ImageView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_item_room_blacklist_city, "field 'tvCity'", TextView.class);
    target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_item_room_blacklist_cancel, "field 'tvCancel'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomBlacklistAdapter.RoomBlacklistHolder target = this.target;
    // Clearing target first makes unbind a one-time call: a second call finds null and throws
    // instead of clearing anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPortrait = null;
    target.tvName = null;
    target.ivSex = null;
    target.tvCity = null;
    target.tvCancel = null;
  }
}
