/*
 * ButterKnife binder for the dice holder. The constructor finds the required ImageView by id and
 * stores it in the holder's field. unbind clears that field, and a second call throws.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MessageAdventureDiceHolder_ViewBinding implements Unbinder {
    private MessageAdventureDiceHolder holder;

    @UiThread
    public MessageAdventureDiceHolder_ViewBinding(MessageAdventureDiceHolder target, View source) {
        this.holder = target;

        target.faceContent = Utils.findRequiredViewAsType(source, R.id.item_chat_adventuredice, "field 'faceContent'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageAdventureDiceHolder target = holder;
        // The holder reference is cleared on the first unbind, so calling unbind again hits this
        // exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        holder = null;

        target.faceContent = null;
    }
}
