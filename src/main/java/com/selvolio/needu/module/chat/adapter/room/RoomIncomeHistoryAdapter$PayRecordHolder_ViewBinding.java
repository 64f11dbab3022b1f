/*
 * Wires an income record row's time and price labels into the holder's fields, and clears them on
 * unbind. Each lookup by id requires the view to exist and be a TextView, and fails at once
 * otherwise.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class RoomIncomeHistoryAdapter$PayRecordHolder_ViewBinding implements Unbinder {
  private RoomIncomeHistoryAdapter.PayRecordHolder target;

  @UiThread
  public RoomIncomeHistoryAdapter$PayRecordHolder_ViewBinding(
      RoomIncomeHistoryAdapter.PayRecordHolder target, View source) {
    this.target = target;

    target.timeView = Utils.findRequiredViewAsType(source, R.id.item_pay_time, "field 'timeView'", TextView.class);
    target.priceView = Utils.findRequiredViewAsType(source, R.id.item_pay_price, "field 'priceView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RoomIncomeHistoryAdapter.PayRecordHolder target = this.target;
    // Only the first unbind succeeds, because the first call clears target and any later call then
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeView = null;
    target.priceView = null;
  }
}
