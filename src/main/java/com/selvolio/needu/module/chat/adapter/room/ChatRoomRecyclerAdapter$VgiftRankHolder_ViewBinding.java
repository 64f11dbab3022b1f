/*
 * Binds the LinearLayout that VgiftRankHolder shows, hides and fills with its rankView, and clears
 * it in unbind.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class ChatRoomRecyclerAdapter$VgiftRankHolder_ViewBinding implements Unbinder {
    private ChatRoomRecyclerAdapter.VgiftRankHolder target;

    @UiThread
    public ChatRoomRecyclerAdapter$VgiftRankHolder_ViewBinding(ChatRoomRecyclerAdapter.VgiftRankHolder target, View source) {
        this.target = target;

        // Must be a LinearLayout; bindData calls removeAllViews and addView on it whenever the top
        // list is not empty.
        target.layout = Utils.findRequiredViewAsType(source, R.id.multiplayer_vgift_rank_parent, "field 'layout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatRoomRecyclerAdapter.VgiftRankHolder target = this.target;
        // Throws on a second unbind.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.layout = null;
    }
}
