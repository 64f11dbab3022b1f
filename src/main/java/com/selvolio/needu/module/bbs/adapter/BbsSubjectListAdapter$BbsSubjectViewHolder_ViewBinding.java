/*
 * Connects the four views of a subject-list row to a BbsSubjectViewHolder and later releases them.
 * The constructor finds each view by id inside the row's source view and fails if one is missing
 * or has the wrong type. unbind nulls the holder's fields and can run only once: a second call
 * finds the target already cleared and throws.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class BbsSubjectListAdapter$BbsSubjectViewHolder_ViewBinding implements Unbinder {
    private BbsSubjectListAdapter.BbsSubjectViewHolder target;

    @UiThread
    public BbsSubjectListAdapter$BbsSubjectViewHolder_ViewBinding(BbsSubjectListAdapter.BbsSubjectViewHolder target, View source) {
        this.target = target;
        // The quoted field name is used only in the error message raised when the id is missing or
        // the view has another type.
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.item_headimg, "field 'ivHead'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.item_name, "field 'tvName'", TextView.class);
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.item_num, "field 'tvCount'", TextView.class);
        target.tvFocusOn = Utils.findRequiredViewAsType(source, R.id.tv_item_focus_on, "field 'tvFocusOn'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BbsSubjectListAdapter.BbsSubjectViewHolder target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The stored target is cleared before the holder's fields, so any later call to unbind
        // reaches the null check and throws.
        this.target = null;
        target.ivHead = null;
        target.tvName = null;
        target.tvCount = null;
        target.tvFocusOn = null;
    }
}
