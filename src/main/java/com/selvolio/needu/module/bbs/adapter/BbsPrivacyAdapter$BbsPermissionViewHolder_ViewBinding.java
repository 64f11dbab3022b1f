/*
 * Connects the privacy row holder's name text and check image to views in a row layout, and later
 * clears them. The constructor finds each by id and type under the source view; unbind nulls both
 * fields again.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class BbsPrivacyAdapter$BbsPermissionViewHolder_ViewBinding implements Unbinder {
    private BbsPrivacyAdapter.BbsPermissionViewHolder target;

    @UiThread
    public BbsPrivacyAdapter$BbsPermissionViewHolder_ViewBinding(BbsPrivacyAdapter.BbsPermissionViewHolder target, View source) {
        this.target = target;

        // The lookup fails when the id is missing or the view has another type; the quoted text
        // names the field in that error.
        target.mName = Utils.findRequiredViewAsType(source, R.id.tv_item_bbs_permission_name, "field 'mName'", TextView.class);
        target.mSelect = Utils.findRequiredViewAsType(source, R.id.iv_item_bbs_permission_select, "field 'mSelect'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BbsPrivacyAdapter.BbsPermissionViewHolder target = this.target;
        // Calling unbind twice throws, since the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mName = null;
        target.mSelect = null;
    }
}
