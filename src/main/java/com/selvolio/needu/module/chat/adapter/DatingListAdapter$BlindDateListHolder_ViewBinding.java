/*
 * Connects a DatingListAdapter.BlindDateListHolder to the views of one row and later releases
 * them. The constructor looks up eleven views in the given row view by id and stores each in the
 * matching holder field as an ImageView, TextView or FrameLayout, and unbind clears those same
 * fields. The holder's bindData reads these fields, so it depends on the constructor having run
 * first.
 */
package com.selvolio.needu.module.chat.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class DatingListAdapter$BlindDateListHolder_ViewBinding implements Unbinder {
  /**
   * Set only between construction and unbind; a null value afterwards means the bindings are
   * already cleared.
   */
  private DatingListAdapter.BlindDateListHolder target;

  @UiThread
  public DatingListAdapter$BlindDateListHolder_ViewBinding(DatingListAdapter.BlindDateListHolder target,
      View source) {
    this.target = target;

    // Each lookup uses ButterKnife's findRequiredViewAsType, which throws if the id is missing
    // from the row or the view has a different type, naming the quoted field in the message.
    target.ivBg = Utils.findRequiredViewAsType(source, R.id.iv_item_blind_date_room_image, "field 'ivBg'", ImageView.class);
    target.tvField = Utils.findRequiredViewAsType(source, R.id.tv_item_blind_date_field, "field 'tvField'", TextView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_item_blind_date_play, "field 'ivPlay'", ImageView.class);
    target.tvOnlines = Utils.findRequiredViewAsType(source, R.id.tv_item_blind_date_onlines, "field 'tvOnlines'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_blind_date_name, "field 'tvName'", TextView.class);
    target.tvRoomDesc = Utils.findRequiredViewAsType(source, R.id.tv_item_blind_date_room_desc, "field 'tvRoomDesc'", TextView.class);
    target.tvUserDesc = Utils.findRequiredViewAsType(source, R.id.tv_item_blind_date_user_desc, "field 'tvUserDesc'", TextView.class);
    target.ivHeadImg = Utils.findRequiredViewAsType(source, R.id.iv_item_blind_date_user_headimg, "field 'ivHeadImg'", ImageView.class);
    target.ivBottomLight = Utils.findRequiredViewAsType(source, R.id.iv_item_blind_date_bottom, "field 'ivBottomLight'", ImageView.class);
    target.layoutMain = Utils.findRequiredViewAsType(source, R.id.layout_item_blind_date_main, "field 'layoutMain'", FrameLayout.class);
    target.layoutBody = Utils.findRequiredViewAsType(source, R.id.layout_item_blind_date_body, "field 'layoutBody'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DatingListAdapter.BlindDateListHolder target = this.target;
    // A second call to unbind throws instead of doing nothing, because the first call nulled
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the row's views be collected even while the holder object
    // is still reachable.
    target.ivBg = null;
    target.tvField = null;
    target.ivPlay = null;
    target.tvOnlines = null;
    target.tvName = null;
    target.tvRoomDesc = null;
    target.tvUserDesc = null;
    target.ivHeadImg = null;
    target.ivBottomLight = null;
    target.layoutMain = null;
    target.layoutBody = null;
  }
}
