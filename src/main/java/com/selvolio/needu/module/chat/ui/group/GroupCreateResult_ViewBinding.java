/*
 * Attaches the state view and the two description views of GroupCreateResult to its fields. It
 * adds no listeners, so unbind only clears the fields. The bindings can be released only once.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class GroupCreateResult_ViewBinding implements Unbinder {
  private GroupCreateResult target;

  @UiThread
  public GroupCreateResult_ViewBinding(GroupCreateResult target) {
    // Lookups start at the window's decor view, which needs the layout to be in place already.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupCreateResult_ViewBinding(GroupCreateResult target, View source) {
    this.target = target;

    // Each required lookup throws if its id is missing from the layout, and it also checks that
    // the view is a TextView.
    target.stateView = Utils.findRequiredViewAsType(source, R.id.group_create_rs_state, "field 'stateView'", TextView.class);
    target.descView = Utils.findRequiredViewAsType(source, R.id.group_create_rs_desc, "field 'descView'", TextView.class);
    target.descView2 = Utils.findRequiredViewAsType(source, R.id.group_create_rs_desc2, "field 'descView2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupCreateResult target = this.target;
    // target is null after the first unbind, so a repeated call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.stateView = null;
    target.descView = null;
    target.descView2 = null;
  }
}
