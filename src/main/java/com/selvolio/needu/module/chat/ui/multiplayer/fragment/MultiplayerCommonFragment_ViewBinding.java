/*
 * Butter Knife view binding: the constructor looks up the two views by id in source and assigns
 * them to the target's fields, and findRequiredViewAsType fails when a view is missing or has the
 * wrong type. unbind clears both fields and drops the target.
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

public class MultiplayerCommonFragment_ViewBinding implements Unbinder {
  private MultiplayerCommonFragment target;

  @UiThread
  public MultiplayerCommonFragment_ViewBinding(MultiplayerCommonFragment target, View source) {
    this.target = target;

    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.multiplayer_game_layout, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.pullableRecyclerView = Utils.findRequiredViewAsType(source, R.id.multiplayer_game_recyclerView, "field 'pullableRecyclerView'", PullableRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MultiplayerCommonFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshLayout = null;
    target.pullableRecyclerView = null;
  }
}
