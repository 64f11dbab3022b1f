/*
 * Looks up the pull-to-refresh layout and the list view by id in the inflated view and assigns
 * them to the fragment. unbind clears both fields once and throws on a second call. After unbind,
 * finishRefresh sees a null layout and returns early.
 */
package com.selvolio.needu.module.chat.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;

public class LoverRequestFragment_ViewBinding implements Unbinder {
    private LoverRequestFragment target;

    @UiThread
    public LoverRequestFragment_ViewBinding(LoverRequestFragment target, View source) {
        this.target = target;

        // Each lookup fails at bind time if the id is missing or the view has a different type.
        target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.lovers_request_refresh_layout, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
        target.pullableListView = Utils.findRequiredViewAsType(source, R.id.lovers_request_listview, "field 'pullableListView'", PullableListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoverRequestFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pullToRefreshLayout = null;
        target.pullableListView = null;
    }
}
