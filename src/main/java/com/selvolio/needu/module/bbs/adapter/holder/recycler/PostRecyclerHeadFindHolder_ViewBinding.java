/*
 * Connects the five view fields of PostRecyclerHeadFindHolder to views found by id inside a root
 * view, and clears them again on unbind.
 */
package com.selvolio.needu.module.bbs.adapter.holder.recycler;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.common.view.banner.BannerView;
import com.selvolio.needu.module.common.widget.FixedRatioFrameLayout;

import org.apmem.tools.layouts.FlowLayout;

public class PostRecyclerHeadFindHolder_ViewBinding implements Unbinder {
    private PostRecyclerHeadFindHolder target;

    @UiThread
    public PostRecyclerHeadFindHolder_ViewBinding(PostRecyclerHeadFindHolder target, View source) {
        this.target = target;

        target.bannerLayout = Utils.findRequiredViewAsType(source, R.id.banner_layout, "field 'bannerLayout'", FixedRatioFrameLayout.class);
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.banner_view, "field 'bannerView'", BannerView.class);
        target.subjectLayout = Utils.findRequiredView(source, R.id.subject_layout, "field 'subjectLayout'");
        target.moreSubjectView = Utils.findRequiredView(source, R.id.tv_head_find_all_subject, "field 'moreSubjectView'");
        target.subjectItemLayout = Utils.findRequiredViewAsType(source, R.id.fl_head_find_subjectlist, "field 'subjectItemLayout'", FlowLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PostRecyclerHeadFindHolder target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bannerLayout = null;
        target.bannerView = null;
        target.subjectLayout = null;
        target.moreSubjectView = null;
        target.subjectItemLayout = null;
    }
}
