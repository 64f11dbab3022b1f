/*
 * Connects BindThirdLoginActivity's eight annotated fields and its unbind click handler to views
 * found by id. The unbind_action view is looked up once and serves as both the actionView field
 * and the click source. Its debouncing listener passes the clicked view to clickUnbindAction.
 * unbind clears the fields and that listener and throws if it runs twice.
 */
package com.selvolio.needu.module.common.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class BindThirdLoginActivity_ViewBinding implements Unbinder {
  private BindThirdLoginActivity target;

  private View viewUnbindAction;

  @UiThread
  public BindThirdLoginActivity_ViewBinding(BindThirdLoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindThirdLoginActivity_ViewBinding(final BindThirdLoginActivity target, View source) {
    this.target = target;

    View view;
    target.userBindLayout = Utils.findRequiredView(source, R.id.user_bind_layout, "field 'userBindLayout'");
    target.userIconView = Utils.findRequiredViewAsType(source, R.id.user_icon, "field 'userIconView'", ImageView.class);
    target.userDescView = Utils.findRequiredViewAsType(source, R.id.user_desc, "field 'userDescView'", TextView.class);
    target.thirdIconView = Utils.findRequiredViewAsType(source, R.id.third_icon, "field 'thirdIconView'", ImageView.class);
    target.thirdDescView = Utils.findRequiredViewAsType(source, R.id.third_desc, "field 'thirdDescView'", TextView.class);
    // One lookup serves both the field and the method. castView then throws if the view is not a
    // TextView.
    view = Utils.findRequiredView(source, R.id.unbind_action, "field 'actionView' and method 'clickUnbindAction'");
    target.actionView = Utils.castView(view, R.id.unbind_action, "field 'actionView'", TextView.class);
    viewUnbindAction = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickUnbindAction(v);
      }
    });
    target.unbindTipsView = Utils.findRequiredViewAsType(source, R.id.unbind_tips, "field 'unbindTipsView'", TextView.class);
    target.unbindSuccLayout = Utils.findRequiredView(source, R.id.unbind_succ_layout, "field 'unbindSuccLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BindThirdLoginActivity target = this.target;
    // Stops a second unbind, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userBindLayout = null;
    target.userIconView = null;
    target.userDescView = null;
    target.thirdIconView = null;
    target.thirdDescView = null;
    target.actionView = null;
    target.unbindTipsView = null;
    target.unbindSuccLayout = null;

    // The only listener this binding set is removed here, so the button no longer refers to the
    // activity.
    viewUnbindAction.setOnClickListener(null);
    viewUnbindAction = null;
  }
}
