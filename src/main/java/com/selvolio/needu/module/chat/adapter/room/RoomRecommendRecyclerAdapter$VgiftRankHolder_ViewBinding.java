/*
 * Binds the LinearLayout that VgiftRankHolder either hides, for an empty top list, or fills with
 * its single top-list view, and clears it on unbind.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class RoomRecommendRecyclerAdapter$VgiftRankHolder_ViewBinding implements Unbinder {
  private RoomRecommendRecyclerAdapter.VgiftRankHolder target;

  @UiThread
  public RoomRecommendRecyclerAdapter$VgiftRankHolder_ViewBinding(RoomRecommendRecyclerAdapter.VgiftRankHolder target,
      View source) {
    this.target = target;

    // The id must resolve to a LinearLayout, or construction throws IllegalStateException naming
    // layout.
    target.layout = Utils.findRequiredViewAsType(source, R.id.multiplayer_vgift_rank_parent, "field 'layout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomRecommendRecyclerAdapter.VgiftRankHolder target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout = null;
  }
}
