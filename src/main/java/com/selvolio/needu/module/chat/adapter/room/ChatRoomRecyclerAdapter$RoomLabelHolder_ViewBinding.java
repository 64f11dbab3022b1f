/*
 * Binds the container that RoomLabelHolder fills with two rows of label cells, and clears it in
 * unbind.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class ChatRoomRecyclerAdapter$RoomLabelHolder_ViewBinding implements Unbinder {
    private ChatRoomRecyclerAdapter.RoomLabelHolder target;

    @UiThread
    public ChatRoomRecyclerAdapter$RoomLabelHolder_ViewBinding(ChatRoomRecyclerAdapter.RoomLabelHolder target, View source) {
        this.target = target;

        // Must be a LinearLayout, because the label rows are LinearLayout children that bindData
        // casts back.
        target.labelLayout = Utils.findRequiredViewAsType(source, R.id.ll_item_layout, "field 'labelLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatRoomRecyclerAdapter.RoomLabelHolder target = this.target;
        // A second unbind throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.labelLayout = null;
    }
}
