/*
 * Binds the title TextView and the NoScrollListView of a HotRoomHolder row, and clears both in
 * unbind.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.NoScrollListView;

public class ChatRoomRecyclerAdapter$HotRoomHolder_ViewBinding implements Unbinder {
    /**
     * Null once unbind has run.
     */
    private ChatRoomRecyclerAdapter.HotRoomHolder target;

    @UiThread
    public ChatRoomRecyclerAdapter$HotRoomHolder_ViewBinding(ChatRoomRecyclerAdapter.HotRoomHolder target, View source) {
        this.target = target;

        target.tvHotRoomTitle = Utils.findRequiredViewAsType(source, R.id.tv_hot_room_title, "field 'tvHotRoomTitle'", TextView.class);
        // The list view must be a NoScrollListView, the type HotRoomHolder hands its
        // HotRoomItemAdapter to; any other class makes the lookup throw IllegalStateException.
        target.hotRoomLayout = Utils.findRequiredViewAsType(source, R.id.listview_hot_room, "field " +
            "'hotRoomLayout'", NoScrollListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatRoomRecyclerAdapter.HotRoomHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // A second unbind finds target null and throws.
        this.target = null;

        target.tvHotRoomTitle = null;
        target.hotRoomLayout = null;
    }
}
