/*
 * Wires the three text views of one exchange record row into an ExchangeAidouHolder, and clears
 * them again on unbind. Each lookup is required and throws if its id is not in the layout, and
 * unbind throws if the bindings are already cleared.
 */
package com.selvolio.needu.module.lover.adapter.gift;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class ExchangeAidouRecordAdapter$ExchangeAidouHolder_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind, which is how a repeated unbind is detected.
   */
  private ExchangeAidouRecordAdapter.ExchangeAidouHolder target;

  @UiThread
  public ExchangeAidouRecordAdapter$ExchangeAidouHolder_ViewBinding(
      ExchangeAidouRecordAdapter.ExchangeAidouHolder target, View source) {
    this.target = target;

    // The quoted field name appears only in the error message when the lookup fails.
    target.tvAidouCount = Utils.findRequiredViewAsType(source, R.id.item_exchange_aidou_count, "field 'tvAidouCount'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.item_exchange_aidou_time, "field 'tvTime'", TextView.class);
    target.tvDiamondCount = Utils.findRequiredViewAsType(source, R.id.item_exchange_aidou_diamondcount, "field 'tvDiamondCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExchangeAidouRecordAdapter.ExchangeAidouHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its holder reference before nulling the holder's fields.
    this.target = null;

    target.tvAidouCount = null;
    target.tvTime = null;
    target.tvDiamondCount = null;
  }
}
