/*
 * Binds TTLoginCodeInActivity's views with ButterKnife. The constructor finds the description,
 * code input and resend views in the given root and routes clicks on the resend view to
 * clickReGetCodeView through a debouncing listener. unbind sets those fields to null and removes
 * the listener. It works only once: a second call throws IllegalStateException. After unbind the
 * activity's timer callbacks see tipsView as null and stop updating it.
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
import com.selvolio.needu.module.common.widget.PasswordInputEdt;

public class TTLoginCodeInActivity_ViewBinding implements Unbinder {
  private TTLoginCodeInActivity target;
  
  private View reGetCodeView;
  
  @UiThread
  public TTLoginCodeInActivity_ViewBinding(TTLoginCodeInActivity activity) {
    // Uses the window's decor view as the root, so the lookups search the whole activity layout.
    this(activity, activity.getWindow().getDecorView());
  }
  
  @UiThread
  public TTLoginCodeInActivity_ViewBinding(final TTLoginCodeInActivity target, View source) {
    this.target = target;
    target.descView = Utils.<TextView>findRequiredViewAsType(source, R.id.desc_view, "field 'descView'", TextView.class);
    target.inputEdtView = Utils.<PasswordInputEdt>findRequiredViewAsType(source, R.id.et_create_room_password, "field 'inputEdtView'", PasswordInputEdt.class);
    // One view serves as both the tipsView field and the click source, so it is looked up once and
    // then cast.
    View view = Utils.findRequiredView(source, R.id.get_code_tips_view, "field 'tipsView' and method 'clickReGetCodeView'");
    target.tipsView = Utils.<TextView>castView(view, R.id.get_code_tips_view, "field 'tipsView'", TextView.class);
    this.reGetCodeView = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap sends
    // one resend request.
    view.setOnClickListener(new DebouncingOnClickListener() {
          public void doClick(View clicked) {
            target.clickReGetCodeView(clicked);
          }
        });
  }
  
  @CallSuper
  public void unbind() {
    TTLoginCodeInActivity target = this.target;
    if (target != null) {
      // Clearing target first means any later unbind call reaches the exception below.
      this.target = null;
      target.descView = null;
      target.inputEdtView = null;
      target.tipsView = null;
      this.reGetCodeView.setOnClickListener(null);
      this.reGetCodeView = null;
      return;
    } 
    throw new IllegalStateException("Bindings already cleared.");
  }
}
