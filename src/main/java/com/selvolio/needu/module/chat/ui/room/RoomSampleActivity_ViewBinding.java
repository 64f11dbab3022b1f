/*
 * Binds RoomSampleActivity's six views from the layout into its fields when constructed, and nulls
 * them again in unbind. It attaches no click listeners, because the activity sets those itself in
 * setupListeners. A second unbind throws.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class RoomSampleActivity_ViewBinding implements Unbinder {

    private RoomSampleActivity target;

    @UiThread
    public RoomSampleActivity_ViewBinding(RoomSampleActivity target) {
        // Uses the window's decor view as the root, so the ids are looked up across the whole
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RoomSampleActivity_ViewBinding(RoomSampleActivity target, View source) {
        this.target = target;

        // Each lookup throws if the view is missing or is not of the given class, and the message
        // names the field.
        target.mNotice = Utils.findRequiredViewAsType(source, R.id.tv_room_sample_notice, "field 'mNotice'", TextView.class);
        target.mVideoTip = Utils.findRequiredViewAsType(source, R.id.tv_room_sample_video_tip, "field 'mVideoTip'", TextView.class);
        target.mVideo = Utils.findRequiredViewAsType(source, R.id.iv_room_sample_video, "field 'mVideo'", ImageView.class);
        target.mVideoLayout = Utils.findRequiredView(source, R.id.fl_room_sample_video_layout, "field 'mVideoLayout'");
        target.mSampleRooms = Utils.findRequiredViewAsType(source, R.id.tv_room_sample_rooms, "field 'mSampleRooms'", TextView.class);
        target.mOk = Utils.findRequiredViewAsType(source, R.id.tv_room_sample_ok, "field 'mOk'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RoomSampleActivity target = this.target;
        // Clearing target first makes any later unbind fail fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mNotice = null;
        target.mVideoTip = null;
        target.mVideo = null;
        target.mVideoLayout = null;
        target.mSampleRooms = null;
        target.mOk = null;
    }
}
