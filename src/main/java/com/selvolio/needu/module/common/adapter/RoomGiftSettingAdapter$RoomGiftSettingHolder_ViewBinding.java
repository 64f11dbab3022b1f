/*
 * Connects a RoomGiftSettingAdapter holder's text view and tag icon to their ids and clears them
 * on unbind. The lookups fail during construction if either id is missing or has another type.
 * unbind drops the target first, so a second call throws.
 */
package com.selvolio.needu.module.common.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class RoomGiftSettingAdapter$RoomGiftSettingHolder_ViewBinding implements Unbinder {
  private RoomGiftSettingAdapter.RoomGiftSettingHolder target;

  @UiThread
  public RoomGiftSettingAdapter$RoomGiftSettingHolder_ViewBinding(
      RoomGiftSettingAdapter.RoomGiftSettingHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.item_room_gift_setting_txt, "field 'textView'", TextView.class);
    target.tagView = Utils.findRequiredViewAsType(source, R.id.item_room_gift_setting_tag, "field 'tagView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomGiftSettingAdapter.RoomGiftSettingHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
    target.tagView = null;
  }
}
