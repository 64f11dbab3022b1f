/*
 * Runs the shared screen for chat rooms. It reads a RoomInfo from the launch intent, builds the
 * member grid, mic/emoji menu, input bar and message list, and joins the IM group. Local
 * broadcasts and EventBus events are then forwarded to a RoomActionPresenter, which calls back
 * through the View2 methods here. The static enterRoom routes a RoomInfo by room_type to the
 * matching activity and, for voice types, first starts a room service, giving up when a
 * conflicting service is registered. init() runs its steps in a fixed order because later steps
 * read currentRoom and views made by earlier ones, and onDestroy undoes the receiver, EventBus
 * registration, IM group and helpers. Subclasses supply initial data, online members, custom views
 * and the minimize and logout actions.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.tencent.imsdk.TIMCallBack;
import com.melvevan.libs.util.DisplayUtils;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.ServiceRegistry;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.AniEggDyn;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.ChatRoomInfoHolder;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ConfigUtil;
import com.selvolio.needu.common.util.EggShowerView;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.marquee.MarqueeController;
import com.selvolio.needu.common.util.marquee.MarqueeQueue;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.im.callback.MessageSendCallback;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.lib.im.message3.MessageSender;
import com.selvolio.needu.lib.im.model.IMTO;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.bbs.helper.ReportHelper;
import com.selvolio.needu.module.chat.adapter.GroupMsgAdapter;
import com.selvolio.needu.module.chat.constant.AllMicStatus;
import com.selvolio.needu.module.chat.constant.ManageAction;
import com.selvolio.needu.module.chat.constant.PublicTextStatus;
import com.selvolio.needu.module.chat.contract.RoomMainContract;
import com.selvolio.needu.module.chat.helper.anim.AnimationController;
import com.selvolio.needu.module.chat.helper.anim.BaseChatAnimation;
import com.selvolio.needu.module.chat.helper.ChatInputBar;
import com.selvolio.needu.module.chat.helper.DatingRoom;
import com.selvolio.needu.module.chat.helper.GroupEnterHelper;
import com.selvolio.needu.module.chat.helper.RoomJoinBanner;
import com.selvolio.needu.module.chat.helper.RoomManageHelper;
import com.selvolio.needu.module.chat.helper.RoomMemberGrid;
import com.selvolio.needu.module.chat.helper.RoomMicMenuHelper;
import com.selvolio.needu.module.chat.helper.RoomMicroController;
import com.selvolio.needu.module.chat.helper.RoomTitleBar;
import com.selvolio.needu.module.chat.model.ChatMicModel;
import com.selvolio.needu.module.chat.model.OnlineRoomMember;
import com.selvolio.needu.module.chat.model.QAItem;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.RoomManageParams;
import com.selvolio.needu.module.chat.model.RoomSilent;
import com.selvolio.needu.module.chat.model.RoomVoiceManageParams;
import com.selvolio.needu.module.chat.model.VoiceRoomSeat;
import com.selvolio.needu.module.chat.model.event.RoomCloseEvent;
import com.selvolio.needu.module.chat.model.event.RoomGiftEvent;
import com.selvolio.needu.module.chat.model.event.RoomHasAdminEvent;
import com.selvolio.needu.module.chat.presenter.RoomActionPresenter;
import com.selvolio.needu.module.chat.service.BigRoomService;
import com.selvolio.needu.module.chat.service.DatingRoomService;
import com.selvolio.needu.module.chat.service.RadioStationRoomService;
import com.selvolio.needu.module.chat.service.RoomMicService;
import com.selvolio.needu.module.chat.service.RoomService;
import com.selvolio.needu.module.chat.ui.ChatHistoryView;
import com.selvolio.needu.module.chat.ui.LotteryActivity;
import com.selvolio.needu.module.chat.ui.multiplayer.fragment.MultiplayerMainNewFragment;
import com.selvolio.needu.module.common.helper.KeyboardHeightWatcher;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.widget.AutoRefreshListView;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeBottomDialog;
import com.selvolio.needu.module.lover.constant.GiftType;
import com.selvolio.needu.module.lover.model.event.AddLoverEvent;
import com.selvolio.needu.module.lover.ui.gift.fragment.GiftDialogFragment;
import com.selvolio.needu.module.user.ui.PersonPageActivity;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Implements View.OnTouchListener for three views only (member grid, message list and control
 * bar), so a tap on any of them closes the menu and input panels. ChatInputBar.InputCallback and
 * ChatHistoryView let the input bar and message adapter call back into this activity.
 */
public abstract class RoomForTextBaseActivity extends SmartBaseActivity implements View.OnTouchListener, RoomMainContract.View2, ChatInputBar.InputCallback, ChatHistoryView {
    /**
     * Extra key for the Serializable RoomInfo in every activity intent built by enterRoom and in
     * the room service intent; readRoomInfoFromIntent reads it back.
     */
    public static final String INTENT_ROOM_INFO = "roomInfo";
    public static final long THIRTY_SECONDS_MILLIS = 30000L;
    WeAlertDialog cancelFocusDialog;
    RoomJoinBanner joinMembersHelper;
    RoomMicroController roomManageHelper;
    WeAlertDialog holdUpDialog;
    @BindView(R.id.content_layout)
    ViewGroup contentLayout;
    @BindView(R.id.room_mic)
    ImageView micView;
    @BindView(R.id.layout_room_silent)
    View silentView;
    @BindView(R.id.room_speaker)
    ImageView speakerView;
    RoomTitleBar roomHeadHelper;
    @BindView(R.id.room_menu_layout)
    FrameLayout menuLayout;
    @BindView(R.id.msg_list_view)
    AutoRefreshListView messageListView;
    @BindView(R.id.room_control_layout)
    View controlView;
    @BindView(R.id.room_menu)
    View menuView;
    RoomMicMenuHelper micMenuHelper;
    WeAlertDialog exitDialog;
    WeAlertDialog allSilentDialog;
    WeBottomDialog bottomDialog;
    DatingRoom roomSettingHelper;
    RoomManageHelper memberManageHelper;
    MessageSender imChat;
    IMTO imTarget;
    /**
     * Shared by reference with GroupMsgAdapter and exposed through getMessageList. Index 0 is the
     * oldest loaded message: onAutoRefresh uses its id as the upper bound for the next older page
     * and inserts older rows in front.
     */
    List<GroupMsgHistory> messageList = new ArrayList<>();
    NumberParser sessionManager = NumberParser.getInstance();
    EggShowerView layoutHelper;
    AniEggDyn aniEggView;
    List<ChatMicModel> micList;
    RoomActionPresenter roomPresenter;
    RoomInfo currentRoom;
    AnimationController micMenuListener;
    GroupMsgAdapter messageAdapter;
    MediaPlayNewHelper mediaPlayer;
    ChatInputBar roomControlHelper;
    GroupMessageReceiver groupMsgReceiver;
    private MarqueeController marqueeView;
    /**
     * Becomes false the first time an auto-refresh query returns no rows and never turns true
     * again for this activity, so later pulls skip the database query.
     */
    boolean hasMoreHistory = true;
    RoomMemberGrid memberFlowHelper;
    /**
     * Read only when ChatInputBar is built in initViews. A subclass must set it in initData, which
     * runs earlier; later changes do not reach the existing input bar.
     */
    int chatMode = 1;
    @BindView(R.id.layout_members)
    FlowLayout memberLayout;
    @BindView(R.id.room_gift)
    View giftView;
    @BindView(R.id.lottery)
    ImageView lotteryView;
    /**
     * Time of the last accepted lottery tap, used by clickLotteryView for a one-second debounce.
     */
    private long lastLotteryClickTime = 0;
    /**
     * Given to the message adapter so it can ask for single-row redraws; ActivityWeakHandler drops
     * messages once the activity is gone or finishing.
     */
    private Handler uiHandler = new ActivityWeakHandler(this);
    /**
     * Posted on the root view 500 ms after a RoomGiftEvent and removed in onDestroy, so a pending
     * post cannot open the dialog after destruction. The arguments carry the room id, the roomAll
     * gift type code and showIndex 3.
     */
    private Runnable giftDialogTask = new Runnable() {
        @Override
        public void run() {
            GiftDialogFragment giftDialog = new GiftDialogFragment();
            Bundle args = new Bundle();
            args.putString("group_id", getRoomId());
            args.putInt("group_sendgift", GiftType.roomAll.code);
            args.putInt("showIndex", 3);
            giftDialog.setArguments(args);
            giftDialog.show(getSupportFragmentManager(), getClass().getSimpleName());
        }
    };
    @BindView(R.id.layout_join_members)
    LinearLayout joinMembersLayout;

    /**
     * Casts to RoomMainContract.Presenter here and to RoomActionPresenter in bindPresenter, so any
     * other presenter type throws ClassCastException. initViews later assigns a new
     * RoomActionPresenter(this), which replaces a presenter bound before it runs.
     */
    @Override
    public void setPresenter(Object iPresenter) {
        bindPresenter((RoomMainContract.Presenter) iPresenter);
    }

    /**
     * Builds the service start intent from the room id, the whole RoomInfo and zego_room_id
     * converted to a String by concatenation. On Android O and later it adds the "foreground" flag
     * and uses startForegroundService; on older versions it uses startService.
     */
    public static void startRoomService(Context context, Class<?> cls, RoomInfo roomInfo) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("cmd", 1);
        intent.putExtra("param1", roomInfo.room_id);
        intent.putExtra(INTENT_ROOM_INFO, roomInfo);
        intent.putExtra("zegoRoomId", roomInfo.zego_room_id + "");
        intent.putExtra("outMethod", "chat.room.out");
        intent.putExtra("outConfig", ((AppConstants.ApiConfig) null).CUSTOM_HOST_G);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra("foreground", true);
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Returns true only when it has launched a room activity. It returns false for an unknown
     * room_type, when a conflicting room service is registered, or for mic rooms when already in
     * one or zego_room_id is 0. Example: a TYPE_VOICE room while BigRoomService is registered
     * returns false and starts nothing.
     */
    public static boolean enterRoom(Context context, RoomInfo roomInfo) {
        // Text rooms need no background service, so the activity is opened directly.
        if (roomInfo.room_type == RoomInfo.TYPE_TEXT) {
            Intent intent = new Intent(context, RoomForTextActivity.class);
            intent.putExtra(INTENT_ROOM_INFO, roomInfo);
            context.startActivity(intent);
            return true;
        } else if (roomInfo.room_type == RoomInfo.TYPE_VOICE) {
            // Each voice-type branch checks the other three services but not its own. Entering a
            // second room of the same type therefore starts its service again with the new room
            // info.
            if (ServiceRegistry.containsClass(BigRoomService.class) || ServiceRegistry.containsClass(RadioStationRoomService.class) || ServiceRegistry.containsClass(DatingRoomService.class)) {
                return false;
            }
            startRoomService(context, RoomService.class, roomInfo);
            Intent intent = new Intent(context, RoomForVoiceActivity.class);
            intent.putExtra(INTENT_ROOM_INFO, roomInfo);
            context.startActivity(intent);
            return true;
        } else if (roomInfo.room_type == RoomInfo.TYPE_BIG_VOICE) {
            if (ServiceRegistry.containsClass(RoomService.class) || ServiceRegistry.containsClass(RadioStationRoomService.class) || ServiceRegistry.containsClass(DatingRoomService.class)) {
                return false;
            }
            // The service is started before the activity in every voice branch, so the service
            // intent already carries the room when the activity opens.
            startRoomService(context, BigRoomService.class, roomInfo);
            Intent intent = new Intent(context, BigRoomForVoiceActivity.class);
            intent.putExtra(INTENT_ROOM_INFO, roomInfo);
            context.startActivity(intent);
            return true;
        } else if (roomInfo.room_type == RoomInfo.TYPE_DT) {
            if (ServiceRegistry.containsClass(RoomService.class) || ServiceRegistry.containsClass(BigRoomService.class) || ServiceRegistry.containsClass(DatingRoomService.class)) {
                return false;
            }
            startRoomService(context, RadioStationRoomService.class, roomInfo);
            Intent intent = new Intent(context, RadioStationRoomForVoiceActivity.class);
            intent.putExtra(INTENT_ROOM_INFO, roomInfo);
            context.startActivity(intent);
            return true;
        } else if (roomInfo.room_type == RoomInfo.TYPE_DATING) {
            if (ServiceRegistry.containsClass(RoomService.class) || ServiceRegistry.containsClass(BigRoomService.class) || ServiceRegistry.containsClass(RadioStationRoomService.class)) {
                return false;
            }
            startRoomService(context, DatingRoomService.class, roomInfo);
            Intent intent = new Intent(context, DatingRoomForVoiceActivity.class);
            intent.putExtra(INTENT_ROOM_INFO, roomInfo);
            context.startActivity(intent);
            return true;
        } else if (roomInfo.room_type == RoomInfo.TYPE_MIC) {
            // Mic rooms use their own guard, RoomMicService.isInRoom, instead of ServiceRegistry,
            // and do not check the other four room services.
            if (RoomMicService.isInRoom()) {
                return false;
            }
            // The room info is handed to the room state before the zego_room_id check,
            // so it is stored even when this branch then returns false.
            AppInitializer.getInstance().roomState.setRoomInfo(roomInfo);
            if (roomInfo.zego_room_id == 0) {
                return false;
            }
            // Unlike startRoomService, this intent uses the keys "method" and "config" and carries
            // no room id or RoomInfo. The mic activity intent carries none either, so the
            // roomState call above is the only hand-over of the room here.
            Intent intent = new Intent(context, RoomMicService.class);
            intent.putExtra("cmd", 1);
            intent.putExtra("method", "chat.room.out");
            intent.putExtra("config", ((AppConstants.ApiConfig) null).CUSTOM_HOST_G);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent.putExtra("foreground", true);
                context.startForegroundService(intent);
                // Logs only on the foreground-service path; the pre-O path writes nothing.
                CcpLogHelper.writeToFile("VoiceChatService startForegroundService 6");
            } else {
                context.startService(intent);
            }
            Intent intent1 = new Intent(context, RoomForMicActivity.class);
            context.startActivity(intent1);
            return true;
        }
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room;
    }

    /**
     * singleActivity is set before super.onCreate so the flag is already in place while the base
     * class creates the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        singleActivity = true;
        super.onCreate(savedInstanceState);
    }

    /**
     * The order matters. initData runs first so subclasses can prepare fields.
     * readRoomInfoFromIntent must come before everything that reads currentRoom. initViews creates
     * messageAdapter, which loadMessageHistory needs. The ready flag is set last, after the IM
     * group join has been requested.
     */
    @Override
    protected void init() {
        // Without a logged-in user the activity finishes before registering the receiver or
        // EventBus, which is why onDestroy null-checks the receiver and helpers.
        if (UserSession.currentUser == null) {
            PageStack.finishActivity(this);
            return;
        }
        setUmPageInfo(getClass().getName());
        initData();
        // With no RoomInfo in the intent the activity finishes early; currentRoom stays null and
        // getRoomId returns "" during teardown.
        if (!readRoomInfoFromIntent()) {
            PageStack.finishActivity(this);
            return;
        }
        registerGroupReceiver();
        initRoomHead();
        initViews();
        loadMessageHistory();
        initCustomViews();
        EventBus.getDefault().register(this);
        joinChatRoom();
        // Cleared again in finish(), so the holder reports ready only while this room screen is
        // live.
        ChatRoomInfoHolder.getInstance().setReady(true);
    }


    @Override
    public BaseActivity getMContext() {
        return this;
    }

    /**
     * A fresh MarqueeController is made on every resume over the root view, which must be a
     * FrameLayout or the cast throws. The queue is told to post after 500 ms, and onPause cancels
     * it and drops the controller, so each resume/pause pair owns one controller.
     */
    @Override
    protected void onResume() {
        super.onResume();
        marqueeView = new MarqueeController((FrameLayout) getRootView());
        MarqueeQueue.getInstance().postDelayed(500L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MarqueeQueue.getInstance().cancelScheduled();
        // marqueeView is null if onResume did not run to the assignment; the guard keeps pause
        // from failing then.
        if (marqueeView != null) {
            marqueeView.stop();
            marqueeView = null;
        }
    }

    /**
     * Resets the ready flag and calls lightOff before the base finish, so both happen on every
     * exit path that goes through finish().
     */
    @Override
    public void finish() {
        ChatRoomInfoHolder.getInstance().setReady(false);
        lightOff();
        super.finish();
    }

    /**
     * Teardown mirrors init: EventBus, the broadcast receiver, the pending gift task, IM group
     * membership, then the media player, presenter, egg animation and settings helper.
     * leaveChatRoom still sees currentRoom here, so it exits the same "chatroom" group that was
     * joined.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        // groupMsgReceiver stays null when init returned before registerGroupReceiver.
        if (broadcastManager != null && groupMsgReceiver != null) {
            broadcastManager.unregisterReceiver(groupMsgReceiver);
        }
        if (joinMembersHelper != null) {
            joinMembersHelper.stop();
        }
        // Removes a gift dialog still queued by a RoomGiftEvent so it cannot run after the
        // activity is destroyed.
        if (getRootView() != null) {
            getRootView().removeCallbacks(giftDialogTask);
        }
        leaveChatRoom();
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (roomPresenter != null) {
            roomPresenter.release();
        }
        if (aniEggView != null) {
            aniEggView.clear();
        }

        if (roomSettingHelper != null) {
            roomSettingHelper.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 101 is handled: the extras of the returned intent
        // become the gift dialog's arguments unchanged.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case 101:
                    GiftDialogFragment giftDialog = new GiftDialogFragment();
                    Bundle args = data.getExtras();
                    giftDialog.setArguments(args);
                    giftDialog.show(getSupportFragmentManager(), getClass().getSimpleName());
                    break;
            }
        }
    }

    /**
     * The same EggShowerView is passed to the presenter with each group message in
     * GroupMessageReceiver.
     */
    public EggShowerView getLayoutHelper() {
        return layoutHelper;
    }


    public AniEggDyn getAniEggView() {
        return aniEggView;
    }

    /**
     * Runs first in init, before the room is read from the intent; fields set here, such as
     * micList and chatMode, are consumed by initViews.
     */
    protected abstract void initData();

    /**
     * Runs after the views are built and the history is loaded, but before EventBus registration
     * and the IM group join.
     */
    protected abstract void initCustomViews();

    /**
     * Called after the mic menu's pager is added to menuLayout and before setMicList(micList), so
     * an override can adjust the helper or fill micList first.
     */
    protected void onMicMenuInit() {
    }


    /**
     * 离开群聊
     */
    private void leaveChatRoom() {
        // The IM group id is the room id with a "chatroom" prefix. It must match the id used in
        // joinChatRoom and for MessageSender.
        GroupEnterHelper.getInstance().exitGroup("chatroom" + getRoomId());
    }

    /**
     * 进入群聊
     */
    private void joinChatRoom() {
        // Both callbacks are empty: a failed join is ignored and nothing here waits for the
        // result. The id has the same "chatroom" prefix as MessageSender and leaveChatRoom.
        GroupEnterHelper.getInstance().joinGroup("chatroom" + getRoomId(), "", new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
            }

            @Override
            public void onSuccess() {
            }
        });
    }

    /**
     * Requires currentRoom to be set. It builds, in order, the presenter, member grid, mic menu,
     * menu animation listener, IM sender and target, input bar, message adapter and pager, egg
     * views, join banner and lottery icon.
     */
    private void initViews() {
        // Creates the presenter and asks it for the member list right away, replacing any
        // presenter bound through setPresenter.
        roomPresenter = new RoomActionPresenter(this);

        roomPresenter.loadMemberList();

        // Both views report touches to onTouch, where ACTION_DOWN closes the menu and panels.
        memberLayout.setOnTouchListener(this);
        controlView.setOnTouchListener(this);
        memberFlowHelper = new RoomMemberGrid(memberLayout);
        // The grid is sized from member_max and room_type, filled from the members loaded in
        // readRoomInfoFromIntent, and given a negative 10 dp value converted to pixels.
        memberFlowHelper.bind(currentRoom.member_max, currentRoom.room_type, currentRoom.getOnlineRoomMembers(), -DisplayUtils.dpToPx(this, 10.0f));
        memberFlowHelper.setItemClickListener(new RoomMemberGrid.MemberClickListener() {
            @Override
            public void onClick(int position) {
                // The grid may report a position outside the current member list, so out-of-range
                // taps are dropped.
                if (position < 0 || position >= currentRoom.getOnlineRoomMembers().size()) {
                    return;
                }
                OnlineRoomMember member = currentRoom.getOnlineRoomMembers().get(position);

                // For text rooms the same choice as handleMemberClick is made inline: a seat with
                // UID_NULL opens the invite screen, and a real member opens the member operations.
                if (currentRoom.room_type == RoomInfo.TYPE_TEXT) {
                    if (member.getUid() == OnlineRoomMember.UID_NULL) {
                        roomPresenter.openInvite();
                    } else {
                        showMemberOperations(member, position);
                    }
                } else {
                    handleMemberClick(member, position);
                }
            }
        });

        micMenuHelper = new RoomMicMenuHelper(getContext());
        // The column count is set before the pager container is added to menuLayout.
        micMenuHelper.columns = 5;
        menuLayout.addView(micMenuHelper.pagerContainer);
        onMicMenuInit();
        micMenuHelper.setMicList(micList);

        // Mic slots are disabled while a leaving animation runs and enabled again when it ends.
        // Entering animations leave the slots unchanged.
        micMenuListener = new AnimationController() {
            @Override
            public void onAnimationStart(boolean enter, BaseChatAnimation anim) {
                if (!enter) {
                    micMenuHelper.setSlotsEnabled(false);
                }
            }

            @Override
            public void onAnimationEnd(boolean enter, BaseChatAnimation anim) {
                if (!enter) {
                    micMenuHelper.setSlotsEnabled(true);
                }
            }
        };

        // The group id uses the same "chatroom" prefix as join and leave. The value 4 also appears
        // in the adapter's setMode and in each history query.
        imChat = new MessageSender("chatroom" + getRoomId(), 4);
        // The IM target starts with three empty strings, and the group id is then set to the plain
        // room id without the "chatroom" prefix.
        imTarget = new IMTO("", "", "");
        imTarget.setGroupId(getRoomId());
        // The input bar is built only after imChat and imTarget exist, since both are handed to it
        // here.
        roomControlHelper = new ChatInputBar(this, getRootView(), imChat, this, chatMode);
        roomControlHelper.setWrapperView(contentLayout);
        roomControlHelper.setChatTarget(imTarget);
        // When the keyboard appears, onFacePanelOpened hides the control bar and lottery, then the
        // list scrolls after 10 ms. When it hides, the controls come back and the scroll waits 50
        // ms.
        roomControlHelper.setKeyboardListener(new KeyboardHeightWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int height) {
                onFacePanelOpened();
                scrollToBottom(10, true);
            }

            @Override
            public void onKeyboardHidden() {
                onFacePanelClosed();
                scrollToBottom(50, true);
            }
        });

        mediaPlayer = new MediaPlayNewHelper(this);
        // The adapter shares messageList and receives uiHandler, through which a message with what
        // 1 asks for one row to be redrawn.
        messageAdapter = new GroupMsgAdapter(this, messageList, this, mediaPlayer, uiHandler, getRoomId());
        messageAdapter.setMode(4);
        messageListView.setAdapter(messageAdapter);
        messageListView.setAutoRefreshListener(new AutoRefreshListView.OnAutoRefreshListener() {
            @Override
            public void onAutoRefresh() {
                // Pull-to-load for older messages. Example: the list starts with id 120 and the
                // query returns N older rows. They are inserted in front, more becomes N, and
                // setSelection(N) keeps message 120 where the user was looking. With an empty list
                // minId stays 0, no query runs and the selection goes to 0.
                int minId = 0;
                List<GroupMsgHistory> list = messageList;
                if (list != null && messageList.size() > 0) {
                    minId = messageList.get(0).getId();
                }
                int more = 0;
                if (messageList != null && minId > 0 && hasMoreHistory) {
                    List<GroupMsgHistory> result = ChatDbManager.getInstance().listGroupMsgsBefore(getRoomId(), minId, 4);
                    if (result != null && result.size() > 0) {
                        more = result.size();
                        messageList.addAll(0, result);
                    } else {
                        // An empty page ends paging for good; the adapter is then not notified
                        // because the list did not change.
                        hasMoreHistory = false;
                    }
                }
                if (hasMoreHistory && messageAdapter != null) {
                    messageAdapter.notifyDataSetChanged();
                }
                if (messageListView != null) {
                    messageListView.setSelection(more);
                }
            }
        });
        messageListView.setOnTouchListener(this);

        // Both egg views are created here; aniEggView is cleared in onDestroy.
        layoutHelper = new EggShowerView(contentLayout);
        aniEggView = new AniEggDyn(this);

        joinMembersHelper = new RoomJoinBanner(this, joinMembersLayout);
        ImageLoader.displayWebpResource(lotteryView, R.drawable.lottery_box, 0);
        // show_box 0 shows the lottery box and any other value hides it; onFacePanelClosed applies
        // the same rule when restoring it.
        if (currentRoom.show_box == 0) {
            showLottery();
        } else {
            hideLottery();
        }
    }

    private void handleMemberClick(OnlineRoomMember member, int position) {
        if (member.getUid() == OnlineRoomMember.UID_NULL) {
            roomPresenter.openInvite();
        } else {
            showMemberOperations(member, position);
        }
    }

    /**
     * Disables the mic slots and re-enables them 3000 ms later. The post is not removed in
     * onDestroy, so the runnable checks isContextFinish before touching the helper.
     */
    protected void delayMicMenuEnable() {
        micMenuHelper.setSlotsEnabled(false);
        contentLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isContextFinish()) {
                    return;
                }
                micMenuHelper.setSlotsEnabled(true);
            }
        }, 3000);
    }

    /**
     * Needs messageAdapter from initViews, which init runs first. The default group notice is
     * saved before the query. Bound 0 is the value onAutoRefresh never sends, and it loads the
     * first batch.
     */
    protected void loadMessageHistory() {
        ConfigUtil.saveGroupMsgDefault(ConfigTable.config.getChatroom_notice(), getRoomId());
        // Clearing first makes a repeated call replace the list instead of appending duplicates.
        messageList.clear();
        List<GroupMsgHistory> result = ChatDbManager.getInstance().listGroupMsgsBefore(getRoomId(), 0, 4);
        if (result != null) {
            messageList.addAll(result);
        }
        messageAdapter.notifyDataSetChanged();
        // A 50 ms delay lets the list lay out the new rows before jumping to the last one.
        scrollToBottom(50, true);
    }

    /**
     * Called at most once, from readRoomInfoFromIntent. Its result becomes the member list behind
     * the grid, isSelfMuted and the member taps.
     */
    protected abstract List<OnlineRoomMember> loadOnlineMembers();

    /**
     * Returns false only when there is no intent or no RoomInfo extra. If initData already set
     * currentRoom, the intent is ignored and loadOnlineMembers is not called here.
     */
    protected boolean readRoomInfoFromIntent() {
        Intent params = getIntent();

        if (params == null) {
            return false;
        }

        if (currentRoom == null) {
            currentRoom = (RoomInfo) params.getSerializableExtra(INTENT_ROOM_INFO);
            if (currentRoom != null) {
                currentRoom.setOnlineRoomMembers(loadOnlineMembers());
            }
        }
        return currentRoom != null;
    }

    /**
     * Called by the exit dialog's right button and by updateRoomInfo when the room type changes.
     */
    public abstract void minimizeRoom();

    /**
     * Called by the exit dialog's left button, whatever label that button shows.
     */
    public abstract void logoutRoom();


    /**
     * Needs currentRoom set; the title is set once here and again through refreshRoomName when the
     * presenter reports a change.
     */
    protected void initRoomHead() {
        roomHeadHelper = new RoomTitleBar(findViewById(R.id.room_head), new RoomTitleBar.TitleBarListener() {
            @Override
            public void onLeftClick(View leftView) {
                showExitDialog();
            }

            @Override
            public void onMoreClick(View moreView) {
                // Voice rooms pick a menu by role, checking isManager before isOwner; every other
                // room type uses showOtherRoomMenu.
                if (currentRoom.room_type == RoomInfo.TYPE_VOICE) {
                    if (RoomActionPresenter.isManager(currentRoom)) {
                        showOwnerMenu();
                    } else if (RoomActionPresenter.isOwner(currentRoom)) {
                        showManagerMenu();
                    } else {
                        showUserMenu();
                    }
                } else {
                    showOtherRoomMenu();
                }
            }
        });

        roomHeadHelper.setTitle(currentRoom.room_name);
    }

    /**
     * Registers for ten actions, each handled by GroupMessageReceiver; the receiver is
     * unregistered in onDestroy.
     */
    protected void registerGroupReceiver() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        groupMsgReceiver = new GroupMessageReceiver();
        IntentFilter filter = new IntentFilter("Group_Message_Action_Receive");
        filter.addAction("Group_Message_Action_Send");
        filter.addAction("GROUP_USER_KICK");
        filter.addAction("GROUP_USER_JOINED");
        filter.addAction("ROOM_CHANGE_MASTER");
        filter.addAction("Lovers_Direct_Noti");
        filter.addAction("ACTION_HAREM_LIST_ADD");
        filter.addAction("ROOM_UPDATE_CONF");
        filter.addAction("ROOM_SILENT");
        filter.addAction("ROOM_HOLD_UP_MIRCO");
        broadcastManager.registerReceiver(groupMsgReceiver, filter);
    }

    /**
     * One dialog is reused, but its texts are set again on every call because room_type can change
     * through updateRoomInfo. The left button always calls logoutRoom and the right always calls
     * minimizeRoom; only the labels depend on room type.
     */
    protected void showExitDialog() {
        if (exitDialog == null) {
            exitDialog = new WeAlertDialog(this, true);
        }
        String content = getString(currentRoom.room_type == RoomInfo.TYPE_VOICE ? R.string.room_back_hint : R.string.exit_textroom_hint);
        String left = getString(currentRoom.room_type == RoomInfo.TYPE_VOICE ? R.string.logout : R.string.cancel);
        String right = getString(currentRoom.room_type == RoomInfo.TYPE_VOICE ? R.string.minimize : R.string.confirm_do2);
        exitDialog.hideTitleViews();
        exitDialog.setContent(content);
        exitDialog.setLeftButton(left, new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                logoutRoom();
            }
        });
        exitDialog.setRightButton(right, new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
                minimizeRoom();
            }
        });
        exitDialog.show();
    }

    /**
     * A new bottom dialog is built each time. Labels and listeners are matched by index (eight
     * each), so adding or moving an item means changing both arrays together.
     */
    protected void showOwnerMenu() {
        bottomDialog = new WeBottomDialog(this);

        // The mic item's label and the code sent by its listener come from the same state test:
        // state 0 gives banMicroAllSpeak and any other value gives relieveMicroAllSpeak, so label
        // and action always agree.
        String[] texts = {getString(R.string.out_room), getString(R.string.invate_friend), getString(R.string.group_admin), getString(R.string.chat_room_setting), (currentRoom.state == 0 ? AllMicStatus.banMicroAllSpeak : AllMicStatus.relieveMicroAllSpeak).label, getString(R.string.close_barrage), getString(R.string.blacklist), getString(R.string.toapply_room_recommend)};

        bottomDialog.setButtonTexts(texts, new View.OnClickListener[]{
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        showExitDialog();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        roomPresenter.openInvite();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        roomPresenter.openAdminManage();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        showRoomSettingDialog();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        roomPresenter.setTalkSwitch((currentRoom.state == 0 ? AllMicStatus.banMicroAllSpeak : AllMicStatus.relieveMicroAllSpeak).code);
                    }
                },

                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        // A fresh RoomMicroController is used for this one request. It sends
                        // closeText when is_text equals ROOM_OPEN_TEXT and openText otherwise.
                        new RoomMicroController(RoomForTextBaseActivity.this).toggleText(getRoomId(), -1,
                                (currentRoom.is_text == RoomInfo.ROOM_OPEN_TEXT ? PublicTextStatus.closeText : PublicTextStatus.openText).code);

                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        roomPresenter.openBlackList();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();

                        roomPresenter.openApplyRecommend();

                    }
                }
        }, 0, R.color.main_bg_color);
        bottomDialog.setBottom(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        bottomDialog.dismiss();
        bottomDialog.show();
    }

    /**
     * Five items, matched by index with the five listeners below.
     */
    protected void showManagerMenu() {
        bottomDialog = new WeBottomDialog(this);
        String[] texts = {getString(R.string.out_room), getString(R.string.invate_friend), getString(R.string.blacklist_manage), getString(currentRoom.is_follow == RoomInfo.IS_FOCUS_ON ? R.string.cancel_focus_on : R.string.focus_on), getString(R.string.report_chat_room)};
        bottomDialog.setButtonTexts(texts, new View.OnClickListener[]{
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        showExitDialog();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        roomPresenter.openInvite();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        roomPresenter.openBlackList();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        // Unfollowing asks for confirmation first (followRoom(-1) there), while
                        // following sends followRoom(1) at once.
                        if (currentRoom.is_follow == RoomInfo.IS_FOCUS_ON) {
                            showCancelFocusDialog();
                        } else {
                            roomPresenter.followRoom(1);
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();

                        roomPresenter.reportRoom();

                    }
                }
        }, 0, R.color.main_bg_color);
        bottomDialog.setBottom(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        bottomDialog.show();
    }

    /**
     * The same as the manager menu without the blacklist item: four labels matched by index with
     * four listeners.
     */
    protected void showUserMenu() {
        bottomDialog = new WeBottomDialog(this);
        String[] texts = {getString(R.string.out_room), getString(R.string.invate_friend), getString(currentRoom.is_follow == RoomInfo.IS_FOCUS_ON ? R.string.cancel_focus_on : R.string.focus_on), getString(R.string.report_chat_room)};
        bottomDialog.setButtonTexts(texts, new View.OnClickListener[]{
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        showExitDialog();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        roomPresenter.openInvite();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();
                        if (currentRoom.is_follow == RoomInfo.IS_FOCUS_ON) {
                            showCancelFocusDialog();
                        } else {
                            roomPresenter.followRoom(1);
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bottomDialog.dismiss();

                        roomPresenter.reportRoom();

                    }
                }
        }, 0, R.color.main_bg_color);
        bottomDialog.setBottom(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        bottomDialog.show();
    }

    /**
     * Managers get four items and everyone else gets two. Unlike the voice-room menus, the
     * blacklist opens RoomBlackListActivity directly and reporting goes through ReportHelper
     * instead of the presenter.
     */
    protected void showOtherRoomMenu() {
        bottomDialog = new WeBottomDialog(this);
        if (RoomActionPresenter.isManager(currentRoom)) {
            String[] texts = {getString(R.string.invate_friend), getString(R.string.chat_room_setting), getString(currentRoom.is_text == RoomInfo.ROOM_OPEN_TEXT ? R.string.all_silent : R.string.all_relieve_silent), getString(R.string.blacklist)};
            bottomDialog.setButtonTexts(texts, new View.OnClickListener[]{
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bottomDialog.dismiss();
                            roomPresenter.openInvite();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bottomDialog.dismiss();
                            showRoomSettingDialog();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bottomDialog.dismiss();
                            // Closing public text needs confirmation in showAllSilentDialog, while
                            // reopening sends openText at once.
                            if (currentRoom.is_text == RoomInfo.ROOM_OPEN_TEXT) {
                                showAllSilentDialog();
                            } else {
                                roomPresenter.setTextSwitch(PublicTextStatus.openText.code);
                            }
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bottomDialog.dismiss();

                            Intent intent = new Intent(RoomForTextBaseActivity.this, RoomBlackListActivity.class);
                            intent.putExtra("INTENT_ROOM_ID", getRoomId());
                            startActivity(intent);
                        }
                    }
            });
        } else {
            String[] texts = {getString(R.string.invate_friend), getString(R.string.report_chat_room)};
            bottomDialog.setButtonTexts(texts, new View.OnClickListener[]{
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bottomDialog.dismiss();
                            roomPresenter.openInvite();
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bottomDialog.dismiss();
                            ReportHelper.reportRoom(RoomForTextBaseActivity.this, getRoomId());
                        }
                    }
            });
        }
        bottomDialog.setBottom(getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        bottomDialog.show();
    }

    /**
     * Created once and reused; confirming sends followRoom(-1), the counterpart of followRoom(1)
     * in the menus.
     */
    private void showCancelFocusDialog() {
        if (cancelFocusDialog == null) {
            cancelFocusDialog = new WeAlertDialog(this, false);
        }
        cancelFocusDialog.hideTitleViews();
        cancelFocusDialog.setContent(R.string.cancel_focus_on_hint);
        cancelFocusDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                cancelFocusDialog.dismiss();
            }
        });
        cancelFocusDialog.setRightButton(getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                cancelFocusDialog.dismiss();
                roomPresenter.followRoom(-1);
            }
        });
        cancelFocusDialog.show();
    }

    /**
     * The helper is created once with the room_type at first use. Later calls only refresh the
     * RoomInfo2 copy, whose roomType is read again each time. Submitting passes the edited copy to
     * the presenter; the "show in room" choice goes through setProfileShow.
     */
    private void showRoomSettingDialog() {
        if (roomSettingHelper == null) {
            roomSettingHelper = new DatingRoom(this, currentRoom.room_type);
        }

        DatingRoom.RoomInfo2 roomInfo2 = new DatingRoom.RoomInfo2();
        roomInfo2.roomType = currentRoom.room_type;
        roomInfo2.roomName = currentRoom.room_name;
        roomInfo2.extraFlag = currentRoom.getLabel().getId();
        roomInfo2.password = currentRoom.pwd;
        roomInfo2.hasPassword = currentRoom.is_locked;
        roomInfo2.showInRoom = currentRoom.getIsShow();
        roomInfo2.reviewExtra = currentRoom.datingType;
        roomInfo2.datingLabels = currentRoom.getDatingLabelList();

        roomSettingHelper.setRoomInfo(roomInfo2);
        roomSettingHelper.setListener(new DatingRoom.RoomSettingListener() {
            @Override
            public void onSubmit(DatingRoom.RoomInfo2 roomInfo2) {
                roomPresenter.updateRoom(roomInfo2);
            }

            @Override
            public void onShowInRoomChanged(int position) {
                roomPresenter.setProfileShow(position);
            }

            @Override
            public void onNameChanged(String s) {

            }
        });
        roomSettingHelper.showDialog();
    }

    /**
     * Presenter callback after setProfileShow; only the local RoomInfo is updated.
     */
    @Override
    public void setIsShow(int isShow) {
        currentRoom.setIsShow(isShow);
    }

    /**
     * Reused across calls; confirming sends closeText, the counterpart of the openText sent
     * without confirmation from showOtherRoomMenu.
     */
    protected void showAllSilentDialog() {
        if (allSilentDialog == null) {
            allSilentDialog = new WeAlertDialog(this, false);
        }
        allSilentDialog.hideTitleViews();
        allSilentDialog.setContent(R.string.room_all_silent_hint);
        allSilentDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                allSilentDialog.dismiss();
            }
        });
        allSilentDialog.setRightButton(getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                allSilentDialog.dismiss();
                roomPresenter.setTextSwitch(PublicTextStatus.closeText.code);
            }
        });
        allSilentDialog.show();
    }

    /**
     * Managers tapping their own tile go to their person page. For any other member they get a
     * RoomManageHelper menu seeded with that member's speak state. Non-managers open
     * PersonPageActivity with the room id as the group.
     */
    protected void showMemberOperations(final OnlineRoomMember member, int position) {
        if (RoomActionPresenter.isManager(currentRoom)) {
            if (member.getUid() == UserSession.userUid) {
                BaseActivity.startPersonPage(RoomForTextBaseActivity.this, member.getUid(), member.getNickname());
                return;
            }
            memberManageHelper = new RoomManageHelper(this);
            RoomManageParams params = new RoomManageParams();
            int speakType = member.getIs_speak();

            params.setCurrentSpeakType(speakType);

            params.setMemberName(member.getNickname());
            params.setMemberUid(member.getUid());
            params.setRoomId(getRoomId());
            memberManageHelper.setParams(params);
            memberManageHelper.setListener(new RoomManageHelper.RoomManageListener() {
                @Override
                public void onOperated(int action) {
                    // Only the silent and relieve-silent results change anything here, mapped to
                    // RoomSilent type 0 and 1.
                    if (action == ManageAction.kick.code) {
                    } else if (action == ManageAction.silent.code) {
                        setMemberSilent(member, 0);
                    } else if (action == ManageAction.relieveSilent.code) {
                        setMemberSilent(member, 1);
                    } else if (action == ManageAction.black.code) {
                    }
                }

                @Override
                public void onOperationFailed(int action, String msg) {

                }
            });
            memberManageHelper.showMenu();
        } else {
            Intent intent = new Intent(getMContext(), PersonPageActivity.class);
            intent.putExtra("INTENT_UID", member.getUid());
            intent.putExtra("INTENT_NICKNAME", member.getNickname());
            intent.putExtra("INTENT_GROUP_ID", getRoomId());
            startActivity(intent);
        }
    }

    /**
     * The type follows the mapping in showMemberOperations: 0 after a silent action and 1 after
     * relieve-silent.
     */
    private void setMemberSilent(OnlineRoomMember member, int type) {
        RoomSilent silent = new RoomSilent();
        silent.setUid(member.getUid());
        silent.setNickname(member.getNickname());
        silent.setType(type);
        roomPresenter.applySilent(silent);
    }

    @OnClick(R.id.room_gift)
    public void clickGiftView(View view) {
        AnalyticsUtil.reportEvent("ROOM_SEND_GIFT_BTN_2030");
        roomPresenter.showSendGiftDialog();
    }

    @OnClick(R.id.room_menu)
    public void clickMenuView(View view) {

        AnalyticsUtil.reportEvent("ROOM_CALL_SEAT_EMOJI_BTN_2028");
        // The menu button's tag is the open/closed flag: null means closed, and showMenu sets it
        // to 1.
        if (menuView.getTag() == null) {
            showMenu();
        } else {
            hideMenu();
        }
    }

    /**
     * LotteryActivity is finished first because clickLotteryView opens it for this room.
     */
    @Override
    public void closeRoom() {
        if (PageStack.containsClass(LotteryActivity.class)) {
            PageStack.finishByClass(LotteryActivity.class);
        }
        PageStack.finishActivity(this);
    }

    @Override
    public void onMemberJoined(RoomJoinBanner.JoinMessage joinMessage) {
        // The banner helper is created in initViews and stopped in onDestroy.
        joinMembersHelper.addMessage(joinMessage);
    }

    public void bindPresenter(RoomMainContract.Presenter iPresenter) {
        roomPresenter = (RoomActionPresenter) iPresenter;
    }

    @Override
    public boolean isContextFinish() {
        return isFinishing();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public RoomInfo getRoomInfo() {
        return currentRoom;
    }

    @Override
    public String getRoomId() {
        // Returns "" rather than null when no room was read, so string building and comparisons
        // never meet null.
        return currentRoom != null ? currentRoom.room_id : "";
    }

    @Override
    public List<GroupMsgHistory> getMessageList() {
        return messageList;
    }

    @Override
    public MessageSender getImChat() {
        return imChat;
    }

    @Override
    public IMTO getImTarget() {
        return imTarget;
    }

    /**
     * Returns false when the user is not found or the index is out of range; otherwise a positive
     * is_speak means muted.
     */
    @Override
    public boolean isSelfMuted() {
        // The same is_speak flag drives the "muted" check that hideMenu and onTouch use to
        // leave the input bar hidden.
        int index = currentRoom.getMemberIndex(UserSession.userUid);
        if (index < 0 || index >= currentRoom.getOnlineRoomMembers().size()) {
            return false;
        }

        OnlineRoomMember member = currentRoom.getOnlineRoomMembers().get(index);
        return member != null && member.getIs_speak() > 0;
    }

    @Override
    public GroupMsgAdapter getMessageAdapter() {
        return messageAdapter;
    }

    /**
     * Copies only type, password, name, lock, label and show flag; is_text, show_box and state
     * keep their old values. Example: if a text room becomes TYPE_VOICE, oldRoomType differs, so a
     * toast is shown and minimizeRoom runs.
     */
    @Override
    public void updateRoomInfo(RoomInfo info) {
        int oldRoomType = currentRoom.room_type;
        currentRoom.room_type = info.room_type;
        currentRoom.pwd = info.pwd;
        currentRoom.room_name = info.room_name;
        currentRoom.is_locked = info.is_locked;
        currentRoom.setLabel(info.getLabel());
        currentRoom.setIsShow(info.getIsShow());

        // The updated room is cached and the settings dialog closed before the type check, so both
        // happen even when the room is then minimized.
        MultiplayerMainNewFragment.cacheRoomInfo(currentRoom);
        if (roomSettingHelper != null) {
            roomSettingHelper.dismissDialog();
        }

        if (oldRoomType != info.room_type) {
            CommonUtils.showToastRes(R.string.master_setting_room_success);
            minimizeRoom();
        }
    }

    @Override
    public void exitActivity() {
        PageStack.finishActivity(this);
    }

    /**
     * The grid is redrawn before the input state is updated from the current user's member entry.
     */
    @Override
    public void refreshSelfMember() {
        memberFlowHelper.refreshAll();
        updateSelfSpeakState(currentRoom.getMyRoomMember());

    }

    @Override
    public void updateSelfSpeakState(OnlineRoomMember member) {
        // Updates for other users are ignored.
        if (member == null || member.getUid() != UserSession.userUid) {
            return;
        }
        // A muted member who is not the master gets the silent banner (state 0); the master keeps
        // the input bar even with a positive is_speak.
        if (member.getIs_speak() > 0 && member.getIs_master() != OnlineRoomMember.ISMASTER) {
            scrollToBottom(0, true);
            setSilentState(0);
        } else {
            scrollToBottom(1, true);
            setSilentState(1);
        }
    }

    @Override
    public void showFollowSuccess() {
        CommonUtils.showToast("关注操作成功...");
    }

    @Override
    public void showAllMuteResult(int multe) {
        CommonUtils.showToast("全员禁麦、解禁成功..." + multe);
    }


    /**
     * Only acts when the hold-up names the current user. The left button sends a down-mic request
     * for that seat index, and the right button only closes the dialog.
     */
    @Override
    public void showHoldUpMicDialog(final int seatIndex, int holdUpUid) {
        if (holdUpUid != UserSession.userUid) {
            return;
        }
        if (holdUpDialog == null) {
            holdUpDialog = new WeAlertDialog(this, false);
        }
        holdUpDialog.hideTitleLineView();
        holdUpDialog.setTitle(R.string.offer_topic_hint);
        holdUpDialog.setContent(R.string.holded_up_mirco);
        holdUpDialog.setLeftButton(getString(R.string.under_micro), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                holdUpDialog.dismiss();
                RoomMicroController controller = new RoomMicroController(RoomForTextBaseActivity.this);
                RoomVoiceManageParams params = new RoomVoiceManageParams();
                params.setRoomId(getRoomId());
                VoiceRoomSeat seat = new VoiceRoomSeat();
                seat.setUid(UserSession.userUid);
                seat.setIndex(seatIndex);
                params.setNewVoiceRoomMember(seat);
                controller.setManageParams(params);
                controller.requestDownMicro();
            }
        });
        holdUpDialog.setRightButton(getString(R.string.begin_chat), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                holdUpDialog.dismiss();
            }
        });
        holdUpDialog.show();
    }

    @Override
    public void updateTextState(RoomInfo info) {
        // Only is_text is copied; a null info is ignored.
        if (info == null) {
            return;
        }
        currentRoom.is_text = info.is_text;
    }

    @Override
    public void refreshOnlineMembers(int position) {
        // member_online is recounted from the member list before redrawing. Position -1 redraws
        // the whole grid and any other value redraws one item.
        currentRoom.member_online = currentRoom.getOnlineCountFromMembers();
        if (position == -1) {
            memberFlowHelper.refreshAll();
        } else {
            memberFlowHelper.refreshItem(position);
        }
    }

    @Override
    public void refreshRoomName() {
        if (roomHeadHelper != null) {
            roomHeadHelper.setTitle(currentRoom.room_name);
        }
    }

    @Override
    public void setSilentState(int silentState) {
        // 0 shows the silent banner and hides the input bar; any other value does the reverse.
        if (silentState == 0) {
            silentView.setVisibility(View.VISIBLE);
            roomControlHelper.inputBar.setVisibility(View.GONE);
        } else {
            silentView.setVisibility(View.GONE);
            roomControlHelper.inputBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onBack() {
        // The first back press closes an open menu; the next one shows the exit dialog.
        if (isMenuShown()) {
            hideMenu();
        } else {
            showExitDialog();
        }
    }

    @Override
    public boolean isNearBottom() {
        // True when the last visible row is within the last four. Example: with 20 items the
        // threshold is 16, so a last visible row of 16 is near the bottom and 15 is not.
        return messageListView.getLastVisiblePosition() >= messageAdapter.getCount() - 4;
    }

    @Override
    public void scrollToBottom(long delayMillis, final boolean force) {
        // Can be called before views are bound or after teardown.
        if (messageListView == null) {
            return;
        }
        messageListView.clearFocus();
        messageListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (messageListView != null) {
                    // The last position is read when the runnable runs, so rows added during the
                    // delay are included.
                    final int lastPosition = messageAdapter == null ? 0 : messageAdapter.getCount() - 1;
                    // An unmeasured list (height 0) cannot animate, so it jumps with setSelection,
                    // as it does when force is set.
                    if (force || messageListView.getHeight() <= 0) {
                        messageListView.setSelection(lastPosition);
                    } else {
                        messageListView.smoothScrollToPosition(lastPosition);
                    }
                }
            }
        }, delayMillis);
    }

    private boolean isMenuShown() {
        return menuView.getTag() != null;
    }

    /**
     * The input bar comes back only for users who are not muted, so a muted user keeps the silent
     * banner.
     */
    private void hideMenu() {
        menuView.setTag(null);
        menuLayout.setVisibility(View.GONE);
        if (!isSelfMuted()) {
            roomControlHelper.showInputBar();
        }
        controlView.setBackgroundResource(android.R.color.transparent);
    }

    private void showMenu() {
        menuView.setTag(1);
        // With the soft keyboard up, the panel switch waits 100 ms while closePanels below runs at
        // once; otherwise the switch happens immediately.
        if (roomControlHelper.isSoftInputShown()) {
            menuLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    menuLayout.setVisibility(View.VISIBLE);
                    roomControlHelper.hideInputBar();
                    controlView.setBackgroundResource(R.color.room_control_color_pr);
                }
            }, 100);
        } else {
            menuLayout.setVisibility(View.VISIBLE);
            roomControlHelper.hideInputBar();
            controlView.setBackgroundResource(R.color.room_control_color_pr);
        }
        roomControlHelper.closePanels();
    }

    @Override
    public void onFacePanelOpened() {
        if (controlView != null) {
            controlView.setVisibility(View.GONE);
        }
        hideLottery();
    }

    /**
     * The control bar reappears only if the face panel is not still open. The lottery returns only
     * when show_box is 0, matching initViews.
     */
    @Override
    public void onFacePanelClosed() {
        if (controlView != null) {
            controlView.setVisibility(roomControlHelper.isFacePanelShown() ? View.GONE : View.VISIBLE);
        }
        if (!roomControlHelper.isFacePanelShown() && currentRoom != null && currentRoom.show_box == 0) {
            showLottery();
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int vid = v.getId();
            // Any ACTION_DOWN on the members, message list or control bar closes the menu and
            // panels. Returning false lets the touched view still handle the gesture, such as
            // scrolling the list.
            if (vid == R.id.layout_members || vid == R.id.msg_list_view || vid == R.id.room_control_layout) {

                if (!isSelfMuted()) {
                    roomControlHelper.resetInputState();
                }
                hideMenu();
                onFacePanelClosed();
                return false;
            }
        }
        return false;
    }

    @Override
    public void showMessage(String txt) {
        // Sends the text as an answer message through the room's sender to the group target.
        IMMessageSender.sendAnswer(imChat, txt, new MessageSendCallback(), imTarget);
    }

    @Override
    public void showQAItem(QAItem qaItem) {
        if (qaItem == null) {
            return;
        }

        IMMessageSender.sendQA(imChat, qaItem, new MessageSendCallback(), imTarget);
    }

    @Override
    public void showError(String error) {
        CommonUtils.showToast(error);
    }

    /**
     * Any exception while sending is printed and otherwise ignored.
     */
    @Override
    public void showHistory(BaseHistory history) {
        try {
            IMMessageSender.sendHistory(imChat, history, new MessageSendCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean hasMoreHistory() {
        return true;
    }

    @Override
    public void onAtTyped() {
    }

    /**
     * Sends a revocation with the current user's uid and nickname; failures, including a null
     * current user, are caught and printed.
     */
    @Override
    public void removeHistory(BaseHistory history) {
        try {
            WEUserInfo user = UserSession.currentUser;
            IMMessageSender.sendRevocation(imChat, history.getMsgId(), user.getUid(), user.getNickname(), new MessageSendCallback(), imTarget);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Deprecated
    public void onVoiceStart() {
    }

    @Override
    public ViewGroup getContentLayout() {
        return contentLayout;
    }

    /**
     * Converts list positions to adapter positions by subtracting header rows, then re-binds only
     * a row that is on screen, passing its child view to getView. Example: one header and first
     * visible list position 5 give firstVisible 4; position 6 is child index 2. Off-screen
     * positions do nothing.
     */
    @Override
    public void refreshMessageItem(int position) {
        try {
            int firstVisible = messageListView.getFirstVisiblePosition() - messageListView.getHeaderViewsCount();
            int lastVisible = messageListView.getLastVisiblePosition() - messageListView.getHeaderViewsCount();
            for (int index = firstVisible; index <= lastVisible; index++) {
                if (index == position) {
                    View view = messageListView.getChildAt(index - firstVisible);
                    messageAdapter.getView(index, view, messageListView);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * lotteryView may be unbound when panel callbacks arrive, so both show and hide check for
     * null.
     */
    public void showLottery() {
        if (lotteryView == null) {
            return;
        }
        lotteryView.setVisibility(View.VISIBLE);
    }

    public void hideLottery() {
        if (lotteryView == null) {
            return;
        }
        lotteryView.setVisibility(View.GONE);
    }

    @OnClick(R.id.lottery)
    public void clickLotteryView(View view) {
        long now = System.currentTimeMillis();
        // Taps within 1000 ms of the last accepted one are ignored. Example: taps at 0 ms, 600 ms
        // and 1200 ms open the screen at 0 and 1200 only.
        if (now - lastLotteryClickTime < 1000) {
            return;
        }
        lastLotteryClickTime = now;
        Intent intent = new Intent(RoomForTextBaseActivity.this, LotteryActivity.class);
        intent.putExtra("roomId", getRoomId());
        startActivity(intent);

    }

    /**
     * Ignored while the activity is already finishing, so closeRoom does not run twice.
     */
    public void onEventMainThread(RoomCloseEvent event) {
        if (event == null || isContextFinish()) {
            return;
        }

        closeRoom();
    }

    /**
     * Builds a bundle with the friend's nickname, the uid as a String and the source type, then
     * passes it to the same onCpBecome used for ACTION_HAREM_LIST_ADD broadcasts.
     */
    public void onEventMainThread(AddLoverEvent event) {
        if (event == null || event.getUserInfo() == null) {
            return;
        }
        WELoversUserInfo userInfo = event.getUserInfo();
        Bundle bundle = new Bundle();
        bundle.putString("friendNickname", userInfo.getNickname());
        bundle.putString("friendUid", userInfo.getUid() + "");
        bundle.putInt("from", event.getFromType());
        roomPresenter.onCpBecome(bundle);
    }

    public void onEventMainThread(RoomHasAdminEvent event) {
        // Only non-text rooms that are not yet flagged are changed, so repeated events set
        // is_manage to 1 just once.
        if (event == null || currentRoom.room_type == RoomInfo.TYPE_TEXT || currentRoom.is_manage == 1) {
            return;
        }

        currentRoom.is_manage = 1;
    }

    public void onEventMainThread(RoomGiftEvent event) {
        // Delayed 500 ms; onDestroy removes a pending post.
        getRootView().postDelayed(giftDialogTask, 500);
    }

    /**
     * Holds the activity through a WeakReference so queued messages do not keep it alive.
     * dispatchMessage is overridden without calling super, so messages are handled only here and
     * posted Runnables are never run by this handler.
     */
    private static class ActivityWeakHandler extends Handler {
        WeakReference<RoomForTextBaseActivity> activityRef;

        public ActivityWeakHandler(RoomForTextBaseActivity activity) {
            activityRef = new WeakReference<RoomForTextBaseActivity>(activity);
        }

        @Override
        public void dispatchMessage(Message msg) {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }

            // what == 1 carries the adapter position to redraw in obj
            if (msg.what == 1 && activityRef.get().messageAdapter != null) {
                // obj must be an Integer holding the adapter position, or the unboxing cast
                // throws.
                int position = (int) msg.obj;
                activityRef.get().refreshMessageItem(position);
            }
        }
    }

    /**
     * An inner class, so it reads the activity's presenter and egg views directly. Broadcasts that
     * arrive after finishing starts are ignored.
     */
    private class GroupMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isContextFinish()) {
                return;
            }
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            if (TextUtils.equals(action, "Group_Message_Action_Receive") || TextUtils.equals(action, "Group_Message_Action_Send")) {
                // 群消息接收
                roomPresenter.onGroupMessage(extras, layoutHelper, aniEggView);
            } else if (TextUtils.equals(action, "GROUP_USER_KICK")) {
                // 踢人事件
                roomPresenter.onMemberKick(extras);
            } else if (TextUtils.equals(action, "GROUP_USER_JOINED")) {
                // 加入房间
                roomPresenter.onMemberJoin(extras);
            } else if (TextUtils.equals(action, "Lovers_Direct_Noti")) {
                // 直接情侣请求
                roomPresenter.onLoverRequest(extras);
            } else if (TextUtils.equals(action, "ACTION_HAREM_LIST_ADD")) {
                // Follows the same path as AddLoverEvent, which builds its own bundle for
                // onCpBecome.
                roomPresenter.onCpBecome(extras);
            } else if (TextUtils.equals(action, "ROOM_CHANGE_MASTER")) {
                // 房主变更
                roomPresenter.onMasterChange(extras);
            } else if (TextUtils.equals(action, "ROOM_UPDATE_CONF")) {
                // 房间设置变更
                roomPresenter.onRoomInfoChange(extras);
            } else if (TextUtils.equals(action, "ROOM_SILENT")) {
                // 房间禁言切换
                roomPresenter.onRoomSilent(extras);
            } else if (TextUtils.equals(action, "ROOM_HOLD_UP_MIRCO")) {
                // The hold-up extras go to the presenter unchanged.
                roomPresenter.onHoldUpMicro(extras);
            }
        }
    }
}
