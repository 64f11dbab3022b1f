/*
 * Binds the rank list view and the refresh layout of RoomRankFragment by id.
 * findRequiredViewAsType throws when a view is missing or has the wrong type, so both fields are
 * set once the constructor returns.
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

public class RoomRankFragment_ViewBinding implements Unbinder {
    private RoomRankFragment target;

    @UiThread
    public RoomRankFragment_ViewBinding(RoomRankFragment target, View source) {
        this.target = target;

        target.refreshListView = Utils.findRequiredViewAsType(source, R.id.room_rank_list, "field 'refreshListView'", PullableListView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.room_rank_refresh_view, "field 'refreshLayout'", PullToRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RoomRankFragment target = this.target;
        // A second unbind throws because target was cleared by the first. After that the
        // fragment's view fields are null and must not be used.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.refreshListView = null;
        target.refreshLayout = null;
    }
}
