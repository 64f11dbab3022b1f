/*
 * Binds the my-room header's image, name, id text, clickable layout and fuchiView in an
 * InterestHeadHolder, and clears all five in unbind. Every lookup must succeed before bindData
 * runs, because bindData sets visibility, text or click listeners on each of these views.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class ChatRoomRecyclerAdapter$InterestHeadHolder_ViewBinding implements Unbinder {
    private ChatRoomRecyclerAdapter.InterestHeadHolder target;

    @UiThread
    public ChatRoomRecyclerAdapter$InterestHeadHolder_ViewBinding(ChatRoomRecyclerAdapter.InterestHeadHolder target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming its field when the id is missing or the
        // view has another class.
        target.ivMyRoomImg = Utils.findRequiredViewAsType(source, R.id.iv_item_img, "field " +
            "'ivMyRoomImg'", ImageView.class);
        target.tvMyRoomName = Utils.findRequiredViewAsType(source, R.id.tv_item_room_name, "field 'tvMyRoomName'", TextView.class);
        target.tvMyRoomId = Utils.findRequiredViewAsType(source, R.id.tv_item_room_id, "field " +
            "'tvMyRoomId'", TextView.class);
        target.mMyRoomLayout = Utils.findRequiredViewAsType(source, R.id.ly_my_room, "field " +
            "'mMyRoomLayout'", LinearLayout.class);
        // fuchiView is a TextView here; bindData gives it a click listener only when room_id is
        // set.
        target.fuchiView = Utils.findRequiredViewAsType(source, R.id.fuchi_view, "field 'fuchiView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatRoomRecyclerAdapter.InterestHeadHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivMyRoomImg = null;
        target.tvMyRoomName = null;
        target.tvMyRoomId = null;
        target.mMyRoomLayout = null;
        target.fuchiView = null;
    }
}
