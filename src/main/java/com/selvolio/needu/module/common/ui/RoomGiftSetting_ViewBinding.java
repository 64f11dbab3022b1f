/*
 * Binds the gift setting ListView of RoomGiftSetting into its listView field, searching the window
 * decor view or a given root, and nulls it in unbind. The lookup is required, so a missing id or a
 * view that is not a ListView fails at bind time. A second unbind throws, because target is
 * cleared on the first call.
 */
package com.selvolio.needu.module.common.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class RoomGiftSetting_ViewBinding implements Unbinder {
  private RoomGiftSetting target;

  @UiThread
  public RoomGiftSetting_ViewBinding(RoomGiftSetting target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomGiftSetting_ViewBinding(RoomGiftSetting target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.room_gift_setting_list, "field 'listView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomGiftSetting target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
  }
}
