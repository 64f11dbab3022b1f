/*
 * Adds voice room bindings on top of the base binding. After super binds the shared views, the
 * constructor finds the seat and members layouts and wires room_speaker and room_mic to
 * clickSpeakerView and clickMicView through debouncing listeners. unbind clears its own fields and
 * listeners, then hands off to super.unbind, and throws if the bindings were already cleared.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.RoomSeatBGView;

public class RoomForVoiceActivity_ViewBinding extends RoomForVoiceBaseActivity_ViewBinding {
    private RoomForVoiceActivity target;
    private View micClickView;
    private View speakerClickView;

    @UiThread
    public RoomForVoiceActivity_ViewBinding(RoomForVoiceActivity activity) {
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public RoomForVoiceActivity_ViewBinding(RoomForVoiceActivity target2, View source) {
        // The base binding runs first, so its own lookups and listeners are in place before these
        // are added.
        super(target2, source);
        this.target = target2;
        target2.seatLayout = Utils.findRequiredViewAsType(source, R.id.ll_seats, "field 'seatLayout'", RoomSeatBGView.class);
        target2.membersLayout = Utils.findRequiredView(source, R.id.members_layout, "field 'membersLayout'");
        // Only the click is bound here, so the speaker and mic fields themselves come from the
        // base binding.
        View view = Utils.findRequiredView(source, R.id.room_speaker, "method 'clickSpeakerView'");
        this.speakerClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View p0) {
                target2.clickSpeakerView(p0);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.room_mic, "method 'clickMicView'");
        this.micClickView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View p0) {
                target2.clickMicView(p0);
            }
        });
    }

    @Override
    public void unbind() {
        RoomForVoiceActivity target2 = this.target;
        if (target2 != null) {
            this.target = null;
            target2.seatLayout = null;
            target2.membersLayout = null;
            this.speakerClickView.setOnClickListener(null);
            this.speakerClickView = null;
            this.micClickView.setOnClickListener(null);
            this.micClickView = null;
            // The parent's cleanup runs after this class has released its own fields and
            // listeners.
            super.unbind();
            return;
        }
        // Reached only when the bindings were already cleared by an earlier unbind.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
