/*
 * Binds and releases the single name view of the child category holder. The constructor looks up
 * item_group_child_cate_name in source and stores it in the holder, throwing if that view is
 * missing or is not a TextView. unbind clears the field and may run only once: a second call finds
 * target null and throws IllegalStateException.
 */
package com.selvolio.needu.module.chat.adapter.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class GroupCategoryExpandableListViewAdapter$ChildCategoryGroupViewHolder_ViewBinding implements Unbinder {
  private GroupCategoryExpandableListViewAdapter.ChildCategoryGroupViewHolder target;

  @UiThread
  public GroupCategoryExpandableListViewAdapter$ChildCategoryGroupViewHolder_ViewBinding(GroupCategoryExpandableListViewAdapter.ChildCategoryGroupViewHolder target,
      View source) {
    this.target = target;

    target.childNameView = Utils.findRequiredViewAsType(source, R.id.item_group_child_cate_name, "field 'childNameView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupCategoryExpandableListViewAdapter.ChildCategoryGroupViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.childNameView = null;
  }
}
