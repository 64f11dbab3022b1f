/*
 * Binds the single title TextView of a TitleHolder and clears it in unbind.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class ChatRoomRecyclerAdapter$TitleHolder_ViewBinding implements Unbinder {
    /**
     * Holder that receives tvTitle; null after unbind.
     */
    private ChatRoomRecyclerAdapter.TitleHolder target;

    @UiThread
    public ChatRoomRecyclerAdapter$TitleHolder_ViewBinding(ChatRoomRecyclerAdapter.TitleHolder target, View source) {
        this.target = target;

        // Throws IllegalStateException when tv_item_title is missing or is not a TextView.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_item_title, "field " +
            "'tvTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatRoomRecyclerAdapter.TitleHolder target = this.target;
        // A repeated unbind reaches this throw because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
    }
}
