/*
 * Connects a DrivingWallHolder to its row view. It fills the same image, title and time fields as
 * the current-seat binding, plus a foreground overlay view, and on unbind it clears all four
 * fields along with its own target reference.
 */
package com.selvolio.needu.module.user.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MyDriverSeatAdapter$DrivingWallHolder_ViewBinding implements Unbinder {
  private MyDriverSeatAdapter.DrivingWallHolder target;

  @UiThread
  public MyDriverSeatAdapter$DrivingWallHolder_ViewBinding(MyDriverSeatAdapter.DrivingWallHolder target, View source) {
    this.target = target;

    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_item_driver_seat_img, "field 'ivImg'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_driver_seat_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_item_driver_seat_time, "field 'tvTime'", TextView.class);
    // The overlay is bound as a plain View with no type check, so any view carrying this id is
    // accepted as long as it exists.
    target.foregroundView = Utils.findRequiredView(source, R.id.view_item_driver_seat_foreground, "field 'foregroundView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDriverSeatAdapter.DrivingWallHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call throw at the null check above.
    this.target = null;

    target.ivImg = null;
    target.tvTitle = null;
    target.tvTime = null;
    target.foregroundView = null;
  }
}
