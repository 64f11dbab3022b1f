/*
 * Fills the six view fields of BindPhoneActivity from a view tree and clears them again, using the
 * same ids as its @BindView fields. Binding throws if any id is missing or has another type, and
 * unbind can succeed only once.
 */
package com.selvolio.needu.module.user.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

/**
 * Holds the activity only between bind and unbind; a null field marks the binding as cleared.
 */
public class BindPhoneActivity_ViewBinding implements Unbinder {
  private BindPhoneActivity activity;

  @UiThread
  public BindPhoneActivity_ViewBinding(BindPhoneActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindPhoneActivity_ViewBinding(BindPhoneActivity activity, View source) {
    this.activity = activity;

    // The quoted name labels the error raised when the view is missing or is not an EditText.
    activity.mEtAccount = Utils.findRequiredViewAsType(source, R.id.bound_phone_account, "field 'mEtAccount'", EditText.class);
    activity.mEtVerifyCode = Utils.findRequiredViewAsType(source, R.id.bound_phone_verifycode, "field 'mEtVerifyCode'", EditText.class);
    activity.mBtnCode = Utils.findRequiredViewAsType(source, R.id.bound_phone_code_btn, "field 'mBtnCode'", TextView.class);
    activity.mBtnBound = Utils.findRequiredViewAsType(source, R.id.bound_phone_btn, "field 'mBtnBound'", Button.class);
    activity.tvBindPhoneTips = Utils.findRequiredViewAsType(source, R.id.tv_bind_phone_tips, "field 'tvBindPhoneTips'", TextView.class);
    activity.tvAreaCode = Utils.findRequiredViewAsType(source, R.id.tv_bind_phone_area_code, "field 'tvAreaCode'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    BindPhoneActivity activity = this.activity;
    if (activity == null) {
      // A second unbind throws instead of doing nothing.
      throw new IllegalStateException("Bindings already cleared.");
    }
    // The reference is dropped before the fields are nulled, so this binding no longer holds the
    // activity.
    this.activity = null;

    activity.mEtAccount = null;
    activity.mEtVerifyCode = null;
    activity.mBtnCode = null;
    activity.mBtnBound = null;
    activity.tvBindPhoneTips = null;
    activity.tvAreaCode = null;
  }
}
