/*
 * Attaches six views of GroupCreate to its fields: the head image, the name input, the category
 * text, the next button, the statement text and the category layout. No click listeners are set
 * here, so unbind only has to null these fields and check that it has not already run.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class GroupCreate_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind. A null value marks the binding as released.
   */
  private GroupCreate target;

  @UiThread
  public GroupCreate_ViewBinding(GroupCreate target) {
    // Uses the decor view as the root for every lookup, so it must run after the content view is
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupCreate_ViewBinding(GroupCreate target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has the wrong type. The quoted field name
    // ends up in the error message.
    target.mImgHead = Utils.findRequiredViewAsType(source, R.id.group_headimg, "field 'mImgHead'", ImageView.class);
    target.mEtGroupName = Utils.findRequiredViewAsType(source, R.id.group_name, "field 'mEtGroupName'", EditText.class);
    target.mTvChoiceGroupClassfy = Utils.findRequiredViewAsType(source, R.id.group_choice_classfy, "field 'mTvChoiceGroupClassfy'", TextView.class);
    target.mTvNext = Utils.findRequiredViewAsType(source, R.id.group_next, "field 'mTvNext'", TextView.class);
    target.mTvGroupStateMent = Utils.findRequiredViewAsType(source, R.id.create_group_statement, "field 'mTvGroupStateMent'", TextView.class);
    target.mLayoutGroup = Utils.findRequiredViewAsType(source, R.id.group_classfy, "field 'mLayoutGroup'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupCreate target = this.target;
    // A repeated unbind throws here, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgHead = null;
    target.mEtGroupName = null;
    target.mTvChoiceGroupClassfy = null;
    target.mTvNext = null;
    target.mTvGroupStateMent = null;
    target.mLayoutGroup = null;
  }
}
