/*
 * Connects SplashMain's annotated fields to views found by id under a root view, and sends clicks
 * on the phone login and feedback views to clickLogin and clickFeedback. The two click views are
 * also kept here so unbind can detach their listeners. unbind clears the fields and listeners and
 * can run only once.
 */
package com.selvolio.needu.module.common.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class SplashMain_ViewBinding implements Unbinder {
  private SplashMain target;

  private View viewSplashPhoneLogin;

  private View viewSplashFeedback;

  @UiThread
  public SplashMain_ViewBinding(SplashMain target) {
    // Uses the window's decor view as the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashMain_ViewBinding(final SplashMain target, View view) {
    this.target = target;

    View clickView;
    target.imageView = Utils.findRequiredViewAsType(view, R.id.splash_image, "field 'imageView'", ImageView.class);
    target.logoView = Utils.findRequiredViewAsType(view, R.id.iv_splash_show, "field 'logoView'", ImageView.class);
    target.contentLayout = Utils.findRequiredView(view, R.id.splash_content_layout, "field 'contentLayout'");
    target.actionLoginGroup = Utils.findRequiredViewAsType(view, R.id.go_login, "field 'actionLoginGroup'", ViewGroup.class);
    target.protocView = Utils.findRequiredViewAsType(view, R.id.protoc, "field 'protocView'", TextView.class);
    // A single lookup serves both the phoneActionView field and the click listener.
    clickView = Utils.findRequiredView(view, R.id.splash_phone_login, "field 'phoneActionView' and method 'clickLogin'");
    target.phoneActionView = clickView;
    viewSplashPhoneLogin = clickView;
    // The debouncing listener filters rapid repeated clicks before clickLogin runs.
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickLogin(v);
      }
    });
    clickView = Utils.findRequiredView(view, R.id.tv_splash_feedback, "method 'clickFeedback'");
    viewSplashFeedback = clickView;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickFeedback();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashMain target = this.target;
    // target is cleared before the fields, so a second unbind throws rather than running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.logoView = null;
    target.contentLayout = null;
    target.actionLoginGroup = null;
    target.protocView = null;
    target.phoneActionView = null;

    // Removing the listeners stops the views from keeping a reference back to the activity.
    viewSplashPhoneLogin.setOnClickListener(null);
    viewSplashPhoneLogin = null;
    viewSplashFeedback.setOnClickListener(null);
    viewSplashFeedback = null;
  }
}
