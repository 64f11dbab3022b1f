/*
 * Connects a hot-room row holder to twelve views of its row layout. The constructor looks up each
 * view by id in the given root, casts it to the type of the matching holder field (ImageView,
 * TextView or CheckedTextView) and stores it. unbind sets the same twelve fields back to null. The
 * binding holds the holder until unbind and refuses to unbind a second time.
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

public class RecommendHotRoomItemAdapter$HotRoomHolder_ViewBinding implements Unbinder {
  private RecommendHotRoomItemAdapter.HotRoomHolder target;

  @UiThread
  public RecommendHotRoomItemAdapter$HotRoomHolder_ViewBinding(
      RecommendHotRoomItemAdapter.HotRoomHolder target, View source) {
    this.target = target;

    // Each lookup requires a view with that id in the row, and the view must fit the requested
    // class. The class is taken from the field, not from the id's prefix, so tvActive is fetched
    // as a TextView even though its id starts with iv.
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
    target.tvHostName = Utils.findRequiredViewAsType(source, R.id.tv_item_mul_normal_host_name, "field 'tvHostName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendHotRoomItemAdapter.HotRoomHolder target = this.target;
    // A second unbind finds no target and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the holder's references to the row's views once the binding is
    // released.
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
    target.tvHostName = null;
  }
}
