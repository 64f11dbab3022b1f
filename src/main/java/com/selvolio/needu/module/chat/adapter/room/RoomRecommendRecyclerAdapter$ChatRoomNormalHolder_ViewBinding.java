/*
 * Connects the views of one room card to the fields of ChatRoomNormalHolder, and later releases
 * them. The constructor looks up each view by id inside the row view and stores it in the holder,
 * and unbind clears the same fields and forgets the holder. The holder's bindData reads these
 * fields, so they must be filled before it runs and must not be used after unbind.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class RoomRecommendRecyclerAdapter$ChatRoomNormalHolder_ViewBinding implements Unbinder {
  private RoomRecommendRecyclerAdapter.ChatRoomNormalHolder target;

  /**
   * Each lookup is required. With ButterKnife's Utils, a missing id or a view of another class
   * fails with an IllegalStateException whose message names the field given in the quoted text.
   * All thirteen fields are set before the constructor returns.
   */
  @UiThread
  public RoomRecommendRecyclerAdapter$ChatRoomNormalHolder_ViewBinding(RoomRecommendRecyclerAdapter.ChatRoomNormalHolder target,
      View source) {
    this.target = target;

    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_item_mul_normal_img, "field 'ivImg'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_mul_normal_name, "field 'tvName'", TextView.class);
    target.tvNameExt = Utils.findRequiredViewAsType(source, R.id.tv_item_mul_normal_name_ext, "field 'tvNameExt'", TextView.class);
    target.ivLock = Utils.findRequiredViewAsType(source, R.id.iv_item_mul_normal_lock, "field 'ivLock'", ImageView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_item_mul_normal_desc_image, "field 'ivPlay'", ImageView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_item_mul_normal_desc, "field 'tvDesc'", TextView.class);
    target.ivActive = Utils.findRequiredViewAsType(source, R.id.iv_item_mul_normal_active, "field 'ivActive'", ImageView.class);
    target.ivRoomManage = Utils.findRequiredViewAsType(source, R.id.iv_item_mul_normal_manage, "field 'ivRoomManage'", ImageView.class);
    target.ivRoomHot = Utils.findRequiredViewAsType(source, R.id.iv_item_mul_normal_hot, "field 'ivRoomHot'", ImageView.class);
    target.ivIsTop = Utils.findRequiredViewAsType(source, R.id.iv_item_mul_normal_top, "field 'ivIsTop'", ImageView.class);
    target.mCheckedTextView = Utils.findRequiredViewAsType(source, R.id.iv_item_mul_normal_setting, "field 'mCheckedTextView'", CheckedTextView.class);
    target.tvHostName = Utils.findRequiredViewAsType(source, R.id.tv_host_name, "field 'tvHostName'", TextView.class);
    target.tvRoomType = Utils.findRequiredViewAsType(source, R.id.tv_room_type, "field 'tvRoomType'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomRecommendRecyclerAdapter.ChatRoomNormalHolder target = this.target;
    // target doubles as the bound flag. A second unbind finds it null and throws, and clearing it
    // first means this binding no longer reaches the holder afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the holder drop its references to the row's views.
    target.ivImg = null;
    target.tvName = null;
    target.tvNameExt = null;
    target.ivLock = null;
    target.ivPlay = null;
    target.tvDesc = null;
    target.ivActive = null;
    target.ivRoomManage = null;
    target.ivRoomHot = null;
    target.ivIsTop = null;
    target.mCheckedTextView = null;
    target.tvHostName = null;
    target.tvRoomType = null;
  }
}
