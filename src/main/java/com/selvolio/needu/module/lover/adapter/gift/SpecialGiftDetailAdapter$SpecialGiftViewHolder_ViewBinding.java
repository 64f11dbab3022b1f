/*
 * Connects the views of one room special-gift row to
 * SpecialGiftDetailAdapter.SpecialGiftViewHolder and releases them again. The constructor finds
 * seven typed views and the foreground overlay by id under the source view and assigns them to the
 * holder. unbind forgets the holder and nulls all eight fields. A second unbind throws, because
 * the holder reference is already gone.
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

public class SpecialGiftDetailAdapter$SpecialGiftViewHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is the only state the check in unbind tests.
   */
  private SpecialGiftDetailAdapter.SpecialGiftViewHolder target;

  @UiThread
  public SpecialGiftDetailAdapter$SpecialGiftViewHolder_ViewBinding(SpecialGiftDetailAdapter.SpecialGiftViewHolder target,
      View source) {
    this.target = target;

    // Every id must exist in the row layout with the stated type, or construction throws an
    // exception naming the field.
    target.ivGiftImg = Utils.findRequiredViewAsType(source, R.id.iv_specialgift_item_img, "field 'ivGiftImg'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_specialgift_item_name, "field 'tvName'", TextView.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_specialgift_item_hint, "field 'tvHint'", TextView.class);
    target.tvSendGift = Utils.findRequiredViewAsType(source, R.id.tv_specialgift_item_send, "field 'tvSendGift'", TextView.class);
    target.tvOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_specialgift_item_originalprice, "field 'tvOriginalPrice'", TextView.class);
    target.tvLightningDeal = Utils.findRequiredViewAsType(source, R.id.tv_specialgift_item_lightning_deal, "field 'tvLightningDeal'", TextView.class);
    target.tvSpecialPrice = Utils.findRequiredViewAsType(source, R.id.tv_specialgift_item_specialprice, "field 'tvSpecialPrice'", TextView.class);
    // The overlay is looked up as a plain View, so any view type with this id is accepted; only
    // its presence is required.
    target.foreground = Utils.findRequiredView(source, R.id.item_sendgifts_foreground, "field 'foreground'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SpecialGiftDetailAdapter.SpecialGiftViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first makes any later unbind fail at the check above.
    this.target = null;

    target.ivGiftImg = null;
    target.tvName = null;
    target.tvHint = null;
    target.tvSendGift = null;
    target.tvOriginalPrice = null;
    target.tvLightningDeal = null;
    target.tvSpecialPrice = null;
    target.foreground = null;
  }
}
