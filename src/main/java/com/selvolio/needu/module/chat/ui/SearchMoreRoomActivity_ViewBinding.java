/*
 * ButterKnife binding for SearchMoreRoomActivity. It looks up room_layout and room_recyclerview2
 * in the given root, or in the window's decor view, and assigns them to pullToRefreshLayout and
 * pullableRecyclerView. Both fields are set before init runs. unbind nulls the two fields and the
 * target.
 */
package com.selvolio.needu.module.chat.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;

public class SearchMoreRoomActivity_ViewBinding implements Unbinder {
    private SearchMoreRoomActivity target;

    @UiThread
    public SearchMoreRoomActivity_ViewBinding(SearchMoreRoomActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchMoreRoomActivity_ViewBinding(SearchMoreRoomActivity target, View source) {
        this.target = target;

        target.pullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.room_layout, "field 'pullToRefreshLayout'", PullToRefreshLayout.class);
        target.pullableRecyclerView = Utils.findRequiredViewAsType(source, R.id.room_recyclerview2, "field 'pullableRecyclerView'", PullableRecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchMoreRoomActivity target = this.target;
        // A second unbind finds the target already cleared and throws an IllegalStateException
        // instead of clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.pullToRefreshLayout = null;
        target.pullableRecyclerView = null;
    }
}
