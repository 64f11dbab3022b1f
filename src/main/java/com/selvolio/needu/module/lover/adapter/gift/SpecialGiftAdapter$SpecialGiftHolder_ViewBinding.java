/*
 * Connects the views of one special-gift list row to the fields of
 * SpecialGiftAdapter.SpecialGiftHolder, and later releases them. The constructor looks up each
 * view by id under the given source view and stores it on the holder. unbind drops the holder and
 * sets every field it filled back to null, so each binding can be unbound only once.
 */
package com.selvolio.needu.module.lover.adapter.gift;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class SpecialGiftAdapter$SpecialGiftHolder_ViewBinding implements Unbinder {
  /**
   * This is the holder being filled. unbind sets it to null, and that is how a second unbind call
   * is detected.
   */
  private SpecialGiftAdapter.SpecialGiftHolder target;

  @UiThread
  public SpecialGiftAdapter$SpecialGiftHolder_ViewBinding(SpecialGiftAdapter.SpecialGiftHolder target,
      View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the layout lacks the id or the view has another
    // type. So the row layout must contain all seven ids with these types.
    target.ivGiftImg = Utils.findRequiredViewAsType(source, R.id.iv_specialgift_item_img, "field 'ivGiftImg'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_specialgift_item_name, "field 'tvName'", TextView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_specialgift_item_hint, "field 'tvHint'", TextView.class);
    target.tvSendGift = Utils.findRequiredViewAsType(source, R.id.tv_specialgift_item_send, "field 'tvSendGift'", TextView.class);
    target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_specialgift_item_originalprice, "field 'tvOriginalPrice'", TextView.class);
    target.tvLightningDeal = Utils.findRequiredViewAsType(source, R.id.tv_specialgift_item_lightning_deal, "field 'tvLightningDeal'", TextView.class);
    target.tvSpecialPrice = Utils.findRequiredViewAsType(source, R.id.tv_specialgift_item_specialprice, "field 'tvSpecialPrice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialGiftAdapter.SpecialGiftHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so a repeated call fails at the check
    // above instead of touching a holder that is already emptied.
    this.target = null;

    target.ivGiftImg = null;
    target.tvName = null;
    target.tvHint = null;
    target.tvSendGift = null;
    target.tvOriginalPrice = null;
    target.tvLightningDeal = null;
    target.tvSpecialPrice = null;
  }
}
