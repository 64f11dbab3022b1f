/*
 * Binds the two views of RoomOnlineMemberFragment. The constructor looks up each id in source and
 * assigns the view to the fragment's field, and findRequiredViewAsType throws if a view is missing
 * or has the wrong type.
 */
package com.selvolio.needu.module.chat.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;

public class RoomOnlineMemberFragment_ViewBinding implements Unbinder {
    private RoomOnlineMemberFragment target;

    @UiThread
    public RoomOnlineMemberFragment_ViewBinding(RoomOnlineMemberFragment target, View source) {
        this.target = target;

        target.mPullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.chat_room_members_layout, "field 'mPullToRefreshLayout'", PullToRefreshLayout.class);
        target.mPullableRecyclerView = Utils.findRequiredViewAsType(source, R.id.chat_room_members_recyclerview, "field 'mPullableRecyclerView'", PullableRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RoomOnlineMemberFragment target = this.target;
        // Clearing target first means a second unbind fails with this exception instead of running
        // again. After that the fragment's view fields are null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPullToRefreshLayout = null;
        target.mPullableRecyclerView = null;
    }
}
