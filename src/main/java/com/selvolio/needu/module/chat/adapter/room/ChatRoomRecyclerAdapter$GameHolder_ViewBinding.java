/*
 * Finds the two game tile containers and their RoundCornerImageView images in a GameHolder row,
 * stores them in the holder, and clears them in unbind, which works only once.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.RoundCornerImageView;

public class ChatRoomRecyclerAdapter$GameHolder_ViewBinding implements Unbinder {
    /**
     * The holder whose fields are filled; null after unbind.
     */
    private ChatRoomRecyclerAdapter.GameHolder target;

    @UiThread
    public ChatRoomRecyclerAdapter$GameHolder_ViewBinding(ChatRoomRecyclerAdapter.GameHolder target, View source) {
        this.target = target;

        // viewUc and viewDraw are plain View lookups with no type check. The images must be
        // RoundCornerImageView, or the lookup throws IllegalStateException.
        target.viewUc = Utils.findRequiredView(source, R.id.ly_item_game_uc, "field 'viewUc'");
        target.viewDraw = Utils.findRequiredView(source, R.id.ly_item_game_draw, "field " +
            "'viewDraw'");
        target.ivUc = Utils.findRequiredViewAsType(source, R.id.iv_item_game_uc, "field 'ivUc'",
            RoundCornerImageView.class);
        target.ivDraw = Utils.findRequiredViewAsType(source, R.id.iv_item_game_draw, "field " +
            "'ivDraw'", RoundCornerImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatRoomRecyclerAdapter.GameHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling target first makes a second unbind throw at the guard.
        this.target = null;

        target.viewUc = null;
        target.viewDraw = null;
        target.ivUc = null;
        target.ivDraw = null;
    }
}
