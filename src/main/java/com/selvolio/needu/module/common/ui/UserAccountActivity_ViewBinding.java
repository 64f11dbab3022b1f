/*
 * Binds UserAccountActivity with ButterKnife. It finds the list view in the root and makes the
 * close icon call clickBack through a debouncing listener. unbind clears the list field and the
 * close icon's listener. It works only once: a second call throws IllegalStateException because
 * target has already been cleared.
 */
package com.selvolio.needu.module.common.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class UserAccountActivity_ViewBinding implements Unbinder {
  private UserAccountActivity target;
  
  private View closeView;
  
  @UiThread
  public UserAccountActivity_ViewBinding(UserAccountActivity activity) {
    // Uses the window's decor view as the root, so the lookups search the whole activity layout.
    this(activity, activity.getWindow().getDecorView());
  }
  
  @UiThread
  public UserAccountActivity_ViewBinding(final UserAccountActivity target, View source) {
    this.target = target;
    target.listView = Utils.<ListView>findRequiredViewAsType(source, R.id.user_listview, "field 'listView'", ListView.class);
    // The close icon is looked up only to attach the click; no activity field holds it, so the
    // binding keeps it in closeView for unbind.
    View view = Utils.findRequiredView(source, R.id.iv_user_account_close, "method 'clickBack'");
    this.closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
          public void doClick(View clicked) {
            target.clickBack();
          }
        });
  }
  
  @CallSuper
  public void unbind() {
    UserAccountActivity target = this.target;
    if (target != null) {
      this.target = null;
      target.listView = null;
      this.closeView.setOnClickListener(null);
      this.closeView = null;
      return;
    } 
    throw new IllegalStateException("Bindings already cleared.");
  }
}
