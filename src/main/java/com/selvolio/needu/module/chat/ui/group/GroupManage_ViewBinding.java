/*
 * Binds GroupManage's four annotated view fields to views found by id under a given root, by
 * default the activity's decor view, and clears them again on unbind. Each lookup requires the
 * view to exist with the expected type, so a layout that lacks one fails at binding time with the
 * field name in the message.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.BackToTopView;

public class GroupManage_ViewBinding implements Unbinder {
  private GroupManage target;

  @UiThread
  public GroupManage_ViewBinding(GroupManage target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupManage_ViewBinding(GroupManage target, View source) {
    this.target = target;

    // These fields are package-private in GroupManage so that this class can assign them.
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.pullableRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'pullableRecyclerView'", PullableRecyclerView.class);
    target.mTvControler = Utils.findRequiredViewAsType(source, R.id.group_controler_num, "field 'mTvControler'", TextView.class);
    target.mBackToTopView = Utils.findRequiredViewAsType(source, R.id.to_top, "field 'mBackToTopView'", BackToTopView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GroupManage target = this.target;
    // A second unbind throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshLayout = null;
    target.pullableRecyclerView = null;
    target.mTvControler = null;
    target.mBackToTopView = null;
  }
}
