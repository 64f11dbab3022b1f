/*
 * ButterKnife binding for BBSSubjectDetailEmpty that connects the create_subject view's clicks to
 * clickCreateSubject through a debouncing listener. unbind detaches that listener and drops both
 * references.
 */
package com.selvolio.needu.module.bbs.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class BBSSubjectDetailEmpty_ViewBinding implements Unbinder {
  private BBSSubjectDetailEmpty target;

  private View createSubjectView;

  @UiThread
  public BBSSubjectDetailEmpty_ViewBinding(BBSSubjectDetailEmpty target) {
    // Uses the window's decor view as the root to search for views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BBSSubjectDetailEmpty_ViewBinding(final BBSSubjectDetailEmpty target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no create_subject view.
    view = Utils.findRequiredView(source, R.id.create_subject, "method 'clickCreateSubject'");
    createSubjectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickCreateSubject();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    createSubjectView.setOnClickListener(null);
    createSubjectView = null;
  }
}
