/*
 * Connects a GroupListViewHolder's six view fields to the views with matching ids in the row
 * layout and clears them in unbind. The fields are the image, name, male and female counts, join
 * control and description. Each lookup throws, naming the field, when the view is missing or has
 * another type. So if a layout change removes or retypes one of these ids, the error appears when
 * the holder is created, not later at bind time. unbind nulls target first, so a second call
 * throws IllegalStateException.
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

public class GroupListForCategoryAdapter$GroupListViewHolder_ViewBinding implements Unbinder {
  private GroupListForCategoryAdapter.GroupListViewHolder target;

  @UiThread
  public GroupListForCategoryAdapter$GroupListViewHolder_ViewBinding(
      GroupListForCategoryAdapter.GroupListViewHolder target, View source) {
    this.target = target;

    target.headImgView = Utils.findRequiredViewAsType(source, R.id.tv_item_group_img, "field 'headImgView'", ImageView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.tv_item_group_name, "field 'nameView'", TextView.class);
    target.maleView = Utils.findRequiredViewAsType(source, R.id.tv_item_group_male, "field 'maleView'", TextView.class);
    target.femaleView = Utils.findRequiredViewAsType(source, R.id.tv_item_group_femal, "field 'femaleView'", TextView.class);
    target.joinGroupView = Utils.findRequiredViewAsType(source, R.id.tv_item_group_add, "field 'joinGroupView'", TextView.class);
    target.desView = Utils.findRequiredViewAsType(source, R.id.tv_item_group_des, "field 'desView'", TextView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    GroupListForCategoryAdapter.GroupListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headImgView = null;
    target.nameView = null;
    target.maleView = null;
    target.femaleView = null;
    target.joinGroupView = null;
    target.desView = null;
  }
}
