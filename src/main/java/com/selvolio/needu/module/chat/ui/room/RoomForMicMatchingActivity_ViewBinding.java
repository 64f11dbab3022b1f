/*
 * Connects the matching screen to its layout. The constructor looks up the tips text and the
 * content view by id, assigns them into the activity's fields, and wires the continue-matching and
 * create buttons to their click methods through debouncing listeners. unbind clears those fields
 * and listeners, and a second call throws.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class RoomForMicMatchingActivity_ViewBinding implements Unbinder {
    private RoomForMicMatchingActivity target;
    private View createClickView;
    private View matchingClickView;

    @UiThread
    public RoomForMicMatchingActivity_ViewBinding(RoomForMicMatchingActivity activity) {
        // Uses the window's decor view as the search root, so the content view must already be
        // set.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public RoomForMicMatchingActivity_ViewBinding(RoomForMicMatchingActivity target2, View source) {
        this.target = target2;
        // findRequiredViewAsType throws if the id is absent or the view has the wrong type, naming
        // the field in the message.
        target2.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_room_mic_tips, "field 'tvTips'", TextView.class);
        target2.viewContent = Utils.findRequiredView(source, R.id.ly_room_mic_content, "field 'viewContent'");
        View view = Utils.findRequiredView(source, R.id.tv_room_mic_matching, "method 'clickContinueMatching'");
        this.matchingClickView = view;
        // The debouncing listener keeps rapid repeat taps from each restarting the match.
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View p0) {
                target2.clickContinueMatching();
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.tv_room_mic_create, "method 'clickCreateRoom'");
        this.createClickView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View p0) {
                target2.clickCreateRoom();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RoomForMicMatchingActivity target2 = this.target;
        if (target2 != null) {
            this.target = null;
            target2.tvTips = null;
            target2.viewContent = null;
            // The clickable views are kept in fields only so that their listeners can be detached
            // here.
            this.matchingClickView.setOnClickListener(null);
            this.matchingClickView = null;
            this.createClickView.setOnClickListener(null);
            this.createClickView = null;
            return;
        }
        // Reached only when the bindings were already cleared by an earlier unbind.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
