/*
 * Binds ExchangeRecord's pager field from the layout and clears it on unbind. The lookup throws if
 * the pager id is missing or the view is not a ViewPager.
 */
package com.selvolio.needu.module.lover.ui.gift;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class ExchangeRecord_ViewBinding implements Unbinder {
    private ExchangeRecord target;

    @UiThread
    public ExchangeRecord_ViewBinding(ExchangeRecord target) {
        // Looks the pager up under the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ExchangeRecord_ViewBinding(ExchangeRecord target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.exchange_pager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExchangeRecord target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
    }
}
