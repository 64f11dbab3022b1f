/*
 * Binds four views of the driver-seat screen by id onto its fields and wires the empty-state
 * button's click to clickNoDataBtn; unbind reverses these bindings.
 */
package com.selvolio.needu.module.user.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MyDriverSeatActivity_ViewBinding implements Unbinder {
  private MyDriverSeatActivity target;

  private View clickView;

  @UiThread
  public MyDriverSeatActivity_ViewBinding(MyDriverSeatActivity target) {
    // With no explicit root view, the views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyDriverSeatActivity_ViewBinding(final MyDriverSeatActivity target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_driver_seat, "field 'mRecyclerView'", RecyclerView.class);
    target.viewTips = Utils.findRequiredView(source, R.id.ly_driver_seat_no_data, "field 'viewTips'");
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_driver_seat_tips, "field 'tvTips'", TextView.class);
    // The button view is both stored as tvChoice and kept in clickView, so unbind can remove its
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_driver_seat_to_tools_store, "field 'tvChoice' and method 'clickNoDataBtn'");
    target.tvChoice = Utils.castView(view, R.id.tv_driver_seat_to_tools_store, "field 'tvChoice'", TextView.class);
    clickView = view;
    // DebouncingOnClickListener drops repeated taps that arrive before the previous click has been
    // reset.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNoDataBtn();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDriverSeatActivity target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.viewTips = null;
    target.tvTips = null;
    target.tvChoice = null;

    // Removing the listener drops the reference from the view back to the activity's click method.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
