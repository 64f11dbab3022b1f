/*
 * Looks up VgiftNamingTopFragment's ranking RecyclerView and tip TextView in the given root view
 * through Utils.findRequiredViewAsType, which fails when an id is missing or has the wrong type;
 * unbind nulls both fields so the fragment keeps no view references.
 */
package com.selvolio.needu.module.lover.ui.gift.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class VgiftNamingTopFragment_ViewBinding implements Unbinder {
    private VgiftNamingTopFragment target;

    @UiThread
    public VgiftNamingTopFragment_ViewBinding(VgiftNamingTopFragment vgiftNamingTopFragment, View view) {
        this.target = vgiftNamingTopFragment;
        vgiftNamingTopFragment.mRecyclerView = Utils.findRequiredViewAsType(view, R.id.recyclerview_vgift_naming_top, "field 'mRecyclerView'", RecyclerView.class);
        vgiftNamingTopFragment.tvTip = Utils.findRequiredViewAsType(view, R.id.tv_vgift_naming_top_tip, "field 'tvTip'", TextView.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        VgiftNamingTopFragment vgiftNamingTopFragment = this.target;
        if (vgiftNamingTopFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Dropping the target makes unbind single-use: a repeat call throws instead of running
        // twice.
        this.target = null;
        vgiftNamingTopFragment.mRecyclerView = null;
        vgiftNamingTopFragment.tvTip = null;
    }
}
