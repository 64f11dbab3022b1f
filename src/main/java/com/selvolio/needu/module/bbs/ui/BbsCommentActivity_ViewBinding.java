/*
 * Binds the refresh layout and list view of BbsCommentActivity by id, looking them up in the
 * window's decor view unless a source view is given, and clears them again in unbind.
 */
package com.selvolio.needu.module.bbs.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableListView;
import com.selvolio.needu.R;

public class BbsCommentActivity_ViewBinding implements Unbinder {

    private BbsCommentActivity target;

    @UiThread
    public BbsCommentActivity_ViewBinding(BbsCommentActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BbsCommentActivity_ViewBinding(BbsCommentActivity target, View source) {
        this.target = target;

        // Both views are required; a missing id or a wrong view type makes the lookup throw.
        target.mPullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mPullToRefreshLayout'", PullToRefreshLayout.class);
        target.mPullableListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mPullableListView'", PullableListView.class);

    }

    @CallSuper
    @Override
    public void unbind() {
        BbsCommentActivity target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPullToRefreshLayout = null;
        target.mPullableListView = null;

    }

}
