/*
 * ButterKnife binding for RequestMessageActivity. It looks up vp_request_message in the given
 * root, or in the window's decor view, and assigns it to mViewPager. unbind clears that field and
 * the target.
 */
package com.selvolio.needu.module.chat.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class RequestMessageActivity_ViewBinding implements Unbinder {
    private RequestMessageActivity target;

    @UiThread
    public RequestMessageActivity_ViewBinding(RequestMessageActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RequestMessageActivity_ViewBinding(RequestMessageActivity target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_request_message, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RequestMessageActivity target = this.target;
        // A second unbind finds the target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
    }
}
