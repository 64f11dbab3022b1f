/*
 * Binds BindPhoneDone to its layout. It finds the required content text view, and it hooks
 * debounced clicks on the change-binding and change-password views to clickChangeBind and
 * clickChangePwd. unbind clears the content field and detaches both listeners, and it throws if
 * called a second time.
 */
package com.selvolio.needu.module.user.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class BindPhoneDone_ViewBinding implements Unbinder {
  private BindPhoneDone target;

  /**
   * These click views have no field on the activity, so these references are the only way unbind
   * can reach them.
   */
  private View changeBindView;

  private View changePwdView;

  @UiThread
  public BindPhoneDone_ViewBinding(BindPhoneDone target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindPhoneDone_ViewBinding(final BindPhoneDone target, View source) {
    this.target = target;

    View view;
    target.bindContentView = Utils.findRequiredViewAsType(source, R.id.bind_content, "field 'bindContentView'", TextView.class);
    // This view is bound only for its click. The quoted description appears in the exception if
    // the id is missing.
    view = Utils.findRequiredView(source, R.id.change_bind, "method 'clickChangeBind'");
    changeBindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickChangeBind(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_change_pwd, "method 'clickChangePwd'");
    changePwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clickChangePwd(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindPhoneDone target = this.target;
    // A second unbind fails here, because target was nulled by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bindContentView = null;

    changeBindView.setOnClickListener(null);
    changeBindView = null;
    changePwdView.setOnClickListener(null);
    changePwdView = null;
  }
}
