/*
 * Connects the detail page holder's refresh layout and list fields to views found in an inflated
 * page, and later clears them. The constructor looks each view up under the source by id and type;
 * unbind sets both fields back to null.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.selvolio.needu.R;

public class BbsDetailPageAdapter$BbsDetailHolder_ViewBinding implements Unbinder {
    private BbsDetailPageAdapter.BbsDetailHolder target;

    @UiThread
    public BbsDetailPageAdapter$BbsDetailHolder_ViewBinding(BbsDetailPageAdapter.BbsDetailHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type, and
        // the quoted text names the field in that error.
        target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
        target.pullableListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'pullableListView'", ListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BbsDetailPageAdapter.BbsDetailHolder target = this.target;
        // A second unbind call throws here, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pullToRefreshLayout = null;
        target.pullableListView = null;
    }
}
