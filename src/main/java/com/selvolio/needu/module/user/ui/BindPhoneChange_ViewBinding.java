/*
 * Connects a BindPhoneChange screen to its layout. The constructor looks up each required view
 * under a root view and stores it in the screen's fields. It also wires debounced click listeners
 * on the get-code and next views to the screen's handlers. unbind undoes this: it clears every
 * field it set and detaches both listeners, so it should run once after construction, and a second
 * call throws. The single-argument constructor uses the activity window's decor view as the root.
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

public class BindPhoneChange_ViewBinding implements Unbinder {
  private BindPhoneChange target;

  /**
   * Kept so unbind can detach the click listener, because the matching field on the target is
   * nulled before that happens.
   */
  private View getCodeButtonView;

  private View nextButtonView;

  @UiThread
  public BindPhoneChange_ViewBinding(BindPhoneChange target) {
    // Delegates with the decor view, so every id below must exist somewhere in the activity's
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindPhoneChange_ViewBinding(final BindPhoneChange target, View source) {
    this.target = target;

    View view;
    target.tipsAlreadyBindPhoneView = Utils.findRequiredViewAsType(source, R.id.bind_phone_already, "field 'tipsAlreadyBindPhoneView'", TextView.class);
    target.phoneView = Utils.findRequiredViewAsType(source, R.id.bound_phone_account, "field 'phoneView'", EditText.class);
    target.codeView = Utils.findRequiredViewAsType(source, R.id.bound_phone_verifycode, "field 'codeView'", EditText.class);
    // findRequiredView throws if the id is absent, and the quoted text names the field and method
    // in that error. The view is both a field and a click target, so it is found once and then
    // cast separately.
    view = Utils.findRequiredView(source, R.id.bound_phone_code_btn, "field 'getCodeView' and method 'clickGetCodeView'");
    target.getCodeView = Utils.castView(view, R.id.bound_phone_code_btn, "field 'getCodeView'", TextView.class);
    getCodeButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickGetCodeView(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bound_phone_next, "field 'nextView' and method 'clickNextView'");
    // nextView is typed as a plain View, so no cast is needed here.
    target.nextView = view;
    nextButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickNextView(v);
      }
    });
    target.tvCountry = Utils.findRequiredViewAsType(source, R.id.tv_bind_phone_country, "field 'tvCountry'", TextView.class);
    target.tvCountryCode = Utils.findRequiredViewAsType(source, R.id.tv_bind_phone_area_code, "field 'tvCountryCode'", TextView.class);
    target.tipsForVeryPhoneView = Utils.findRequiredViewAsType(source, R.id.tips_for_very_phone, "field 'tipsForVeryPhoneView'", TextView.class);
    target.tipsForNotVeryPhoneView = Utils.findRequiredViewAsType(source, R.id.tips_for_not_very_phone, "field 'tipsForNotVeryPhoneView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BindPhoneChange target = this.target;
    // Clearing target first marks the binding as spent, so a second unbind fails here before
    // touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipsAlreadyBindPhoneView = null;
    target.phoneView = null;
    target.codeView = null;
    target.getCodeView = null;
    target.nextView = null;
    target.tvCountry = null;
    target.tvCountryCode = null;
    target.tipsForVeryPhoneView = null;
    target.tipsForNotVeryPhoneView = null;

    // The anonymous listeners hold the target, so detaching them stops the views from keeping the
    // screen reachable.
    getCodeButtonView.setOnClickListener(null);
    getCodeButtonView = null;
    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
  }
}
