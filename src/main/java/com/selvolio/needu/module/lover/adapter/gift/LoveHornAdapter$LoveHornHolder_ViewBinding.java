/*
 * Connects a LoveHornHolder to the views of one list row: the constructor looks up seven child
 * views by id in the row and stores them in the holder's fields, and unbind later sets those same
 * fields back to null. Calls must come in that order, and unbind works only once per binding.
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

public class LoveHornAdapter$LoveHornHolder_ViewBinding implements Unbinder {
    /**
     * The holder being filled. unbind sets this to null, which is how a second unbind call is
     * detected.
     */
    private LoveHornAdapter.LoveHornHolder target;

    /**
     * Each lookup throws an exception naming the field if the id is missing from the row or the
     * view there has a different type. The holder is therefore either fully bound or not bound at
     * all.
     */
    @UiThread
    public LoveHornAdapter$LoveHornHolder_ViewBinding(LoveHornAdapter.LoveHornHolder target, View source) {
        this.target = target;

        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_item_ann_time, "field 'tvTime'", TextView.class);
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_item_ann_hint, "field 'tvHint'", TextView.class);
        target.tvConfession = Utils.findRequiredViewAsType(source, R.id.tv_item_ann_confession, "field 'tvConfession'", TextView.class);
        target.ivUser1 = Utils.findRequiredViewAsType(source, R.id.iv_item_ann_user1, "field 'ivUser1'", ImageView.class);
        target.ivUser2 = Utils.findRequiredViewAsType(source, R.id.iv_item_ann_user2, "field 'ivUser2'", ImageView.class);
        target.ivGift = Utils.findRequiredViewAsType(source, R.id.iv_item_ann_gift_img, "field 'ivGift'", ImageView.class);
        target.tvGoOnLook = Utils.findRequiredViewAsType(source, R.id.tv_item_ann_go_onlook, "field 'tvGoOnLook'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoveHornAdapter.LoveHornHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTime = null;
        target.tvHint = null;
        target.tvConfession = null;
        target.ivUser1 = null;
        target.ivUser2 = null;
        target.ivGift = null;
        target.tvGoOnLook = null;
    }
}
