/*
 * Connects the rules screen's close icon to clickClose through a debounced listener and keeps that
 * view so unbind can detach it; the activity has no bound fields, so unbind only checks its state
 * and clears the listener.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class DatingRoomRuleActivity_ViewBinding implements Unbinder {
  private DatingRoomRuleActivity target;

  private View viewClose;

  @UiThread
  public DatingRoomRuleActivity_ViewBinding(DatingRoomRuleActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DatingRoomRuleActivity_ViewBinding(final DatingRoomRuleActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_dating_rule_close, "method 'clickClose'");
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
    // target is nulled on the first call, so calling unbind twice throws instead of dereferencing
    // the null viewClose.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
