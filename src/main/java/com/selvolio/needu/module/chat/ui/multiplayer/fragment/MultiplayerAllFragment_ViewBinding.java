/*
 * Connects MultiplayerAllFragment to its two pull-to-refresh views: the constructor looks up both
 * required views by id and assigns them to the fragment, and unbind sets them back to null.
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

public class MultiplayerAllFragment_ViewBinding implements Unbinder {
  private MultiplayerAllFragment target;

  @UiThread
  public MultiplayerAllFragment_ViewBinding(MultiplayerAllFragment target, View source) {
    this.target = target;

    // Both lookups are required; Utils.findRequiredViewAsType throws if an id is missing or the
    // view has the wrong type.
    target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.multiplayer_all_layout, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
    target.pullableRecyclerView = Utils.findRequiredViewAsType(source, R.id.multiplayer_all_recyclerView, "field 'pullableRecyclerView'", PullableRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Works only once. target is cleared first, so a second call throws, and the fragment's null
    // checks on pullToRefreshLayout then guard any later callbacks.
    MultiplayerAllFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.pullToRefreshLayout = null;
    target.pullableRecyclerView = null;
  }
}
