/*
 * Attaches the action and statement views of GroupCreateNew to its fields. It adds no listeners,
 * because GroupCreateNew sets its own in init.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class GroupCreateNew_ViewBinding implements Unbinder {
  private GroupCreateNew target;

  @UiThread
  public GroupCreateNew_ViewBinding(GroupCreateNew target) {
    // The window's decor view is the lookup root, so the content view must be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupCreateNew_ViewBinding(GroupCreateNew target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id. The quoted field name is used in the error.
    target.actionView = Utils.findRequiredViewAsType(source, R.id.group_create_action, "field 'actionView'", TextView.class);
    target.statementView = Utils.findRequiredViewAsType(source, R.id.group_create_statement, "field 'statementView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupCreateNew target = this.target;
    // A second unbind throws, because the first one has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionView = null;
    target.statementView = null;
  }
}
