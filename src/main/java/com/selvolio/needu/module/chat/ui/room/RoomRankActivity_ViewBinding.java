/*
 * Wires RoomRankActivity to its layout with ButterKnife. The constructor looks up each annotated
 * view under the given root and assigns it to the activity's field. It also attaches click
 * listeners that call clickPromote, clickTipsClose and clickBack. unbind reverses this by nulling
 * the fields and detaching the listeners, and it can succeed only once.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;

public class RoomRankActivity_ViewBinding implements Unbinder {

    /**
     * Non-null from construction until unbind; a null value marks the bindings as cleared.
     */
    private RoomRankActivity target;

    /**
     * These views are held only so unbind can remove their listeners.
     */
    private View promoteView;
    private View tipsCloseView;
    private View backView;

    @UiThread
    public RoomRankActivity_ViewBinding(RoomRankActivity target) {
        // The one-argument form binds against the window's decor view, so every id is looked up
        // across the whole activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RoomRankActivity_ViewBinding(final RoomRankActivity target, View source) {
        this.target = target;

        // The findRequiredView variants throw if the id is absent, or if a typed view has the
        // wrong class, and the message names the field.
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mViewPager'", ViewPager.class);
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.iv_room_rank_myimg, "field 'ivHead'", ImageView.class);
        target.tvMyRank = Utils.findRequiredViewAsType(source, R.id.tv_room_rank_my_rank, "field 'tvMyRank'", TextView.class);
        target.tvMySendAidou = Utils.findRequiredViewAsType(source, R.id.tv_room_rank_aidou, "field 'tvMySendAidou'", TextView.class);
        target.viewBottom = Utils.findRequiredView(source, R.id.rl_room_rank_bottom, "field 'viewBottom'");
        target.tipsLayout = Utils.findRequiredView(source, R.id.tips_layout, "field 'tipsLayout'");
        target.mRadioGroup = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'mRadioGroup'", RadioGroup.class);
        promoteView = Utils.findRequiredView(source, R.id.tv_room_rank_promote, "method 'clickPromote'");
        // DebouncingOnClickListener drops a click that follows another too closely, so a double
        // tap cannot fire the action twice.
        promoteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPromote();
            }
        });
        tipsCloseView = Utils.findRequiredView(source, R.id.tips_close, "method 'clickTipsClose'");
        tipsCloseView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // clickTipsClose takes the clicked view, so it is passed through; the other two
                // handlers take no arguments.
                target.clickTipsClose(v);
            }
        });
        backView = Utils.findRequiredView(source, R.id.left_btn, "method 'clickBack'");
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickBack();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RoomRankActivity target = this.target;
        // A second unbind throws rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.ivHead = null;
        target.tvMyRank = null;
        target.tvMySendAidou = null;
        target.viewBottom = null;
        target.tipsLayout = null;
        target.mRadioGroup = null;

        // Detaching the listeners drops their references to the activity, which they hold through
        // target.
        promoteView.setOnClickListener(null);
        promoteView = null;
        tipsCloseView.setOnClickListener(null);
        tipsCloseView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
