/*
 * Finds the FixedRatioFrameLayout and BannerView used by OperationHolder, and releases them on
 * unbind. OperationHolder sizes frameView by ratio and feeds banners to mBannerView, so both must
 * be present in the banner row layout. A missing one throws at construction.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.common.view.banner.BannerView;
import com.selvolio.needu.module.common.widget.FixedRatioFrameLayout;

public class RoomRecommendRecyclerAdapter$OperationHolder_ViewBinding implements Unbinder {
  private RoomRecommendRecyclerAdapter.OperationHolder target;

  @UiThread
  public RoomRecommendRecyclerAdapter$OperationHolder_ViewBinding(RoomRecommendRecyclerAdapter.OperationHolder target,
      View source) {
    this.target = target;

    target.frameView = Utils.findRequiredViewAsType(source, R.id.operation_image_ly, "field 'frameView'", FixedRatioFrameLayout.class);
    target.mBannerView = Utils.findRequiredViewAsType(source, R.id.bv_item_operation, "field 'mBannerView'", BannerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomRecommendRecyclerAdapter.OperationHolder target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frameView = null;
    target.mBannerView = null;
  }
}
