/*
 * Attaches the radio button of one play-time row to a RoomSupportPlayTimeAdapter.PlayTimeHolder
 * and detaches it again. The constructor looks the button up by id and stores it in the holder.
 * unbind nulls both the holder field and the kept target, and throws if it is called a second
 * time.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class RoomSupportPlayTimeAdapter$PlayTimeHolder_ViewBinding implements Unbinder {
    private RoomSupportPlayTimeAdapter.PlayTimeHolder target;

    @UiThread
    public RoomSupportPlayTimeAdapter$PlayTimeHolder_ViewBinding(RoomSupportPlayTimeAdapter.PlayTimeHolder target, View source) {
        this.target = target;
        // A missing id, or a view under that id that is not a RadioButton, makes this lookup
        // throw.
        target.rbPlayTime = Utils.findRequiredViewAsType(source, R.id.rb_item_play_time, "field 'rbPlayTime'", RadioButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RoomSupportPlayTimeAdapter.PlayTimeHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.rbPlayTime = null;
        }
    }
}
