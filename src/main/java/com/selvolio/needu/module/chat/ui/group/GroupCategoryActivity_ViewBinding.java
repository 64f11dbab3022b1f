/*
 * Looks up GroupCategoryActivity's pager, tab scroll view, tab container and indicator image by id
 * and assigns them to its fields, failing at once if any id is missing. radioGroup and titleBar
 * are not set here; the activity creates them in code. unbind nulls the four fields and works only
 * once.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.FixedViewPager;

public class GroupCategoryActivity_ViewBinding implements Unbinder {
  private GroupCategoryActivity target;

  @UiThread
  public GroupCategoryActivity_ViewBinding(GroupCategoryActivity target) {
    // Uses the decor view as the root to search the activity's whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupCategoryActivity_ViewBinding(GroupCategoryActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_group_category, "field 'viewPager'", FixedViewPager.class);
    target.categoryScrollView = Utils.findRequiredViewAsType(source, R.id.horizontalScrollView, "field 'categoryScrollView'", HorizontalScrollView.class);
    target.categoryLayout = Utils.findRequiredViewAsType(source, R.id.lay, "field 'categoryLayout'", LinearLayout.class);
    target.categoryLineView = Utils.findRequiredViewAsType(source, R.id.img1, "field 'categoryLineView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupCategoryActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.categoryScrollView = null;
    target.categoryLayout = null;
    target.categoryLineView = null;
  }
}
