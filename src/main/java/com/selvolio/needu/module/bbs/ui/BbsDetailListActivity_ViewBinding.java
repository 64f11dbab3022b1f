/*
 * Binds the tag text, like image and pager of BbsDetailListActivity by id, taking them from the
 * window's decor view unless a source view is passed, and nulls them again in unbind.
 */
package com.selvolio.needu.module.bbs.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.ScrollControlViewPager;

public class BbsDetailListActivity_ViewBinding implements Unbinder {

    private BbsDetailListActivity target;

    @UiThread
    public BbsDetailListActivity_ViewBinding(BbsDetailListActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BbsDetailListActivity_ViewBinding(BbsDetailListActivity target, View source) {
        this.target = target;

        // Each view is required; a missing id or a wrong view type makes the lookup throw.
        target.mTextTag = Utils.findRequiredViewAsType(source, R.id.bbs_item_comment_text_tag, "field 'mTextTag'", TextView.class);
        target.mImageLike = Utils.findRequiredViewAsType(source, R.id.iv_bbs_detail_like, "field 'mImageLike'", ImageView.class);
        target.mVerticalViewPager = Utils.findRequiredViewAsType(source, R.id.scv_bbs_detail, "field 'mVerticalViewPager'", ScrollControlViewPager.class);

    }

    @CallSuper
    @Override
    public void unbind() {
        BbsDetailListActivity target = this.target;
        // Unbinding twice throws, since target is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTextTag = null;
        target.mImageLike = null;
        target.mVerticalViewPager = null;

    }

}
