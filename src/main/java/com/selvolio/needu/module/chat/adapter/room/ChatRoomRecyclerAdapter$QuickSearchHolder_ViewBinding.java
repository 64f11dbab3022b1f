/*
 * Binds the horizontal RecyclerView of a QuickSearchHolder and clears it in unbind.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class ChatRoomRecyclerAdapter$QuickSearchHolder_ViewBinding implements Unbinder {
    /**
     * Null after unbind.
     */
    private ChatRoomRecyclerAdapter.QuickSearchHolder target;

    @UiThread
    public ChatRoomRecyclerAdapter$QuickSearchHolder_ViewBinding(ChatRoomRecyclerAdapter.QuickSearchHolder target, View source) {
        this.target = target;

        // Typed as the support RecyclerView; bindData sets its layout manager, decoration and
        // adapter.
        target.searchLayout = Utils.findRequiredViewAsType(source, R.id.quick_search_layout, "field 'searchLayout'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatRoomRecyclerAdapter.QuickSearchHolder target = this.target;
        // Throws on a second unbind, after target has been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.searchLayout = null;
    }
}
