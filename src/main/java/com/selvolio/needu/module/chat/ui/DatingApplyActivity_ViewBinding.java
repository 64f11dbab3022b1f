/*
 * Connects DatingApplyActivity's bound fields and click handlers to views in its layout, and
 * disconnects them again. The constructor looks each id up under the window's decor view or a
 * given root, assigns the TextView fields and installs debouncing click listeners that forward to
 * clickUnaulath, clickApply and clickClose. unbind nulls the same fields and removes those
 * listeners.
 */
package com.selvolio.needu.module.chat.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class DatingApplyActivity_ViewBinding implements Unbinder {
  private DatingApplyActivity target;

  /**
   * The three clickable views are kept so unbind can remove their listeners; the close image has a
   * listener but no field in the activity.
   */
  private View viewUnauthState;

  private View viewApply;

  private View viewClose;

  @UiThread
  public DatingApplyActivity_ViewBinding(DatingApplyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DatingApplyActivity_ViewBinding(final DatingApplyActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, so each bound view must exist;
    // the description string names the field and method for that error.
    view = Utils.findRequiredView(source, R.id.tv_apply_user_unauth_state, "field 'tvUnauthState' and method 'clickUnaulath'");
    target.tvUnauthState = Utils.castView(view, R.id.tv_apply_user_unauth_state, "field 'tvUnauthState'", TextView.class);
    viewUnauthState = view;
    // DebouncingOnClickListener ignores repeated clicks in quick succession, so a double tap does
    // not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickUnaulath();
      }
    });
    target.tvCumulativeTime1 = Utils.findRequiredViewAsType(source, R.id.tv_apply_current_cumulative_time1, "field 'tvCumulativeTime1'", TextView.class);
    target.tvCumulativeTime2 = Utils.findRequiredViewAsType(source, R.id.tv_apply_current_cumulative_time2, "field 'tvCumulativeTime2'", TextView.class);
    target.tvCumulativeTime3 = Utils.findRequiredViewAsType(source, R.id.tv_apply_current_cumulative_time3, "field 'tvCumulativeTime3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_apply_host, "field 'tvApply' and method 'clickApply'");
    target.tvApply = Utils.castView(view, R.id.tv_apply_host, "field 'tvApply'", TextView.class);
    viewApply = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickApply();
      }
    });
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_apply_desc, "field 'tvDesc'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_apply_close, "method 'clickClose'");
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DatingApplyActivity target = this.target;
    // A second unbind throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUnauthState = null;
    target.tvCumulativeTime1 = null;
    target.tvCumulativeTime2 = null;
    target.tvCumulativeTime3 = null;
    target.tvApply = null;
    target.tvDesc = null;

    viewUnauthState.setOnClickListener(null);
    viewUnauthState = null;
    viewApply.setOnClickListener(null);
    viewApply = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
