/*
 * Looks up the views that RoomForVoiceBaseActivity uses under a root view, stores them in the
 * activity's fields, and attaches click listeners that pass taps on to the activity's handler
 * methods. The constructor does all lookup and wiring in one pass. unbind undoes it by nulling the
 * activity's fields and detaching each listener. The twelve private View fields hold the views
 * that got a listener, so unbind can reach them even where the activity keeps no field of its own
 * (exit and back). unbind may run only once per instance; a second call throws.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvolio.needu.R;
import com.selvolio.needu.common.view.banner.BannerView;
import com.selvolio.needu.module.common.widget.AutoRefreshListView;
import com.selvolio.needu.module.common.widget.GiftContinueView;

public class RoomForVoiceBaseActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor and nulled by unbind; unbind treats null as "already cleared" and
     * throws.
     */
    private RoomForVoiceBaseActivity target;
    /**
     * Each private View field holds a view that received a click listener, kept only so unbind can
     * detach that listener later.
     */
    private View viewFollowButton;
    private View viewPlus;
    private View viewMenu;
    private View viewGift;
    private View viewMessage;
    private View viewChat;
    /**
     * Shares its name with the activity's viewMusicTurntable field, and both hold the same
     * fl_music_turntable view; this copy exists only for unbind.
     */
    private View viewMusicTurntable;
    private View viewRank;
    private View viewTop3Rank;
    private View viewLottery;
    private View viewExit;
    private View viewBack;

    @UiThread
    public RoomForVoiceBaseActivity_ViewBinding(RoomForVoiceBaseActivity target) {
        // Uses the window's decor view as the search root, so the activity's content view must
        // already be set and ids are searched across the whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public RoomForVoiceBaseActivity_ViewBinding(final RoomForVoiceBaseActivity target, View source) {
        // Stored first so that unbind can find the activity and later detect a repeated call.
        this.target = target;
        // findRequiredViewAsType throws IllegalStateException when the id is absent or the view is
        // not the given class; the quoted description is used only in that error message.
        target.tvRoomName = Utils.findRequiredViewAsType(source, R.id.tv_voicenew_room_name, "field 'tvRoomName'", TextView.class);
        // A view that is both a field and a click target is found once and then cast, so the error
        // for a missing id names both the field and the handler method.
        View view = Utils.findRequiredView(source, R.id.iv_voicenew_follow_button, "field 'tvFollowButton' and method 'onFollowClicked'");
        target.tvFollowButton = Utils.castView(view, R.id.iv_voicenew_follow_button, "field 'tvFollowButton'", ImageView.class);
        this.viewFollowButton = view;
        // ButterKnife's debouncing listener turns clicks off after a tap and posts a re-enable to
        // the main thread. The flag is shared by all such listeners, so a second tap on this or
        // any other bound button before that post runs is dropped.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // onFollowClicked takes no argument, so the clicked view is discarded; handlers
                // such as clickPlusView and clickLotteryView receive it.
                target.onFollowClicked();
            }
        });
        target.tvFollowingCount = Utils.findRequiredViewAsType(source, R.id.tv_voicenew_following_count, "field 'tvFollowingCount'", TextView.class);
        target.tvRoomNumber = Utils.findRequiredViewAsType(source, R.id.tv_voicenew_room_number, "field 'tvRoomNumber'", TextView.class);
        target.tvHot = Utils.findRequiredViewAsType(source, R.id.tv_voicenew_hot, "field 'tvHot'", TextView.class);
        target.contentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'contentLayout'", ViewGroup.class);
        target.memberBodyLayout = Utils.findRequiredViewAsType(source, R.id.layout_members_body, "field 'memberBodyLayout'", ConstraintLayout.class);
        target.menuLayout = Utils.findRequiredViewAsType(source, R.id.room_menu_layout, "field 'menuLayout'", FrameLayout.class);
        target.plusLayout = Utils.findRequiredViewAsType(source, R.id.room_plus_layout, "field 'plusLayout'", FrameLayout.class);
        target.inputLayout = Utils.findRequiredViewAsType(source, R.id.room_input_layout, "field 'inputLayout'", LinearLayout.class);
        target.messageListView = Utils.findRequiredViewAsType(source, R.id.msg_list_view, "field 'messageListView'", AutoRefreshListView.class);
        // controlView, silentView and mRoomPlusMenuDot are plain View fields, so no type check is
        // applied to them.
        target.controlView = Utils.findRequiredView(source, R.id.room_control_layout, "field 'controlView'");
        target.speakerView = Utils.findRequiredViewAsType(source, R.id.room_speaker, "field 'speakerView'", ImageView.class);
        target.micView = Utils.findRequiredViewAsType(source, R.id.room_mic, "field 'micView'", ImageView.class);
        // plusView, menuView, giftView and the music turntable are stored as plain View without
        // castView, so any view class at these ids is accepted.
        view = Utils.findRequiredView(source, R.id.room_plus, "field 'plusView' and method 'clickPlusView'");
        target.plusView = view;
        this.viewPlus = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickPlusView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.room_menu, "field 'menuView' and method 'clickMenuView'");
        target.menuView = view;
        this.viewMenu = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMenuView(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.room_gift, "field 'giftView' and method 'clickGiftView'");
        target.giftView = view;
        this.viewGift = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickGiftView(v);
            }
        });
        target.joinMembersLayout = Utils.findRequiredViewAsType(source, R.id.layout_join_members, "field 'joinMembersLayout'", LinearLayout.class);
        target.silentView = Utils.findRequiredView(source, R.id.layout_room_silent, "field 'silentView'");
        view = Utils.findRequiredView(source, R.id.room_message, "field 'ivRoomMessage' and method 'clickMessage'");
        // castView re-checks the view already found above against ImageView and throws if it is
        // another class.
        target.ivRoomMessage = Utils.castView(view, R.id.room_message, "field 'ivRoomMessage'", ImageView.class);
        this.viewMessage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMessage();
            }
        });
        target.tvRoomMessageRedPoint = Utils.findRequiredViewAsType(source, R.id.room_message_redpoint, "field 'tvRoomMessageRedPoint'", TextView.class);
        view = Utils.findRequiredView(source, R.id.room_chat, "field 'ivRoomChat' and method 'onChatClicked'");
        target.ivRoomChat = Utils.castView(view, R.id.room_chat, "field 'ivRoomChat'", ImageView.class);
        this.viewChat = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChatClicked();
            }
        });
        target.ivRoomBg = Utils.findRequiredViewAsType(source, R.id.iv_voicenew_bg, "field 'ivRoomBg'", ImageView.class);
        // The same view goes into the activity's viewMusicTurntable field and into this binding's
        // field of the same name.
        view = Utils.findRequiredView(source, R.id.fl_music_turntable, "field 'viewMusicTurntable' and method 'clickMusicTurntable'");
        target.viewMusicTurntable = view;
        this.viewMusicTurntable = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMusicTurntable();
            }
        });
        target.ivMusicTurntable = Utils.findRequiredViewAsType(source, R.id.iv_music_turntable, "field 'ivMusicTurntable'", ImageView.class);
        // tv_room_rank and ly_room_rank are two separate views with separate handlers, clickRank
        // and clickTop3Rank.
        view = Utils.findRequiredView(source, R.id.tv_room_rank, "field 'tvRankTop3' and method 'clickRank'");
        target.tvRankTop3 = Utils.castView(view, R.id.tv_room_rank, "field 'tvRankTop3'", TextView.class);
        this.viewRank = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickRank();
            }
        });
        view = Utils.findRequiredView(source, R.id.ly_room_rank, "field 'lyRankTop3' and method 'clickTop3Rank'");
        target.lyRankTop3 = Utils.castView(view, R.id.ly_room_rank, "field 'lyRankTop3'", LinearLayout.class);
        this.viewTop3Rank = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickTop3Rank();
            }
        });
        view = Utils.findRequiredView(source, R.id.lottery, "field 'lotteryView' and method 'clickLotteryView'");
        target.lotteryView = Utils.castView(view, R.id.lottery, "field 'lotteryView'", ImageView.class);
        this.viewLottery = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickLotteryView(v);
            }
        });
        target.mRoomPlusMenuDot = Utils.findRequiredView(source, R.id.room_plus_dot, "field 'mRoomPlusMenuDot'");
        // The gift-continue RecyclerView and the GiftContinueView are bound under different ids;
        // both must be present or binding throws.
        target.mGiftContinueLayout = Utils.findRequiredViewAsType(source, R.id.rv_room_gift_continue_layout, "field 'mGiftContinueLayout'", RecyclerView.class);
        target.mGiftContinueView = Utils.findRequiredViewAsType(source, R.id.gcv_gift_continue, "field 'mGiftContinueView'", GiftContinueView.class);
        target.actVoteView = Utils.findRequiredViewAsType(source, R.id.room_act_vote, "field 'actVoteView'", TextView.class);
        target.actRankTipsView = Utils.findRequiredViewAsType(source, R.id.room_act_rank_tips, "field 'actRankTipsView'", TextView.class);
        target.bannerView = Utils.findRequiredViewAsType(source, R.id.room_operation_bv, "field 'bannerView'", BannerView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.layoutRoomGift = Utils.findRequiredViewAsType(source, R.id.layout_room_gift, "field 'layoutRoomGift'", RelativeLayout.class);
        target.tvPlay = Utils.findRequiredViewAsType(source, R.id.tvPlay, "field 'tvPlay'", TextView.class);
        // The exit and back views have no activity field; viewExit and viewBack are the only
        // references kept, so unbind can still detach their listeners.
        view = Utils.findRequiredView(source, R.id.iv_voicenew_exit, "method 'onVoicenewExitClicked'");
        this.viewExit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onVoicenewExitClicked();
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_voicenew_back, "method 'onBackClicked'");
        this.viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        RoomForVoiceBaseActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the field resets, so any later call fails at the null check above instead
        // of running again.
        this.target = null;
        // Clearing the activity's fields lets the detached views be collected once the activity
        // itself is gone; afterwards the activity sees null in each of them.
        target.tvRoomName = null;
        target.tvFollowButton = null;
        target.tvFollowingCount = null;
        target.tvRoomNumber = null;
        target.tvHot = null;
        target.contentLayout = null;
        target.memberBodyLayout = null;
        target.menuLayout = null;
        target.plusLayout = null;
        target.inputLayout = null;
        target.messageListView = null;
        target.controlView = null;
        target.speakerView = null;
        target.micView = null;
        target.plusView = null;
        target.menuView = null;
        target.giftView = null;
        target.joinMembersLayout = null;
        target.silentView = null;
        target.ivRoomMessage = null;
        target.tvRoomMessageRedPoint = null;
        target.ivRoomChat = null;
        target.ivRoomBg = null;
        target.viewMusicTurntable = null;
        target.ivMusicTurntable = null;
        target.tvRankTop3 = null;
        target.lyRankTop3 = null;
        target.lotteryView = null;
        target.mRoomPlusMenuDot = null;
        target.mGiftContinueLayout = null;
        target.mGiftContinueView = null;
        target.actVoteView = null;
        target.actRankTipsView = null;
        target.bannerView = null;
        target.tvName = null;
        target.layoutRoomGift = null;
        target.tvPlay = null;

        // Removing each listener drops the anonymous listener's reference to the activity, so a
        // view that outlives the binding neither keeps the activity reachable nor calls into it.
        viewFollowButton.setOnClickListener(null);
        viewFollowButton = null;
        viewPlus.setOnClickListener(null);
        viewPlus = null;
        viewMenu.setOnClickListener(null);
        viewMenu = null;
        viewGift.setOnClickListener(null);
        viewGift = null;
        viewMessage.setOnClickListener(null);
        viewMessage = null;
        viewChat.setOnClickListener(null);
        viewChat = null;
        viewMusicTurntable.setOnClickListener(null);
        viewMusicTurntable = null;
        viewRank.setOnClickListener(null);
        viewRank = null;
        viewTop3Rank.setOnClickListener(null);
        viewTop3Rank = null;
        viewLottery.setOnClickListener(null);
        viewLottery = null;
        viewExit.setOnClickListener(null);
        viewExit = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
    }
}
