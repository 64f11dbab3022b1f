/*
 * Assigns RoomBlackListActivity's refresh layout and recycler view from a source view, with the
 * window's decor view as the default source. No click handlers are bound, so unbind only nulls the
 * two fields and may run once.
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

public class RoomBlackListActivity_ViewBinding implements Unbinder {
  private RoomBlackListActivity target;

  @UiThread
  public RoomBlackListActivity_ViewBinding(RoomBlackListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RoomBlackListActivity_ViewBinding(RoomBlackListActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is absent or has the wrong view type.
    target.mPullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.chat_room_blacklist_layout, "field 'mPullToRefreshLayout'", PullToRefreshLayout.class);
    target.mPullableRecyclerView = Utils.findRequiredViewAsType(source, R.id.chat_room_blacklist_recyclerview, "field 'mPullableRecyclerView'", PullableRecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    RoomBlackListActivity target = this.target;
    // Calling unbind a second time throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPullToRefreshLayout = null;
    target.mPullableRecyclerView = null;
  }
}
