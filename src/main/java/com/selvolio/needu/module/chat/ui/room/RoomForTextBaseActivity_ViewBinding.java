/*
 * Connects the text room base screen to its layout. The constructor finds the content, member,
 * menu, control, speaker, mic, join-members and silent views plus the message list, assigns them
 * into the activity, and wires the menu, gift and lottery views to their click methods through
 * debouncing listeners. unbind clears every field and detaches the three listeners, and a second
 * call throws.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.module.common.widget.AutoRefreshListView;

import org.apmem.tools.layouts.FlowLayout;

public class RoomForTextBaseActivity_ViewBinding implements Unbinder {
    private RoomForTextBaseActivity target;
    private View giftClickView;
    private View menuClickView;
    private View lotteryClickView;

    @UiThread
    public RoomForTextBaseActivity_ViewBinding(RoomForTextBaseActivity activity) {
        // Uses the window's decor view as the search root, so the content view must already be
        // set.
        this(activity, activity.getWindow().getDecorView());
    }

    @UiThread
    public RoomForTextBaseActivity_ViewBinding(RoomForTextBaseActivity target2, View source) {
        this.target = target2;
        // Each required lookup throws if the id is missing or the view has the wrong type, and the
        // message names the field.
        target2.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", ViewGroup.class);
        target2.memberLayout = Utils.findRequiredViewAsType(source, R.id.layout_members, "field 'memberLayout'", FlowLayout.class);
        target2.menuLayout = Utils.findRequiredViewAsType(source, R.id.room_menu_layout, "field 'menuLayout'", FrameLayout.class);
        target2.messageListView = Utils.findRequiredViewAsType(source, R.id.msg_list_view, "field 'messageListView'", AutoRefreshListView.class);
        target2.controlView = Utils.findRequiredView(source, R.id.room_control_layout, "field 'controlView'");
        // Speaker and mic are only assigned here with no click; the voice room binding finds the
        // same ids again and attaches its own clicks.
        target2.speakerView = Utils.findRequiredViewAsType(source, R.id.room_speaker, "field 'speakerView'", ImageView.class);
        target2.micView = Utils.findRequiredViewAsType(source, R.id.room_mic, "field 'micView'", ImageView.class);
        // This view is both a field and a click target, so it is stored twice: once in the
        // activity and once here, where unbind can detach its listener.
        View view = Utils.findRequiredView(source, R.id.room_menu, "field 'menuView' and method 'clickMenuView'");
        target2.menuView = view;
        this.menuClickView = view;
        // The debouncing listener drops rapid repeat taps; the tapped view is passed on to
        // clickMenuView.
        view.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View p0) {
                target2.clickMenuView(p0);
            }
        });
        View view2 = Utils.findRequiredView(source, R.id.room_gift, "field 'giftView' and method 'clickGiftView'");
        target2.giftView = view2;
        this.giftClickView = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View p0) {
                target2.clickGiftView(p0);
            }
        });
        target2.joinMembersLayout = Utils.findRequiredViewAsType(source, R.id.layout_join_members, "field 'joinMembersLayout'", LinearLayout.class);
        target2.silentView = Utils.findRequiredView(source, R.id.layout_room_silent, "field 'silentView'");
        // castView checks that the found view is an ImageView and throws with the field name
        // otherwise.
        target2.lotteryView = Utils.castView(Utils.findRequiredView(source, R.id.lottery, "field 'lotteryView' and method 'clickLotteryView'"), R.id.lottery, "field 'lotteryView'", ImageView.class);
        this.lotteryClickView = target2.lotteryView;
        target2.lotteryView.setOnClickListener(new DebouncingOnClickListener() {

            public void doClick(View p0) {
                target2.clickLotteryView(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RoomForTextBaseActivity target2 = this.target;
        if (target2 != null) {
            this.target = null;
            target2.contentLayout = null;
            target2.memberLayout = null;
            target2.menuLayout = null;
            target2.messageListView = null;
            target2.controlView = null;
            target2.speakerView = null;
            target2.micView = null;
            target2.menuView = null;
            target2.giftView = null;
            target2.joinMembersLayout = null;
            target2.silentView = null;
            target2.lotteryView = null;
            // Listeners are detached through the binding's own references, because the activity
            // fields were nulled just above.
            this.menuClickView.setOnClickListener(null);
            this.menuClickView = null;
            this.giftClickView.setOnClickListener(null);
            this.giftClickView = null;
            this.lotteryClickView.setOnClickListener(null);
            this.lotteryClickView = null;
            return;
        }
        // Reached only when the bindings were already cleared by an earlier unbind.
        throw new IllegalStateException("Bindings already cleared.");
    }
}
