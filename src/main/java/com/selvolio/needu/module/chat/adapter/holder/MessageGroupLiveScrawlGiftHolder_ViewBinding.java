/*
 * Connects MessageGroupLiveScrawlGiftHolder's four view fields, including the image view that
 * shows the gift picture, to the views with those ids in the row. The required-view helpers throw
 * when an id is missing or the view has another type. unbind sets the fields back to null and may
 * run only once.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MessageGroupLiveScrawlGiftHolder_ViewBinding implements Unbinder {
    private MessageGroupLiveScrawlGiftHolder target;

    @UiThread
    public MessageGroupLiveScrawlGiftHolder_ViewBinding(MessageGroupLiveScrawlGiftHolder target, View source) {
        this.target = target;

        target.viewGift = Utils.findRequiredView(source, R.id.item_live_gift, "field 'viewGift'");
        target.textView = Utils.findRequiredViewAsType(source, R.id.item_chat_txt, "field 'textView'", TextView.class);
        target.clickView = Utils.findRequiredViewAsType(source, R.id.item_chat_gift_click, "field 'clickView'", TextView.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.item_chat_gift_image, "field 'imageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageGroupLiveScrawlGiftHolder target = this.target;
        // A second unbind throws because target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewGift = null;
        target.textView = null;
        target.clickView = null;
        target.imageView = null;
    }
}
