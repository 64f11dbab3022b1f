/*
 * Abstract base screen for a voice chat room. It takes RoomInfo from the intent, builds the seat
 * helper, chat input bar, message list and the mic and plus panels, then hands loading to a
 * RoomPresenter, which calls back through the RoomDetailContract view methods. roomInfo is shared
 * state that menus, event handlers and refreshes all read and update in place, and the steps in
 * init must run in their set order. Subclasses supply the seat layout and room actions through
 * abstract methods and empty hooks. Gift combos run a loop on uiHandler that animates a progress
 * ring and batches taps into series submissions until the series ends.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.melvevan.libs.model.AtUser;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.image.SimpleLoadListener;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.util.AniEggDyn;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.ChatRoomInfoHolder;
import com.selvolio.needu.common.util.CodecUtil;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ConfigUtil;
import com.selvolio.needu.common.util.EggShowerView;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.common.util.marquee.MarqueeController;
import com.selvolio.needu.common.util.marquee.MarqueeQueue;
import com.selvolio.needu.common.view.banner.BannerModel;
import com.selvolio.needu.common.view.banner.BannerView;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.im.callback.MessageSendCallback;
import com.selvolio.needu.lib.im.model.IMTO;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.lib.im.message3.MessageSender;
import com.selvolio.needu.lib.permission.PermissionLackHelper;
import com.selvolio.needu.lib.permission.rom.RomUtils;
import com.selvolio.needu.lib.permission.overlay.PermissionSettings;
import com.selvolio.needu.lib.redpoint.RedPointCache;
import com.selvolio.needu.lib.redpoint.RedPointListener;
import com.selvolio.needu.lib.redpoint.RedPointManager;
import com.selvolio.needu.lib.redpoint.RedPointNode;
import com.selvolio.needu.lib.redpoint.RedPointView;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.act.launch.ActNavigator;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.chat.adapter.GiftContinueAdapter;
import com.selvolio.needu.module.chat.adapter.GroupMsgAdapter;
import com.selvolio.needu.module.chat.constant.AllMicStatus;
import com.selvolio.needu.module.chat.constant.ChatMenuAction;
import com.selvolio.needu.module.chat.constant.PublicTextStatus;
import com.selvolio.needu.module.chat.contract.RefreshContract;
import com.selvolio.needu.module.chat.contract.RoomDetailContract;
import com.selvolio.needu.module.chat.helper.ActVoteDialogHelper;
import com.selvolio.needu.module.chat.helper.AtMentionHelper;
import com.selvolio.needu.module.chat.helper.ChatInputBar;
import com.selvolio.needu.module.chat.helper.DatingRoom;
import com.selvolio.needu.module.chat.helper.GiftContinueHelper;
import com.selvolio.needu.module.chat.helper.RoomJoinBanner;
import com.selvolio.needu.module.chat.helper.RoomMicMenuHelper;
import com.selvolio.needu.module.chat.helper.RoomMicroController;
import com.selvolio.needu.module.chat.helper.RoomPlusHelper;
import com.selvolio.needu.module.chat.helper.RoomReconnector;
import com.selvolio.needu.module.chat.helper.anim.AnimationController;
import com.selvolio.needu.module.chat.helper.anim.BaseChatAnimation;
import com.selvolio.needu.module.chat.helper.anim.ChipAnimation;
import com.selvolio.needu.module.chat.helper.anim.DiceActionAnimation;
import com.selvolio.needu.module.chat.helper.anim.RockPaperScissorsAnimation;
import com.selvolio.needu.module.chat.helper.room.BaseRoomSeatHelper;
import com.selvolio.needu.module.chat.model.ChatMenuModel;
import com.selvolio.needu.module.chat.model.ChatMicModel;
import com.selvolio.needu.module.chat.model.ChatRoomBanner;
import com.selvolio.needu.module.chat.model.MessageUserInfo;
import com.selvolio.needu.module.chat.model.OnlineRoomMember;
import com.selvolio.needu.module.chat.model.QAItem;
import com.selvolio.needu.module.chat.model.RoomForceMicro;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.RoomSendGiftSeriesInfo;
import com.selvolio.needu.module.chat.model.RoomSettingStateInfo;
import com.selvolio.needu.module.chat.model.RoomSilent;
import com.selvolio.needu.module.chat.model.RoomVYing;
import com.selvolio.needu.module.chat.model.RoomVoiceManageParams;
import com.selvolio.needu.module.chat.model.VoiceRoomSeat;
import com.selvolio.needu.module.chat.model.event.LotteryOpenEvent;
import com.selvolio.needu.module.chat.model.event.ReEnterRoomEvent;
import com.selvolio.needu.module.chat.model.event.RoomCheckMircoStateEvent;
import com.selvolio.needu.module.chat.model.event.RoomCloseEvent;
import com.selvolio.needu.module.chat.model.event.RoomConfigEvent;
import com.selvolio.needu.module.chat.model.event.RoomFollowEvent;
import com.selvolio.needu.module.chat.model.event.RoomGiftEvent;
import com.selvolio.needu.module.chat.model.event.RoomGroupHistoryEvent;
import com.selvolio.needu.module.chat.model.event.RoomHasAdminEvent;
import com.selvolio.needu.module.chat.model.event.RoomHoldUpMircoEvent;
import com.selvolio.needu.module.chat.model.event.RoomRankPromoteEvent;
import com.selvolio.needu.module.chat.model.event.RoomShareEvent;
import com.selvolio.needu.module.chat.presenter.RoomPresenter;
import com.selvolio.needu.module.chat.service.RoomBaseService;
import com.selvolio.needu.module.chat.ui.ChatHistoryView;
import com.selvolio.needu.module.chat.ui.DatingApplyActivity;
import com.selvolio.needu.module.chat.ui.LotteryActivity;
import com.selvolio.needu.module.chat.ui.LotteryNewActivity;
import com.selvolio.needu.module.chat.ui.multiplayer.fragment.MultiplayerMainNewFragment;
import com.selvolio.needu.module.common.helper.BannerStatReporter;
import com.selvolio.needu.module.common.helper.BindPhoneHelper;
import com.selvolio.needu.module.common.helper.KeyboardHeightWatcher;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.model.event.SendVgiftEvent;
import com.selvolio.needu.module.common.widget.AutoRefreshListView;
import com.selvolio.needu.module.common.widget.GiftContinueView;
import com.selvolio.needu.module.common.widget.LinearLayoutCatchManager;
import com.selvolio.needu.module.common.widget.MyUrlSpan;
import com.selvolio.needu.module.common.widget.ShowRoomNoticeDialog;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeTopDialog;
import com.selvolio.needu.module.game.model.GameUCMessageCustom;
import com.selvolio.needu.module.lover.constant.GiftType;
import com.selvolio.needu.module.lover.helper.VgiftSender;
import com.selvolio.needu.module.lover.model.SendVgiftParams;
import com.selvolio.needu.module.lover.model.SendVgiftsInfo;
import com.selvolio.needu.module.lover.model.event.AddLoverEvent;
import com.selvolio.needu.module.lover.ui.gift.fragment.GiftDialogFragment;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 房间页面基类
 */
public abstract class RoomForVoiceBaseActivity extends SmartBaseActivity implements RoomDetailContract.View2,
        ChatInputBar.InputCallback, ChatHistoryView, RefreshContract<Object> {

    public static final int TOP_MARGIN_DP = 15;

    public static final int BOTTOM_MARGIN_DP = 85;

    /**
     * Gift series failure code for which no toast is shown. The loop still schedules its next pass
     * after it, as it does for every failure.
     */
    static final int ERR_CODE_BUSY = 733;

    /**
     * Gift series failure code that, like 650, also hides the continue ring. The next pass of the
     * submit loop then finds the ring hidden and no taps pending, and ends the series.
     */
    static final int ERR_CODE_FULL = 859;


    /**
     * Role codes passed as micRole or mode. updateChatEntry lets MODE_MIC chat in every case and
     * holds any other value to the room's text switch. MODE_MASTER is the default inputMode handed
     * to ChatInputBar.
     */
    public static final int MODE_NONE = 0;

    public static final int MODE_NORMAL = 1;

    public static final int MODE_MIC = 2;

    public static final int MODE_MASTER = 3;

    public static final int MODE_ADMIN = 4;

    /**
     * One size with several uses: the history page size and prune limit in the local store, the
     * window isNearBottom counts as near the end, and the continue view's max repeat count.
     */
    static final int MAX_MSG_COUNT = 4;

    /**
     * Minimum gaps between the share tip and follow tip messages that this client sends into the
     * room.
     */
    private static final int SHARE_INTERVAL_MS = 5000;
    private static final int FOLLOW_INTERVAL_MS = 5000;

    /**
     * Static, so the throttle is shared by every instance of this activity in the process and
     * survives leaving and re-entering a room.
     */
    private static long lastShareTime = 0;
    private static long lastFollowTime = 0;

    /**
     * Delay between passes of the series submit loop. Ring taps made during one delay are sent
     * together as a single count.
     */
    private static final int CONTINUE_SUBMIT_DELAY_MS = 600;
    private static final int DEFAULT_ROW_COUNT = 2;

    public static final long REFRESH_INTERVAL_MS = 30000L;

    GiftContinueAdapter giftContinueAdapter;
    GroupMsgAdapter msgAdapter;

    /**
     * Dialogs are created lazily and then reused. exitDialog is shared by the error 1370 prompt,
     * the inform prompt and the overlay permission prompt, so each of those rebinds its content
     * and buttons before showing it.
     */
    WeAlertDialog confirmDialog;
    WeTopDialog topDialog;
    WeAlertDialog charmDialog;
    WeAlertDialog focusDialog;
    WeAlertDialog micDialog;
    ShowRoomNoticeDialog noticeDialog;
    WeAlertDialog exitDialog;

    /**
     * Created in initInputAndPresenter. It can also be replaced through setPresenter or
     * attachPresenter, which cast the contract presenter to RoomPresenter, so any presenter handed
     * in must be one.
     */
    RoomPresenter presenter;
    ChatInputBar inputBar;

    RoomMicMenuHelper micMenuHelper;
    RoomPlusHelper plusHelper;
    GiftContinueHelper giftContinueHelper;
    MediaPlayNewHelper mediaPlayHelper;

    RoomJoinBanner joinBanner;

    RedPointListener redPointListener;
    /**
     * Made by the subclass's createSeatHelper. applyRoomInfo, refreshRoomView and applyRoomMode
     * all work through it once it exists.
     */
    BaseRoomSeatHelper seatHelper;
    /**
     * A fresh RoomMicroController is made for each barrage toggle, forced down-mic and member
     * menu, so this field only holds the latest one.
     */
    RoomMicroController micController;
    /**
     * Exists only between onResume and onPause. Each resume makes a new one on the root view.
     */
    MarqueeController marqueeController;

    DatingRoom datingRoom;
    ActVoteDialogHelper voteDialogHelper;

    //房间名称的审核
    int nameAuditRet;
    /**
     * The single room state object. It is set from the intent or replaced after a reconnect, then
     * updated in place by settings, follow, event and presenter callbacks. Most methods use it
     * without a null check, so they assume init got past checkIntentRoom.
     */
    RoomInfo roomInfo;

    //麦菜单
    List<ChatMicModel> micModels;

    /**
     * Left null here. Subclasses fill menuModels and micModels in initExtraAdapter and initExtras,
     * which run before the plus panel and mic menu render them.
     */
    List<ChatMenuModel> menuModels;

    /**
     * Parameters of the gift series in progress. SendVgiftEvent sets them and sendContinueGiftEnd
     * clears them, so null means no series is open.
     */
    SendVgiftParams sendParams;

    /**
     * Created in initInputAndPresenter. Both effect layers get the gift continue list's index in
     * contentLayout as their insert position.
     */
    EggShowerView eggShowerView;
    AniEggDyn aniEggDyn;
    AnimationController animController;

    /**
     * Chat target for every message this screen sends. It carries the room id as group id, the
     * user's small head image, and the current micRole set through setGroupRole.
     */
    IMTO imTo;
    MessageSender imSender;
    BaseRoomSeatHelper.SeatSelectionListener seatSelectionListener;
    Animation discAnimation;

    //连送信息
    RoomSendGiftSeriesInfo giftSeriesInfo;

    RedPointNode redPointNode;


    /**
     * Length of one turn of the continue ring. tickGiftProgress adds 5 every 50 ms, so a turn of
     * 400 takes 80 ticks, about 4 seconds.
     */
    int progressMax = 400;
    int progress = 0;//初始进度
    /**
     * Ring taps not yet submitted. submitGiftContinueCount sends this many in one request and sets
     * it back to 0 at once.
     */
    int giftContinueCount = 0;
    /**
     * Input mode handed to ChatInputBar when it is built. It defaults to MODE_MASTER.
     */
    int inputMode = MODE_MASTER;

    /**
     * Becomes false the first time paging finds no older messages. Nothing in this screen sets it
     * back to true, and hasMoreHistory reports it.
     */
    boolean canLoadMore = true;
    /**
     * True while a series request is out. While it is true the request's callback, not
     * submitGiftContinueCount itself, schedules the next pass.
     */
    boolean submittingGift = false;

    /**
     * The same list object is handed to GroupMsgAdapter and returned by getMessageHistories. It is
     * cleared and refilled rather than replaced, so changes appear in the list after
     * notifyDataSetChanged.
     */
    List<GroupMsgHistory> msgHistories = new ArrayList<>();

    @BindView(R.id.layout_join_members)
    LinearLayout joinMembersLayout;
    @BindView(R.id.layout_members_body)
    ConstraintLayout memberBodyLayout;
    @BindView(R.id.msg_list_view)
    AutoRefreshListView messageListView;
    @BindView(R.id.room_operation_bv)
    BannerView bannerView;

    @BindView(R.id.tv_voicenew_room_number)
    TextView tvRoomNumber;
    @BindView(R.id.tv_voicenew_room_name)
    TextView tvRoomName;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tvPlay)
    TextView tvPlay;
    @BindView(R.id.tv_room_rank)
    TextView tvRankTop3;
    @BindView(R.id.ly_room_rank)
    LinearLayout lyRankTop3;
    @BindView(R.id.tv_voicenew_hot)
    TextView tvHot;
    @BindView(R.id.iv_voicenew_bg)
    ImageView ivRoomBg;

    @BindView(R.id.room_chat)
    ImageView ivRoomChat;//文字聊天按钮
    @BindView(R.id.room_message)//消息
            ImageView ivRoomMessage;
    @BindView(R.id.room_message_redpoint)
    TextView tvRoomMessageRedPoint;

    @BindView(R.id.room_speaker)
    ImageView speakerView;
    @BindView(R.id.room_gift)
    View giftView;

    /**
     * The tag of menuView doubles as the mic menu's open flag: it is non-null while the menu is
     * open.
     */
    @BindView(R.id.room_menu)
    View menuView;
    @BindView(R.id.room_menu_layout)
    FrameLayout menuLayout;

    /**
     * The tag of plusView is the plus panel's open flag in the same way.
     */
    @BindView(R.id.room_plus)
    View plusView;
    @BindView(R.id.room_plus_layout)
    FrameLayout plusLayout;
    @BindView(R.id.room_plus_dot)
    View mRoomPlusMenuDot; // 更多按钮中的小红点

    /**
     * Ring button for sending the same gift again. Its visibility is what the submit loop checks
     * when deciding whether the series is over.
     */
    @BindView(R.id.gcv_gift_continue)
    GiftContinueView mGiftContinueView;
    @BindView(R.id.iv_voicenew_follow_button)
    ImageView tvFollowButton;//关注按钮
    @BindView(R.id.tv_voicenew_following_count)
    TextView tvFollowingCount;

    /**
     * Its window position is the line above which a tap closes the open input bar.
     */
    @BindView(R.id.room_input_layout)
    LinearLayout inputLayout;
    @BindView(R.id.content_layout)
    ViewGroup contentLayout;
    /**
     * Bottom control bar. Keyboard, face panel and menu changes hide it or change its background.
     */
    @BindView(R.id.room_control_layout)
    View controlView;

    @BindView(R.id.room_mic)
    ImageView micView;

    @BindView(R.id.lottery)
    ImageView lotteryView;//宝箱view

    @BindView(R.id.room_act_vote)
    TextView actVoteView;//活动投票

    @BindView(R.id.layout_room_gift)
    RelativeLayout layoutRoomGift;//礼物菜单

    @BindView(R.id.room_act_rank_tips)
    TextView actRankTipsView;//活动排名提示
    @BindView(R.id.rv_room_gift_continue_layout)
    RecyclerView mGiftContinueLayout; //连送礼物队列
    @BindView(R.id.layout_room_silent)
    View silentView;


    @BindView(R.id.fl_music_turntable)
    View viewMusicTurntable;
    @BindView(R.id.iv_music_turntable)
    ImageView ivMusicTurntable; //音乐转盘图片

    /**
     * Keeps the vote button and the continue ring from showing at the same time in vying rooms.
     * Visibility 0 is View.VISIBLE, so the vote button hides while the ring shows and comes back
     * when the ring goes away. Rooms without vying are left alone.
     */
    private GiftContinueView.VisibilityCallback visibilityCallback = new GiftContinueView.VisibilityCallback() {
        @Override
        public void visible(int visibility) {
            if (getRoomInfo() != null && getRoomInfo().getVying() != null) {
                if (visibility == 0) {
                    actVoteView.setVisibility(View.GONE);
                } else {
                    actVoteView.setVisibility(View.VISIBLE);
                }
            }
        }
    };
    /**
     * Runs the gift continue loop on the main thread with two message kinds, progress ticks and
     * series submits. Both share this handler, so removeCallbacksAndMessages(null) cancels both at
     * once.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TICK_PROGRESS:
                    tickGiftProgress();
                    break;
                case MSG_SUBMIT_GIFT_CONTINUE:
                    CcpLogHelper.error("wx", "MSG_ID_SUBMIT_GIFT_CONTINUE_COUNT");
                    submitGiftContinueCount();
                    break;
            }
        }
    };

    /**
     * Contract entry point. The object passed in must be a RoomPresenter, since attachPresenter
     * casts it again.
     */
    @Override
    public void setPresenter(Object presenter) {
        attachPresenter((RoomDetailContract.Presenter) presenter);
    }
    /**
     * Given to the seat helper and to the forced down-mic controller. Success results go to
     * seatSelectionListener, which routes them to onSeatActionResult and onMicIndexChanged.
     * Failures are ignored here.
     */
    public RoomMicroController.MicroSeatListener microListener = new RoomMicroController.MicroSeatListener() {
        @Override
        public void onUpMicroSuccess(int micOrderPosition, String streamId) {
            if (seatSelectionListener != null) {
                seatSelectionListener.onMicroUp(micOrderPosition, streamId);
            }
            // Announces the new seat index to EventBus subscribers after the local listener has
            // run.
            EventBus.getDefault().post(new RoomCheckMircoStateEvent(micOrderPosition));
        }

        @Override
        public void onDownMicroSuccess(int mircoIndex) {
            if (seatSelectionListener != null) {
                seatSelectionListener.onMicroDown(mircoIndex);
            }
        }

        @Override
        public void onUpMicroFail(int errorCode, String errorMsg) {

        }

        @Override
        public void onDownMicroFail(int errorCode, String errorMsg) {
        }
    };

    /**
     * 展示顶部横幅item的点击事件
     */
    BannerView.OnPagerClickListener bannerClickListener = new BannerView.OnPagerClickListener() {

        // Items come from showBanners as ChatRoomBanner objects, which is what makes the cast
        // hold. The click is reported with the banner id before its URL is opened.
        @Override
        public void onBannerItemClick(BannerModel bannerModle) {
            ChatRoomBanner chatRoomBanner = (ChatRoomBanner) bannerModle;
            HashMap<String, Object> m = new HashMap<String, Object>();
            m.put("id", chatRoomBanner.getId());

            BannerStatReporter.getInstance().reportStat("room_banner_st", m);
            MyUrlSpan.clickAction(getContext(), bannerModle.getBannerClickURL());
        }
    };

    /**
     * Time of the last accepted lottery tap. Unlike the share and follow stamps it is an instance
     * field.
     */
    private long lastClickTime = 0;

    /**
     * Given to GroupMsgAdapter so adapter messages can ask for a single row to be refreshed; see
     * RoomMessageHandler.
     */
    private Handler msgHandler = new RoomMessageHandler(this);

    /**
     * Opens the gift dialog by calling performClick on the gift button, which runs clickGiftView
     * through its ButterKnife binding. RoomRankPromoteEvent posts it and onDestroy removes it.
     */
    private Runnable giftViewClickTask = new Runnable() {
        @Override
        public void run() {
            // Runs later on the root view, so it first checks that the page is still alive.
            if (isContextFinish())
                return;
            if (giftView != null) {
                giftView.performClick();
            }
        }
    };

    /**
     * Intent key for the Serializable RoomInfo that checkIntentRoom reads.
     */
    public static final String EXTRA_ROOM_INFO = "roomInfo";

    public static final String SHOW_ROOM_NOTICE_DOT_KEY = "show_room_notice_dot";

    private static final int MSG_SUBMIT_GIFT_CONTINUE = 1;//送礼物



    /**
     * Request code of the member picker opened by openAtUserList. onActivityResult turns a picked
     * member into an @ mention.
     */
    public static final int REQUEST_CODE_ONLINE_MEMBER = 0x402;


    /**
     * Opens the gift dialog for the whole room (roomAll) instead of the seated users, with
     * showIndex 3. It is posted 500 ms after a RoomGiftEvent.
     */
    private Runnable showGiftTask = new Runnable() {
        @Override
        public void run() {
            if (isContextFinish())
                return;
            GiftDialogFragment dialog = new GiftDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("group_id", getRoomId());
            bundle.putInt("group_sendgift", GiftType.roomAll.code);
            bundle.putInt("showIndex", 3);
            dialog.setArguments(bundle);
            dialog.show(getSupportFragmentManager(), getClass().getSimpleName());
            // Every gift dialog here hides the continue ring. That lets the submit loop close an
            // open series once its pending taps are sent.
            hideGiftContinue();
        }
    };

    /**
     * Opens the soft keyboard on the message input. It is posted 500 ms after an @ mention comes
     * back from the member picker, and onDestroy removes it.
     */
    Runnable showInputTask = new Runnable() {
        @Override
        public void run() {
            CcpLogHelper.error("wx", "inputHelper.showSoftInput 1");
            if (isContextFinish() || inputBar == null)
                return;
            CcpLogHelper.error("wx", "inputHelper.showSoftInput 2");
            CommonUtils.showKeyboardForView(getMContext(), inputBar.messageInput);
        }
    };

    /**
     * singleActivity is set before super.onCreate, so it is already in place for anything the base
     * creation reads. From Android N on, a room started in split-screen shows a toast and exits at
     * once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        singleActivity = true;
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            CommonUtils.showToast(getString(R.string.tip_prohibit_user_split_screen));
            exitRoom();
        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_copy;
    }

    /**
     * Fills the room name, the room id with an "ID:" prefix, the extra header info and the online
     * count. roomInfo must be set first.
     */
    protected void bindRoomHeader() {
        tvRoomName.setText(roomInfo.room_name);
        tvRoomNumber.setText("ID:" + getRoomId());
        refreshRoomExtra();
        refreshOnlineCount();
    }

    /**
     * RoomBaseService state is restored before the base creation runs. onRestoreInstanceState does
     * the same, and onSaveInstanceState saves it.
     */
    @Override
    public void onCreateDefine(Bundle savedInstanceState) {
        RoomBaseService.restoreState(savedInstanceState);
        super.onCreateDefine(savedInstanceState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        RoomBaseService.restoreState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The steps run in a fixed order. The seat helper, presenter and input bar made in
     * initInputAndPresenter need roomInfo from checkIntentRoom, and loadMessages and applyRoomInfo
     * need the adapter and input bar. Without a RoomInfo the page finishes before registering with
     * EventBus. Without a logged-in user initInputAndPresenter finishes the page and leaves
     * inputBar null, which stops init here.
     */
    @Override
    protected void init() {
        // A failure while setting up the status bar is swallowed, so the room still opens.
        try {
            ImmersionBar.with(this).keyboardEnable(true).titleBarMarginTop(findViewById(R.id.layout_members_body)).init();
        } catch (Exception e) {
        }
        initGiftList();
        giftContinueHelper = new GiftContinueHelper(mGiftContinueLayout);
        setUmPageInfo(getClass().getName());
        initRoomFrame();
        if (!checkIntentRoom()) {
            //退出当前界面。
            PageStack.finishActivity(this);
            return;
        }
        EventBus.getDefault().register(this);
        initExtraListeners();
        initInputAndPresenter();
        if (inputBar == null) {
            return;
        }
        loadMessages();
        mGiftContinueView.setVisibleCallback(visibilityCallback);
        mGiftContinueView.setMaxRepeatCount(MAX_MSG_COUNT);
        // With room state 2, the room is rejoined through RoomReconnector. The
        // returned RoomInfo replaces the intent copy before applyRoomInfo runs, and the callback
        // does nothing if the page is already finishing. In any other state the intent's RoomInfo
        // is applied at once.
        if (AppInitializer.getInstance().roomState.getRoomState() == 2) {
            new RoomReconnector(this, new RoomReconnector.RoomReconnectCallback() {
                @Override
                public void onRoomJoined(RoomInfo roomInfo) {
                    if (isContextFinish())
                        return;
                    RoomForVoiceBaseActivity.this.roomInfo = roomInfo;
                    applyRoomInfo();
                }
            }).reconnect(getRoomId());
        } else {
            applyRoomInfo();
        }
        // Marks the room as ready; finish sets it back to false.
        ChatRoomInfoHolder.getInstance().setReady(true);
        // Badges the message button from the "FALSE_LOVERS_MAIN" red point node and clears that
        // node's count on entry. onDestroy removes the listener again.
        redPointNode = RedPointCache.getInstance().getNode("FALSE_LOVERS_MAIN");
        redPointListener = new RedPointView(tvRoomMessageRedPoint);
        redPointNode.addListener(redPointListener);
        RedPointManager.getInstance().clearCount("FALSE_LOVERS_MAIN", null);
    }

    /**
     * Vertical scrolling is turned off, so the continue list only shows what the adapter lays out
     * and the user cannot scroll it.
     */
    private void initGiftList() {

        mGiftContinueLayout.setLayoutManager(new LinearLayoutCatchManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        giftContinueAdapter = new GiftContinueAdapter(mGiftContinueLayout);
        mGiftContinueLayout.setAdapter(giftContinueAdapter);
    }

    /**
     * Sets the gift continue list's top margin from the message list's screen y, minus the status
     * bar height, plus 35 dp in vying rooms. For example, y 600 px, a 60 px status bar and 35 dp
     * at density 3 give 540 + 105 = 645 px.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            int[] location = new int[2];
            messageListView.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)mGiftContinueLayout.getLayoutParams();
            int vying= getRoomInfo() != null && getRoomInfo().getVying() != null?ViewUtils.dpToPx(this,35):0;
            layoutParams.topMargin=y-ViewUtils.getStatusBarHeight(this)+vying;
        }

    }

    /**
     * Called from onRoleChanged after the seat mode and the IM group role are updated.
     */
    protected abstract void onRoomStateChanged();

    /**
     * loadMessages seeds the stored history only when this returns false.
     */
    protected abstract boolean isCurrentRoom();

    /**
     * Passed as the pk type when handleGroupHistoryEvent finds the member's seat locked.
     */
    public abstract int getSeatType();

    /**
     * Used by the back key and the back button.
     */
    public abstract void closeRoom();

    /**
     * Used by the exit button, a start in split-screen, a changed room type and the overlay
     * permission prompt.
     */
    public abstract void exitRoom();

    /**
     * RoomPresenter calls these after chat.room.out succeeds and after the fans were called.
     */
    public abstract void onExitRoom();

    public abstract void onFansCalled(int count);

    /**
     * Runs in init before checkIntentRoom, so roomInfo may still be null when it runs.
     */
    protected abstract void initRoomFrame();

    /**
     * First step of applyRoomInfo.
     */
    protected abstract void checkRoomState();

    @Override
    public abstract void onMicStateChanged(int state, int seatIndex, boolean allSeats);

    /**
     * Applies a role change in a fixed order: seat mode, IM group role, subclass state, then the
     * chat entry for the new micRole.
     */
    public void onRoleChanged(int roomMode, int micRole) {
        applyRoomMode(roomMode, micRole);
        setGroupRole(micRole);
        onRoomStateChanged();
        updateChatEntry(micRole);
    }

    /**
     * Reaches the seat helper only once roomInfo has the user's own member and the helper exists.
     * micRole is not read here.
     */
    protected void applyRoomMode(int roomMode, int micRole) {
        if (getRoomInfo() != null && getRoomInfo().getMyVoiceRoomMember() != null
                && getSeatHelper() != null) {
            getSeatHelper().setRoomMode(roomMode);
        }
    }

    /**
     * 处理聊天入口
     *
     * @param micRole
     */
    private void updateChatEntry(int micRole) {
        // MODE_MIC always enables the chat button. Any other value enables it only when the room's
        // is_text equals ROOM_OPEN_TEXT, and hides the input bar in both cases.
        if (micRole == MODE_MIC) {
            if (ivRoomChat != null) {

                ivRoomChat.setEnabled(true);
            }
        } else {
            if (ivRoomChat != null) {

                ivRoomChat.setEnabled(roomInfo.is_text == RoomInfo.ROOM_OPEN_TEXT);
            }
            if (inputBar.inputBar != null) {
                inputBar.inputBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps the IM target's group role in step with micRole, so messages sent afterwards carry the
     * new role.
     */
    protected void setGroupRole(int micRole) {
        if (getImTo() != null) {
            getImTo().groupRole = micRole;
        }
    }

    /**
     * Renders roomInfo and starts loading whatever it lacks. A room without seats gets empty seats
     * sized by the seat helper plus a presenter seat request; a room with seats renders them now.
     * A null member list becomes an empty LinkedList while the spectators load. inputBar and
     * seatHelper from initInputAndPresenter must exist by then.
     */
    protected void applyRoomInfo(){
        checkRoomState();
        //隐藏输入框
        inputBar.hideInputBar();
        if (roomInfo.getSeats() == null || roomInfo.getSeats().isEmpty()) {
            roomInfo.initEmptySeats(seatHelper.getMaxSeats());
            seatHelper.setExtraState(roomInfo.giftSt);
            seatHelper.setSeats(roomInfo.getSeats());
            updateSeatsFromPresenter();
        } else {
            seatHelper.setExtraState(roomInfo.giftSt);
            seatHelper.setSeats(roomInfo.getSeats());
            refreshRoomView();
        }
        if (roomInfo.getRoomVoiceMembers() == null) {
            roomInfo.setRoomVoiceMembers(new LinkedList<>());
            presenter.loadSpectators();
        } else {
            refreshRoomMembers();
        }
        refreshPresenterData();
        showBannerIfEnabled();
    }

    /**
     * Overridable step that asks the presenter for as many seats as the helper can show.
     */
    protected void updateSeatsFromPresenter() {
        presenter.loadMicroSeats(seatHelper.getMaxSeats());
    }

    /**
     * Each resume builds a new MarqueeController on the root view and starts the shared queue
     * after 500 ms.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayHelper != null) {
            mediaPlayHelper.start();
        }
        marqueeController = new MarqueeController((FrameLayout) getRootView());
        MarqueeQueue.getInstance().postDelayed(500L);
    }

    /**
     * Undoes onResume: stops all media, stops and drops the marquee, and cancels the queue's
     * pending run while the page is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayHelper != null) {
            mediaPlayHelper.stopAll();
        }
        if (marqueeController != null)
            marqueeController.stop();
        marqueeController = null;
        MarqueeQueue.getInstance().cancelScheduled();
    }

    /**
     * Clears the ready flag that init set before the page goes.
     */
    @Override
    public void finish() {
        ChatRoomInfoHolder.getInstance().setReady(false);
        lightOff();
        super.finish();
    }

    /**
     * Releases everything the screen started. Posted tasks are removed from the views they were
     * posted on. The gift series is ended before uiHandler is set to null, because
     * sendContinueGiftEnd clears that handler's messages only while it is still there.
     */
    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (redPointNode != null)
            redPointNode.removeListener(redPointListener);
        if (voteDialogHelper != null)
            voteDialogHelper.dismiss();
        if (joinBanner != null) {
            joinBanner.stop();
        }
        if (mediaPlayHelper != null) {
            mediaPlayHelper.release();
        }
        if (presenter != null) {
            presenter.destroy();
        }
        //清除礼物特效
        if (aniEggDyn != null) {
            aniEggDyn.clear();
        }
        if (inputBar != null && inputBar.inputBar != null) {
            inputBar.inputBar.removeCallbacks(showInputTask);
        }
        if (getRootView() != null) {
            getRootView().removeCallbacks(giftViewClickTask);
            getRootView().removeCallbacks(showGiftTask);
        }
        if (datingRoom != null) {
            datingRoom.release();
        }
        hideGiftContinue();
        // Closes any open gift series; it returns at once when sendParams is null.
        sendContinueGiftEnd();
        uiHandler= null;

        if (exitDialog != null && exitDialog.isShowing())
            exitDialog.dismiss();

        super.onDestroy();
    }

    /**
     * Pairs with the restore calls in onCreateDefine and onRestoreInstanceState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        RoomBaseService.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds every helper that depends on roomInfo and the logged-in user. Subclass hooks run at
     * set points: createSeatHelper for the seats, initExtras before the mic menu gets micModels,
     * and initExtraAdapter before the plus panel renders menuModels. Without a current user it
     * finishes the page and returns before anything is made.
     */
    protected void initInputAndPresenter() {
        if (UserSession.currentUser == null) {
            PageStack.finishActivity(this);
            return;
        }

        // The notice button shows only when the room has notice text.
        if (TextUtils.isEmpty(roomInfo.room_notice)) {
            tvPlay.setVisibility(View.GONE);
        } else {
            tvPlay.setVisibility(View.VISIBLE);
        }
        tvPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roomInfo != null) {
                    showRoomNotice(roomInfo.room_notice);
                }
            }
        });
        presenter = new RoomPresenter(this);

        // Routes seat up and down results to the subclass: up goes to onSeatActionResult with the
        // stream id, down goes to onMicIndexChanged.
        seatSelectionListener = new BaseRoomSeatHelper.SeatSelectionListener() {
            @Override
            public void onMicroUp(int index, String streamId) {
                onSeatActionResult(index, streamId);
            }

            @Override
            public void onMicroDown(int index) {
                onMicIndexChanged(index);
            }
        };
        // 初始化麦序
        seatHelper = createSeatHelper();
        if (seatHelper != null) {
            seatHelper.setOperateListener(microListener);
            // Sets the seat mode from the user's own member's master flag, so roomInfo must
            // already carry that member.
            seatHelper.setRoomMode(roomInfo.getMyVoiceRoomMember().getIs_master());
        }

        micMenuHelper = new RoomMicMenuHelper(getContext());
        micMenuHelper.columns = 5;
        menuLayout.addView(micMenuHelper.pagerContainer);
        initExtras();
        micMenuHelper.setMicList(micModels);
        // While a non-static animation plays, the mic menu's slots are disabled, and they are
        // enabled again when it ends. At the end, a chip, rock-paper-scissors or dice animation
        // that has meta is sent to the room as a dynamic face carrying the user's uid.
        animController = new AnimationController() {

            @Override
            public void onAnimationStart(boolean isStatic, BaseChatAnimation animation) {
                if (!isStatic) {
                    micMenuHelper.setSlotsEnabled(false);
                }
            }

            @Override
            public void onAnimationEnd(boolean isStatic, BaseChatAnimation animation) {
                if (!isStatic) {
                    micMenuHelper.setSlotsEnabled(true);
                    if (animation.getMeta() == null) {
                        return;
                    }else if(animation instanceof ChipAnimation || animation instanceof RockPaperScissorsAnimation || animation instanceof DiceActionAnimation){//同步动态表情
                        GameUCMessageCustom.DynFace face=new GameUCMessageCustom.DynFace().fromDfaceMeta(animation.getMeta());
                        face.uid = UserSession.getUid();
                        IMMessageSender.sendChatRoomMicEmoji(imSender, face,
                                new MessageSendCallback(), imTo);
                    }
                }
            }
        };

        //more panel
        plusHelper = new RoomPlusHelper(getContext());
        plusHelper.columns = 5;
        plusLayout.addView(plusHelper.container);

        initExtraAdapter();
        // The plus panel is laid out for the screen width minus 14 dp.
        plusHelper.renderMenu(AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(RoomForVoiceBaseActivity.this, 14), menuModels);
        // The channel name is "chatroom" plus the room id, so the room id must be known by now.
        imSender = new MessageSender("chatroom" + getRoomId(), 4);
        imTo = new IMTO("", "", "");
        imTo.setHeadUrl(UserSession.currentUser.getHeadimgSmallurl());
        imTo.setGroupId(getRoomId());
        inputBar = new ChatInputBar(this, getRootView(), imSender, this, inputMode);
        inputBar.setWrapperView(contentLayout);

        // While the keyboard is up, the control bar, the lottery entry and the banner are hidden.
        // When it goes, the control bar returns unless the face panel is open, the lottery entry
        // returns if the input bar is closed and show_box is 0, and the banner returns if neither
        // bar nor face panel shows. Both cases scroll the list to the end.
        inputBar.setKeyboardListener(new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                if (controlView != null) {
                    controlView.setVisibility(View.GONE);
                }
                hideLotteryEntry();
                hideBannerView();
                scrollToBottom(10, true);
            }

            @Override
            public void onKeyboardHidden() {
                if (controlView != null) {
                    controlView.setVisibility(inputBar.isFacePanelShown() ? View.GONE : View.VISIBLE);
                }
                if (!inputBar.isInputBarVisible() //输入栏隐藏
                        && roomInfo != null && roomInfo.show_box == 0) {
                    showLotteryEntry();
                }
                if (!inputBar.isInputBarVisible() && !inputBar.isFacePanelShown()) {
                    showBannerView();
                }
                scrollToBottom(50, true);
            }
        });
        inputBar.inputBar.setBackgroundResource(R.drawable.layout_input_for_room_voice);
        inputBar.setChatTarget(imTo);
        // After a send, the keyboard and input bar close and the control bar comes back.
        inputBar.setSendListener(new ChatInputBar.OnTextSendListener() {

            @Override
            public void onTextSend(String msg) {
                AnalyticsUtil.reportEvent("ROOM_CHAT_SEND_BTN_2021");
                hideInputPanelsAndRestore();
            }
        });
        //msg adapter
        mediaPlayHelper = new MediaPlayNewHelper(RoomForVoiceBaseActivity.this);
        // Shares msgHistories with the adapter and gives it msgHandler for single-row refreshes.
        msgAdapter = new GroupMsgAdapter(this, msgHistories, this, mediaPlayHelper, msgHandler, getRoomId(), ChatMessageAdapter.MODE_LIVE);
        msgAdapter.setMode(4);
        messageListView.setAdapter(msgAdapter);
        // Long-pressing a message turns its sender into an @ mention. The row index comes from the
        // view's tag_key tag. A missing tag or a failed lookup lands in the catch, and the press
        // is then not consumed.
        msgAdapter.setOnLongClickListener(new View.OnLongClickListener() {//长按获取用户信息
            @Override
            public boolean onLongClick(View v) {
                try {
                    int index = (int) v.getTag(R.id.tag_key);
                    MessageUserInfo msgInfo = msgAdapter.getUserInfo(index);
                    AtUser atUser = new AtUser();
                    atUser.setUid(NumberParser.getInstance().toInt(msgInfo.friendUid));
                    atUser.setNickname(msgInfo.friendName);
                    atUser.setHeadimgurl(msgInfo.friendIcon);
                    insertAtUser(atUser, false);
                    return true;
                } catch (Exception ex) {
                    return false;
                }
            }
        });
        // Pages older messages from the local store when the list is pulled at the top. Up to
        // MAX_MSG_COUNT messages older than the first shown id go in front, and the selection
        // moves to the number added so the old first row stays in view; with 4 added it selects
        // row 4. An empty page switches canLoadMore off, skips the data refresh and selects row 0.
        messageListView.setAutoRefreshListener(new AutoRefreshListView.OnAutoRefreshListener() {
            @Override
            public void onAutoRefresh() {
                int firstId = 0;
                if (null != msgHistories && msgHistories.size() > 0) {
                    firstId = msgHistories.get(0).getId();
                }
                int selectIndex = 0;
                // An empty list, or a first message with id 0, loads nothing.
                if (msgHistories != null && firstId > 0 && canLoadMore) {
                    List<GroupMsgHistory> more = ChatDbManager.getInstance().listGroupMsgsBefore(getRoomId(), firstId, MAX_MSG_COUNT);
                    if (more != null && more.size() > 0) {
                        selectIndex = more.size();
                        msgHistories.addAll(0, more);
                    } else {
                        canLoadMore = false;
                    }
                }
                if (canLoadMore && msgAdapter != null)
                    msgAdapter.notifyDataSetChanged();
                if (messageListView != null) {
                    messageListView.setSelection(selectIndex);
                }
            }
        });

        eggShowerView = new EggShowerView(contentLayout);

        aniEggDyn = new AniEggDyn(this);

        eggShowerView.setInsertIndex(contentLayout.indexOfChild(mGiftContinueLayout));
        aniEggDyn.setInsertIndex(contentLayout.indexOfChild(mGiftContinueLayout));



        joinBanner = new RoomJoinBanner(this, joinMembersLayout);
        discAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_voice_disc_spin);
        discAnimation.setInterpolator(new LinearInterpolator());

        // show_box 0 shows the lottery entry; any other value hides it.
        if (roomInfo.show_box == 0) {
            showLotteryEntry();
        } else {
            hideLotteryEntry();
        }


        mGiftContinueView.setCircleColor(ContextCompat.getColor(this, R.color.bbs_tag_color));
        mGiftContinueView.setRingBgColor(ContextCompat.getColor(this, R.color.transparent));
        mGiftContinueView.setRingColor(ContextCompat.getColor(this, R.color.white));

        mGiftContinueView.setOnClickListener(this::onClickGiftContinue);
        // Forced, so the vote button starts visible in vying rooms whatever state the ring is in.
        updateVyingView(true);
    }

    /**
     * Each ring tap counts one more gift for the next batched submit and restarts the ring's
     * progress. It also passes a copy of the series info with count -1 to giftContinueHelper. The
     * value that call returns is compared with the gift's amount: for cost type 1 with a positive
     * amount no greater than that value, the ring is hidden, so the loop ends the series once this
     * count has gone out.
     */
    private void onClickGiftContinue(View view) {
        progress = 0;
        giftContinueCount++;
        if (giftSeriesInfo != null) {
            // A copy, so the stored giftSeriesInfo keeps its own count.
            RoomSendGiftSeriesInfo copy = RoomSendGiftSeriesInfo.copy(giftSeriesInfo);
            copy.setCount(-1);
            int surplus = giftContinueHelper.sendGift(copy);
            if (sendParams != null && sendParams.getSendVgiftsInfo() != null
                    && sendParams.getSendVgiftsInfo().getAmount() > 0
                    && sendParams.getSendVgiftsInfo().getAmount() <= surplus
                    && sendParams.getSendVgiftsInfo().getCost_type() == 1) {
                hideGiftContinue();
            }
        }
    }

    /**
     * Shows the banner only when the config entrance flag is 1; hideBannerView has no such check.
     */
    protected void showBannerView() {
        if (ConfigTable.config.getRoom_activity_entrance_show() == 1 && bannerView != null) {
            bannerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏底部banner的广告条
     */
    protected void hideBannerView() {
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the vying widgets when roomInfo has vying and clears them otherwise. The vote button
     * is shown and bound only when forceHideGift is true or the continue ring is not visible;
     * otherwise it keeps its current state. The rank tips show the rank index and the score
     * behind, and open the activity period when tapped.
     */
    public void updateVyingView(boolean forceHideGift) {
        RoomVYing vying = getRoomInfo().getVying();
        if (vying != null) { //活动
            actRankTipsView.setVisibility(View.VISIBLE);
            if (forceHideGift || mGiftContinueView.getVisibility() != View.VISIBLE) {
                actVoteView.setVisibility(View.VISIBLE);
                actVoteView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps within 200 ms of the last one are dropped; the time of the last tap
                        // is kept in the view's tag.
                        long lastTime = actVoteView.getTag() == null ? 0 : (long) actVoteView.getTag();
                        if (System.currentTimeMillis() - lastTime < 200) { //防止触发太快

                            return;
                        }
                        actVoteView.setTag(System.currentTimeMillis());

                        // When the user owns the room, the vote is refused with a toast, since the
                        // vote gift goes to the owner.
                        if (getRoomInfo().uid == UserSession.getUid()) {
                            CommonUtils.showToast("不能对自己送礼哦");
                            return;
                        }
                        if (voteDialogHelper == null) {
                            voteDialogHelper = new ActVoteDialogHelper(RoomForVoiceBaseActivity.this);
                        }
                        // The vote gift uses the vying gift id with cost type 0, source "vying",
                        // the room owner as receiver, annce 1 and the room as group.
                        SendVgiftParams params = new SendVgiftParams();
                        RoomVYing roomVYing = getRoomInfo().getVying();
                        SendVgiftsInfo info = new SendVgiftsInfo();
                        info.setVg_id(roomVYing.getGiftId());
                        info.setCost_type(0);
                        params.setSendVgiftsInfo(info);
                        params.setSource("vying");
                        params.setFriendUid("" + getRoomInfo().uid);
                        params.setAnnce(1);
                        params.setGroupId(getRoomId());
                        final String msg = getString(R.string.act_rank_dialog_tips_, "<font color=\"#E76049\">" + roomVYing.getGiftName() + "</font>");
                        voteDialogHelper.setSendArgs(msg, params);
                        voteDialogHelper.show(v);
                    }
                });
            }
            actRankTipsView.setText(getString(R.string.act_rank_tips_, vying.getIndex(), vying.getBehindScore()));
            actRankTipsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoomVYing vying1 = getRoomInfo().getVying();
                    ActNavigator.getInstance().openPeriod(getContext(), vying1.getpId());
                }
            });
        } else {
            actRankTipsView.setVisibility(View.GONE);
            actVoteView.setVisibility(View.GONE);
            actVoteView.setOnClickListener(null);
        }
    }

    /**
     * A touch-down that closes a panel is consumed here, so the tap that dismisses a panel does
     * not also reach the view underneath. Any exception during dispatch is swallowed and the event
     * reported as not handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (!handleTouchDown(ev)) {
                return super.dispatchTouchEvent(ev);
            } else {
                return true;
            }
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Only ACTION_DOWN counts. A tap more than 50 dp above the open mic menu or plus panel, or
     * anywhere above the input layout while the input bar shows, closes that panel. For example,
     * with the menu top at y 1500 px and density 3, only taps above y 1350 close it. Afterwards
     * the lottery entry and banner are shown or hidden to match what is still open.
     */
    private boolean handleTouchDown(MotionEvent ev) {
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        boolean handled = false;
        if (isMenuPanelShown()) {
            int[] location = new int[2];
            menuLayout.getLocationInWindow(location);
            if (ev.getRawY() < location[1] - ViewUtils.dpToPx(getContext(), 50)) {

                hideInputPanelsAndRestore();
                hideMenuPanel();
                handled = true;
            }
        }
        if (isPlusPanelShown()) {
            int[] location = new int[2];
            plusLayout.getLocationInWindow(location);
            if (ev.getRawY() < location[1] - ViewUtils.dpToPx(getContext(), 50)) {

                hidePlusPanel();
                handled = true;
            }
        }
        if (inputBar.isInputBarVisible()) {

            int[] location = new int[2];
            inputLayout.getLocationInWindow(location);

            if (ev.getRawY() < location[1]) {

                hideInputPanelsAndRestore();
                handled = true;
            }
        }
        // The lottery entry comes back when the input bar is closed, the room has show_box 0 and
        // the entry is not already visible.
        if ((!inputBar.isInputBarVisible()) && roomInfo != null && roomInfo.show_box == 0 && lotteryView.getVisibility() != View.VISIBLE) {
            showLotteryEntry();
        }
        if (inputBar.isInputBarVisible() || isMenuPanelShown() || isPlusPanelShown()) {
            hideBannerView();
        } else {
            showBannerView();
        }
        return handled;
    }

    private static final int MSG_TICK_PROGRESS = 0;

    /**
     * Restarts the ring from 0. The clear cancels every pending tick and submit on uiHandler, so a
     * caller that wants the submit loop must send MSG_SUBMIT_GIFT_CONTINUE after this, as the
     * SendVgiftEvent handler does.
     */
    private void startProgressTick() {
        progress = 0;
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.sendEmptyMessage(MSG_TICK_PROGRESS);
    }

    /**
     * One pass of the series loop. With taps pending it sends them all in one request and zeroes
     * the counter at once, so taps made during the request start a new batch. With nothing pending
     * and no request out, it ends the series when the ring is hidden and no taps are left, and
     * otherwise checks again in 600 ms.
     */
    private void submitGiftContinueCount() {
        CcpLogHelper.error("wx", "submitGiftContinueCount giftContinueCount=" + giftContinueCount);
        if (giftContinueCount > 0) {
            submittingGift = true;
            VgiftSender.sendSeriesVgift(RoomForVoiceBaseActivity.this, sendParams, giftContinueCount, new VgiftSender.SendCallback() {
                @Override
                public void onSuccess(long remained, SendVgiftParams params) {
                    submittingGift = false;
                    CcpLogHelper.error("wx", "submitGiftContinueCount 1 giftContinueCount=" + giftContinueCount);
                    if (mGiftContinueView.getVisibility() != View.VISIBLE && giftContinueCount == 0) {
                        sendContinueGiftEnd();
                    } else {
                        uiHandler.sendEmptyMessageDelayed(MSG_SUBMIT_GIFT_CONTINUE, CONTINUE_SUBMIT_DELAY_MS);
                    }
                }

                @Override
                public void onFailure(int errCode, String errMsg) {
                    submittingGift = false;
                    // A failure toast is shown for every code except ERR_CODE_BUSY.
                    if (ERR_CODE_BUSY != errCode) {
                        CommonUtils.showToast(errMsg);
                    }
                    // 650 and ERR_CODE_FULL also hide the ring, so the next pass ends the series.
                    if (650 == errCode
                            || ERR_CODE_FULL == errCode) {

                        hideGiftContinue();
                    }
                    // Every failure still schedules another pass. The taps counted for the failed
                    // request were already zeroed, so they are not sent again.
                    uiHandler.sendEmptyMessageDelayed(MSG_SUBMIT_GIFT_CONTINUE, CONTINUE_SUBMIT_DELAY_MS);
                }
            });
            giftContinueCount = 0;
        }
        if (!submittingGift) {
            CcpLogHelper.error("wx", "submitGiftContinueCount 2 giftContinueCount=" + giftContinueCount);
            if (mGiftContinueView.getVisibility() != View.VISIBLE && giftContinueCount == 0) {
                sendContinueGiftEnd();
            } else {
                uiHandler.sendEmptyMessageDelayed(MSG_SUBMIT_GIFT_CONTINUE, CONTINUE_SUBMIT_DELAY_MS);
            }
        }
    }

    /**
     * Closes the open series. The server is told through VgiftSender.endSeries without a loading
     * dialog and with the result ignored. sendParams, every pending tick and submit, the tap count
     * and the helper's count for the series are then cleared. With no series open it returns at
     * once, so a second call does nothing.
     */
    private void sendContinueGiftEnd() {
        CcpLogHelper.error("wx", "sendContinueGiftEnd");
        if (sendParams == null) {
            return;
        }
        CcpLogHelper.error("wx", "sendContinueGiftEnd 1");
        VgiftSender.endSeries(RoomForVoiceBaseActivity.this, sendParams, new JsonResponseHandler() {
            @Override
            public void onFail(JSONObject response, int errorCode, String errorMsg) {
            }

            @Override
            public void onSuccess(JSONObject response, Object obj) {
            }
        }.useLoading(false).useDependContext(true, this));
        sendParams = null;
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
        }
        giftContinueCount = 0;
        if (giftSeriesInfo != null) {
            giftContinueHelper.resetCount(giftSeriesInfo.getSeriesId());
            giftSeriesInfo = null;
        }
    }

    /**
     * Moves the ring forward by 5 every 50 ms until the view reports it has stopped, then hides
     * the ring. Past 400 the value wraps by subtracting 400: from 400 it goes to 405, and on the
     * next tick 405 wraps to 5 and the step makes it 10.
     */
    private void tickGiftProgress(){
        if (!mGiftContinueView.isStop()) {
            if (progress > progressMax) {//超过一个周期
                progress-=progressMax;
            }
            progress += 5;
            mGiftContinueView.setProgress(progress);
            uiHandler.sendEmptyMessageDelayed(MSG_TICK_PROGRESS, 50L);
        } else {
            hideGiftContinue();
        }
    }

    /**
     * 隐藏连送
     */
    @Override
    public void hideGiftContinue(){
        // Hiding the ring is how a series comes to an end: the submit loop calls
        // sendContinueGiftEnd once the ring is hidden and no taps remain.
        if (mGiftContinueView != null) {
            mGiftContinueView.setVisibility(View.GONE);
        }
    }

    /**
     * Reuses one dialog and does nothing while it is already showing.
     */
    protected void showRoomNotice(String notice) {
        if (noticeDialog == null)
            noticeDialog = new ShowRoomNoticeDialog(this);
        if (noticeDialog.isShowing())
            return;
        noticeDialog.show(notice);
    }

    /**
     * Opens RoomNoticeActivity with the notice and the room id. The menus use it for the master
     * and admins, and showRoomNotice for everyone else.
     */
    protected void openRoomNotice(String notice) {
        Intent intent = new Intent(RoomForVoiceBaseActivity.this, RoomNoticeActivity.class);
        intent.putExtra("room_notice", notice);
        intent.putExtra("room_id", getRoomId());
        startActivity(intent);
    }


    public EggShowerView getEggShowerView() {
        return eggShowerView;
    }

    public AniEggDyn getAniEggDyn() {
        return aniEggDyn;
    }

    /**
     * Chooses one of three top menus by role, testing for master before admin.
     */
    protected void showMoreMenu() {
        AnalyticsUtil.reportEvent("ROOM_MORE_MENU_2005");

        if (roomInfo.isMaster()) {
            showMasterMenu();
        } else if (roomInfo.isAdmin()) {
            showAdminMenu();
        } else {
            showUserMenu();
        }
    }

    @OnClick(R.id.iv_voicenew_exit)
    void onVoicenewExitClicked() {
        exitRoom();
    }

    @OnClick(R.id.fl_music_turntable)
    void clickMusicTurntable() {
        openMusicLibrary();
    }

    /**
     * Toggles following: -1 when the room is already followed, 1 otherwise. onFollowChanged
     * applies the result.
     */
    @OnClick(R.id.iv_voicenew_follow_button)
    void onFollowClicked() {
        if (roomInfo.is_follow == RoomInfo.IS_FOCUS_ON) {
            presenter.follow(-1);
        } else {
            presenter.follow(1);
        }
    }

    protected boolean isGameRoom() {
        return roomInfo != null && roomInfo.is_game == RoomInfo.ROOM_IS_GAME;
    }

    /**
     * Blocked with a toast in game rooms. INTENT_IS_MASTER is true for the master and admins, and
     * INTENT_IS_ONMIC is true for anyone who is not in the audience.
     */
    protected void openMusicLibrary() {
        if (isGameRoom()) {
            CommonUtils.showToast(getString(R.string.in_darkmode_click_tips));
            return;
        }
        AnalyticsUtil.reportEvent("ROOM_MUSIC_BTN_2047");
        Intent intent = new Intent(this, RoomMusicActivity.class);
        intent.putExtra("INTENT_ROOM_ID", getRoomId());
        intent.putExtra("INTENT_IS_MASTER", roomInfo.isMaster() || roomInfo.isAdmin());
        intent.putExtra("INTENT_IS_ONMIC", !roomInfo.isAudience(UserSession.getUid()));
        startActivity(intent);
    }

    protected void openRoomStatistics() {
        Intent intent = new Intent(this, RoomStatisticsActivity.class);
        intent.putExtra("INTENT_ROOM_ID", getRoomId());
        startActivity(intent);
    }

    /**
     * Returns while the views are not bound; otherwise shows the formatted member_online count.
     */
    @Override
    public void refreshOnlineCount() {
        if (tvHot == null)
            return;

        tvHot.setText("在线:" + NumberParser.getInstance().formatCount(roomInfo.member_online));
    }

    /**
     * Shows the disc only when music info exists and its uid sits on a seat, using that seat's
     * avatar. The disc spins while isPlaying is 1 and stands still otherwise.
     */
    @Override
    public void refreshMusicTurntable(){
        if (roomInfo.getMusic() == null) {
            viewMusicTurntable.setVisibility(View.GONE);
            ivMusicTurntable.clearAnimation();
        } else {
            VoiceRoomSeat seat = roomInfo.getSeat(roomInfo.getMusic().getUid());
            if (seat == null) {
                viewMusicTurntable.setVisibility(View.GONE);
                ivMusicTurntable.clearAnimation();
            } else {
                viewMusicTurntable.setVisibility(View.VISIBLE);
                ImageLoader.loadInto(ivMusicTurntable, seat.getAvatarUrl(),
                        R.drawable.default_portrait);
                if (roomInfo.getMusic().getIsPlaying() == 1) {
                    ivMusicTurntable.startAnimation(discAnimation);
                } else {
                    ivMusicTurntable.clearAnimation();
                }
            }
        }
    }

    public void clearMusicAnimation() {
        ivMusicTurntable.clearAnimation();
    }

    /**
     * Null or empty ranks fall back to the plain rank label. Otherwise at most the first three are
     * rebuilt as avatars in rank order.
     */
    @Override
    public void showRankTop3(List<User> ranks) {

        if (ranks == null || ranks.isEmpty()) {
            // 恢复默认状态
            tvRankTop3.setVisibility(View.VISIBLE);
            lyRankTop3.setVisibility(View.GONE);
        } else {
            tvRankTop3.setVisibility(View.GONE);
            lyRankTop3.setVisibility(View.VISIBLE);
            lyRankTop3.removeAllViews();
            int top = 3;
            int size = ranks.size();
            for (int i = 0; i < size; i++) {
                if (i >= top)
                    continue;
                View v = buildRankItem(ranks.get(i), i);
                lyRankTop3.addView(v);
            }
        }
    }

    /**
     * First place is 28 dp with the top1 background and extra top padding. The others are 26 dp
     * with no background and padding at the top and right.
     */
    private View buildRankItem(User rank, int index) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_room_rank_top3, null);
        ImageView ivRank = view.findViewById(R.id.iv_rank_item_headimg);

        int size = ViewUtils.dpToPx(getMContext(), index == 0 ? 28 : 26);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                size,
                size
        );

        if (index == 0) {
            ivRank.setBackgroundResource(R.drawable.room_contribution_top1);
            ivRank.setPadding(0, ViewUtils.dpToPx(getMContext(), 4.5f), 0, ViewUtils.dpToPx(getMContext(), 1.5f));
        } else {
            ivRank.setBackgroundResource(0);
            ivRank.setPadding(0, ViewUtils.dpToPx(getMContext(), 3), ViewUtils.dpToPx(getMContext(), 3), 0);
        }

        ivRank.setLayoutParams(params);
        ImageLoader.loadInto(ivRank, rank.getHeadimgurl(), R.drawable.default_portrait);
        return view;
    }

    /**
     * Taps within 3 s of the last accepted one only show a toast; the stamp is updated only when a
     * tap is accepted.
     */
    @OnClick(R.id.lottery)
    public void clickLotteryView(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis - lastClickTime < 3 * 1000L) {
            CommonUtils.showToastRes(R.string.retry_error_action_cnt_limit_tips);
            return;
        }
        AnalyticsUtil.reportEvent("ROOM_LOTTERY_BOX_2029");
        lastClickTime = currentTimeMillis;
        Intent intent = new Intent(this, LotteryNewActivity.class);
        intent.putExtra("roomId", getRoomId());
        startActivity(intent);
    }

    public void refreshPresenterData(){
        presenter.start();
    }

    private void showBannerIfEnabled() {
        if (ConfigTable.config.getRoom_activity_entrance_show() == 1) {
            bannerView.setVisibility(View.VISIBLE);
            presenter.loadBanners();
        }
    }

    /**
     * Redraws from roomInfo: the seats (when the root view and helper exist), the menu and mic
     * buttons for the audience, the follow button (hidden for the master), the name, the music
     * disc and the user's own chat rights.
     */
    @Override
    public void refreshRoomView() {
        if (getRootView() != null && seatHelper != null) {
            seatHelper.setExtraState(roomInfo.giftSt);
            seatHelper.updateSeats(roomInfo.getSeats()); //刷新麦序
        }
        updateMenuVisibility();
        if (roomInfo.isMaster()) {
            tvFollowButton.setVisibility(View.GONE);
        } else {
            tvFollowButton.setVisibility(View.VISIBLE);
            if (roomInfo.is_follow == RoomInfo.IS_FOCUS_ON) {
                tvFollowButton.setImageResource(R.drawable.icon_room_attention);
            } else {
                tvFollowButton.setImageResource(R.drawable.icon_room_unattention);
            }
        }
        tvName.setText(roomInfo.getName());
        refreshMusicTurntable();
        updateMyMember(roomInfo.getMyVoiceRoomMember());
    }

    /**
     * 观众隐藏菜单
     */

    /**
     * RoomPresenter.updateSeat and clearSeat call this after changing roomInfo's seats.
     */
    @Override
    public void reload() {
        refreshRoomView();
    }

    /**
     * The audience sees neither the mic menu button nor the mic button.
     */
    public void updateMenuVisibility() {
        boolean isAudience = getRoomInfo().isAudience(UserSession.getUid());
        menuView.setVisibility(isAudience ? View.GONE : View.VISIBLE);
        micView.setVisibility(isAudience ? View.GONE : View.VISIBLE);
    }

    protected void updateSeat(VoiceRoomSeat mic, int moreVisibility) {
        if (seatHelper != null) {
            seatHelper.updateSeat(mic, moreVisibility);
        }
    }

    /**
     * 加载消息
     */
    protected void loadMessages() {
        // Shows the latest stored messages. On first entry, when isCurrentRoom is false, the
        // stored history is cut to MAX_MSG_COUNT and seeded with the config notice, the room
        // notice through saveGroupMsgIfEmpty, and the dark mode tip in game rooms. The list is
        // then refilled in place from the store and scrolled to the end.
        if (msgAdapter == null) {
            return;
        }
        if (!isCurrentRoom()) {
            ChatDbManager.getInstance().deleteGroupMsgs(getRoomId(), MAX_MSG_COUNT);
            ConfigUtil.saveGroupMsgDefault(ConfigTable.config.getChatroom_notice(), getRoomId());
            if (roomInfo != null && !TextUtils.isEmpty(roomInfo.room_notice)) {
                ConfigUtil.saveGroupMsgIfEmpty(roomInfo.room_notice, getRoomId(), true);
            }
            if (roomInfo != null && roomInfo.is_game == RoomInfo.ROOM_IS_GAME) {
                ConfigUtil.saveGroupMsg(getString(R.string.room_darkmodeing_tips), getRoomId(), -2, false);
            }
        }
        msgHistories.clear();
        // Starts from id 0 for the first page; paging later passes the first shown message's id
        // instead.
        List<GroupMsgHistory> list = ChatDbManager.getInstance().listGroupMsgsBefore(getRoomId(), 0, MAX_MSG_COUNT);
        if (list != null) {
            msgHistories.addAll(list);
        }
        msgAdapter.notifyDataSetChanged();
        scrollToBottom(50, true);
    }


    /**
     * 获取房间信息
     */
    protected boolean checkIntentRoom() {

        // Reads roomInfo from the intent only when none is set yet, so a RoomInfo already held is
        // kept. An entry by the room's owner is logged as an analytics event. Returns false when
        // there is no intent or no RoomInfo, and init then finishes the page.
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        if (roomInfo == null) {
            roomInfo = (RoomInfo) intent.getSerializableExtra(EXTRA_ROOM_INFO);
            if (roomInfo != null && roomInfo.uid == UserSession.getUid()) {
                AnalyticsUtil.reportEvent("ROOM_UP_SEAT_2008");
            }
        }


        return roomInfo != null;
    }

    /**
     * 返回键
     */
    protected void onBackKey() {
        // Default back step: it closes the room. onBack reaches it only once no panel is left
        // open.
        closeRoom();
    }

    /**
     * 显示群主菜单
     */
    protected void showMasterMenu() {
        // Builds a new top dialog on every call. Its items are the admin list, barrage on/off, the
        // charm toggle, the all-mic toggle (except in TYPE_DT rooms), settings, announcement and
        // blacklist. Icons and labels follow the roomInfo values at the moment the menu opens.
        topDialog = new WeTopDialog();
        topDialog.addButtonItem(new WeTopDialog.Item(R.drawable.love_room_icon_administrator, R.string.group_admin,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        topDialog.dismiss();

                        presenter.openAdminList();
                    }
                }));

        int barrageIconResId;
        int barrageTextResId;
        if (roomInfo.is_text == RoomInfo.ROOM_OPEN_TEXT) {
            barrageIconResId = R.drawable.love_room_icon_muted;
            barrageTextResId = R.string.close_barrage;
        } else {
            barrageIconResId = R.drawable.love_room_icon_muted_pr;
            barrageTextResId = R.string.open_barrage;
        }
        topDialog.addButtonItem(new WeTopDialog.Item(barrageIconResId, barrageTextResId,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        topDialog.dismiss();
                        micController = new RoomMicroController(RoomForVoiceBaseActivity.this);
                        // Sends the opposite of the current is_text state.
                        micController.toggleText(getRoomId(), -1, (roomInfo.is_text == RoomInfo.ROOM_OPEN_TEXT ? PublicTextStatus.closeText : PublicTextStatus.openText).code);
                    }
                }));

        int charmIconResId;
        if (roomInfo.giftSt == 0) {
            charmIconResId = R.drawable.icon_charm_close;
        } else {
            charmIconResId = R.drawable.icon_charm_open;
        }
        topDialog.addButtonItem(new WeTopDialog.Item(charmIconResId, R.string.charm_ll,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        topDialog.dismiss();
                        // The master turns charm on directly but must confirm turning it off. A
                        // seat index of -100 from getSeatIndex is sent as -1.
                        if (roomInfo.giftSt == 0) {
                            presenter.setMicGiftState(getRoomId(), roomInfo.giftSt == 0 ? 1 : 0, roomInfo.getSeatIndex(UserSession.getUid()) == -100 ? -1 : roomInfo.getSeatIndex(UserSession.getUid()));
                        } else {
                            showCharmConfirm();
                        }
                    }
                }));

        if (roomInfo.room_type != RoomInfo.TYPE_DT) {
            int allSpeakResId;
            int allSpeakTextResId;
            if (roomInfo.micro_all_state > 0) {
                allSpeakResId = R.drawable.love_room_icon_ban_wheat_pr;
                allSpeakTextResId = R.string.room_all_lock_mic;
            } else {
                allSpeakResId = R.drawable.love_room_icon_ban_wheat;
                allSpeakTextResId = R.string.room_all_unlock_mic;
            }
            topDialog.addButtonItem(new WeTopDialog.Item(allSpeakResId, allSpeakTextResId,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            topDialog.dismiss();
                            // micro_all_state above 0 sends banMicroAllSpeak, otherwise
                            // relieveMicroAllSpeak.
                            presenter.setTalkEnabled((roomInfo.micro_all_state > 0 ? AllMicStatus.banMicroAllSpeak : AllMicStatus.relieveMicroAllSpeak).code);
                        }
                    }));
        }

        topDialog.addButtonItem(new WeTopDialog.Item(R.drawable.love_room_icon_set, R.string.chat_room_setting,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        topDialog.dismiss();
                        openRoomSetting();
                    }
                }));

        topDialog.addButtonItem(new WeTopDialog.Item(R.drawable.love_room_icon_announcement, R.string.room_announcement,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        topDialog.dismiss();
                        if (roomInfo == null)
                            return;
                        if (roomInfo.isMaster() || roomInfo.isAdmin()) {
                            openRoomNotice(roomInfo.room_notice);
                        } else {
                            showRoomNotice(roomInfo.room_notice);
                        }
                    }
                }));
        topDialog.addButtonItem(new WeTopDialog.Item(R.drawable.love_room_icon_blacklist, R.string.blacklist,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        topDialog.dismiss();

                        presenter.openBlackList();
                    }
                }));
        if (!topDialog.isShowing())
            topDialog.show(getSupportFragmentManager(), WeTopDialog.class.getSimpleName());
    }

    /**
     * 魅力提示弹窗
     */
    protected void showCharmConfirm() {
        // The dialog is reused, but its buttons are rebound on every call so they read the current
        // roomInfo. Confirming flips giftSt through the presenter, with the same -100 to -1 seat
        // mapping the menus use.
        if (charmDialog == null)
            charmDialog = new WeAlertDialog(this, false);
        charmDialog.hideTitleViews();
        charmDialog.setContent(R.string.charm_tips);
        charmDialog.setLeftButton(getString(R.string.cancel),
                new WeAlertDialog.WeDialogClick() {
                    @Override
                    public void onClick(View v) {
                        charmDialog.dismiss();
                    }
                });

        charmDialog.setRightButton(getString(R.string.sure),
                new WeAlertDialog.WeDialogClick() {
                    @Override
                    public void onClick(View v) {
                        charmDialog.dismiss();
                        presenter.setMicGiftState(getRoomId(), roomInfo.giftSt == 0 ? 1 : 0, roomInfo.getSeatIndex(UserSession.getUid()) == -100 ? -1 : roomInfo.getSeatIndex(UserSession.getUid()));
                    }
                });
        if (!charmDialog.isShowing()) {
            charmDialog.show();
        }
    }

    /**
     * Settings open in two steps: this asks the presenter about the name's review state, and
     * onRoomSettingState builds the settings dialog from the state info it receives.
     */
    protected void openRoomSetting() {
        presenter.checkRoomNameState(roomInfo.room_name);
    }

    /**
     * 管理员菜单
     */
    protected void showAdminMenu() {
        // The admin version offers report instead of the admin list, has no settings item, and
        // toggles charm both ways without a confirmation.
        topDialog = new WeTopDialog();
        topDialog.addButtonItem(new WeTopDialog.Item(R.drawable.love_room_icon_report, R.string.report_chat_room,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        topDialog.dismiss();

                        presenter.reportRoom();
                    }
                }));

        int barrageIconResId;
        int barrageTextResId;
        if (roomInfo.is_text == RoomInfo.ROOM_OPEN_TEXT) {
            barrageIconResId = R.drawable.love_room_icon_muted;
            barrageTextResId = R.string.close_barrage;
        } else {
            barrageIconResId = R.drawable.love_room_icon_muted_pr;
            barrageTextResId = R.string.open_barrage;
        }
        topDialog.addButtonItem(new WeTopDialog.Item(barrageIconResId, barrageTextResId,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        topDialog.dismiss();
                        micController = new RoomMicroController(RoomForVoiceBaseActivity.this);
                        micController.toggleText(getRoomId(), -1, (roomInfo.is_text == RoomInfo.ROOM_OPEN_TEXT ? PublicTextStatus.closeText : PublicTextStatus.openText).code);
                    }
                }));

        int charmIconResId;
        if (roomInfo.giftSt == 0) {
            charmIconResId = R.drawable.icon_charm_close;
        } else {
            charmIconResId = R.drawable.icon_charm_open;
        }
        topDialog.addButtonItem(new WeTopDialog.Item(charmIconResId, R.string.charm_ll,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        topDialog.dismiss();
                        presenter.setMicGiftState(getRoomId(), roomInfo.giftSt == 0 ? 1 : 0, roomInfo.getSeatIndex(UserSession.getUid()) == -100 ? -1 : roomInfo.getSeatIndex(UserSession.getUid()));
                    }
                }));

        if (roomInfo.room_type != RoomInfo.TYPE_DT) {
            int allSpeakResId;
            int allSpeakTextResId;
            if (roomInfo.micro_all_state > 0) {
                allSpeakResId = R.drawable.love_room_icon_ban_wheat_pr;
                allSpeakTextResId = R.string.room_all_lock_mic;
            } else {
                allSpeakResId = R.drawable.love_room_icon_ban_wheat;
                allSpeakTextResId = R.string.room_all_unlock_mic;
            }
            topDialog.addButtonItem(new WeTopDialog.Item(allSpeakResId, allSpeakTextResId,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            topDialog.dismiss();
                            presenter.setTalkEnabled((roomInfo.micro_all_state > 0 ? AllMicStatus.banMicroAllSpeak : AllMicStatus.relieveMicroAllSpeak).code);
                        }
                    }));
        }

        topDialog.addButtonItem(new WeTopDialog.Item(R.drawable.love_room_icon_announcement, R.string.room_announcement,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        topDialog.dismiss();
                        if (roomInfo != null) {
                            if (roomInfo.isMaster() || roomInfo.isAdmin()) {
                                openRoomNotice(roomInfo.room_notice);
                            } else {
                                showRoomNotice(roomInfo.room_notice);
                            }
                        }
                    }
                }));
        topDialog.addButtonItem(new WeTopDialog.Item(R.drawable.love_room_icon_blacklist, R.string.blacklist,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        topDialog.dismiss();

                        presenter.openBlackList();
                    }
                }));
        if (!topDialog.isShowing())
            topDialog.show(getSupportFragmentManager(), WeTopDialog.class.getSimpleName());
    }

    /**
     * 普通用户菜单
     */
    protected void showUserMenu() {
        // Ordinary users get report, plus the announcement only when the room has notice text.
        topDialog = new WeTopDialog();
        topDialog.addButtonItem(new WeTopDialog.Item(R.drawable.love_room_icon_report, R.string.report_chat_room,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        topDialog.dismiss();

                        presenter.reportRoom();
                    }
                }));
        if (!TextUtils.isEmpty(roomInfo.room_notice)) {
            topDialog.addButtonItem(new WeTopDialog.Item(R.drawable.love_room_icon_announcement, R.string.room_announcement,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            topDialog.dismiss();
                            if (roomInfo == null)
                                return;
                            if (roomInfo.isMaster() || roomInfo.isAdmin()) {
                                openRoomNotice(roomInfo.room_notice);
                            } else {
                                showRoomNotice(roomInfo.room_notice);
                            }
                        }
                    }));
        }
        if (!topDialog.isShowing())
            topDialog.show(getSupportFragmentManager(), WeTopDialog.class.getSimpleName());
    }

    /**
     * 取消关注确认
     */
    private void showUnfollowConfirm() {
        // Asks before unfollowing; confirming sends follow(-1).
        if (focusDialog == null)
            focusDialog = new WeAlertDialog(this, false);
        focusDialog.hideTitleViews();
        focusDialog.setContent(R.string.cancel_focus_on_hint);
        focusDialog.setLeftButton(getString(R.string.cancel),
                new WeAlertDialog.WeDialogClick() {
                    @Override
                    public void onClick(View v) {
                        focusDialog.dismiss();
                    }
                });

        focusDialog.setRightButton(getString(R.string.confirm_do2),
                new WeAlertDialog.WeDialogClick() {
                    @Override
                    public void onClick(View v) {
                        focusDialog.dismiss();
                        presenter.follow(-1);
                    }
                });
        focusDialog.show();
    }

    /**
     * Fills the settings dialog from roomInfo. Name, review state, cover, audit and apply values
     * come from the state info when it is given, with fallbacks when it is null. The DatingRoom is
     * made once and reused. On submit the name goes to review only when it differs from the
     * current one, and then the full settings are saved.
     */
    protected void initRoomSettingDialog(RoomSettingStateInfo info) {
        if (datingRoom == null) {
            datingRoom = new DatingRoom(this, roomInfo.room_type);
        }
        DatingRoom.RoomInfo2 roomSetting = new DatingRoom.RoomInfo2();
        roomSetting.roomType = roomInfo.room_type;
        roomSetting.roomName = info == null ? roomInfo.room_name : info.getRoomName();
        roomSetting.extraFlag = roomInfo.getLabel().getId();
        roomSetting.password = roomInfo.pwd;
        roomSetting.hasPassword = roomInfo.is_locked;
        roomSetting.showInRoom = roomInfo.getIsShow();
        roomSetting.reviewState = info == null ? nameAuditRet : info.getNameAuditRet();
        roomSetting.reviewExtra = roomInfo.datingType;
        roomSetting.datingLabels = roomInfo.getDatingLabelList();
        roomSetting.coverUrl = info == null ? "" : info.getCoverImg();
        roomSetting.datingId = info == null ? 0 : info.getImgAuditRet();
        roomSetting.applyStatus = info == null ? 0 : info.getDatingMasterState();
        roomSetting.welcomeClosed = roomInfo.welcomeSwitch;
        datingRoom.setRoomInfo(roomSetting);
        datingRoom.setListener(new DatingRoom.RoomSettingListener() {
            @Override
            public void onSubmit(DatingRoom.RoomInfo2 setting) {
                if (!TextUtils.equals(setting.roomName, roomInfo.room_name)) {
                    presenter.auditRoomName(setting.roomName);
                }
                presenter.updateRoomInfo(setting);
            }

            @Override
            public void onShowInRoomChanged(int showInRoom) {
                presenter.setProfileShow(showInRoom);
            }

            @Override
            public void onNameChanged(String name) {
            }
        });
        datingRoom.showDialog();
    }

    /**
     * The dating settings dialog gets every activity result first. A member picked in the @ picker
     * is then inserted, with the keyboard opening after a 500 ms delay.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (datingRoom != null) {
            datingRoom.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_ONLINE_MEMBER) {
            if (data == null) {
                return;
            }
            AtUser atUser = (AtUser) data.getSerializableExtra("INTENT_ATUSER");
            insertAtUser(atUser, true);
        }
    }

    @Override
    public void onRoomShowChanged(int is_show) {
        roomInfo.setIsShow(is_show);
    }

    public void applySilent(RoomSilent silent) {
        presenter.onSilentChanged(silent);
    }

    /**
     * Opens the gift dialog aimed at the seated users; the tag records the analytics source.
     */
    @OnClick(R.id.room_gift)
    public void clickGiftView(View view) {
        AnalyticsUtil.reportEvent("ROOM_SEND_GIFT_BTN_2030");
        GiftDialogFragment dialog = new GiftDialogFragment();
        Bundle bundle = buildGiftBundle();
        bundle.putString("tag", "ROOM_SEND_GIFT_BTN_2030");
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), getClass().getSimpleName());
        hideGiftContinue();
    }

    /**
     * Passes clones of the occupied seats (uid not 0) so the dialog works on copies; a clone that
     * comes back null is skipped. group_sendgift is voiceRoomMirco here, against roomAll for the
     * room-wide dialog.
     */
    public Bundle buildGiftBundle() {
        List<VoiceRoomSeat> micList = new ArrayList<>();
        if (roomInfo.getSeats() != null && !roomInfo.getSeats().isEmpty()) {
            for (VoiceRoomSeat m : roomInfo.getSeats()) {
                if (m.getUid() != 0) {
                    VoiceRoomSeat copy = m.clone();
                    if (copy != null) {
                        micList.add(copy);
                    }
                }
            }
        }
        Bundle bundle = new Bundle();
        bundle.putString("group_id", getRoomId());
        bundle.putSerializable("INTENT_MICRO_USER_LIST", (Serializable) micList);
        bundle.putInt("group_sendgift", GiftType.voiceRoomMirco.code);

        bundle.putBoolean("show_gift_continue_tip", true);
        return bundle;
    }

    /**
     * The button's tag tells an open panel from a closed one.
     */
    @OnClick(R.id.room_plus)
    public void clickPlusView(View view) {
        if (view.getTag() == null) {
            openPlusPanel();
        } else {
            hidePlusPanel();
        }
    }

    @OnClick(R.id.room_menu)
    public void clickMenuView(View view) {
        AnalyticsUtil.reportEvent("ROOM_CALL_SEAT_EMOJI_BTN_2028");
        if (menuView.getTag() == null) {
            showMenuPanel();
        } else {
            hideMenuPanel();
        }
    }

    /**
     * Finishes the room's lottery and music pages still on the stack, then this page.
     */
    @Override
    public void closeAllRoomPages(){
        if (PageStack.containsClass(LotteryActivity.class)) {
            PageStack.finishByClass(LotteryActivity.class);
        }
        if (PageStack.containsClass(RoomMusicActivity.class)) {
            PageStack.finishByClass(RoomMusicActivity.class);
        }
        if (PageStack.containsClass(MusicLibNetActivity.class)) {
            PageStack.finishByClass(MusicLibNetActivity.class);
        }

        if (PageStack.containsClass(MyMusicLibActivity.class)) {
            PageStack.finishByClass(MyMusicLibActivity.class);
        }
        PageStack.finishActivity(this);
    }

    @Override
    public void onMemberJoined(RoomJoinBanner.JoinMessage member) {
        joinBanner.addMessage(member);
    }

    public GroupMsgAdapter getMsgAdapter() {
        return msgAdapter;
    }

    public void attachPresenter(RoomDetailContract.Presenter presenter) {
        this.presenter = (RoomPresenter) presenter;
    }

    /**
     * Holds the activity through a weak reference, so a queued message does not keep a destroyed
     * page in memory, and drops messages once the page is gone or finishing. Only what 1 does
     * anything: its obj is a boxed int position passed to refreshMessageItem.
     */
    private static class RoomMessageHandler extends Handler {
        WeakReference<RoomForVoiceBaseActivity> activityRef;

        public RoomMessageHandler(RoomForVoiceBaseActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void dispatchMessage(Message msg) {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 1:
                    if (null != activityRef.get().msgAdapter) {
                        int dataPosition = (int) msg.obj;
                        activityRef.get().refreshMessageItem(dataPosition);
                    }
                    break;
            }
        }
    }

    /**
     * Also true when messageListView is null, which is how delayed callbacks tell that the views
     * are gone.
     */
    @Override
    public boolean isContextFinish() {
        return isFinishing() || messageListView == null;
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void showDarkModeSwitchLoading() {
        showLoadingDialog(getString(R.string.switch_room_dark_ing));
    }

    /**
     * Keeps the review result as the fallback for later dialogs, with 0 when no info comes.
     */
    @Override
    public void onRoomSettingState(RoomSettingStateInfo info) {
        nameAuditRet = (info == null) ? 0 : info.getNameAuditRet();
        initRoomSettingDialog(info);
    }

    /**
     * Banners scroll by themselves every 4 s with the indicator hidden.
     */
    @Override
    public void showBanners(List<ChatRoomBanner> roomBanners) {
        bannerView.setDelay(4000);
        bannerView.setIsHasWheel(true);
        bannerView.setNormalImage(true);
        bannerView.setHideIndicator(true);
        List<BannerModel> banners = new ArrayList<BannerModel>(roomBanners);
        bannerView.setData(banners, getContext(), bannerClickListener);
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    /**
     * Returns an empty string when no room is loaded.
     */
    @Override
    public String getRoomId() {
        return roomInfo != null ? roomInfo.room_id : "";
    }

    @Override
    public int getRoomOwnerUid() {
        return roomInfo != null ? roomInfo.uid : 0;
    }

    @Override
    public String getRoomOwnerHead() {
        return roomInfo != null ? roomInfo.own_head_img : "";
    }

    @Override
    public BaseRoomSeatHelper getSeatHelper() {

        return seatHelper;
    }

    @Override
    public PermissionLackHelper getPermissionLackHelper() {
        return null;
    }

    @Override
    public List<GroupMsgHistory> getMessageHistories() {
        return msgHistories;
    }

    @Override
    public MessageSender getMessageSender() {
        return imSender;
    }

    @Override
    public IMTO getImTo() {
        return imTo;
    }

    /**
     * True only when the user holds a seat whose speak state is -1.
     */
    @Override
    public boolean isSelfSeatMuted() {
        VoiceRoomSeat seat = roomInfo.getSeat(UserSession.userUid);
        return seat != null && seat.getSpeakPosState() == -1;
    }

    @Override
    public GroupMsgAdapter getMessageAdapter() {
        return msgAdapter;
    }

    /**
     * Copies the saved fields into the live roomInfo and caches it for the multiplayer fragment.
     * When the room type changed, it shows a success toast, posts ReEnterRoomEvent and exits the
     * room.
     */
    @Override
    public void onRoomSettingSaved(RoomInfo roomInfo) {
        int originalRoomType = this.roomInfo.room_type;
        this.roomInfo.room_type = roomInfo.room_type;
        this.roomInfo.pwd = roomInfo.pwd;
        this.roomInfo.room_name = roomInfo.room_name;
        this.roomInfo.is_locked = roomInfo.is_locked;
        this.roomInfo.setLabel(roomInfo.getLabel());
        this.roomInfo.setIsShow(roomInfo.getIsShow());
        this.roomInfo.datingType = roomInfo.datingType;
        this.roomInfo.setCoverUrl(roomInfo.getCoverUrl());
        this.roomInfo.setDatingLabelList(roomInfo.getDatingLabelList());
        MultiplayerMainNewFragment.cacheRoomInfo(this.roomInfo);

        if (datingRoom != null) {
            datingRoom.dismissDialog();
        }
        if (this.roomInfo.room_type != originalRoomType) {
            CommonUtils.showToastRes(R.string.master_setting_room_success);
            EventBus.getDefault().post(new ReEnterRoomEvent());
            exitRoom();
        }
    }

    /**
     * Error 1370 offers, in the shared exitDialog, a button that opens the dating application
     * page. Every other error is shown as a toast.
     */
    @Override
    public void onRequestError(int errorCode, String msg) {
        if (errorCode == 1370) {
            if (exitDialog == null)
                exitDialog = new WeAlertDialog(RoomForVoiceBaseActivity.this, false);
            exitDialog.hideTitleLineView();
            exitDialog.setContent(msg);
            exitDialog.setLeftButton(getString(R.string.cancel),
                    new WeAlertDialog.WeDialogClick() {
                        @Override
                        public void onClick(View v) {
                            exitDialog.dismiss();
                        }
                    });

            exitDialog.setRightButton(getString(R.string.go_toapply),
                    new WeAlertDialog.WeDialogClick() {
                        @Override
                        public void onClick(View v) {
                            exitDialog.dismiss();
                            Intent intent = new Intent(getMContext(), DatingApplyActivity.class);
                            getMContext().startActivity(intent);
                        }
                    });
            if (!exitDialog.isShowing()) {
                exitDialog.show();
            }
        } else {
            CommonUtils.showToast(msg);
        }

    }

    @Override
    public void finishRoom() {
        PageStack.finishActivity(this);
    }

    /**
     * Acts only on the user's own member. When text is off (is_text below 1) and the user is not
     * master, chat is closed; otherwise it is opened.
     */
    @Override
    public void updateMyMember(OnlineRoomMember seat) {
        if (seat != null && seat.getUid() == UserSession.userUid) {
            if (roomInfo.is_text < 1 && (seat.getIs_master() != OnlineRoomMember.ISMASTER)) {
                updateChatEntry(MODE_NONE);
                updateTextPermission(0);
            } else {
                updateChatEntry(MODE_MIC);
                updateTextPermission(1);
            }
        }
    }

    /**
     * Applies a follow change locally: is_follow becomes 1 or 0, follow_cnt moves by one without
     * going below 0, and a RoomFollowEvent is posted. On a follow, a tip message goes to the room
     * at most once per FOLLOW_INTERVAL_MS across all instances, so a second follow 3 s later sends
     * nothing.
     */
    @Override
    public void onFollowChanged(int follow) {
        if (tvFollowButton == null)
            return;
        roomInfo.is_follow = (follow == 1 ? 1 : 0);
        CommonUtils.showToast(getString(R.string.room_manage, getString((follow == 1) ? R.string.focus_on : R.string.cancel_focus_on)));
        if (follow == 1) {
            roomInfo.follow_cnt++;
            tvFollowButton.setImageResource(R.drawable.icon_room_attention);

            AppInitializer.getInstance().mainHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (tvFollowButton != null) {
                        tvFollowButton.setVisibility(View.VISIBLE);
                    }
                }
            }, 1500L);

            long now = System.currentTimeMillis();
            if (now - lastFollowTime > FOLLOW_INTERVAL_MS) {
                imSender.sendNormal(IMMessageSender.buildTips(getString(R.string.room_follow_tip_msg)),
                        new MessageSendCallback(), imTo);
                lastFollowTime = now;
            }
        } else {
            roomInfo.follow_cnt = (roomInfo.follow_cnt - 1 < 0 ? 0 : roomInfo.follow_cnt - 1);
            tvFollowButton.setImageResource(R.drawable.icon_room_unattention);
            tvFollowButton.setVisibility(View.VISIBLE);
        }
        tvFollowingCount.setText(NumberParser.getInstance().formatCount(roomInfo.follow_cnt));
        EventBus.getDefault().post(new RoomFollowEvent());
    }

    /**
     * Type 1 shows a dialog that lets the user step down or start talking, and either choice
     * re-enables the room mic first. Any other type closes that dialog, shows the content as a
     * toast and passes the seat index to onMicIndexChanged.
     */
    @Override
    public void onForceMicro(final RoomForceMicro mirco) {
        final int micIndex = mirco.getIndex();
        if (mirco.getType() == 1) {
            if (micDialog == null)
                micDialog = new WeAlertDialog(RoomForVoiceBaseActivity.this, false);
            micDialog.hideTitleLineView();
            micDialog.setTitle(R.string.offer_topic_hint);
            micDialog.setContent(TextUtils.isEmpty(mirco.getContent()) ? getString(R.string.holded_up_mirco) : mirco.getContent());
            // Stepping down builds a down-mic request for the user's own uid at the given seat,
            // with microListener reporting the result.
            micDialog.setLeftButton(getString(R.string.under_micro),
                    new WeAlertDialog.WeDialogClick() {
                        @Override
                        public void onClick(View v) {
                            CommonUtils.setRoomMicEnabled(true);
                            refreshMicState();
                            micDialog.dismiss();
                            micController = new RoomMicroController(RoomForVoiceBaseActivity.this);
                            micController.setMicroListener(microListener);
                            RoomVoiceManageParams params = new RoomVoiceManageParams();
                            params.setRoomId(getRoomId());
                            VoiceRoomSeat seat = new VoiceRoomSeat();
                            seat.setUid(UserSession.userUid);
                            seat.setIndex(micIndex);
                            params.setNewVoiceRoomMember(seat);
                            micController.setManageParams(params);
                            micController.requestDownMicro();
                        }
                    });

            micDialog.setRightButton(getString(R.string.begin_chat),
                    new WeAlertDialog.WeDialogClick() {
                        @Override
                        public void onClick(View v) {
                            // Talking waits for the phone binding check; after it, the stream is
                            // applied like a normal seat result and the mic check event is posted.
                            BindPhoneHelper.BindPhoneNextAction action = new BindPhoneHelper.BindPhoneNextAction(getMContext()) {
                                @Override
                                public void action() {
                                    CommonUtils.setRoomMicEnabled(true);
                                    refreshMicState();
                                    micDialog.dismiss();
                                    onSeatActionResult(micIndex, mirco.getStreamId());
                                    EventBus.getDefault().post(new RoomCheckMircoStateEvent(micIndex));


                                }
                            };
                            action.setUmEventType("BIND_PHONE_FROM_ROOM_3022");
                            BindPhoneHelper.checkBindPhone(getMContext(), action);
                        }
                    });
            if (!micDialog.isShowing()) {
                micDialog.show();
            }
        } else {
            if (micDialog != null && micDialog.isShowing()) {
                micDialog.dismiss();
            }
            CommonUtils.showToast(mirco.getContent());
            onMicIndexChanged(micIndex);
        }

    }

    /**
     * @param micOrderPosition
     * @param streamId
     */
    protected abstract void onSeatActionResult(int micOrderPosition, String streamId);

    /** A hug up the mic went through: the seat takes its stream as after any seat action. */
    public void onStreamReady(String micIndex, String streamId) {
        // The seat index arrives as a string and is parsed before use.
        onSeatActionResult(NumberParser.getInstance().parseInt(micIndex), streamId);
    }

    /**
     * The mic-for-all switch went through. The presenter then stores the state in roomInfo and
     * redraws the seats; the top menu reads it from there when it opens.
     */
    public void onMicAllStateChanged(int enable) {
    }

    /**
     * Always refreshes the title. With update set, a non-manager's open notice dialog is closed
     * when the notice was cleared, the new notice or a cleared message is saved with -2 as the
     * dark mode tip in loadMessages is, and the list is reloaded from the store.
     */
    @Override
    public void onRoomNoticeChanged(final boolean update) {
        if (tvRoomName != null) {
            tvRoomName.setText(roomInfo.room_name);
        }
        if (update) {
            if (!(roomInfo.isMaster() || roomInfo.isAdmin())
                    && TextUtils.isEmpty(roomInfo.room_notice)) {
                if (noticeDialog != null && noticeDialog.isShowing()) {
                    noticeDialog.dismiss();
                }
            }
            ConfigUtil.saveGroupMsg(TextUtils.isEmpty(roomInfo.room_notice) ? "房间介绍被清空" : roomInfo.room_notice, getRoomId(), -2, false);
            msgHistories.clear();
            List<GroupMsgHistory> list = ChatDbManager.getInstance().listGroupMsgsBefore(getRoomId(), 0, MAX_MSG_COUNT);
            if (list != null) {
                msgHistories.addAll(list);
            }
            msgAdapter.notifyDataSetChanged();
            scrollToBottom(10, true);
        }
    }

    /**
     * Never changes anything for the master or admins. Mode 0 disables the chat button and hides
     * the input bar; any other mode enables the button.
     */
    @Override
    public void updateTextPermission(int mode) {
        if (!roomInfo.isMaster() && !roomInfo.isAdmin()) {
            if (mode == 0) {
                if (ivRoomChat != null) {
                    ivRoomChat.setEnabled(false);
                }
                if (inputBar.inputBar != null) {
                    inputBar.inputBar.setVisibility(View.GONE);
                }
            } else {
                if (ivRoomChat != null) {
                    ivRoomChat.setEnabled(true);
                }
            }
        }
    }

    /**
     * Back closes the first of these that is open: mic menu, plus panel, face panel. Only when
     * none is open does it leave through onBackKey.
     */
    @Override
    protected void onBack() {
        if (isMenuPanelShown()) {
            hideMenuPanel();
            return;
        }
        if (isPlusPanelShown()) {
            hidePlusPanel();
            return;
        }
        if (inputBar != null && inputBar.isFacePanelShown()) {
            inputBar.hideInputBar();
            return;
        }
        onBackKey();
    }

    /**
     * Counts as near when the last visible row is within MAX_MSG_COUNT of the end: with 20 rows,
     * row 16 or later.
     */
    @Override
    public boolean isNearBottom() {
        return messageListView != null && messageListView.getLastVisiblePosition() >= msgAdapter.getCount() - MAX_MSG_COUNT;
    }

    /**
     * After the given delay, jumps straight to the last row when isDelay is set or the list has no
     * height yet, and smooth-scrolls there otherwise. Focus is cleared first.
     */
    @Override
    public void scrollToBottom(long delay, final boolean isDelay) {
        if (messageListView == null) {
            return;
        }
        messageListView.clearFocus();
        messageListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (messageListView != null) {
                    int index = 0;
                    if (msgAdapter == null) {
                        index = 0;
                    } else {
                        index = msgAdapter.getCount() - 1;
                    }
                    if (isDelay || messageListView.getHeight() <= 0) {
                        messageListView.setSelection(index);
                    } else {
                        messageListView.smoothScrollToPosition(index);
                    }
                }
            }
        }, delay);
    }

    protected boolean isMenuPanelShown() {
        return menuView.getTag() != null;
    }

    private boolean isPlusPanelShown() {
        return plusView.getTag() != null;
    }

    /**
     * 隐藏麦菜单
     */
    protected void hideMenuPanel() {

        // Clears the open flag first. Unlike hidePlusPanel it has no open check, so openPlusPanel
        // can call it in either state.
        menuView.setTag(null);
        menuLayout.setVisibility(View.GONE);
        isSelfSeatMuted();
        controlView.setBackgroundResource(android.R.color.transparent);
        showBannerView();
    }

    /**
     * 展示麦菜单
     */
    private void showMenuPanel() {
        // Sets the open flag at once. While the soft keyboard is up, the panel shows 100 ms later
        // and then closes the plus panel and input bar; otherwise the same happens right away. The
        // banner and lottery entry are hidden either way.
        menuView.setTag(Integer.valueOf(1));
        if (inputBar.isSoftInputShown()) {
            menuLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (menuLayout == null) {
                        return;
                    }
                    menuLayout.setVisibility(View.VISIBLE);
                    hidePlusPanel();
                    inputBar.hideInputBar();
                    controlView.setBackgroundResource(R.color.room_control_color_pr);
                }
            }, 100);

        } else {
            menuLayout.setVisibility(View.VISIBLE);
            hidePlusPanel();
            inputBar.hideInputBar();
            controlView.setBackgroundResource(R.color.room_control_color_pr);
        }
        inputBar.closePanels();
        hideBannerView();
        hideLotteryEntry();
    }

    /**
     * 展示更多菜单
     */
    protected void openPlusPanel() {
        // Same pattern as showMenuPanel, but returns early when already open and also hides the
        // gift layout, which hidePlusPanel restores.
        if (isPlusPanelShown()) {
            return;
        }
        plusView.setTag(Integer.valueOf(1));
        if (inputBar.isSoftInputShown()) {
            plusLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (plusLayout == null) {
                        return;
                    }
                    plusLayout.setVisibility(View.VISIBLE);
                    hideMenuPanel();
                    inputBar.hideInputBar();
                    controlView.setBackgroundResource(R.drawable.conner_top_layout_bg);
                }
            }, 100);

        } else {
            plusLayout.setVisibility(View.VISIBLE);
            hideMenuPanel();
            inputBar.hideInputBar();
            controlView.setBackgroundResource(R.drawable.conner_top_layout_bg);
        }
        inputBar.closePanels();
        hideBannerView();
        hideLotteryEntry();
        layoutRoomGift.setVisibility(View.GONE);
    }

    /**
     * 隐藏加号菜单
     */
    protected void hidePlusPanel() {
        // Returns when closed. Otherwise it clears the flag, hides the panel, clears the control
        // bar's background and brings back the banner and the gift layout.
        if (!isPlusPanelShown()) {
            return;
        }
        plusView.setTag(null);
        plusLayout.setVisibility(View.GONE);
        controlView.setBackgroundResource(android.R.color.transparent);
        showBannerView();
        layoutRoomGift.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the room-wide gift dialog, the same kind showGiftTask opens, tagged for analytics.
     */
    protected void sendAllGift() {
        AnalyticsUtil.reportEvent("ROOM_SEND_GIFT_ALL_2032");
        GiftDialogFragment dialog = new GiftDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("group_id", getRoomId());
        bundle.putInt("group_sendgift", GiftType.roomAll.code);
        bundle.putString("tag", "ROOM_SEND_GIFT_ALL_2032");
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), getClass().getSimpleName());
        hideGiftContinue();
    }

    /**
     * Typing @ in the input bar opens the same member picker.
     */
    @Override
    public void onAtTyped() {
        openAtUserList();
    }

    /**
     * Opens the online member list in @ mode for a result; onActivityResult handles the pick.
     */
    @Override
    public void openAtUserList() {
        Intent intent = new Intent(RoomForVoiceBaseActivity.this, RoomOnlineMemberActivity.class);
        intent.putExtra("INTENT_CHAT_ROOM_ID", getRoomId());
        intent.putExtra("INTENT_MEMBER_LIST_TYPE", ChatMenuAction.atUser.code);
        startActivityForResult(intent, REQUEST_CODE_ONLINE_MEMBER);
    }

    /**
     * When the control bar is not on screen, it comes back 200 ms after the keyboard and input bar
     * close.
     */
    private void hideInputPanelsAndRestore() {
        inputBar.hideSoftInput();
        inputBar.hideInputBar();
        if (!controlView.isShown()) {
            AppInitializer.getInstance().mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (controlView != null) {
                        controlView.setVisibility(View.VISIBLE);
                    }
                }
            }, 200);
        }
    }

    @Override
    public void sendText(String text) {
        IMMessageSender.sendText(imSender, text, new MessageSendCallback(), imTo);
    }

    /**
     * A null answer is ignored.
     */
    @Override
    public void sendQa(final QAItem answer) {
        if (answer == null) {
            return;
        }
        IMMessageSender.sendQA(imSender, answer, new MessageSendCallback(), imTo);

    }

    @Override
    public void showToastMessage(String msg) {
        CommonUtils.showToast(msg);
    }

    @Override
    public void resendMessage(BaseHistory history) {
        try {
            IMMessageSender.sendHistory(imSender, history, new MessageSendCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a revocation that names the current user; any failure, including a missing user, only
     * prints the stack trace.
     */
    @Override
    public void recallMessage(BaseHistory history) {
        try {
            final WEUserInfo user = UserSession.currentUser;
            IMMessageSender.sendRevocation(imSender, history.getMsgId(), user.getUid(), user.getNickname(), new MessageSendCallback(), imTo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * ChatHistoryView, for the message holders: each goes to the room's own member above.
     */
    @Override
    public boolean hasMoreHistory() {
        return canLoadMore;
    }

    @Override
    public void removeHistory(BaseHistory history) {
        recallMessage(history);
    }

    @Override
    public void showError(String error) {
        showToastMessage(error);
    }

    @Override
    public void showHistory(BaseHistory history) {
        resendMessage(history);
    }

    @Override
    public void showMessage(String text) {
        sendText(text);
    }

    @Override
    public void showQAItem(QAItem qaItem) {
        sendQa(qaItem);
    }

    /**
     * ChatInputBar.InputCallback: the face panel covers the control bar and the lottery entry,
     * as the keyboard does.
     */
    @Override
    public void onFacePanelOpened() {
        if (controlView != null) {
            controlView.setVisibility(View.GONE);
        }
        hideLotteryEntry();
    }

    /**
     * Mirrors the keyboard-hidden branch: the control bar and the lottery entry come back unless
     * the face panel still shows.
     */
    @Override
    public void onFacePanelClosed() {
        if (controlView != null) {
            controlView.setVisibility(inputBar.isFacePanelShown() ? View.GONE : View.VISIBLE);
        }
        if (!inputBar.isFacePanelShown() && roomInfo != null && roomInfo.show_box == 0) {
            showLotteryEntry();
        }
    }

    @Override
    public void onVoiceStart() {
    }

    @Override
    public ViewGroup getContentLayout() {
        return contentLayout;
    }

    /**
     * Eleven labels for 0 to 10 minutes, each number followed by the minute character.
     */
    public List<String> buildMinuteOptions() {
        List<String> timeArray = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            timeArray.add(i + "分");
        }
        return timeArray;
    }

    /**
     * Twelve labels in steps of 5, from 0 to 55 seconds.
     */
    public List<String> buildSecondOptions() {
        List<String> timeArray = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            timeArray.add(i * 5 + "秒");
        }
        return timeArray;
    }

    @Override
    public boolean isVoiceRoom() {
        return true;
    }

    /**
     * Only for logged-in users. The item is kept as giftSeriesInfo only when it belongs to the
     * series this client has open, which lets ring taps resend it. Every item is still handed to
     * the helper.
     */
    public void sendGiftSeries(RoomSendGiftSeriesInfo item) {
        if (AppInitializer.getInstance().isLoggedIn()) {
            if (sendParams != null && sendParams.getSeriesId().equals(item.getSeriesId())) {
                this.giftSeriesInfo = item;
            }
            giftContinueHelper.sendGift(item);
        }
    }

    @OnClick(R.id.iv_voicenew_back)
    void onBackClicked() {
        closeRoom();
    }

    /**
     * Redraws one row in place when it is on screen, by having the adapter rebind the existing
     * child view; positions off screen are skipped. Positions are counted without header views:
     * with first visible 10, position 12 is child 2.
     */
    @Override
    public void refreshMessageItem(int position) {
        try {
            int firstVisiblePosition = messageListView.getFirstVisiblePosition() - messageListView.getHeaderViewsCount();
            int lastVisiblePosition = messageListView.getLastVisiblePosition() - messageListView.getHeaderViewsCount();
            for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
                if (i == position) {
                    View view = messageListView.getChildAt(i - firstVisiblePosition);
                    msgAdapter.getView(i, view, messageListView);
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opening chat needs a bound phone. After the check, the input bar toggles, and the keyboard
     * opens if the bar is now shown.
     */
    @OnClick(R.id.room_chat)
    void onChatClicked() {
        BindPhoneHelper.BindPhoneNextAction action = new BindPhoneHelper.BindPhoneNextAction(getMContext()) {
            @Override
            public void action() {
                AnalyticsUtil.reportEvent("ROOM_CHAT_CALL_SEND_2022");
                inputBar.toggleInputBar();
                if (inputBar.inputBar.isShown()) {
                    inputBar.showKeyboard();
                }
            }
        };
        action.setUmEventType("BIND_PHONE_FROM_ROOM_3022");
        BindPhoneHelper.checkBindPhone(getMContext(), action);
    }

    @OnClick(R.id.room_message)
    void clickMessage() {
        AnalyticsUtil.reportEvent("ROOM_CHAT_MESSAGE_LIST_BTN_2023");

        Intent intent = new Intent(this, RoomMessageActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.tv_voicenew_ranking)
    void clickRank() {
        openRank(1);
    }

    @OnClick(R.id.ly_room_rank)
    void clickTop3Rank() {
        openRank(1);
    }

    /**
     * Opens RoomRankActivity with the room id and whether the user is the master.
     */
    protected void openRank(int type) {
        AnalyticsUtil.reportEvent("ROOM_RANK_2002");
        Intent intent = new Intent(this, RoomRankActivity.class);
        intent.putExtra("INTENT_ROOM_ID", getRoomId());
        intent.putExtra("INTENT_ROOM_MASTER", roomInfo.isMaster());
        startActivity(intent);
    }

    /**
     * EventBus calls onEventMainThread methods on the main thread. This one updates the apply
     * status only while the settings dialog is showing.
     */
    public void onEventMainThread(RoomConfigEvent event) {
        if (event == null)
            return;

        if (datingRoom != null && datingRoom.isDialogShowing()) {
            datingRoom.getRoomInfo().applyStatus = event.getDatingMasterState();
        }
    }

    public void onEventMainThread(RoomCloseEvent event) {
        if (event == null || isContextFinish())
            return;
        closeAllRoomPages();
    }

    /**
     * Passes the new partner's nickname, uid and source type to the presenter as a Bundle.
     */
    public void onEventMainThread(AddLoverEvent event) {
        if (event == null || event.getUserInfo() == null) {
            return;
        }
        WELoversUserInfo userInfo = event.getUserInfo();
        Bundle params = new Bundle();
        params.putString("friendNickname", userInfo.getNickname());
        params.putString("friendUid", "" + userInfo.getUid());
        params.putInt("from", event.getFromType());
        presenter.handleCpResult(params);
    }

    /**
     * Sends the share tip to the room at most once per SHARE_INTERVAL_MS, with the stamp shared
     * across instances.
     */
    public void onEventMainThread(RoomShareEvent event) {
        if (event == null) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - lastShareTime > SHARE_INTERVAL_MS) {
            imSender.sendNormal(IMMessageSender.buildTips(getString(R.string.room_share_tip_msg)),
                    new MessageSendCallback(), imTo);
            lastShareTime = now;
        }
    }
    /**
     * Any open gift dialog is found by the tag every gift dialog here is shown with, the class's
     * simple name, and cancelled before the lottery page opens at the event's type.
     */
    public void onEventMainThread(LotteryOpenEvent event) {
        if (event == null || httpContextIsFinish())
            return;
        if (getSupportFragmentManager() != null) {
            Fragment gift =
                    getSupportFragmentManager()
                            .findFragmentByTag(getClass().getSimpleName());
            if (gift != null && gift instanceof GiftDialogFragment) {
                ((GiftDialogFragment) gift).cancel();
            }
        }

        Intent intent = new Intent(this, LotteryActivity.class);
        intent.putExtra("roomId", getRoomId());
        intent.putExtra("index", event.getType());
        startActivity(intent);
    }

    /**
     * Marks is_manage as 1, except in text rooms.
     */
    public void onEventMainThread(RoomHasAdminEvent event) {
        if (event == null || roomInfo.room_type == RoomInfo.TYPE_TEXT) {
            return;
        }

        if (roomInfo.is_manage == 1) {
            return;
        }

        roomInfo.is_manage = 1;
    }

    /**
     * Asks the presenter to put the given uid on the given seat, except in text rooms.
     */
    public void onEventMainThread(RoomHoldUpMircoEvent event) {
        if (event == null || roomInfo.room_type == RoomInfo.TYPE_TEXT) {
            return;
        }
        presenter.requestMicUp(event.getMircoIndex(), event.getUid());
    }

    public void onEventMainThread(RoomGroupHistoryEvent event) {
        if (event == null) {
            return;
        }
        handleGroupHistoryEvent(event);
    }

    /**
     * Except in text rooms, opens the gift dialog 300 ms later by tapping the gift button.
     */
    public void onEventMainThread(RoomRankPromoteEvent event) {
        if (roomInfo.room_type == RoomInfo.TYPE_TEXT) {
            return;
        }
        getRootView().postDelayed(giftViewClickTask, 300);
    }

    public void onEventMainThread(RoomGiftEvent event) {
        getRootView().postDelayed(showGiftTask, 500);
    }

    /**
     * Starts or restarts a series for gifts sent to this room. Taps of the previous series are
     * submitted first, while sendParams still holds the old series. Then the ring resets and
     * shows, the new params are stored and the tick restarts.
     */
    public void onEventMainThread(SendVgiftEvent event) {
        if (event == null || event.getParams() == null||!TextUtils.equals(event.getParams().getGroupId(), getRoomId())) {
            return;
        }
        submitGiftContinueCount();
        progress = 0;
        mGiftContinueView.reset();
        mGiftContinueView.setVisibility(View.VISIBLE);
        sendParams = event.getParams();
        startProgressTick();
        // Sent after startProgressTick, because that call clears every message on uiHandler.
        uiHandler.sendEmptyMessage(MSG_SUBMIT_GIFT_CONTINUE);
    }

    /**
     * Tapping one's own message opens one's own person page. For anyone else a controller is built
     * with that user's uid, name and avatar, plus the seat index and getSeatType when isSeatLocked
     * reports their seat. The master gets the manage menu for anyone; an admin gets it except for
     * role 2 users and the owner; everyone else gets the member menu.
     */
    private void handleGroupHistoryEvent(RoomGroupHistoryEvent event) {
        String friendUid = event.getFriendUid();
        String friendName = event.getFriendName();
        String friendIcon = event.getFriendIcon();
        int role = event.getRole();
        if (friendUid == null) {
            return;
        }
        if (TextUtils.equals(friendUid, UserSession.getUidString())) {
            BaseActivity.startPersonPage(this, UserSession.userUid,
                    UserSession.getNickname());
        } else {
            micController = new RoomMicroController(RoomForVoiceBaseActivity.this);
            RoomVoiceManageParams params = new RoomVoiceManageParams();
            VoiceRoomSeat newMircoMember = new VoiceRoomSeat();
            newMircoMember.setUid(NumberParser.getInstance().toInt(friendUid));
            newMircoMember.setName(friendName);
            newMircoMember.setAvatarUrl(friendIcon);
            params.setNewVoiceRoomMember(newMircoMember);
            params.setRoomId(getRoomId());
            params.setRoomType(getRoomInfo().room_type);
            params.setHideHoldUpMirco(event.isHideHoldUpMirco());
            int oldIndex = roomInfo.getSeatIndex(NumberParser.getInstance().toInt(friendUid));
            if (isSeatLocked(oldIndex)) {
                params.setPkSeatIndex(oldIndex);
                params.setPkType(getSeatType());
            }
            micController.setManageParams(params);

            if (roomInfo.isMaster()) {//我是房主
                micController.showManageMenu();
            } else if (roomInfo.isAdmin()) {
                if (role != 2 && NumberParser.getInstance().toInt(friendUid) != roomInfo.uid) {
                    micController.showManageMenu();
                } else {
                    micController.showMemberMenu(false);
                }
            } else {
                micController.showMemberMenu(false);
            }
        }

    }

    /**
     * && binds tighter than ||, so this reads: the room mic is enabled and the user either has no
     * seat or holds a seat whose speak state is not -1.
     */
    protected boolean canOperateMic() {
        VoiceRoomSeat seat = roomInfo.getSeat(UserSession.userUid);
        return CommonUtils.isRoomMicEnabled() && seat == null || CommonUtils.isRoomMicEnabled() && seat != null && seat.getSpeakPosState() != -1;
    }

    public void refreshMicState() {
        if (micView == null) {
            return;
        }
        micView.setSelected(canOperateMic());
    }

    /**
     * The image is set only when the view has none, since hideLotteryEntry clears it.
     */
    public void showLotteryEntry() {
        if (lotteryView == null)
            return;

        lotteryView.setVisibility(View.VISIBLE);
        if (lotteryView.getDrawable() == null) {
            lotteryView.setImageResource(R.drawable.lottery_box);
        }
    }

    /**
     * Also drops the drawable while the entry is hidden.
     */
    public void hideLotteryEntry() {
        if (lotteryView == null)
            return;
        lotteryView.setVisibility(View.GONE);
        lotteryView.setImageResource(0);
    }

    /**
     * The type number fills the inform_tip text; confirming reports the room.
     */
    public void showInformDialog(final int type) {
        if (exitDialog == null)
            exitDialog = new WeAlertDialog(RoomForVoiceBaseActivity.this, true);
        String content = getString(R.string.inform_tip,type);
        exitDialog.hideTitleViews();
        exitDialog.setContent(content);
        exitDialog.setLeftButton(getString(R.string.cancel),
                new WeAlertDialog.WeDialogClick() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                    }
                });

        exitDialog.setRightButton(getString(R.string.go_inform),
                new WeAlertDialog.WeDialogClick() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                        presenter.reportRoom();
                    }
                });
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    protected void clearRoomBg() {
        ivRoomBg.setImageResource(0);
    }

    /**
     * bg_url selects the source. An empty value clears the background. A numeric string is used as
     * a drawable resource id. Otherwise a matching file is loaded when it exists, else the URL is
     * fetched and its bitmap cached.
     */
    public void loadRoomBackground() {
        final String bg = roomInfo.bg_url;
        if (TextUtils.isEmpty(bg)) {
            clearRoomBg();
            return;
        }
        // An http URL maps to its cache file; any other non-numeric value is taken as a local file
        // path.
        File bgFile = null;
        if (CommonUtils.isHttpUrl(bg)) {
            String path = getBgCachePath();
            bgFile = new File(path);
        } else if (!NumberParser.getInstance().isNumber(bg)) {
            bgFile = new File(bg);
        }

        // 数字表示本地资源id
        if (NumberParser.getInstance().isNumber(bg)) {
            ivRoomBg.setImageResource(NumberParser.getInstance().toInt(bg));
        } else if (bgFile.exists()) {
            ImageLoader.loadImage(this, bgFile, 0, null, new SimpleLoadListener() {
                @Override
                public void onLoadComplete(Object loadedImage) {
                    applyBitmap((Bitmap) loadedImage);
                }

                public void applyBitmap(Bitmap bitmap) {
                    super.onLoadComplete(bitmap);
                     ivRoomBg.setImageBitmap(bitmap);
                }
            });
        } else {
            ImageLoader.loadImage(this, roomInfo.bg_url, 0, null, new SimpleLoadListener() {
                @Override
                public void onLoadComplete(Object loadedImage) {
                    applyBitmap((Bitmap) loadedImage);
                }

                public void applyBitmap(Bitmap bitmap) {
                    super.onLoadComplete(bitmap);
                    ivRoomBg.setImageBitmap(bitmap);
                    ImageUtil.saveBitmap(bitmap, getBgCachePath(), 90);
                }
            });
        }
    }

    /**
     * The file is named from CodecUtil.md5Hex of bg_url, so the same URL always maps to the same
     * file.
     */
    private String getBgCachePath() {
        return ImageUtil
                .buildFilePath(CodecUtil.md5Hex(roomInfo.bg_url),
                        new String[]{"NeedU"});
    }


    /**
     * RomUtils selects a variant text for some device ROMs, one of them only on API level M. The
     * two choices are leaving the room or opening the overlay settings.
     */
    public void showOverlayPermissionDialog() {
        if (exitDialog == null) {
            exitDialog = new WeAlertDialog(this, true);
        }
        String appName = getString(R.string.app_name);
        String content = getString(R.string.tips_no_permission_overflow_window, appName);
        if (RomUtils.isOppo()) {
            content = getString(R.string.tips_no_permission_overflow_window_for_oppo, appName);
        } else if (RomUtils.isVivo() && Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            content = getString(R.string.tips_no_permission_overflow_window_for_vivo_m, appName);
        }
        exitDialog.setTitle(R.string.tips_title);
        exitDialog.setContent(content);
        exitDialog.setLeftButton(getString(R.string.out_room),
                new WeAlertDialog.WeDialogClick() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                        exitRoom();
                    }
                });
        exitDialog.setRightButton(getString(R.string.go_setting),
                new WeAlertDialog.WeDialogClick() {
                    @Override
                    public void onClick(View v) {
                        exitDialog.dismiss();
                        PermissionSettings.getInstance().openSettings(RoomForVoiceBaseActivity.this);
                    }
                });
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    /**
     * Recording audio is the only permission this screen asks for.
     */
    @Override
    public String[] permissionNeedRequest() {
        return new String[]{"android.permission.RECORD_AUDIO"};
    }

    /**
     * Inserts the mention, moves the cursor to the end and focuses the input, opening the bar if
     * it is closed. The keyboard opens at once, or 500 ms later through showInputTask when isDelay
     * is set.
     */
    private void insertAtUser(AtUser atUser, final boolean isDelay) {
        if (atUser == null)
            return;
        AtMentionHelper.insertAtMention(inputBar.messageInput, atUser);
        inputBar.messageInput.setSelection(inputBar.messageInput.getText()
                .length());
        inputBar.messageInput.requestFocus();
        if (inputBar.inputBar.getVisibility() != View.VISIBLE) {
            inputBar.toggleInputBar();
        }
        CcpLogHelper.error("wx", "inputHelper.showSoftInput 0");
        if (!isDelay) {
            inputBar.showKeyboard();
        } else {
            inputBar.inputBar.postDelayed(showInputTask, 500);
        }
    }

    @Override
    @Deprecated
    public void processGiftQueue() {
    }

    @Override
    @Deprecated
    public void autoUpdateRoom() {
    }

    @Override
    @Deprecated
    public void closeEnterAlert() {
    }

    /**
     * Empty hook that init runs right after EventBus registration.
     */
    protected void initExtraListeners() {
    }

    /**
     * Empty hook that runs before the plus panel renders menuModels.
     */
    protected void initExtraAdapter() {
    }

    /**
     * Empty hook that runs before the mic menu gets micModels.
     */
    protected void initExtras() {
    }

    @Override
    public void onRoomNameReviewed(String room_name, String reviewExtra) {

    }

    @Override
    public void onRoomInfoLoaded(RoomInfo roomInfo) {
    }

    @Override
    public void onFriendUidChanged(int friendUid) {
    }

    @Override
    public void onRoomModeChanged(int roomMode) {
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }

    /**
     * Called with a seat index after a successful step down and when a force micro of any type but
     * 1 arrives.
     */
    protected abstract void onMicIndexChanged(int index);

    /**
     * handleGroupHistoryEvent adds pk seat data to the member controller when this is true.
     */
    public abstract boolean isSeatLocked(int index);

    /**
     * 2 stays 2; any other value becomes 0.
     */
    protected int mapModeType(int modeType) {
        return modeType != 2 ? 0 : 2;
    }

    /**
     * Called from applyRoomInfo when roomInfo already holds its member list.
     */
    @Override
    public abstract void refreshRoomMembers();

    @Override
    public void refreshRoomExtra() {

    }

    @Override
    public void permissionLack(int requestCode, String permission) {

    }

    @Override
    protected boolean statusBarDarkFont() {
        return false;
    }

    /**
     * Called once in initInputAndPresenter, where a null result skips seat setup; applyRoomInfo
     * reads the helper without a null check.
     */
    protected abstract BaseRoomSeatHelper createSeatHelper();

    protected abstract Class getServiceClass();

}
