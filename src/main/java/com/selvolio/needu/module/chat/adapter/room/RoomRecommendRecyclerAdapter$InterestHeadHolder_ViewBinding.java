/*
 * Binds the five views of the header row to InterestHeadHolder: image, name, id text, the
 * clickable room layout and fuchiView, and unbinds them again. The constructor stores the holder
 * in target, then looks up each view by id in source and checks its class. unbind requires target
 * to be set, clears it, and then nulls the fields.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class RoomRecommendRecyclerAdapter$InterestHeadHolder_ViewBinding implements Unbinder {
  private RoomRecommendRecyclerAdapter.InterestHeadHolder target;

  @UiThread
  public RoomRecommendRecyclerAdapter$InterestHeadHolder_ViewBinding(RoomRecommendRecyclerAdapter.InterestHeadHolder target,
      View source) {
    this.target = target;

    target.ivMyRoomImg = Utils.findRequiredViewAsType(source, R.id.iv_item_img, "field 'ivMyRoomImg'", ImageView.class);
    target.tvMyRoomName = Utils.findRequiredViewAsType(source, R.id.tv_item_room_name, "field 'tvMyRoomName'", TextView.class);
    target.tvMyRoomId = Utils.findRequiredViewAsType(source, R.id.tv_item_room_id, "field 'tvMyRoomId'", TextView.class);
    target.mMyRoomLayout = Utils.findRequiredViewAsType(source, R.id.ly_my_room, "field 'mMyRoomLayout'", LinearLayout.class);
    // fuchiView is typed TextView here, matching the field that the holder gives a click listener
    // when a room id exists.
    target.fuchiView = Utils.findRequiredViewAsType(source, R.id.fuchi_view, "field 'fuchiView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomRecommendRecyclerAdapter.InterestHeadHolder target = this.target;
    // A repeated unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMyRoomImg = null;
    target.tvMyRoomName = null;
    target.tvMyRoomId = null;
    target.mMyRoomLayout = null;
    target.fuchiView = null;
  }
}
