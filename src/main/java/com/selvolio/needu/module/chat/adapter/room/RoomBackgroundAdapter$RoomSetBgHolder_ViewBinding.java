/*
 * Wires a room background tile's image, selection mark, name label and sizing container into the
 * holder's fields, and clears them on unbind. Each lookup by id fails at once when its view is
 * absent. The three typed views must also match their expected classes. The container is fetched
 * as a plain View, so any view class is accepted there. Only the first unbind succeeds; a second
 * call throws.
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

public class RoomBackgroundAdapter$RoomSetBgHolder_ViewBinding implements Unbinder {
  private RoomBackgroundAdapter.RoomSetBgHolder target;

  @UiThread
  public RoomBackgroundAdapter$RoomSetBgHolder_ViewBinding(
      RoomBackgroundAdapter.RoomSetBgHolder target, View source) {
    this.target = target;

    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_item_room_bg_img, "field 'ivBg'", ImageView.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.iv_item_room_bg_selected, "field 'ivSelected'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_room_bg_name, "field 'tvName'", TextView.class);
    target.viewLayout = Utils.findRequiredView(source, R.id.view_item_room_bg_layout, "field 'viewLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomBackgroundAdapter.RoomSetBgHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBg = null;
    target.ivSelected = null;
    target.tvName = null;
    target.viewLayout = null;
  }
}
