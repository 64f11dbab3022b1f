/*
 * Binds NewsFeedActivity's view pager and radio group fields to the views with the matching ids.
 * The one-argument constructor searches the activity's window decor view, the two-argument
 * constructor searches the given source view, and a missing or wrongly typed view fails at bind
 * time. unbind nulls those fields and the target, and a second call throws IllegalStateException.
 */
package com.selvolio.needu.module.user.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class NewsFeedActivity_ViewBinding implements Unbinder {
    private NewsFeedActivity target;

    @UiThread
    public NewsFeedActivity_ViewBinding(NewsFeedActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public NewsFeedActivity_ViewBinding(NewsFeedActivity target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager_news_feed, "field 'mViewPager'", ViewPager.class);
        target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'mRadioGroup'", RadioGroup.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        NewsFeedActivity target = this.target;
        // A second unbind finds the target already cleared and throws instead of failing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mRadioGroup = null;
    }
}
