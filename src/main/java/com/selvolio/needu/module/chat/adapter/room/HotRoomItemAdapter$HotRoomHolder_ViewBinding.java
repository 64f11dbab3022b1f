/*
 * Attaches the views of one hot-room row to the fields of a HotRoomItemAdapter.HotRoomHolder, and
 * later detaches them. The constructor looks up each view by id inside the given row view and
 * stores it on the holder. unbind then clears those fields and the link to the holder. Each
 * binding supports one unbind: a second call throws.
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

public class HotRoomItemAdapter$HotRoomHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields are filled here. It is set to null by unbind, which marks the bindings as
   * cleared.
   */
  private HotRoomItemAdapter.HotRoomHolder target;

  /**
   * Must run on the UI thread. source is the row's root view, and every id below is searched for
   * inside it.
   */
  @UiThread
  public HotRoomItemAdapter$HotRoomHolder_ViewBinding(HotRoomItemAdapter.HotRoomHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given class. The quoted field name only appears in that error message.
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_item_mul_normal_img, "field 'ivImg'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_mul_normal_name, "field 'tvName'", TextView.class);
    target.tvNameExt = Utils.findRequiredViewAsType(source, R.id.tv_item_mul_normal_name_ext, "field 'tvNameExt'", TextView.class);
    target.ivLock = Utils.findRequiredViewAsType(source, R.id.iv_item_mul_normal_lock, "field 'ivLock'", ImageView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_item_mul_normal_desc_image, "field 'ivPlay'", ImageView.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_item_mul_normal_desc, "field 'tvDesc'", TextView.class);
    target.tvActive = Utils.findRequiredViewAsType(source, R.id.iv_item_mul_normal_active, "field 'tvActive'", TextView.class);
    target.ivRoomManage = Utils.findRequiredViewAsType(source, R.id.iv_item_mul_normal_manage, "field 'ivRoomManage'", ImageView.class);
    target.ivRoomHot = Utils.findRequiredViewAsType(source, R.id.iv_item_mul_normal_hot, "field 'ivRoomHot'", ImageView.class);
    target.ivIsTop = Utils.findRequiredViewAsType(source, R.id.iv_item_mul_normal_top, "field 'ivIsTop'", ImageView.class);
    target.mCheckedTextView = Utils.findRequiredViewAsType(source, R.id.iv_item_mul_normal_setting, "field 'mCheckedTextView'", CheckedTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HotRoomItemAdapter.HotRoomHolder target = this.target;
    // A second unbind on the same binding fails here, so each binding must be paired with exactly
    // one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The link is dropped before the fields are cleared, so any later call hits the check above.
    this.target = null;

    // Every field set in the constructor is cleared, so the holder no longer keeps those views
    // alive.
    target.ivImg = null;
    target.tvName = null;
    target.tvNameExt = null;
    target.ivLock = null;
    target.ivPlay = null;
    target.tvDesc = null;
    target.tvActive = null;
    target.ivRoomManage = null;
    target.ivRoomHot = null;
    target.ivIsTop = null;
    target.mCheckedTextView = null;
  }
}
