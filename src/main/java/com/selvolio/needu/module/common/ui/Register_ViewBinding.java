/*
 * Binds Register's view fields to the views of its layout and clears them again. The constructor
 * finds each view by id in the source view, checks its type and writes it straight into the
 * matching package-private field of Register. The one-argument form searches the activity's decor
 * view. unbind sets every field to null, so code that runs afterwards, such as countdownRunnable,
 * must check for null.
 */
package com.selvolio.needu.module.common.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class Register_ViewBinding implements Unbinder {
  private Register target;

  @UiThread
  public Register_ViewBinding(Register target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public Register_ViewBinding(Register target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field when the id is missing or the
    // view has another type.
    target.imageView = Utils.findRequiredViewAsType(source, R.id.splash_image, "field 'imageView'", ImageView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    target.mEtVerifyCode = Utils.findRequiredViewAsType(source, R.id.verify_code, "field 'mEtVerifyCode'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.password, "field 'mEtPassword'", EditText.class);
    target.mBtnCode = Utils.findRequiredViewAsType(source, R.id.get_code, "field 'mBtnCode'", TextView.class);
    target.mBtnRegist = Utils.findRequiredViewAsType(source, R.id.registBtn, "field 'mBtnRegist'", TextView.class);
    target.cbShowPwd = Utils.findRequiredViewAsType(source, R.id.cb_show_pwd, "field 'cbShowPwd'", CheckBox.class);
    target.hintView = Utils.findRequiredViewAsType(source, R.id.tv_register_hint, "field 'hintView'", TextView.class);
    target.LeftBtn = Utils.findRequiredViewAsType(source, R.id.left_btn, "field 'LeftBtn'", ImageView.class);
    target.leftText = Utils.findRequiredViewAsType(source, R.id.left_txt, "field 'leftText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    Register target = this.target;
    // target is set to null on the first unbind, so a second call reaches this throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.mScrollView = null;
    target.mEtVerifyCode = null;
    target.mEtPassword = null;
    target.mBtnCode = null;
    target.mBtnRegist = null;
    target.cbShowPwd = null;
    target.hintView = null;
    target.LeftBtn = null;
    target.leftText = null;
  }
}
