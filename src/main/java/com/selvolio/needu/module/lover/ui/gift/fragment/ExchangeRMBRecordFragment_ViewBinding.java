/*
 * Binds the fragment's refresh layout and list view fields from its inflated view by id, and
 * clears them again when unbound.
 */
package com.selvolio.needu.module.lover.ui.gift.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;

public class ExchangeRMBRecordFragment_ViewBinding implements Unbinder {
    private ExchangeRMBRecordFragment target;

    @UiThread
    public ExchangeRMBRecordFragment_ViewBinding(ExchangeRMBRecordFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not of the given type;
        // the quoted text names the field in that error.
        target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
        target.pullableListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'pullableListView'", PullableListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ExchangeRMBRecordFragment target = this.target;
        // A second unbind fails here because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pullToRefreshLayout = null;
        target.pullableListView = null;
    }
}
