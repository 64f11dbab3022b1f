/*
 * Binds MyLuckDrawRecordActivity's pull-to-refresh layout and pullable list view to the views with
 * those ids under a root view, and sets both to null on unbind. The one-argument constructor uses
 * the activity window's decor view as the root. Each lookup fails if its view is missing or has a
 * different type.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;

public class MyLuckDrawRecordActivity_ViewBinding implements Unbinder {
    private MyLuckDrawRecordActivity target;

    @UiThread
    public MyLuckDrawRecordActivity_ViewBinding(MyLuckDrawRecordActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyLuckDrawRecordActivity_ViewBinding(MyLuckDrawRecordActivity target, View source) {
        this.target = target;

        target.mPullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.my_luckdraw_record_refresh_layout, "field 'mPullToRefreshLayout'", PullToRefreshLayout.class);
        target.mPullableListView = Utils.findRequiredViewAsType(source, R.id.my_luckdraw_record_listview, "field 'mPullableListView'", PullableListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyLuckDrawRecordActivity target = this.target;
        // Calling unbind a second time throws, because the first call clears the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPullToRefreshLayout = null;
        target.mPullableListView = null;
    }
}
