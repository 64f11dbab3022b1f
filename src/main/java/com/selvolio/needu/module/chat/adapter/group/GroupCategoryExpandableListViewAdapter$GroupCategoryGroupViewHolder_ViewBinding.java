/*
 * Wires the group category holder's icon, name and state views from source by id, and releases
 * them again in unbind. Each lookup uses Utils.findRequiredViewAsType, which throws an exception
 * naming the field if the view is absent or of another type. unbind nulls target before clearing
 * the fields, so calling it twice throws IllegalStateException instead of clearing again.
 */
package com.selvolio.needu.module.chat.adapter.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class GroupCategoryExpandableListViewAdapter$GroupCategoryGroupViewHolder_ViewBinding implements Unbinder {
  private GroupCategoryExpandableListViewAdapter.GroupCategoryGroupViewHolder target;

  @UiThread
  public GroupCategoryExpandableListViewAdapter$GroupCategoryGroupViewHolder_ViewBinding(GroupCategoryExpandableListViewAdapter.GroupCategoryGroupViewHolder target,
      View source) {
    this.target = target;

    target.iconView = Utils.findRequiredViewAsType(source, R.id.item_group_cate_icon, "field 'iconView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.item_group_cate_name, "field 'nameView'", TextView.class);
    target.stateView = Utils.findRequiredViewAsType(source, R.id.item_group_cate_state, "field 'stateView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupCategoryExpandableListViewAdapter.GroupCategoryGroupViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iconView = null;
    target.nameView = null;
    target.stateView = null;
  }
}
