/*
 * Connects MessageGroupActHolder's four view fields to the views with matching ids in the row.
 * Each lookup uses ButterKnife's required-view helpers, which throw if an id is absent or the view
 * has the wrong type, so the layout must contain all four. unbind sets them back to null.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class MessageGroupActHolder_ViewBinding implements Unbinder {
    private MessageGroupActHolder target;

    @UiThread
    public MessageGroupActHolder_ViewBinding(MessageGroupActHolder target, View source) {
        this.target = target;

        target.contentViewGroup = Utils.findRequiredView(source, R.id.chat_item_common_layout_parent, "field 'contentViewGroup'");
        target.titleView = Utils.findRequiredViewAsType(source, R.id.act_title, "field 'titleView'", TextView.class);
        target.imageLayout = Utils.findRequiredViewAsType(source, R.id.act_img_ly, "field 'imageLayout'", LinearLayout.class);
        target.actionView = Utils.findRequiredViewAsType(source, R.id.act_action, "field 'actionView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageGroupActHolder target = this.target;
        // unbind may run only once; a second call throws because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.contentViewGroup = null;
        target.titleView = null;
        target.imageLayout = null;
        target.actionView = null;
    }
}
