/*
 * Finds the three text views of one payment-record row by id, assigns them to a PayRecordHolder,
 * and clears them again on unbind. A missing id or a view of another type makes the constructor
 * throw an IllegalStateException naming the quoted field, and unbinding twice also throws.
 */
package com.selvolio.needu.module.lover.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class PayRecordAdapter$PayRecordHolder_ViewBinding implements Unbinder {
  private PayRecordAdapter.PayRecordHolder target;

  @UiThread
  public PayRecordAdapter$PayRecordHolder_ViewBinding(PayRecordAdapter.PayRecordHolder target,
      View source) {
    this.target = target;

    target.contentView = Utils.findRequiredViewAsType(source, R.id.item_pay_content, "field 'contentView'", TextView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.item_pay_time, "field 'timeView'", TextView.class);
    target.priceView = Utils.findRequiredViewAsType(source, R.id.item_pay_price, "field 'priceView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PayRecordAdapter.PayRecordHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target before clearing the fields makes any later unbind fail the check above.
    this.target = null;

    target.contentView = null;
    target.timeView = null;
    target.priceView = null;
  }
}
