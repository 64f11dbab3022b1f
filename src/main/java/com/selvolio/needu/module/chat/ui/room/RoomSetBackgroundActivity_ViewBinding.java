/*
 * Binds the background screen's refresh layout, recycler view, header buttons, title and empty
 * area from the view tree into the activity, and unbind sets them all back to null. Each lookup is
 * required, so a missing id or a wrong view type fails during binding rather than later.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;

public class RoomSetBackgroundActivity_ViewBinding implements Unbinder {
    private RoomSetBackgroundActivity target;

    @UiThread
    public RoomSetBackgroundActivity_ViewBinding(RoomSetBackgroundActivity target) {
        // Without an explicit root, views are found under the window's decor view, so the layout
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RoomSetBackgroundActivity_ViewBinding(RoomSetBackgroundActivity target, View source) {
        this.target = target;
        target.mPullToRefreshLayout = Utils.findRequiredViewAsType(source, R.id.room_set_bg_layout, "field 'mPullToRefreshLayout'", PullToRefreshLayout.class);
        target.mPullableRecyclerView = Utils.findRequiredViewAsType(source, R.id.room_set_bg_recyclerview, "field 'mPullableRecyclerView'", PullableRecyclerView.class);
        target.leftBtn = Utils.findRequiredViewAsType(source, R.id.left_btn, "field 'leftBtn'", ImageView.class);
        target.rightBtn = Utils.findRequiredViewAsType(source, R.id.right_btn, "field 'rightBtn'", TextView.class);
        target.rightBtn2 = Utils.findRequiredViewAsType(source, R.id.right_btn2, "field 'rightBtn2'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        // emptyLayout is bound as a plain View, so no type check is made for it.
        target.emptyLayout = Utils.findRequiredView(source, R.id.empty_layout, "field 'emptyLayout'");
    }

    @Override
    @CallSuper
    public void unbind() {
        RoomSetBackgroundActivity target = this.target;
        // A second unbind throws, because the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mPullToRefreshLayout = null;
        target.mPullableRecyclerView = null;
        target.leftBtn = null;
        target.rightBtn = null;
        target.rightBtn2 = null;
        target.title = null;
        target.emptyLayout = null;
    }
}
