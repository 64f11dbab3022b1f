/*
 * Binds the view fields of LimitedGiftDetailAdapter.LimitGiftViewHolder for ButterKnife. The
 * constructor looks up each required view in source by ID and stores it in the holder, and unbind
 * later nulls every field it set. The binding keeps the holder until unbind, and a second unbind
 * throws.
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

public class LimitedGiftDetailAdapter$LimitGiftViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind checks for that null state.
   */
  private LimitedGiftDetailAdapter.LimitGiftViewHolder target;

  @UiThread
  public LimitedGiftDetailAdapter$LimitGiftViewHolder_ViewBinding(
      LimitedGiftDetailAdapter.LimitGiftViewHolder target, View source) {
    this.target = target;

    // Each typed lookup throws if the ID is missing from source or the view has another class, and
    // the error message names the quoted field.
    target.ivGiftImg = Utils.findRequiredViewAsType(source, R.id.iv_limitedgift_item_img, "field 'ivGiftImg'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_limitedgift_item_name, "field 'tvName'", TextView.class);
    target.tvSendGift = Utils.findRequiredViewAsType(source, R.id.tv_limitedgift_item_send, "field 'tvSendGift'", TextView.class);
    target.tvSellCount = Utils.findRequiredViewAsType(source, R.id.tv_limitedgift_item_sellcount, "field 'tvSellCount'", TextView.class);
    target.tvPercent = Utils.findRequiredViewAsType(source, R.id.tv_limitedgift_item_percent, "field 'tvPercent'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_limitedgift_item_pro, "field 'mProgressBar'", ProgressBar.class);
    target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_limitedgift_item_originalprice, "field 'tvOriginalPrice'", TextView.class);
    target.tvLightningDeal = Utils.findRequiredViewAsType(source, R.id.tv_limitedgift_item_lightning_deal, "field 'tvLightningDeal'", TextView.class);
    target.tvSpecialPrice = Utils.findRequiredViewAsType(source, R.id.tv_limitedgift_item_specialprice, "field 'tvSpecialPrice'", TextView.class);
    // foreground is looked up as a plain View, so the layout only needs a view with that ID, not a
    // particular class.
    target.foreground = Utils.findRequiredView(source, R.id.item_sendgifts_foreground, "field 'foreground'");
  }

  @Override
  @CallSuper
  public void unbind() {
    LimitedGiftDetailAdapter.LimitGiftViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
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
    // Covers the same ten fields the constructor set, foreground included.
    target.foreground = null;
  }
}
