/*
 * Looks up the hot-room title and the NoScrollGridView that HotRoomHolder fills with a fresh
 * adapter on each bind, and releases both on unbind.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.NoScrollGridView;

public class RoomRecommendRecyclerAdapter$HotRoomHolder_ViewBinding implements Unbinder {
  private RoomRecommendRecyclerAdapter.HotRoomHolder target;

  @UiThread
  public RoomRecommendRecyclerAdapter$HotRoomHolder_ViewBinding(RoomRecommendRecyclerAdapter.HotRoomHolder target,
      View source) {
    this.target = target;

    target.tvHotRoomTitle = Utils.findRequiredViewAsType(source, R.id.tv_hot_room_title, "field 'tvHotRoomTitle'", TextView.class);
    // The grid id must resolve to a NoScrollGridView, otherwise the lookup throws
    // IllegalStateException naming hotRoomLayout.
    target.hotRoomLayout = Utils.findRequiredViewAsType(source, R.id.listview_hot_room, "field 'hotRoomLayout'", NoScrollGridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomRecommendRecyclerAdapter.HotRoomHolder target = this.target;
    // Only one unbind is allowed; a repeated call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHotRoomTitle = null;
    target.hotRoomLayout = null;
  }
}
