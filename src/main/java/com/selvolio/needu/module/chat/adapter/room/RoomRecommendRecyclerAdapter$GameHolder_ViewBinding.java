/*
 * Fills GameHolder's two clickable tiles and their two RoundCornerImageView images from the row
 * view, and clears them again on unbind. viewUc and viewDraw are looked up as plain View, so any
 * view class is accepted for them. The two image ids must resolve to RoundCornerImageView, or
 * construction throws IllegalStateException naming the field.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.RoundCornerImageView;

public class RoomRecommendRecyclerAdapter$GameHolder_ViewBinding implements Unbinder {
  private RoomRecommendRecyclerAdapter.GameHolder target;

  @UiThread
  public RoomRecommendRecyclerAdapter$GameHolder_ViewBinding(RoomRecommendRecyclerAdapter.GameHolder target, View source) {
    this.target = target;

    target.viewUc = Utils.findRequiredView(source, R.id.ly_item_game_uc, "field 'viewUc'");
    target.viewDraw = Utils.findRequiredView(source, R.id.ly_item_game_draw, "field 'viewDraw'");
    target.ivUc = Utils.findRequiredViewAsType(source, R.id.iv_item_game_uc, "field 'ivUc'", RoundCornerImageView.class);
    target.ivDraw = Utils.findRequiredViewAsType(source, R.id.iv_item_game_draw, "field 'ivDraw'", RoundCornerImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomRecommendRecyclerAdapter.GameHolder target = this.target;
    // A second unbind throws, since target is already null by then.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewUc = null;
    target.viewDraw = null;
    target.ivUc = null;
    target.ivDraw = null;
  }
}
