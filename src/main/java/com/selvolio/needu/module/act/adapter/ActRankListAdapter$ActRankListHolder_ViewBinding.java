package com.selvolio.needu.module.act.adapter;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

/**
 * Fills the holder's view fields from its item view. Each id must exist in the layout with the
 * stated type, or binding fails.
 */
public class ActRankListAdapter$ActRankListHolder_ViewBinding implements Unbinder {
  private ActRankListAdapter.ActRankListHolder target;

  @UiThread
  public ActRankListAdapter$ActRankListHolder_ViewBinding(ActRankListAdapter.ActRankListHolder target,
      View source) {
    // The holder is kept so unbind can clear the same one.
    this.target = target;

    target.ivRankBg = Utils.findRequiredViewAsType(source, R.id.iv_item_act_rank_bg, "field 'ivRankBg'", ImageView.class);
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_item_act_rank_user_img, "field 'ivHead'", ImageView.class);
    target.tvTop = Utils.findRequiredViewAsType(source, R.id.tv_item_act_rank, "field 'tvTop'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_act_rank_name, "field 'tvName'", TextView.class);
    target.tvRoomId = Utils.findRequiredViewAsType(source, R.id.tv_item_act_rank_room_id, "field 'tvRoomId'", TextView.class);
    target.tvTotalCount = Utils.findRequiredViewAsType(source, R.id.tv_item_act_rank_total_count, "field 'tvTotalCount'", TextView.class);
    target.tvVote = Utils.findRequiredViewAsType(source, R.id.tv_item_act_rank_vote, "field 'tvVote'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ActRankListAdapter.ActRankListHolder target = this.target;
    // unbind works only once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the holder's references to the row views.
    target.ivRankBg = null;
    target.ivHead = null;
    target.tvTop = null;
    target.tvName = null;
    target.tvRoomId = null;
    target.tvTotalCount = null;
    target.tvVote = null;
  }
}
