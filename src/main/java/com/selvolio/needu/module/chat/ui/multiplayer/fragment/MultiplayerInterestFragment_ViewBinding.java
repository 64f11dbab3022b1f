/*
 * Assigns the fragment's pull-to-refresh layout and grid fields from the inflated layout, and
 * clears them again on unbind.
 */
package com.selvolio.needu.module.chat.ui.multiplayer.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;

public class MultiplayerInterestFragment_ViewBinding implements Unbinder {
  private MultiplayerInterestFragment target;

  @UiThread
  public MultiplayerInterestFragment_ViewBinding(MultiplayerInterestFragment target,
      View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType throws, naming the field, when the id is missing or
    // the view has a different type.
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.multiplayer_game_layout, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.pullableRecyclerView = Utils.findRequiredViewAsType(source, R.id.multiplayer_game_recyclerView, "field 'pullableRecyclerView'", PullableRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiplayerInterestFragment target = this.target;
    // Unbinding twice throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields lets the fragment's null checks on pullToRefreshLayout drop callbacks
    // that arrive late.
    target.pullToRefreshLayout = null;
    target.pullableRecyclerView = null;
  }
}
