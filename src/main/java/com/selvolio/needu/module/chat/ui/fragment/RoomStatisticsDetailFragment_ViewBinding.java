/*
 * Fills the fragment's two list fields from its inflated layout and clears them again on unbind.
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

public class RoomStatisticsDetailFragment_ViewBinding implements Unbinder {
    private RoomStatisticsDetailFragment target;

    @UiThread
    public RoomStatisticsDetailFragment_ViewBinding(RoomStatisticsDetailFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is absent or the view has another type. The
        // quoted text names the field in that error.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", PullToRefreshLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", PullableListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RoomStatisticsDetailFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing target before the fields makes a second unbind hit the check above and throw.
        this.target = null;

        target.refreshLayout = null;
        target.listView = null;
    }
}
