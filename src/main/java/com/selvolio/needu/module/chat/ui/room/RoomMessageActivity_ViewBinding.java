/*
 * Binds RoomMessageActivity's body_layout view and clears it again. The one-argument constructor
 * searches the window's decor view, so the content view must already be set.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class RoomMessageActivity_ViewBinding implements Unbinder {
    private RoomMessageActivity target;

    @UiThread
    public RoomMessageActivity_ViewBinding(RoomMessageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RoomMessageActivity_ViewBinding(RoomMessageActivity target, View source) {
        this.target = target;
        // Throws IllegalStateException if body_layout is missing from the layout.
        target.bodyLayout = Utils.findRequiredView(source, R.id.body_layout, "field 'bodyLayout'");
    }

    @Override
    @CallSuper
    public void unbind() {
        RoomMessageActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulled first, so a second unbind fails the check above.
        this.target = null;
        target.bodyLayout = null;
    }
}
