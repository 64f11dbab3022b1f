/*
 * Binds the one LinearLayout that QuickDoorHolder fills with entry images, and clears it in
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

public class ChatRoomRecyclerAdapter$QuickDoorHolder_ViewBinding implements Unbinder {
    /**
     * Null after unbind.
     */
    private ChatRoomRecyclerAdapter.QuickDoorHolder target;

    @UiThread
    public ChatRoomRecyclerAdapter$QuickDoorHolder_ViewBinding(ChatRoomRecyclerAdapter.QuickDoorHolder target, View source) {
        this.target = target;

        // Must be a LinearLayout, because bindData creates LinearLayout.LayoutParams for its
        // children.
        target.doorLayout = Utils.findRequiredViewAsType(source, R.id.quick_door_layout, "field " +
            "'doorLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatRoomRecyclerAdapter.QuickDoorHolder target = this.target;
        // A second unbind throws here because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.doorLayout = null;
    }
}
