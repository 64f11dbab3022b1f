/*
 * ButterKnife binder for MessageAnswerHolder. The constructor finds the required TextView by id
 * and assigns it, and unbind nulls it. A second unbind throws.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MessageAnswerHolder_ViewBinding implements Unbinder {
    private MessageAnswerHolder holder;

    @UiThread
    public MessageAnswerHolder_ViewBinding(MessageAnswerHolder target, View source) {
        this.holder = target;

        target.txtContent = Utils.findRequiredViewAsType(source, R.id.item_chat_txt, "field 'txtContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageAnswerHolder target = holder;
        // The holder reference is cleared on the first unbind, so calling unbind again hits this
        // exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        holder = null;

        target.txtContent = null;
    }
}
