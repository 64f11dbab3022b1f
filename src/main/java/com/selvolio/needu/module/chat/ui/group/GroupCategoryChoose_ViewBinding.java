/*
 * Assigns GroupCategoryChoose's expandable list view from the given root by its id, failing at
 * once if the layout lacks it. unbind clears the field, and a second unbind throws
 * IllegalStateException.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class GroupCategoryChoose_ViewBinding implements Unbinder {
  private GroupCategoryChoose target;

  @UiThread
  public GroupCategoryChoose_ViewBinding(GroupCategoryChoose target) {
    // Searches the activity's whole window, starting from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupCategoryChoose_ViewBinding(GroupCategoryChoose target, View source) {
    this.target = target;

    target.expandableListView = Utils.findRequiredViewAsType(source, R.id.group_cate_expand_list_view, "field 'expandableListView'", ExpandableListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupCategoryChoose target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expandableListView = null;
  }
}
