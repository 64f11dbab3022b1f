/*
 * Puts the gift tab strip LinearLayout and the FixedViewPager from the root view into
 * VgiftNamingTopMainFragment; unbind nulls both fields and the target. The null checks on
 * tabLayout in that fragment's pager and delayed-click callbacks cover the time after unbind.
 */
package com.selvolio.needu.module.lover.ui.gift.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.FixedViewPager;

public class VgiftNamingTopMainFragment_ViewBinding implements Unbinder {
    private VgiftNamingTopMainFragment target;

    @UiThread
    public VgiftNamingTopMainFragment_ViewBinding(VgiftNamingTopMainFragment vgiftNamingTopMainFragment, View view) {
        this.target = vgiftNamingTopMainFragment;
        vgiftNamingTopMainFragment.viewPager = Utils.findRequiredViewAsType(view, R.id.naming_top_main_pager, "field 'viewPager'", FixedViewPager.class);
        vgiftNamingTopMainFragment.tabLayout = Utils.findRequiredViewAsType(view, R.id.ly_vgift_naming_lay, "field 'tabLayout'", LinearLayout.class);
    }

    @Override // butterknife.Unbinder
    @CallSuper
    public void unbind() {
        VgiftNamingTopMainFragment vgiftNamingTopMainFragment = this.target;
        if (vgiftNamingTopMainFragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // With target cleared, any later unbind call throws IllegalStateException, so the fields
        // are released exactly once.
        this.target = null;
        vgiftNamingTopMainFragment.viewPager = null;
        vgiftNamingTopMainFragment.tabLayout = null;
    }
}
