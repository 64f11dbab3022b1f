/*
 * Binds, and later clears, the single LinearLayout into which QuickDoorHolder adds one ImageView
 * per quick entry on each bind.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class RoomRecommendRecyclerAdapter$QuickDoorHolder_ViewBinding implements Unbinder {
  private RoomRecommendRecyclerAdapter.QuickDoorHolder target;

  @UiThread
  public RoomRecommendRecyclerAdapter$QuickDoorHolder_ViewBinding(RoomRecommendRecyclerAdapter.QuickDoorHolder target,
      View source) {
    this.target = target;

    // The id must resolve to a LinearLayout, the field's type; otherwise construction throws
    // IllegalStateException.
    target.doorLayout = Utils.findRequiredViewAsType(source, R.id.quick_door_layout, "field 'doorLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomRecommendRecyclerAdapter.QuickDoorHolder target = this.target;
    // Only one unbind is allowed; a second one throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.doorLayout = null;
  }
}
