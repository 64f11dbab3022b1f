/*
 * Fills MessageMatchQLineHolder's five view fields from the item view: the message text, the gift
 * card container, and the card's icon, description and claim button. unbind nulls each of them
 * after clearing its own holder reference.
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

public class MessageMatchQLineHolder_ViewBinding implements Unbinder {
    private MessageMatchQLineHolder target;

    @UiThread
    public MessageMatchQLineHolder_ViewBinding(MessageMatchQLineHolder target, View source) {
        this.target = target;
        // Each lookup throws if the id is absent or, for the typed lookups, if the view is not of
        // the expected class, so the layout must keep all five ids.
        target.contentView = Utils.findRequiredViewAsType(source, R.id.item_qline_txt, "field 'contentView'", TextView.class);
        target.giftLayout = Utils.findRequiredView(source, R.id.item_qline_gift_ly, "field 'giftLayout'");
        target.giftIconView = Utils.findRequiredViewAsType(source, R.id.item_qline_gift_icon, "field 'giftIconView'", ImageView.class);
        target.giftDescView = Utils.findRequiredViewAsType(source, R.id.item_qline_gift_desc, "field 'giftDescView'", TextView.class);
        target.giftActionView = Utils.findRequiredViewAsType(source, R.id.item_qline_gift_btn, "field 'giftActionView'", TextView.class);

    }

    @Override
    @CallSuper
    public void unbind() {
        MessageMatchQLineHolder target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // The reference is cleared before the fields, and a second call throws because target is
        // already null.
        this.target = null;

        target.contentView = null;
        target.giftLayout = null;
        target.giftIconView = null;
        target.giftDescView = null;
        target.giftActionView = null;
    }
}
