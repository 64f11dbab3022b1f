/*
 * Wires the views of one backpack gift row into a BackpackHolder. The constructor finds five views
 * by id under the source view and assigns them to the holder's fields. unbind clears them again.
 * ButterKnife's required lookups throw if a view is missing or has the wrong type, so the layout
 * must contain all five ids.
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

/**
 * Keeps the target until unbind. A null target marks the bindings as cleared.
 */
public class BackpackGiftAdapter$BackpackHolder_ViewBinding implements Unbinder {
  private BackpackGiftAdapter.BackpackHolder target;

  @UiThread
  public BackpackGiftAdapter$BackpackHolder_ViewBinding(BackpackGiftAdapter.BackpackHolder target,
      View source) {
    this.target = target;

    // The quoted field description is used only in the error message when the lookup fails.
    target.ivGift = Utils.findRequiredViewAsType(source, R.id.item_sendgifts_img, "field 'ivGift'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.item_sendgifts_name, "field 'tvName'", TextView.class);
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.item_sendgifts_num, "field 'tvNum'", TextView.class);
    target.tvOriginalprice = Utils.findRequiredViewAsType(source, R.id.item_sendgifts_originalprice, "field 'tvOriginalprice'", TextView.class);
    target.tvSepriceprice = Utils.findRequiredViewAsType(source, R.id.item_sendgifts_sepriceprice, "field 'tvSepriceprice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BackpackGiftAdapter.BackpackHolder target = this.target;
    // A second unbind call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are nulled, so the holder is released even if
    // clearing is interrupted.
    this.target = null;

    target.ivGift = null;
    target.tvName = null;
    target.tvNum = null;
    target.tvOriginalprice = null;
    target.tvSepriceprice = null;
  }
}
