/*
 * Connects a DrivingCurrentHolder to its row view: the constructor looks up the image, title and
 * time views by id and stores them in the holder's fields. unbind later clears those fields and
 * this binding's own reference, so call the constructor once and unbind at most once.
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

public class MyDriverSeatAdapter$DrivingCurrentHolder_ViewBinding implements Unbinder {
  private MyDriverSeatAdapter.DrivingCurrentHolder target;

  @UiThread
  public MyDriverSeatAdapter$DrivingCurrentHolder_ViewBinding(MyDriverSeatAdapter.DrivingCurrentHolder target,
      View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if source has no view with that id or the
    // view is not of the requested type, so the row layout must contain all three ids.
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_item_driver_seat_img, "field 'ivImg'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_driver_seat_title, "field 'tvTitle'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_item_driver_seat_time, "field 'tvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDriverSeatAdapter.DrivingCurrentHolder target = this.target;
    // A second unbind finds target already null and throws here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivImg = null;
    target.tvTitle = null;
    target.tvTime = null;
  }
}
