/*
 * Connects UserUpLoadPhotosActivity's fields to its layout and routes slot taps to its click
 * methods. The one-argument constructor uses the window's decor view as the root; the two-argument
 * one looks up each iv_edit view, stores it in the matching field and in a private field, and
 * attaches a debounced listener that calls the matching clickPhoto method. The tv_edit labels are
 * only looked up and cast. unbind nulls every field and detaches the listeners, and may run just
 * once per binding.
 */
package com.selvolio.needu.module.user.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class UserUpLoadPhotosActivity_ViewBinding implements Unbinder {
    /**
     * Bound activity; set to null by unbind, which is how a second unbind is detected.
     */
    private UserUpLoadPhotosActivity target;

    /**
     * Each clickable slot view is kept here so unbind can remove its listener even after the
     * activity's own field has been cleared.
     */
    private View viewEdit1;
    private View viewEdit2;
    private View viewEdit3;
    private View viewEdit4;
    private View viewEdit5;
    private View viewEdit6;
    private View viewEdit7;
    private View viewEdit8;

    @UiThread
    public UserUpLoadPhotosActivity_ViewBinding(UserUpLoadPhotosActivity target) {
        // Binding against the decor view lets every id in the activity's content be found.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserUpLoadPhotosActivity_ViewBinding(final UserUpLoadPhotosActivity target, View source) {
        this.target = target;

        View view;
        // The description names the field and method for the error reported when the id is missing
        // from the layout.
        view = Utils.findRequiredView(source, R.id.iv_edit_1, "field 'iv1' and method 'clickPhoto1'");
        // The cast checks that the found view really is an ImageView before it is stored in iv1.
        target.iv1 = Utils.castView(view, R.id.iv_edit_1, "field 'iv1'", ImageView.class);
        viewEdit1 = view;
        // The debouncing listener suppresses rapid repeat taps, so one quick double tap opens the
        // viewer or quota flow only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPhoto1();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_edit_2, "field 'iv2' and method 'clickPhoto2'");
        target.iv2 = Utils.castView(view, R.id.iv_edit_2, "field 'iv2'", ImageView.class);
        viewEdit2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPhoto2();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_edit_3, "field 'iv3' and method 'clickPhoto3'");
        target.iv3 = Utils.castView(view, R.id.iv_edit_3, "field 'iv3'", ImageView.class);
        viewEdit3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPhoto3();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_edit_4, "field 'iv4' and method 'clickPhoto4'");
        target.iv4 = Utils.castView(view, R.id.iv_edit_4, "field 'iv4'", ImageView.class);
        viewEdit4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPhoto4();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_edit_5, "field 'iv5' and method 'clickPhoto5'");
        target.iv5 = Utils.castView(view, R.id.iv_edit_5, "field 'iv5'", ImageView.class);
        viewEdit5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPhoto5();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_edit_6, "field 'iv6' and method 'clickPhoto6'");
        target.iv6 = Utils.castView(view, R.id.iv_edit_6, "field 'iv6'", ImageView.class);
        viewEdit6 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPhoto6();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_edit_7, "field 'iv7' and method 'clickPhoto7'");
        target.iv7 = Utils.castView(view, R.id.iv_edit_7, "field 'iv7'", ImageView.class);
        viewEdit7 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPhoto7();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_edit_8, "field 'iv8' and method 'clickPhoto8'");
        target.iv8 = Utils.castView(view, R.id.iv_edit_8, "field 'iv8'", ImageView.class);
        viewEdit8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPhoto8();
            }
        });
        // Labels have no click handling, so they need no stored reference and no listener cleanup.
        target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv_edit_1, "field 'tv1'", TextView.class);
        target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv_edit_2, "field 'tv2'", TextView.class);
        target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv_edit_3, "field 'tv3'", TextView.class);
        target.tv4 = Utils.findRequiredViewAsType(source, R.id.tv_edit_4, "field 'tv4'", TextView.class);
        target.tv5 = Utils.findRequiredViewAsType(source, R.id.tv_edit_5, "field 'tv5'", TextView.class);
        target.tv6 = Utils.findRequiredViewAsType(source, R.id.tv_edit_6, "field 'tv6'", TextView.class);
        target.tv7 = Utils.findRequiredViewAsType(source, R.id.tv_edit_7, "field 'tv7'", TextView.class);
        target.tv8 = Utils.findRequiredViewAsType(source, R.id.tv_edit_8, "field 'tv8'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UserUpLoadPhotosActivity target = this.target;

        // A second unbind fails here instead of dereferencing the slot views again.
        if (target == null) {throw new IllegalStateException("Bindings already cleared.");}

        // Cleared before the field resets, so later unbind calls always see null.
        this.target = null;

        target.iv1 = null;
        target.iv2 = null;
        target.iv3 = null;
        target.iv4 = null;
        target.iv5 = null;
        target.iv6 = null;
        target.iv7 = null;
        target.iv8 = null;
        target.tv1 = null;
        target.tv2 = null;
        target.tv3 = null;
        target.tv4 = null;
        target.tv5 = null;
        target.tv6 = null;
        target.tv7 = null;
        target.tv8 = null;

        // Removing each listener drops the inner-class reference back to the activity held by the
        // view.
        viewEdit1.setOnClickListener(null);
        viewEdit1 = null;
        viewEdit2.setOnClickListener(null);
        viewEdit2 = null;
        viewEdit3.setOnClickListener(null);
        viewEdit3 = null;
        viewEdit4.setOnClickListener(null);
        viewEdit4 = null;
        viewEdit5.setOnClickListener(null);
        viewEdit5 = null;
        viewEdit6.setOnClickListener(null);
        viewEdit6 = null;
        viewEdit7.setOnClickListener(null);
        viewEdit7 = null;
        viewEdit8.setOnClickListener(null);
        viewEdit8 = null;
    }
}
