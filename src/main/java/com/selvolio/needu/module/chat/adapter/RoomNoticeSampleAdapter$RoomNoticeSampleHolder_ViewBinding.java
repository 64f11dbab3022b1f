/*
 * Binds the kind label and label icon of a notice sample row into its holder by id, with type
 * checks. On unbind it clears both fields after nulling target, so a second unbind throws
 * IllegalStateException.
 */
package com.selvolio.needu.module.chat.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class RoomNoticeSampleAdapter$RoomNoticeSampleHolder_ViewBinding implements Unbinder {
  private RoomNoticeSampleAdapter.RoomNoticeSampleHolder target;

  @UiThread
  public RoomNoticeSampleAdapter$RoomNoticeSampleHolder_ViewBinding(
      RoomNoticeSampleAdapter.RoomNoticeSampleHolder target, View source) {
    this.target = target;

    // Both ids must exist in the row layout with these view types, or creating the binding throws.
    target.tvKind = Utils.findRequiredViewAsType(source, R.id.tv_item_room_notice_sample_kind, "field 'tvKind'", TextView.class);
    target.ivLabelIcon = Utils.findRequiredViewAsType(source, R.id.iv_item_room_notice_sample_label_icon, "field 'ivLabelIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomNoticeSampleAdapter.RoomNoticeSampleHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvKind = null;
    target.ivLabelIcon = null;
  }
}
