/*
 * Looks up the six views of a naming-top row by ID and assigns them to the matching
 * VgiftNamingTopHolder fields. A lookup fails with an error naming the field when the view is
 * missing or has the wrong type. unbind clears those fields and the stored holder, and a second
 * call throws IllegalStateException, so each binding can be released only once.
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

public class VgiftNamingTopAdapter$VgiftNamingTopHolder_ViewBinding implements Unbinder {
    private VgiftNamingTopAdapter.VgiftNamingTopHolder target;

    @UiThread
    public VgiftNamingTopAdapter$VgiftNamingTopHolder_ViewBinding(VgiftNamingTopAdapter.VgiftNamingTopHolder target, View source) {
        this.target = target;

        target.tvTop = Utils.findRequiredViewAsType(source, R.id.tv_item_vgift_naming_top, "field 'tvTop'", TextView.class);
        target.ivUserImg = Utils.findRequiredViewAsType(source, R.id.iv_item_vgift_naming_top_user_img, "field 'ivUserImg'", ImageView.class);
        target.ivTopBg = Utils.findRequiredViewAsType(source, R.id.iv_item_vgift_naming_top_bg, "field 'ivTopBg'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_vgift_naming_top_name, "field 'tvName'", TextView.class);
        target.tvTip = Utils.findRequiredViewAsType(source, R.id.tv_item_vgift_naming_top_tip, "field 'tvTip'", TextView.class);
        target.ivGold = Utils.findRequiredViewAsType(source, R.id.iv_item_vgift_naming_top_gold, "field 'ivGold'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VgiftNamingTopAdapter.VgiftNamingTopHolder target = this.target;
        // A null target means this binding was already released, and this check makes a repeated
        // unbind fail instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTop = null;
        target.ivUserImg = null;
        target.ivTopBg = null;
        target.tvName = null;
        target.tvTip = null;
        target.ivGold = null;
    }
}
