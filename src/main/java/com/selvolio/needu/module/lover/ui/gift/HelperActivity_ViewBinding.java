/*
 * Connects HelperActivity's two bound views and its click handler to the layout, and undoes that
 * on unbind. The tv_action view is kept so unbind can remove its listener.
 */
package com.selvolio.needu.module.lover.ui.gift;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class HelperActivity_ViewBinding implements Unbinder {
  private HelperActivity target;

  private View viewTvAction;

  @UiThread
  public HelperActivity_ViewBinding(HelperActivity target) {
    // Uses the window's decor view as the root for the lookups.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelperActivity_ViewBinding(final HelperActivity target, View source) {
    this.target = target;

    View view;
    target.ivHint = Utils.findRequiredViewAsType(source, R.id.iv_helper_hint, "field 'ivHint'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_action, "field 'tvAction' and method 'clickAction'");
    target.tvAction = Utils.castView(view, R.id.tv_action, "field 'tvAction'", TextView.class);
    viewTvAction = view;
    // DebouncingOnClickListener ignores clicks that come in quick succession before passing one on
    // to clickAction.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickAction();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HelperActivity target = this.target;
    // A second unbind throws, since target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHint = null;
    target.tvAction = null;

    viewTvAction.setOnClickListener(null);
    viewTvAction = null;
  }
}
