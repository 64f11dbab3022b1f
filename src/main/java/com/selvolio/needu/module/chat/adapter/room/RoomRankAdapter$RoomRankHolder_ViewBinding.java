/*
 * Connects a RoomRankHolder to the views of one rank row. Each view is found by id in source and
 * stored on the holder, and unbind clears all six fields.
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

public class RoomRankAdapter$RoomRankHolder_ViewBinding implements Unbinder {
  private RoomRankAdapter.RoomRankHolder target;

  @UiThread
  public RoomRankAdapter$RoomRankHolder_ViewBinding(RoomRankAdapter.RoomRankHolder target,
      View source) {
    this.target = target;

    // Each typed lookup throws if its id is missing or the view has another class.
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_item_room_rank_userimg, "field 'ivHead'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_room_rank_username, "field 'tvName'", TextView.class);
    // viewTreasure is bound as a plain View, so a view of any type with this id is accepted; the
    // view only has to be present.
    target.viewTreasure = Utils.findRequiredView(source, R.id.treasure_layout, "field 'viewTreasure'");
    target.tvTreasure = Utils.findRequiredViewAsType(source, R.id.text_treasure, "field 'tvTreasure'", TextView.class);
    target.tvDes = Utils.findRequiredViewAsType(source, R.id.tv_item_room_rank_des, "field 'tvDes'", TextView.class);
    target.tvRank = Utils.findRequiredViewAsType(source, R.id.tv_item_room_rank, "field 'tvRank'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomRankAdapter.RoomRankHolder target = this.target;
    // A null target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.tvName = null;
    target.viewTreasure = null;
    target.tvTreasure = null;
    target.tvDes = null;
    target.tvRank = null;
  }
}
