/*
 * Binder for DisturbActivity: it looks up the disturb checkbox in the window's decor view, assigns
 * it to currentCheckView and routes its clicks through a debouncing listener to
 * clickCurrentCheckView. unbind reverses both steps and may run only once.
 */
package com.selvolio.needu.module.lover.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckedTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

/**
 * 免打扰设置页面viewbinding
 */
public class DisturbActivity_ViewBinding implements Unbinder {
  private DisturbActivity target;

  private View checkView;

  @UiThread
  public DisturbActivity_ViewBinding(DisturbActivity target) {
    // Binds against the whole window content, so the layout must already be set for the required
    // view to be found.
    this(target, target.getWindow()
        .getDecorView());
  }

  @UiThread
  public DisturbActivity_ViewBinding(final DisturbActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.disturb_check_current,
        "field 'currentCheckView' and method 'clickCurrentCheckView'");
    target.currentCheckView =
        Utils.castView(view, R.id.disturb_check_current, "field 'currentCheckView'",
            CheckedTextView.class);
    // Kept so unbind can detach the click listener.
    checkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickCurrentCheckView(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DisturbActivity target = this.target;
    if (target == null) {
      // A second unbind call fails here because the first one cleared target.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.currentCheckView = null;

    checkView.setOnClickListener(null);
    checkView = null;
  }
}
