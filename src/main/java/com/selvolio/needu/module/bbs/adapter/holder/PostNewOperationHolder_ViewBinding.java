/*
 * Butter Knife binding for PostNewOperationHolder. The constructor finds the two views by id and
 * writes them into the holder's fields. unbind clears those fields and can run only once.
 */
package com.selvolio.needu.module.bbs.adapter.holder;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class PostNewOperationHolder_ViewBinding implements Unbinder {
    private PostNewOperationHolder target;

    @UiThread
    public PostNewOperationHolder_ViewBinding(PostNewOperationHolder target, View source) {
        this.target = target;

        // Throws if the id is missing from the layout, naming the field in the message.
        target.operationLayout = Utils.findRequiredView(source, R.id.bbs_operation_image_ly, "field 'operationLayout'");
        target.operationView = Utils.findRequiredViewAsType(source, R.id.bbs_operation_image, "field 'operationView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PostNewOperationHolder target = this.target;
        // A second unbind call fails here because target was already set to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so a repeat call is rejected even if clearing the fields
        // fails.
        this.target = null;

        target.operationLayout = null;
        target.operationView = null;
    }
}
