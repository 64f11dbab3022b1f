/*
 * Wires the three text views of a pay-record row into a RoomStaticticsAdapter.PayRecordHolder and
 * later releases them. The constructor looks each view up by id in the inflated row and assigns it
 * to the matching holder field. unbind clears those fields and the stored target, so it succeeds
 * only once per binding.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class RoomStaticticsAdapter$PayRecordHolder_ViewBinding implements Unbinder {
    private RoomStaticticsAdapter.PayRecordHolder target;

    @UiThread
    public RoomStaticticsAdapter$PayRecordHolder_ViewBinding(RoomStaticticsAdapter.PayRecordHolder target, View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is absent from the source view or the view found
        // is not a TextView, so a row layout lacking these ids fails here at bind time.
        target.contentView = Utils.findRequiredViewAsType(source, R.id.item_pay_content, "field 'contentView'", TextView.class);
        target.timeView = Utils.findRequiredViewAsType(source, R.id.item_pay_time, "field 'timeView'", TextView.class);
        target.priceView = Utils.findRequiredViewAsType(source, R.id.item_pay_price, "field 'priceView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RoomStaticticsAdapter.PayRecordHolder target = this.target;
        // A second unbind finds the target already null and throws instead of passing silently.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.contentView = null;
            target.timeView = null;
            target.priceView = null;
        }
    }
}
