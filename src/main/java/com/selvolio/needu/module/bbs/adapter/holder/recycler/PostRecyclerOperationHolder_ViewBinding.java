/*
 * Connects PostRecyclerOperationHolder's two view fields to views found by id inside a root view,
 * and clears them on unbind. Both lookups throw if their id is missing, and the image lookup also
 * requires an ImageView.
 */
package com.selvolio.needu.module.bbs.adapter.holder.recycler;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class PostRecyclerOperationHolder_ViewBinding implements Unbinder {
    private PostRecyclerOperationHolder target;

    @UiThread
    public PostRecyclerOperationHolder_ViewBinding(PostRecyclerOperationHolder target, View source) {
        this.target = target;

        target.operationLayout = Utils.findRequiredView(source, R.id.bbs_operation_image_ly, "field 'operationLayout'");
        target.operationView = Utils.findRequiredViewAsType(source, R.id.bbs_operation_image, "field 'operationView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PostRecyclerOperationHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.target = null;

        target.operationLayout = null;
        target.operationView = null;
    }
}
