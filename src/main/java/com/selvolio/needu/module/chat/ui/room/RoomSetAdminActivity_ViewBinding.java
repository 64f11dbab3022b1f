/*
 * Looks up the admin screen's pull-to-refresh layout and its recycler view in the given view tree
 * and assigns them to the activity's fields, and unbind clears them again. findRequiredViewAsType
 * fails during binding if an id is missing or the view has another type.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;

public class RoomSetAdminActivity_ViewBinding implements Unbinder {
    private RoomSetAdminActivity target;

    @UiThread
    public RoomSetAdminActivity_ViewBinding(RoomSetAdminActivity target) {
        // With no root view given, lookup runs under the window's decor view, so the content
        // layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RoomSetAdminActivity_ViewBinding(RoomSetAdminActivity target, View source) {
        this.target = target;
        target.mPullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.room_setadmin_layout, "field 'mPullToRefreshLayout'", PullToRefreshLayout.class);
        target.mPullableRecyclerView = Utils.findRequiredViewAsType(source, R.id.room_setadmin_recyclerview, "field 'mPullableRecyclerView'", PullableRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RoomSetAdminActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mPullToRefreshLayout = null;
        target.mPullableRecyclerView = null;
    }
}
