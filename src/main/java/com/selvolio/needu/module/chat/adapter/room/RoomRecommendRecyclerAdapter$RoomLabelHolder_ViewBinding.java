/*
 * Binds the LinearLayout that RoomLabelHolder fills with two horizontal rows of label tiles, and
 * clears it on unbind.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class RoomRecommendRecyclerAdapter$RoomLabelHolder_ViewBinding implements Unbinder {
  private RoomRecommendRecyclerAdapter.RoomLabelHolder target;

  @UiThread
  public RoomRecommendRecyclerAdapter$RoomLabelHolder_ViewBinding(RoomRecommendRecyclerAdapter.RoomLabelHolder target,
      View source) {
    this.target = target;

    // The id must resolve to a LinearLayout, or construction throws IllegalStateException naming
    // labelLayout.
    target.labelLayout = Utils.findRequiredViewAsType(source, R.id.ll_item_layout, "field 'labelLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomRecommendRecyclerAdapter.RoomLabelHolder target = this.target;
    // A repeated unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelLayout = null;
  }
}
