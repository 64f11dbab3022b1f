/*
 * Wires MyToolsActivity's recycler view and no-data view from the ids rv_my_tools and
 * ly_my_tools_no_data, and routes clicks on the store button to clickToToolsStore. The button is
 * kept in toolsStoreView so that unbind can detach its listener and drop every reference. Calling
 * unbind a second time throws.
 */
package com.selvolio.needu.module.user.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

/**
 * 我的道具
 */
public class MyToolsActivity_ViewBinding implements Unbinder {

    private MyToolsActivity target;
    private View toolsStoreView;

    @UiThread
    public MyToolsActivity_ViewBinding(MyToolsActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MyToolsActivity_ViewBinding(final MyToolsActivity target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_my_tools, "field 'mRecyclerView'", RecyclerView.class);
        target.viewTips = Utils.findRequiredView(source, R.id.ly_my_tools_no_data, "field 'viewTips'");

        View viewToToolsStore = Utils.findRequiredView(source, R.id.tv_my_tools_to_tools_store, "method 'clickToToolsStore'");
        toolsStoreView = viewToToolsStore;
        // ButterKnife's DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls
        // clickToToolsStore once.
        viewToToolsStore.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickTo) {
                target.clickToToolsStore();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MyToolsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;
        target.viewTips = null;

        // Detaching the listener releases its captured reference to the activity.
        toolsStoreView.setOnClickListener(null);
        toolsStoreView = null;
    }
}
