/*
 * Binds DonotDisturbActivity's views and click handlers in ButterKnife's generated style. The
 * constructor looks up four required views in the source view and stores them in the activity's
 * fields. It attaches debounced listeners: the lover-request row calls clickCurrentCheckView and
 * the gift-setting row calls clickRoomBeginShow. unbind clears those fields and listeners and may
 * run only once. The header and the room switch listener are set up by the activity itself.
 */
package com.selvolio.needu.module.common.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class DonotDisturbActivity_ViewBinding implements Unbinder {
    private DonotDisturbActivity target;

    /**
     * Kept so that unbind can still detach the click listeners after the target's fields are
     * nulled.
     */
    private View loverRequestView;
    private View giftSettingView;

    @UiThread
    public DonotDisturbActivity_ViewBinding(DonotDisturbActivity target) {
        // Uses the window's decor view as the root for every lookup.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DonotDisturbActivity_ViewBinding(final DonotDisturbActivity target, View source) {
        this.target = target;

        // findRequiredView throws if the id is absent. The description string is used in that
        // error message.
        View view = Utils.findRequiredView(source, R.id.ctv_from_lover_request, "field 'ctvLoverRequest' and method 'clickCurrentCheckView'");
        target.ctvLoverRequest = Utils.castView(view, R.id.ctv_from_lover_request, "field 'ctvLoverRequest'", CheckedTextView.class);
        loverRequestView = view;
        // ButterKnife's debouncing listener drops a click that arrives while an earlier debounced
        // click is still being handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickCurrentCheckView(p0);
            }
        });
        target.tvRoomFindMeTitle = Utils.findRequiredViewAsType(source, R.id.tv_from_room_find_me_title, "field 'tvRoomFindMeTitle'", TextView.class);
        target.ctvRoomFindMe = Utils.findRequiredViewAsType(source, R.id.ctv_from_room_find_me, "field 'ctvRoomFindMe'", CheckedTextView.class);

        view = Utils.findRequiredView(source, R.id.tv_from_room_gift_setting, "field 'tvRoomGiftSetting' and method 'clickRoomBeginShow'");
        target.tvRoomGiftSetting = Utils.castView(view, R.id.tv_from_room_gift_setting, "field 'tvRoomGiftSetting'", TextView.class);
        giftSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clickRoomBeginShow();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        DonotDisturbActivity target = this.target;
        // target is cleared before anything else, so a second unbind call reaches this check and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ctvLoverRequest = null;
        target.tvRoomFindMeTitle = null;
        target.ctvRoomFindMe = null;
        target.tvRoomGiftSetting = null;

        loverRequestView.setOnClickListener(null);
        loverRequestView = null;
        giftSettingView.setOnClickListener(null);
        giftSettingView = null;

    }
}
