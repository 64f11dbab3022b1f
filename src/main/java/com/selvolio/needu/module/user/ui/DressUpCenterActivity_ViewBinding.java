/*
 * Butter Knife binding for DressUpCenterActivity: it looks up the tab group and the pager in the
 * given root and assigns them to the activity's fields, which init then uses. unbind sets both
 * fields to null and throws if called a second time.
 */
package com.selvolio.needu.module.user.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.TabGroupQv;

public class DressUpCenterActivity_ViewBinding implements Unbinder {
    private DressUpCenterActivity target;

    @UiThread
    public DressUpCenterActivity_ViewBinding(DressUpCenterActivity target) {
        // The constructor without a view binds against the window's decor view, so the layout must
        // already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DressUpCenterActivity_ViewBinding(DressUpCenterActivity target, View source) {
        this.target = target;

        target.tabGroup = Utils.findRequiredViewAsType(source, R.id.tab_group, "field 'tabGroup'", TabGroupQv.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DressUpCenterActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.tabGroup = null;
            target.viewPager = null;
        }
    }
}
