/*
 * Connects LoginPhoneCodeActivity's fields and click methods to its layout views by id, and undoes
 * that in unbind. The constructor finds each required view in the source view, stores it in the
 * activity's field, and keeps a reference to every view that gets a click listener. unbind nulls
 * both the fields and those references and removes the listeners, and it may run only once per
 * binding.
 */
package com.selvolio.needu.module.common.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class LoginPhoneCodeActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, which is how a second unbind call is detected.
   */
  private LoginPhoneCodeActivity target;

  private View countryClickView;
  private View getCodeClickView;
  private View nextClickView;
  private View pwdLoginClickView;
  private View backClickView;

  @UiThread
  public LoginPhoneCodeActivity_ViewBinding(LoginPhoneCodeActivity target) {
    // Without an explicit source, views are looked up from the window's decor view, so the content
    // view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginPhoneCodeActivity_ViewBinding(final LoginPhoneCodeActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with the quoted description if the id is missing; the same view then
    // serves as the area-code field and the clickCountry trigger.
    view = Utils.findRequiredView(source, R.id.tv_phone_login_area_code, "field 'areaTextView' and method 'clickCountry'");
    target.areaTextView = Utils.castView(view, R.id.tv_phone_login_area_code, "field 'areaTextView'", TextView.class);
    countryClickView = view;
    // A debouncing listener ignores a click that arrives right after another, which limits double
    // taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCountry();
      }
    });
    // The two input fields are bound without click handlers.
    target.phoneEditView = Utils.findRequiredViewAsType(source, R.id.et_phone_login_phone, "field 'phoneEditView'", EditText.class);
    target.codeEditView = Utils.findRequiredViewAsType(source, R.id.getback_verifycode, "field 'codeEditView'", EditText.class);
    view = Utils.findRequiredView(source, R.id.getback_code_btn, "field 'codeTextView' and method 'clickGetCode'");
    target.codeTextView = Utils.castView(view, R.id.getback_code_btn, "field 'codeTextView'", TextView.class);
    getCodeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGetCode(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_code_next_btn, "field 'actionView' and method 'clickPhoneNextAction'");
    // The next button is stored as a plain View, with no cast.
    target.actionView = view;
    nextClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPhoneNextAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.phone_pwd_login, "field 'actionPhonePwdView' and method 'clickGoPhonePwdView'");
    target.actionPhonePwdView = Utils.castView(view, R.id.phone_pwd_login, "field 'actionPhonePwdView'", TextView.class);
    pwdLoginClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickGoPhonePwdView(p0);
      }
    });
    // The back button has only a click handler and no field.
    view = Utils.findRequiredView(source, R.id.left_btn, "method 'clickOnBack'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickOnBack(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    LoginPhoneCodeActivity target = this.target;
    // Because target is cleared right after this check, any second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.areaTextView = null;
    target.phoneEditView = null;
    target.codeEditView = null;
    target.codeTextView = null;
    target.actionView = null;
    target.actionPhonePwdView = null;

    // Listeners are removed so the views no longer call into the activity after unbinding.
    countryClickView.setOnClickListener(null);
    countryClickView = null;
    getCodeClickView.setOnClickListener(null);
    getCodeClickView = null;
    nextClickView.setOnClickListener(null);
    nextClickView = null;
    pwdLoginClickView.setOnClickListener(null);
    pwdLoginClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}
