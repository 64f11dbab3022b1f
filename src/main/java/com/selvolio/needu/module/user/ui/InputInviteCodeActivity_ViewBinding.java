/*
 * Connects InputInviteCodeActivity's tvTime, etInput and tvSubmit fields to views under a root
 * view. It also routes clicks on the submit view, through a debouncing listener, to clickSubmit.
 * unbind clears the fields and the listener and may run only once.
 */
package com.selvolio.needu.module.user.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class InputInviteCodeActivity_ViewBinding implements Unbinder {
  private InputInviteCodeActivity target;

  private View submitView;

  @UiThread
  public InputInviteCodeActivity_ViewBinding(InputInviteCodeActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InputInviteCodeActivity_ViewBinding(final InputInviteCodeActivity target, View rootView) {
    this.target = target;

    View view;
    target.tvTime = Utils.findRequiredViewAsType(rootView, R.id.tv_input_invitecode_time, "field 'tvTime'", TextView.class);
    target.etInput = Utils.findRequiredViewAsType(rootView, R.id.et_input_invitecode, "field 'etInput'", EditText.class);
    // A single lookup serves both the tvSubmit field and the click handler. castView then checks
    // that the view is a TextView.
    view = Utils.findRequiredView(rootView, R.id.tv_input_invitecode_submit, "field 'tvSubmit' and method 'clickSubmit'");
    target.tvSubmit = Utils.castView(view, R.id.tv_input_invitecode_submit, "field 'tvSubmit'", TextView.class);
    submitView = view;
    // The debouncing listener drops clicks that arrive before the previous one has been handled,
    // so a double tap submits once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.clickSubmit();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    InputInviteCodeActivity target = this.target;
    // A second call throws here, because target was set to null on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.etInput = null;
    target.tvSubmit = null;

    // Detaching the listener stops the view from holding the activity through the anonymous class.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
