/*
 * Binds the RecyclerView that QuickSearchHolder fills with a horizontal list of quick entries, and
 * clears it on unbind.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class RoomRecommendRecyclerAdapter$QuickSearchHolder_ViewBinding implements Unbinder {
  private RoomRecommendRecyclerAdapter.QuickSearchHolder target;

  @UiThread
  public RoomRecommendRecyclerAdapter$QuickSearchHolder_ViewBinding(RoomRecommendRecyclerAdapter.QuickSearchHolder target,
      View source) {
    this.target = target;

    // A missing id, or a view that is not a RecyclerView, fails here with an IllegalStateException
    // naming searchLayout.
    target.searchLayout = Utils.findRequiredViewAsType(source, R.id.quick_search_layout, "field 'searchLayout'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomRecommendRecyclerAdapter.QuickSearchHolder target = this.target;
    // target must still be set; a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchLayout = null;
  }
}
