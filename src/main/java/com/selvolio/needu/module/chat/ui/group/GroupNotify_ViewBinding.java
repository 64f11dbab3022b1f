/*
 * Fills the two @BindView fields of the activity from a view tree and clears them again in unbind.
 * The one-argument constructor uses the window's decor view as the root. findRequiredViewAsType
 * fails when an id is missing or has the wrong type. A second call to unbind throws
 * IllegalStateException.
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

public class GroupNotify_ViewBinding implements Unbinder {
    private GroupNotify target;

    @UiThread
    public GroupNotify_ViewBinding(GroupNotify target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public GroupNotify_ViewBinding(GroupNotify target, View source) {
        this.target = target;

        target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
        target.pullableRecyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'pullableRecyclerView'", PullableRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GroupNotify target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first is what makes a repeated unbind fail fast.
        this.target = null;

        target.pullToRefreshLayout = null;
        target.pullableRecyclerView = null;
    }
}
