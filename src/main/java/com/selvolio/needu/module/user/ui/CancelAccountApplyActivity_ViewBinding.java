/*
 * Assigns the cancel page's six text views from the root and makes the action view call
 * clickCancelAction through a debounced listener. unbind nulls all seven fields, detaches the
 * listener, and throws on a second call. The one-argument constructor uses the activity window's
 * decor view as the root.
 */
package com.selvolio.needu.module.user.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class CancelAccountApplyActivity_ViewBinding implements Unbinder {
  private CancelAccountApplyActivity target;

  /**
   * Kept so unbind can detach the listener after the target's actionView field has been cleared.
   */
  private View actionButtonView;

  @UiThread
  public CancelAccountApplyActivity_ViewBinding(CancelAccountApplyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CancelAccountApplyActivity_ViewBinding(final CancelAccountApplyActivity target,
      View source) {
    this.target = target;

    View view;
    // Each lookup throws with the quoted field name if its id is absent, so the layout must
    // contain all of these views.
    target.titleView = Utils.findRequiredViewAsType(source, R.id.tv_cancel_title, "field 'titleView'", TextView.class);
    target.hintView = Utils.findRequiredViewAsType(source, R.id.tv_cancel_hint, "field 'hintView'", TextView.class);
    target.condition1View = Utils.findRequiredViewAsType(source, R.id.tv_cancel_condition1, "field 'condition1View'", TextView.class);
    target.condition2View = Utils.findRequiredViewAsType(source, R.id.tv_cancel_condition2, "field 'condition2View'", TextView.class);
    target.condition3View = Utils.findRequiredViewAsType(source, R.id.tv_cancel_condition3, "field 'condition3View'", TextView.class);
    target.condition4View = Utils.findRequiredViewAsType(source, R.id.tv_cancel_condition4, "field 'condition4View'", TextView.class);
    // The same view is both a field and a click target, so it is found once, cast for the field,
    // and kept for unbind.
    view = Utils.findRequiredView(source, R.id.tv_cancel_action, "field 'actionView' and method 'clickCancelAction'");
    target.actionView = Utils.castView(view, R.id.tv_cancel_action, "field 'actionView'", TextView.class);
    actionButtonView = view;
    // The debouncing listener drops repeat clicks that arrive in quick succession, so a double tap
    // does not run two state steps in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // clickCancelAction takes no View, so the clicked view is not passed on.
        target.clickCancelAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CancelAccountApplyActivity target = this.target;
    // target is nulled before any field is cleared, so a repeated unbind fails on this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleView = null;
    target.hintView = null;
    target.condition1View = null;
    target.condition2View = null;
    target.condition3View = null;
    target.condition4View = null;
    target.actionView = null;

    // The listener holds the activity, so it is removed before the reference is dropped.
    actionButtonView.setOnClickListener(null);
    actionButtonView = null;
  }
}
