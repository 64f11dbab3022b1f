/*
 * Fills the activity's pull layout and list fields from a view tree and clears them again in
 * unbind. Without an explicit root, the window's decor view is searched. findRequiredViewAsType
 * fails if either id is missing or has the wrong type. Because target is cleared on the first
 * unbind, a second unbind throws IllegalStateException.
 */
package com.selvolio.needu.module.chat.ui.group;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;

public class GroupReceiveGiftDetail_ViewBinding implements Unbinder {
    private GroupReceiveGiftDetail target;

    @UiThread
    public GroupReceiveGiftDetail_ViewBinding(GroupReceiveGiftDetail target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GroupReceiveGiftDetail_ViewBinding(GroupReceiveGiftDetail target, View source) {
        this.target = target;

        target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
        target.pullableRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'pullableRecyclerView'", PullableRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupReceiveGiftDetail target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what makes a repeated unbind fail fast.
        this.target = null;

        target.pullToRefreshLayout = null;
        target.pullableRecyclerView = null;
    }
}
