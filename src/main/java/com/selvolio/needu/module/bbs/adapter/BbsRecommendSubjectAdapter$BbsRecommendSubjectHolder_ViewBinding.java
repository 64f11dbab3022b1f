/*
 * Connects the recommended subject holder's name text to a view in the row layout, and clears it
 * again. The constructor finds the view by id and type; unbind nulls the field.
 */
package com.selvolio.needu.module.bbs.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class BbsRecommendSubjectAdapter$BbsRecommendSubjectHolder_ViewBinding implements Unbinder {
    private BbsRecommendSubjectAdapter.BbsRecommendSubjectHolder target;

    @UiThread
    public BbsRecommendSubjectAdapter$BbsRecommendSubjectHolder_ViewBinding(BbsRecommendSubjectAdapter.BbsRecommendSubjectHolder target, View source) {
        this.target = target;

        // Fails when the id is missing or not a TextView; the quoted text names the field in that
        // error.
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_item_subject, "field 'tvName'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BbsRecommendSubjectAdapter.BbsRecommendSubjectHolder target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvName = null;
    }
}
