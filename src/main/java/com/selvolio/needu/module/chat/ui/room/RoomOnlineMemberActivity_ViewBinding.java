/*
 * Looks up the two required views by id, casts them, and assigns them to the activity's
 * `mPullToRefreshLayout` and `mPullableRecyclerView` fields. The one-argument constructor searches
 * the window's decor view. `unbind` clears both fields and the stored target.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;

public class RoomOnlineMemberActivity_ViewBinding implements Unbinder {
  private RoomOnlineMemberActivity target;

  @UiThread
  public RoomOnlineMemberActivity_ViewBinding(RoomOnlineMemberActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomOnlineMemberActivity_ViewBinding(RoomOnlineMemberActivity target, View source) {
    this.target = target;

    target.mPullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.chat_room_members_layout, "field 'mPullToRefreshLayout'", PullToRefreshLayout.class);
    target.mPullableRecyclerView = Utils.findRequiredViewAsType(source, R.id.chat_room_members_recyclerview, "field 'mPullableRecyclerView'", PullableRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomOnlineMemberActivity target = this.target;
    // The target is cleared on the first call, so a second call throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPullToRefreshLayout = null;
    target.mPullableRecyclerView = null;
  }
}
