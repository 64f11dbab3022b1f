/*
 * Binds the four views of an activity row into the UserActInfoHolder fields by id, and clears them
 * again on unbind. Each lookup uses Utils.findRequiredViewAsType, which throws if the id is
 * missing or the view has another type, and names the field in its message.
 */
package com.selvolio.needu.module.user.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class UserActInfoAdapter$UserActInfoHolder_ViewBinding implements Unbinder {
    private UserActInfoAdapter.UserActInfoHolder target;

    @UiThread
    public UserActInfoAdapter$UserActInfoHolder_ViewBinding(UserActInfoAdapter.UserActInfoHolder target, View source) {
        this.target = target;
        target.imageView = Utils.findRequiredViewAsType(source, R.id.item_act_image, "field 'imageView'", ImageView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.item_act_title, "field 'titleView'", TextView.class);
        target.descView = Utils.findRequiredViewAsType(source, R.id.item_act_desc, "field 'descView'", TextView.class);
        target.tagView = Utils.findRequiredViewAsType(source, R.id.item_act_tag, "field 'tagView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserActInfoAdapter.UserActInfoHolder target = this.target;
        // A second unbind finds target already null and throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.imageView = null;
        target.titleView = null;
        target.descView = null;
        target.tagView = null;
    }
}
