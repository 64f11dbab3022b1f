/*
 * Connects the fragment's four layout views to its fields. The constructor looks up each required
 * view by id in the given root and casts it to the field's type, and unbind sets those fields back
 * to null.
 */
package com.selvolio.needu.module.chat.ui.group.fragment;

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

public class GroupListMainFragment_ViewBinding implements Unbinder {
  private GroupListMainFragment target;

  @UiThread
  public GroupListMainFragment_ViewBinding(GroupListMainFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_group_category, "field 'viewPager'", FixedViewPager.class);
    target.categoryScrollView = Utils.findRequiredViewAsType(source, R.id.horizontalScrollView, "field 'categoryScrollView'", HorizontalScrollView.class);
    target.categoryLayout = Utils.findRequiredViewAsType(source, R.id.lay, "field 'categoryLayout'", LinearLayout.class);
    target.categoryLineView = Utils.findRequiredViewAsType(source, R.id.img1, "field 'categoryLineView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupListMainFragment target = this.target;
    // A second unbind call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.categoryScrollView = null;
    target.categoryLayout = null;
    target.categoryLineView = null;
  }
}
