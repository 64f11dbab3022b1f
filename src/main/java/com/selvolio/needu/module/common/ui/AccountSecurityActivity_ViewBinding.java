/*
 * Connects AccountSecurityActivity to its layout. It looks up the two TextViews by id and writes
 * them into the activity's fields. It also wires the phone and third-login rows to clickBindPhone
 * and clickBindThirdLogin through debouncing click listeners. The two-argument constructor binds
 * against any root view, and the one-argument form uses the activity's decor view. unbind releases
 * all of it and may run only once.
 */
package com.selvolio.needu.module.common.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class AccountSecurityActivity_ViewBinding implements Unbinder {
  private AccountSecurityActivity target;

  /**
   * Kept only so unbind can detach the click listener from the phone row.
   */
  private View bindPhoneLayout;

  private View thirdLoginLayout;

  @UiThread
  public AccountSecurityActivity_ViewBinding(AccountSecurityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountSecurityActivity_ViewBinding(final AccountSecurityActivity target, View source) {
    this.target = target;

    View view;
    target.bindPhoneView = Utils.findRequiredViewAsType(source, R.id.bind_phone_tv, "field 'bindPhoneView'", TextView.class);
    target.bindThirdLoginView = Utils.findRequiredViewAsType(source, R.id.bind_third_login_tv, "field 'bindThirdLoginView'", TextView.class);
    // The description names the handler method, so a layout without this id fails here with that
    // name in the message.
    view = Utils.findRequiredView(source, R.id.bind_phone_layout, "method 'clickBindPhone'");
    bindPhoneLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBindPhone(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.third_login_layout, "method 'clickBindThirdLogin'");
    thirdLoginLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickBindThirdLogin(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountSecurityActivity target = this.target;
    // A second unbind throws rather than doing nothing, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bindPhoneView = null;
    target.bindThirdLoginView = null;

    // Listeners are removed so the rows no longer call into the released activity.
    bindPhoneLayout.setOnClickListener(null);
    bindPhoneLayout = null;
    thirdLoginLayout.setOnClickListener(null);
    thirdLoginLayout = null;
  }
}
