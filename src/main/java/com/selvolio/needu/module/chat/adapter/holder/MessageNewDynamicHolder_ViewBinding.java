/*
 * Assigns the nine view fields of MessageNewDynamicHolder from the item view by id: the root
 * layout, the tip, post text and time TextViews, the image and play ImageViews, and the image,
 * voice and content frames. unbind clears the holder reference first, then every field, and throws
 * if called a second time.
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

public class MessageNewDynamicHolder_ViewBinding implements Unbinder {
    private MessageNewDynamicHolder target;

    @UiThread
    public MessageNewDynamicHolder_ViewBinding(MessageNewDynamicHolder target, View source) {
        this.target = target;

        // Untyped lookups return a plain View and only check that the id exists; the typed ones
        // also require the view's class.
        target.newDynamicLayout = Utils.findRequiredView(source, R.id.ly_main_new_dynamic, "field 'newDynamicLayout'");
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_message_dynamic_tips, "field 'tvTips'", TextView.class);
        target.tvBbs = Utils.findRequiredViewAsType(source, R.id.tv_message_dynamic_bbs, "field 'tvBbs'", TextView.class);
        target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_message_dynamic_time, "field 'tvTime'", TextView.class);
        target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_message_dynamic_img, "field 'ivImg'", ImageView.class);
        target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_message_dynamic_play, "field 'ivPlay'", ImageView.class);
        target.viewImage = Utils.findRequiredView(source, R.id.fl_message_dynamic_img, "field 'viewImage'");
        target.viewVoice = Utils.findRequiredView(source, R.id.fl_message_dynamic_voice, "field 'viewVoice'");
        // viewContent is the view the holder attaches its click listener to, so its id must stay
        // present in the layout.
        target.viewContent = Utils.findRequiredView(source, R.id.fl_message_dynamic_content, "field 'viewContent'");
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageNewDynamicHolder target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference before the fields is what makes a repeated unbind hit the
        // exception above.
        this.target = null;

        target.newDynamicLayout = null;
        target.tvTips = null;
        target.tvBbs = null;
        target.tvTime = null;
        target.ivImg = null;
        target.ivPlay = null;
        target.viewImage = null;
        target.viewVoice = null;
        target.viewContent = null;
    }
}
