/*
 * Binds the FixedRatioFrameLayout and BannerView of an OperationHolder row, and clears them in
 * unbind.
 */
package com.selvolio.needu.module.chat.adapter.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.common.view.banner.BannerView;
import com.selvolio.needu.module.common.widget.FixedRatioFrameLayout;

public class ChatRoomRecyclerAdapter$OperationHolder_ViewBinding implements Unbinder {
    private ChatRoomRecyclerAdapter.OperationHolder target;

    @UiThread
    public ChatRoomRecyclerAdapter$OperationHolder_ViewBinding(ChatRoomRecyclerAdapter.OperationHolder target, View source) {
        this.target = target;

        // Both lookups are typed, so a view of another class under either id makes the constructor
        // throw IllegalStateException.
        target.frameView = Utils.findRequiredViewAsType(source, R.id.operation_image_ly, "field " +
            "'frameView'", FixedRatioFrameLayout.class);
        // In bindData, mBannerView is given the banner data and the holder as its click listener.
        target.mBannerView = Utils.findRequiredViewAsType(source, R.id.bv_item_operation, "field 'mBannerView'", BannerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatRoomRecyclerAdapter.OperationHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared first, so a repeated unbind throws at the guard.
        this.target = null;

        target.frameView = null;
        target.mBannerView = null;
    }
}
