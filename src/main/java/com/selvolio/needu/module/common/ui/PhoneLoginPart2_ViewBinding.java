/*
 * Connects PhoneLoginPart2's annotated fields and its login click handler to views from the
 * inflated layout, and detaches them on unbind. The login button view is shared: it fills the
 * loginView field and also gets a debounced click listener that calls clickLoginButton. Every
 * lookup is required, so a missing view or one of the wrong type fails with the quoted
 * description.
 */
package com.selvolio.needu.module.common.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class PhoneLoginPart2_ViewBinding implements Unbinder {
  private PhoneLoginPart2 target;

  /**
   * Kept separate from target.loginView so that unbind can still remove the listener after that
   * field is set to null.
   */
  private View loginButtonView;

  @UiThread
  public PhoneLoginPart2_ViewBinding(PhoneLoginPart2 target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhoneLoginPart2_ViewBinding(final PhoneLoginPart2 target, View source) {
    this.target = target;

    View view;
    target.phonePasswordView = Utils.findRequiredViewAsType(source, R.id.phone_password, "field 'phonePasswordView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.phone_login_btn, "field 'loginView' and method 'clickLoginButton'");
    target.loginView = view;
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLoginButton(v);
      }
    });
    target.cbShowPwd = Utils.findRequiredViewAsType(source, R.id.cb_show_pwd, "field 'cbShowPwd'", CheckBox.class);
    target.ivUserHead = Utils.findRequiredViewAsType(source, R.id.iv_phone_login2_userimg, "field 'ivUserHead'", ImageView.class);
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tv_phone_login2_username, "field 'tvUserName'", TextView.class);
    target.tvUserId = Utils.findRequiredViewAsType(source, R.id.tv_phone_login2_userid, "field 'tvUserId'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneLoginPart2 target = this.target;
    // Throws on a second call, because target is already null by then. The target's fields are
    // cleared before the button's listener is removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.phonePasswordView = null;
    target.loginView = null;
    target.cbShowPwd = null;
    target.ivUserHead = null;
    target.tvUserName = null;
    target.tvUserId = null;

    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
  }
}
