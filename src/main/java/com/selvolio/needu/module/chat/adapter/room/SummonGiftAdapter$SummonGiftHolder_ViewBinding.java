/*
 * Connects the gift image view of a summon-gift row to a SummonGiftAdapter.SummonGiftHolder and
 * clears it afterwards. The constructor finds the view by id and assigns it to the holder. unbind
 * nulls both the holder field and the stored target.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class SummonGiftAdapter$SummonGiftHolder_ViewBinding implements Unbinder {
    private SummonGiftAdapter.SummonGiftHolder target;

    @UiThread
    public SummonGiftAdapter$SummonGiftHolder_ViewBinding(SummonGiftAdapter.SummonGiftHolder target, View source) {
        this.target = target;
        target.ivGift = Utils.findRequiredViewAsType(source, R.id.iv_summon_gift, "field 'ivGift'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SummonGiftAdapter.SummonGiftHolder target = this.target;
        // Unbinding twice throws, because the first call leaves the target null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.ivGift = null;
        }
    }
}
