/*
 * Wires the four views of a subject row's holder from a root view, then clears them again. The
 * constructor finds each view by id and casts it to its field's type, and ButterKnife fails at
 * once if a required view is missing. unbind nulls every field so that the holder no longer points
 * at the views.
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

public class GuideSubjectListAdapter$BbsSubjectViewHolder_ViewBinding implements Unbinder {
    private GuideSubjectListAdapter.BbsSubjectViewHolder target;

    @UiThread
    public GuideSubjectListAdapter$BbsSubjectViewHolder_ViewBinding(GuideSubjectListAdapter.BbsSubjectViewHolder target, View source) {
        this.target = target;

        target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_item_headimg, "field 'ivHead'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_name, "field 'tvName'", TextView.class);
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_item_num, "field 'tvCount'", TextView.class);
        target.tvFocusOn = Utils.findRequiredViewAsType(source, R.id.tv_item_focus_on, "field 'tvFocusOn'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GuideSubjectListAdapter.BbsSubjectViewHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding must be unbound
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivHead = null;
        target.tvName = null;
        target.tvCount = null;
        target.tvFocusOn = null;
    }
}
