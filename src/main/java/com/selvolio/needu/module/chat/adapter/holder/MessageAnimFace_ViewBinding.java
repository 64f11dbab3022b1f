/*
 * ButterKnife binder for MessageAnimFace. The constructor looks up the required AnimGifImageView
 * and ImageView by id and assigns both holder fields. unbind nulls both fields and throws if
 * called a second time.
 */
package com.selvolio.needu.module.chat.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.AnimGifImageView;

public class MessageAnimFace_ViewBinding implements Unbinder {
    private MessageAnimFace holder;

    @UiThread
    public MessageAnimFace_ViewBinding(MessageAnimFace target, View source) {
        this.holder = target;

        target.animFaceView = Utils.findRequiredViewAsType(source, R.id.item_anim_face, "field 'animFaceView'", AnimGifImageView.class);
        // findRequiredViewAsType throws if the id is absent or the view is not of the given class,
        // naming the field in its message.
        target.animFaceDynamicView = Utils.findRequiredViewAsType(source, R.id.item_anim_face_dynamic, "field 'animFaceDynamicView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MessageAnimFace target = holder;
        // The holder reference is cleared on the first unbind, so calling unbind again hits this
        // exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        holder = null;

        target.animFaceView = null;
        target.animFaceDynamicView = null;
    }
}
