/*
 * Attaches the ten views of a multi-person mic room row to RoomMicHolder and detaches them on
 * unbind. The constructor stores the holder, then fills each field by id from source: the head and
 * sex images, the name and its suffix, the charm and treasure containers with their count texts,
 * the city, and the room-state text. RoomMicHolder.bindData uses every one of them, so each id
 * must exist in the row layout.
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

public class RoomRecommendRecyclerAdapter$RoomMicHolder_ViewBinding implements Unbinder {
  private RoomRecommendRecyclerAdapter.RoomMicHolder target;

  @UiThread
  public RoomRecommendRecyclerAdapter$RoomMicHolder_ViewBinding(RoomRecommendRecyclerAdapter.RoomMicHolder target,
      View source) {
    this.target = target;

    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_item_mul_mic_head, "field 'ivHead'", ImageView.class);
    target.ivSex = Utils.findRequiredViewAsType(source, R.id.iv_item_mul_mic_sex, "field 'ivSex'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_mul_mic_name, "field 'tvName'", TextView.class);
    target.tvNameExt = Utils.findRequiredViewAsType(source, R.id.tv_item_mul_mic_name_ext, "field 'tvNameExt'", TextView.class);
    // viewCharm and viewTreasure are plain View lookups with no class check; the holder only
    // toggles their visibility.
    target.viewCharm = Utils.findRequiredView(source, R.id.charm_layout, "field 'viewCharm'");
    target.viewTreasure = Utils.findRequiredView(source, R.id.treasure_layout, "field 'viewTreasure'");
    target.tvCharm = Utils.findRequiredViewAsType(source, R.id.text_charm, "field 'tvCharm'", TextView.class);
    target.tvTreasure = Utils.findRequiredViewAsType(source, R.id.text_treasure, "field 'tvTreasure'", TextView.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_item_mul_mic_city, "field 'tvCity'", TextView.class);
    target.tvRoomState = Utils.findRequiredViewAsType(source, R.id.tv_item_mul_mic_room_state, "field 'tvRoomState'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomRecommendRecyclerAdapter.RoomMicHolder target = this.target;
    // A repeated unbind finds target null and throws; otherwise target is cleared before the
    // fields are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.ivSex = null;
    target.tvName = null;
    target.tvNameExt = null;
    target.viewCharm = null;
    target.viewTreasure = null;
    target.tvCharm = null;
    target.tvTreasure = null;
    target.tvCity = null;
    target.tvRoomState = null;
  }
}
