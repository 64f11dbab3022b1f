/*
 * Binds the view fields of LimitedGiftAdapter.LimitedGiftHolder in the ButterKnife way. The
 * constructor finds each required view in source by ID, checks its type and stores it in the
 * matching holder field, and unbind later nulls those fields. The binding keeps its reference to
 * the holder until unbind, which may run only once.
 */
package com.selvolio.needu.module.lover.adapter.gift;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class LimitedGiftAdapter$LimitedGiftHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder; it becomes null after unbind, and that is how a second unbind is
   * detected.
   */
  private LimitedGiftAdapter.LimitedGiftHolder target;

  @UiThread
  public LimitedGiftAdapter$LimitedGiftHolder_ViewBinding(
      LimitedGiftAdapter.LimitedGiftHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the ID is absent from source or the view is not of the
    // given class; the quoted field name goes into that error message.
    target.ivGiftImg = Utils.findRequiredViewAsType(source, R.id.iv_limitedgift_item_img, "field 'ivGiftImg'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_limitedgift_item_name, "field 'tvName'", TextView.class);
    target.tvSendGift = Utils.findRequiredViewAsType(source, R.id.tv_limitedgift_item_send, "field 'tvSendGift'", TextView.class);
    target.tvSellCount = Utils.findRequiredViewAsType(source, R.id.tv_limitedgift_item_sellcount, "field 'tvSellCount'", TextView.class);
    target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tv_limitedgift_item_percent, "field 'tvPercent'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_limitedgift_item_pro, "field 'mProgressBar'", ProgressBar.class);
    target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_limitedgift_item_originalprice, "field 'tvOriginalPrice'", TextView.class);
    target.tvLightningDeal = Utils.findRequiredViewAsType(source, R.id.tv_limitedgift_item_lightning_deal, "field 'tvLightningDeal'", TextView.class);
    target.tvSpecialPrice = Utils.findRequiredViewAsType(source, R.id.tv_limitedgift_item_specialprice, "field 'tvSpecialPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LimitedGiftAdapter.LimitedGiftHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its own holder reference first; nulling the holder's fields afterwards
    // stops them from keeping the row's views alive.
    this.target = null;

    target.ivGiftImg = null;
    target.tvName = null;
    target.tvSendGift = null;
    target.tvSellCount = null;
    target.tvPercent = null;
    target.mProgressBar = null;
    target.tvOriginalPrice = null;
    target.tvLightningDeal = null;
    target.tvSpecialPrice = null;
  }
}
