/*
 * Connects RoomSupportActivity's annotated fields and click handlers to the views in its layout.
 * The constructor looks up each view by id, stores it in the matching field, and attaches
 * debounced listeners that call clickPlayTime and clickApply. unbind reverses this by clearing
 * every field and both listeners, and may run only once.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.NoScrollGridView;

public class RoomSupportActivity_ViewBinding implements Unbinder {
    private RoomSupportActivity target;

    private View playTimeView;
    private View applyView;

    @UiThread
    public RoomSupportActivity_ViewBinding(RoomSupportActivity target) {
        // Uses the window's decor view as the root, so the activity's content view must be set
        // before binding.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RoomSupportActivity_ViewBinding(final RoomSupportActivity target, View source) {
        this.target = target;

        View view;
        // ButterKnife's findRequired helpers throw an IllegalStateException naming the field when
        // the id is missing or the view has a different type.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_room_support_title, "field 'tvTitle'", TextView.class);
        target.ivTip1 = Utils.findRequiredViewAsType(source, R.id.iv_room_support_tip1, "field 'ivTip1'", ImageView.class);
        target.ivTip2 = Utils.findRequiredViewAsType(source, R.id.iv_room_support_tip2, "field 'ivTip2'", ImageView.class);
        target.ivTip3 = Utils.findRequiredViewAsType(source, R.id.iv_room_support_tip3, "field 'ivTip3'", ImageView.class);
        target.viewTip1 = Utils.findRequiredView(source, R.id.ly_room_support_tip1, "field 'viewTip1'");
        target.viewTip2 = Utils.findRequiredView(source, R.id.ly_room_support_tip2, "field 'viewTip2'");
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_room_support_tips, "field 'tvTips'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_play_time, "field 'tvPlayTime' and method 'clickPlayTime'");
        target.tvPlayTime = Utils.castView(view, R.id.tv_play_time, "field 'tvPlayTime'", TextView.class);
        // The view is kept so unbind can detach its listener after the activity's fields are
        // cleared.
        playTimeView = view;
        // DebouncingOnClickListener ignores further clicks until its reset runs on the main
        // thread, so a quick double tap calls the handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickPlayTime();
            }
        });
        target.mNoScrollGridView = Utils.findRequiredViewAsType(source, R.id.gridview_rb, "field 'mNoScrollGridView'", NoScrollGridView.class);
        view = Utils.findRequiredView(source, R.id.tv_room_support_apply, "field 'tvApply' and method 'clickApply'");
        target.tvApply = Utils.castView(view, R.id.tv_room_support_apply, "field 'tvApply'", TextView.class);
        applyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickApply();
            }
        });
        target.etContent = Utils.findRequiredViewAsType(source, R.id.et_room_support_play_content, "field 'etContent'", EditText.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollview_room_support, "field 'mScrollView'", ScrollView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        RoomSupportActivity target = this.target;
        // A null target means unbind has already run, so a second call fails loudly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared first, so this object stops referring to the activity even if the
        // steps below fail.
        this.target = null;

        target.tvTitle = null;
        target.ivTip1 = null;
        target.ivTip2 = null;
        target.ivTip3 = null;
        target.viewTip1 = null;
        target.viewTip2 = null;
        target.tvTips = null;
        target.tvPlayTime = null;
        target.mNoScrollGridView = null;
        target.tvApply = null;
        target.etContent = null;
        target.mScrollView = null;

        // Removing the listeners stops the views from holding the activity through their
        // callbacks.
        playTimeView.setOnClickListener(null);
        playTimeView = null;
        applyView.setOnClickListener(null);
        applyView = null;
    }
}
