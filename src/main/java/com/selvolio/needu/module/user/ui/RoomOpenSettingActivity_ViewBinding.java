/*
 * Binds RoomOpenSettingActivity's annotated fields to views found under a source view, and wires
 * the gift setting view's clicks to onClickRoomGiftSetting through a debouncing listener. unbind
 * clears those fields and detaches the listener. A second unbind throws IllegalStateException
 * because target is already null.
 */
package com.selvolio.needu.module.user.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.gallarel.cos.PullToRefreshLayout;
import com.gallarel.cos.pullableview.PullableRecyclerView;
import com.selvolio.needu.R;

public class RoomOpenSettingActivity_ViewBinding implements Unbinder {

    private RoomOpenSettingActivity target;
    private View giftSettingView;

    @UiThread
    public RoomOpenSettingActivity_ViewBinding(RoomOpenSettingActivity target) {
        // Uses the window's decor view as the search root, so the activity's content must already
        // be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RoomOpenSettingActivity_ViewBinding(final RoomOpenSettingActivity target, View source) {
        this.target = target;
        // Each lookup is required: a missing id or a view of another class fails, with the quoted
        // field name in the message.
        target.mPullToRefreshLayout = Utils.findRequiredViewAsType(
                source, R.id.room_open_setting_layout, "field 'mPullToRefreshLayout'", PullToRefreshLayout.class
        );
        target.recyclerView = Utils.findRequiredViewAsType(source,
                R.id.room_open_setting_listview, "field 'recyclerView'", PullableRecyclerView.class
        );
        target.allOpenView = Utils.findRequiredViewAsType(
                source, R.id.tv_room_open_all_setting, "field 'allOpenView'", CheckBox.class
        );
        View view;
        view = Utils.findRequiredView(source, R.id.tv_room_gift_setting, "method 'onClickRoomGiftSetting'");
        // Kept so that unbind can detach the click listener.
        giftSettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickRoomGiftSetting(p0);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        RoomOpenSettingActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // target is set to null first, marking the binding as cleared before the fields are reset.
        this.target = null;
        target.mPullToRefreshLayout = null;
        target.recyclerView = null;
        target.allOpenView = null;
        giftSettingView.setOnClickListener(null);
        giftSettingView = null;
    }

}
