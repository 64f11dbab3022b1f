/*
 * Binds the single title TextView of TitleHolder, which shows the item's room_name, and clears it
 * on unbind.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class RoomRecommendRecyclerAdapter$TitleHolder_ViewBinding implements Unbinder {
  private RoomRecommendRecyclerAdapter.TitleHolder target;

  @UiThread
  public RoomRecommendRecyclerAdapter$TitleHolder_ViewBinding(RoomRecommendRecyclerAdapter.TitleHolder target, View source) {
    this.target = target;

    // Construction fails with IllegalStateException if tv_item_title is absent or is not a
    // TextView.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomRecommendRecyclerAdapter.TitleHolder target = this.target;
    // unbind works once; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
  }
}
