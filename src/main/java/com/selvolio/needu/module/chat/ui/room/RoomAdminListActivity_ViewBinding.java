/*
 * Wires RoomAdminListActivity's annotated fields to views found under a source view and connects
 * the tv_room_admin_add view to its clickAdd method. The one-argument constructor uses the
 * window's decor view as the source. unbind clears those fields and the click listener and may be
 * called only once.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;

public class RoomAdminListActivity_ViewBinding implements Unbinder {
  private RoomAdminListActivity target;

  /**
   * Kept so unbind can remove the click listener after the activity's fields are cleared.
   */
  private View addView;

  @UiThread
  public RoomAdminListActivity_ViewBinding(RoomAdminListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomAdminListActivity_ViewBinding(final RoomAdminListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws IllegalStateException if the id is missing or the view has a
    // different type.
    target.mPullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.chat_room_adminlist_layout, "field 'mPullToRefreshLayout'", PullToRefreshLayout.class);
    target.mPullableRecyclerView = Utils.findRequiredViewAsType(source, R.id.chat_room_adminlist_recyclerview, "field 'mPullableRecyclerView'", PullableRecyclerView.class);
    target.viewTips = Utils.findRequiredView(source, R.id.fl_room_admin_tips, "field 'viewTips'");
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_room_admin_hint, "field 'tvHint'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.tv_room_admin_add, "method 'clickAdd'");
    addView = view;
    // DebouncingOnClickListener ignores clicks that follow too quickly after an accepted one, so a
    // double tap starts RoomSetAdminActivity once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickAdd();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    RoomAdminListActivity target = this.target;
    // A second unbind throws, because target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPullToRefreshLayout = null;
    target.mPullableRecyclerView = null;
    target.viewTips = null;
    target.tvHint = null;

    addView.setOnClickListener(null);
    addView = null;
  }
}
