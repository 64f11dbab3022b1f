/*
 * Runs the seated voice-room screen. init takes the current RoomInfo from AppInitializer's room
 * state, loads stored group messages, creates the presenters and binds RoomMicService, then builds
 * the header, seats, message list, plus menu and background. Calls into the service go through
 * micServiceBinder, which stays null until MicServiceConnection delivers it, so each call is
 * guarded; before that, the mic and speaker toggles change only the views, and onServiceConnected
 * then applies RoomMicService's static flags. The user leaves in one of three ways: exitRoom
 * notifies others, leaveRoom (on RoomCloseEvent) does not, and minimizeRoom keeps the room alive
 * behind a notification and floating window. EventBus registration in init is undone in onDestroy.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.AniEggDyn;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.ChatRoomInfoHolder;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.EggShowerView;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.RomUtil;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.db.model.BaseHistory;
import com.selvolio.needu.db.model.GroupMsgHistory;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.lib.im.callback.MessageSendCallback;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.lib.im.message3.MessageSender;
import com.selvolio.needu.lib.im.model.IMTO;
import com.selvolio.needu.lib.permission.overlay.PermissionSettings;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.SmartBaseActivity;
import com.selvolio.needu.module.chat.adapter.ChatMessageAdapter;
import com.selvolio.needu.module.chat.adapter.GroupMsgAdapter;
import com.selvolio.needu.module.chat.constant.ManageAction;
import com.selvolio.needu.module.chat.contract.RoomControlContract;
import com.selvolio.needu.module.chat.helper.DatingRoom;
import com.selvolio.needu.module.chat.helper.ImOnlineReporter;
import com.selvolio.needu.module.chat.helper.RoomMemberMenu;
import com.selvolio.needu.module.chat.helper.RoomPlusHelper;
import com.selvolio.needu.module.chat.helper.RoomTitleBar;
import com.selvolio.needu.module.chat.helper.VoiceRoomSeatPanel;
import com.selvolio.needu.module.chat.model.ChatMenuModel;
import com.selvolio.needu.module.chat.model.QAItem;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.VoiceRoomSeat;
import com.selvolio.needu.module.chat.model.event.ReEnterRoomEvent;
import com.selvolio.needu.module.chat.model.event.RoomCloseEvent;
import com.selvolio.needu.module.chat.model.event.RoomSetBgEvent;
import com.selvolio.needu.module.chat.presenter.RoomControlPresenter;
import com.selvolio.needu.module.chat.service.RoomMicService;
import com.selvolio.needu.module.chat.ui.ChatHistoryView;
import com.selvolio.needu.module.chat.ui.multiplayer.fragment.MultiplayerMainNewFragment;
import com.selvolio.needu.module.common.config.FriendAddType;
import com.selvolio.needu.module.common.config.PhoneRom;
import com.selvolio.needu.module.common.contract.RequestContract;
import com.selvolio.needu.module.common.presenter.LoverCallPresenter;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.AutoRefreshListView;
import com.selvolio.needu.module.common.widget.KeyboardDetectorRelativeLayout;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.WeBottomDialog;
import com.selvolio.needu.module.game.model.GameUCMessageCustom;
import com.selvolio.needu.module.lover.helper.NetImageDownloader;
import com.selvolio.needu.module.lover.model.event.AddLoverEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the view for RoomControlPresenter, as a ChatHistoryView for the message adapter and as
 * a RequestView for LoverCallPresenter; it also listens for touches on the background and message
 * list.
 */
public class RoomForMicActivity extends SmartBaseActivity implements View.OnTouchListener, RoomControlContract.RoomControlView,
        ChatHistoryView, RequestContract.RequestView {

    @BindView(R.id.ll_seats)
    LinearLayout seatLayout;

    @BindView(R.id.msg_list_view)
    AutoRefreshListView messageListView;

    @BindView(R.id.room_speaker)
    ImageView speakerView;

    @BindView(R.id.room_mic)
    ImageView micView;

    @BindView(R.id.room_cp)
    View cpView;

    @BindView(R.id.room_plus)
    View plusView;

    @BindView(R.id.room_gift)
    View giftView;

    @BindView(R.id.room_control_layout)
    View controlView;

    @BindView(R.id.room_plus_layout)
    ViewGroup plusLayout;

    @BindView(R.id.iv_room_bg)
    ImageView ivRoomBg;

    @BindView(R.id.root_view)
    KeyboardDetectorRelativeLayout rootView;

    /**
     * Created in initRoomViews. It is null if init returned early, so onDestroy checks it.
     */
    VoiceRoomSeatPanel seatHelper;

    LoverCallPresenter loverHelper;

    RoomControlPresenter roomPresenter;

    RoomTitleBar headerHelper;

    RoomPlusHelper plusHelper;

    /**
     * Filled only when the user is master; otherwise it stays null and is passed to renderMenu as
     * null.
     */
    List<ChatMenuModel> menuModels;

    GroupMsgAdapter messageAdapter;

    RoomInfo roomInfo;

    /**
     * State returned by checkRoomNameState; showRoomSettings passes it to the dialog as
     * reviewState.
     */
    int roomSetting;

    EggShowerView keyboardHelper;

    AniEggDyn aniEggDyn;

    /**
     * Keyed "chatroom" plus the room id, the same key that onServiceConnected gives
     * ImOnlineReporter; showHistory sends through it.
     */
    MessageSender chatSession;

    IMTO imTarget;

    WeBottomDialog moreDialog;

    DatingRoom roomSettingsHelper;

    WeAlertDialog alertDialog;

    /**
     * Null until onServiceConnected, so every use first checks both the binder and getService().
     */
    RoomMicService.RoomMicBinder micServiceBinder;

    /**
     * Handed to GroupMsgAdapter and returned by getMessageList; init puts stored messages at its
     * front.
     */
    List<GroupMsgHistory> messageHistory = new ArrayList<GroupMsgHistory>();

    /**
     * Set from bindService's result and cleared in onDestroy, so onDestroy unbinds only after a
     * successful bind.
     */
    boolean serviceBound = false;

    /**
     * Holds the activity only weakly, so the service binding does not keep a destroyed screen in
     * memory.
     */
    ServiceConnection serviceConnection = new MicServiceConnection(this);

    /**
     * Passed to the adapter, which uses it to ask for one row to be redrawn (what == 1, obj =
     * position).
     */
    private Handler messageHandler = new MessageHandler(this);

    @Override
    public void setPresenter(Object o) {
        // Throws ClassCastException for any presenter that is not a RoomControlPresenter, because
        // bindPresenter casts again.
        bindPresenter((RoomControlContract.RoomControlContractPresenter) o);
    }

    @Override
    public void onCreateDefine(Bundle savedInstanceState) {
        // Restores RoomMicService's saved state before super continues creation, so the static mic
        // and speaker flags read in initRoomViews match the saved ones.
        RoomMicService.restoreState(savedInstanceState);
        super.onCreateDefine(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Pairs with restoreState in onCreateDefine and stores the service's state in the same
        // bundle.
        RoomMicService.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_mic;
    }

    @Override
    protected void init() {
        // Registration comes before the roomInfo check, so even an early finish depends on
        // onDestroy to unregister.
        de.greenrobot.event.EventBus.getDefault().register(this);

        roomInfo = AppInitializer.getInstance().roomState.getRoomInfo();
        // With no room there is nothing to show: the screen finishes and every later step is
        // skipped, which leaves seatHelper, keyboardHelper and the other helpers null.
        if (roomInfo == null) {
            PageStack.finishByClass(this);
            return;
        }

        //加入本地的群聊消息
        List<GroupMsgHistory> historys = ChatDbManager.getInstance().listGroupMsgsBefore(getRoomId(), 0, 4);
        if (historys != null && historys.size() > 0) {
            // Inserting at index 0 puts the stored messages ahead of anything already in the list.
            messageHistory.addAll(0, historys);
        }

        // Both presenters must exist before initRoomViews, which may call loadMicroUsers, and
        // before the seat menu listener, which builds kick messages.
        roomPresenter = new RoomControlPresenter(this);
        loverHelper = new LoverCallPresenter(this);

        // Binding is asynchronous, so the binder is normally still null when initRoomViews runs
        // and the mic and speaker calls there change only the views.
        bindMicService();
        initHeader();
        initRoomViews();
        loadRoomBackground();

        // Reset to false in finish, so the flag is true only while this screen is up.
        ChatRoomInfoHolder.getInstance().setReady(true);
    }

    private void bindMicService() {
        Intent intent = new Intent(this, RoomMicService.class);
        // BIND_AUTO_CREATE creates the service if it is not running. When bindService returns
        // false, serviceBound stays false and onDestroy skips unbindService.
        serviceBound = bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    protected void initHeader() {
        headerHelper = new RoomTitleBar(findViewById(R.id.room_head), new RoomTitleBar.TitleBarListener() {
            @Override
            public void onLeftClick(View v) {
                // The back arrow minimizes rather than exits; exiting is offered in the more
                // dialog.
                minimizeRoom();
            }

            @Override
            public void onMoreClick(View v) {
                showMoreDialog();
            }
        });
        updateHeader();
    }

    private void initRoomViews() {
        speakerView.setVisibility(View.VISIBLE);
        micView.setVisibility(View.VISIBLE);
        controlView.setBackgroundResource(android.R.color.transparent);
        // Both toggles start from RoomMicService's static flags and stay clickable.
        setMicState(RoomMicService.micEnabled, true);
        setSpeakerState(RoomMicService.speakerEnabled, true);

        //房间没有座位的话，重新初始化
        if (roomInfo.getSeats() == null) {
            // A room with no seat list gets empty seats first, so the seat panel has something to
            // draw, and the presenter is asked to load the users on the mic.
            roomInfo.initMicEmptySeats();
            roomPresenter.loadMicroUsers();
        }
        seatHelper = new VoiceRoomSeatPanel(seatLayout, getRoomId());
        seatHelper.setSeats(roomInfo.getSeats());
        // The panel's mode comes from the current user's member record, so only a master's panel
        // offers management actions.
        seatHelper.setMode(roomInfo.getMyVoiceRoomMember().getIs_master());
        seatHelper.setMenuListener(new RoomMemberMenu.MemberActionListener() {
            @Override
            public void onActionSucceeded(int action, String name) {
                // Without a connected service the action still succeeds, but others are not told
                // about it.
                if (micServiceBinder == null || micServiceBinder.getService() == null) {
                    return;
                }
                //用户被踢|拉黑后，发送消息通知其他人
                if (action == ManageAction.kick.code || action == ManageAction.black.code) {
                    GameUCMessageCustom messageCustom = roomPresenter.buildKickMessage(name);
                    if (messageCustom != null) {
                        micServiceBinder.getService().sendMessage(messageCustom, true);
                    }
                }
            }

            @Override
            public void onActionFailed(int action, int code, String ext, String name) {
            }
        });

        // Draws the seats once now; refreshSeats runs again on reload and after mic state changes
        // reach updateSeats.
        refreshSeats();

        //点击聊天区域时收起更多布局
        ivRoomBg.setOnTouchListener(this);
        // Both listeners return false from onTouch, so taps still scroll the list after the plus
        // panel closes.
        messageListView.setOnTouchListener(this);

        //初始化“+”布局
        plusHelper = new RoomPlusHelper(getContext());
        plusHelper.columns = 5;
        plusLayout.addView(plusHelper.container);
        setupPlusMenu();
        // The menu is laid out across the screen width minus 14 dp, in the 5 columns set above.
        plusHelper.renderMenu(AppInitializer.getInstance().screenWidth - CommonUtils.dpToPx(this, 14.0F), menuModels);

        messageAdapter = new GroupMsgAdapter(this, messageHistory, this, null, messageHandler, getRoomId(), ChatMessageAdapter.MODE_LIVE);
        // The adapter works on messageHistory, and its getCount decides which row
        // scrollMessageList and isAtBottom treat as the last.
        messageAdapter.setMode(4);
        messageListView.setAdapter(messageAdapter);

        keyboardHelper = new EggShowerView(rootView);
        aniEggDyn = new AniEggDyn(this);

        chatSession = new MessageSender("chatroom" + getRoomId(), 4);
        // Built with empty strings and only the group id set to this room.
        imTarget = new IMTO("", "", "");
        imTarget.setGroupId(getRoomId());

        // focus true makes the delayed task jump straight to the last message instead of
        // smooth-scrolling.
        scrollMessageList(10L, true);
    }

    /**
     * Ignores messages once the screen is finishing. Only ROOM_MIC_STATE is acted on; a null type
     * makes the String switch throw NullPointerException, and that exception, like a failed cast
     * of the data, is caught and printed.
     */
    public void handleCustomMessage(GameUCMessageCustom<?> message) {
        if (isFinishing()) {
            return;
        }

        try {
            String messageType = message.getType();
            switch (messageType) {
                case "ROOM_MIC_STATE":
                    updateMicState((GameUCMessageCustom.RoomMicState) message.getData());
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void updateMicState(GameUCMessageCustom.RoomMicState micState) {
        if (isContextFinish()) {
            return;
        }

        // Seats are looked up by the index the message carries; an index with no seat is ignored.
        VoiceRoomSeat seat = roomInfo.getByIndex(micState.index);
        if (seat == null) {
            return;
        }

        // Any positive open value counts as open: open = 2 opens the mic and open = 0 closes it.
        // The whole seat list is then redrawn.
        seat.setMicOpen(micState.open > 0);
        seatHelper.updateSeats(roomInfo.getSeats());
    }

    @OnClick(R.id.room_plus)
    public void clickPlusView(View v) {
        // A null tag means the panel is hidden, because showPlusMenu sets the tag to 1 and
        // hidePlusMenu clears it.
        if (v.getTag() == null) {
            showPlusMenu();
        } else {
            hidePlusMenu();
        }
    }

    @OnClick(R.id.room_gift)
    public void clickGiftView(View v) {
        VoiceRoomSeat targetSeat = null;
        // A target is looked for only when the room has exactly two seats; with three seats, or
        // with only the user seated, the toast is shown.
        if (roomInfo.getSeats() != null && roomInfo.getSeats().size() == 2) {
            for (VoiceRoomSeat seat : roomInfo.getSeats()) {
                // Takes the first seat that is occupied, has a non-zero uid and is not the current
                // user.
                if (!seat.isEmpty() && seat.getUid() != 0 && seat.getUid() != UserSession.userUid) {
                    targetSeat = seat;
                    break;
                }
            }
        }

        if (targetSeat != null) {
            AnalyticsUtil.reportEvent("ROOM_SEND_GIFT_BTN_2030");
            roomPresenter.sendGift(targetSeat.getUid() + "", targetSeat.getAvatarUrl());
        } else {
            CommonUtils.showToast("对方不存在，送给谁呢？");
        }
    }

    @OnClick(R.id.room_speaker)
    public void clickSpeakerView(View v) {
        // A non-null tag means the speaker is off, so passing tag != null turns it on. The tag is
        // then updated, so the event chosen on the next line reflects the new state: a non-null
        // tag means the speaker was just turned off.
        setSpeakerState(speakerView.getTag() != null, true);
        AnalyticsUtil.reportEvent(speakerView.getTag() != null ? "ROOM_CLOSE_SPEAKER_2026" : "ROOM_OPEN_SPEAKER_2027");
    }

    @OnClick(R.id.room_mic)
    public void clickMicView(View v) {
        // Toggles the same way as the speaker. After the call a non-null tag means the mic was
        // just disabled, and that picks the first event name.
        setMicState(micView.getTag() != null, true);
        AnalyticsUtil.reportEvent(micView.getTag() != null ? "ROOM_CLOSE_MIC_2024" : "ROOM_OPEN_MIC_2025");
    }

    @OnClick(R.id.room_cp)
    public void clickCpView(View v) {
        VoiceRoomSeat targetSeat = null;
        // Same two-seat rule as the gift button: the first occupied seat that is not the current
        // user becomes the one the request goes to.
        if (roomInfo.getSeats() != null && roomInfo.getSeats().size() == 2) {
            for (VoiceRoomSeat seat : roomInfo.getSeats()) {
                if (!seat.isEmpty() && seat.getUid() != UserSession.userUid) {
                    targetSeat = seat;
                    break;
                }
            }
        }

        if (targetSeat != null) {
            loverHelper.request(targetSeat.getUid() + "", getString(R.string.lovers_request_itemhint));
            AnalyticsUtil.reportEventValue("RMENU_V10", "RMENU_V10", "1");
        } else {
            CommonUtils.showToast(getString(R.string.tips_mic_no_user));
        }
    }

    @Override
    protected void onBack() {
        // Back closes the plus panel first; only a back press with the panel hidden minimizes the
        // room.
        if (plusLayout.getVisibility() == View.VISIBLE) {
            //隐藏更多布局
            hidePlusMenu();
        } else {
            minimizeRoom();
        }
    }

    protected void setupPlusMenu() {
        // Only the master gets a plus menu, with one item that opens RoomSetBackgroundActivity
        // using the room id and current bg_id; everyone else has the plus button hidden.
        if (roomInfo.isMaster()) {
            menuModels = new ArrayList<>();

            ChatMenuModel forbid = new ChatMenuModel(getString(R.string.background), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsUtil.reportEvent("ROOM_CHANGE_BG_BTN_2046");
                    Intent intent = new Intent(RoomForMicActivity.this, RoomSetBackgroundActivity.class);
                    intent.putExtra("INTENT_ROOM_ID", getRoomId());
                    intent.putExtra("INTENT_BG_ID", roomInfo.bg_id);
                    startActivity(intent);
                    AnalyticsUtil.reportEventValue("RMENU_V11", "RMENU_V11", "1");
                }
            }, new int[]{R.drawable.icon_change_gb, R.drawable.icon_change_gb}, BaseActivity.generateViewId());

            menuModels.add(forbid);

            plusView.setVisibility(View.VISIBLE);
        } else {
            plusView.setVisibility(View.GONE);
        }
    }

    private void setSpeakerState(boolean enabled, boolean clickable) {
        speakerView.setClickable(clickable);
        if (enabled) {
            speakerView.setTag(null);
            speakerView.setSelected(true);
            // If the service is not connected, only the view changes here, and the service's state
            // is set in onServiceConnected.
            if (micServiceBinder != null && micServiceBinder.getService() != null) {
                micServiceBinder.getService().unmuteSpeaker();
            }
        } else {
            // Tag 1 marks the speaker as off; clickSpeakerView reads this tag to decide the next
            // state.
            speakerView.setTag(1);
            speakerView.setSelected(false);
            if (micServiceBinder != null && micServiceBinder.getService() != null) {
                micServiceBinder.getService().muteSpeaker();
            }
        }
    }

    private void setMicState(boolean enabled, boolean clickable) {
        micView.setClickable(clickable);
        if (enabled) {
            micView.setTag(null);
            micView.setSelected(true);
            if (micServiceBinder != null && micServiceBinder.getService() != null) {
                micServiceBinder.getService().enableMic();
            }
        } else {
            // Tag 1 marks the mic as off, mirroring setSpeakerState.
            micView.setTag(1);
            micView.setSelected(false);
            if (micServiceBinder != null && micServiceBinder.getService() != null) {
                micServiceBinder.getService().disableMic();
            }
        }
    }

    private void showPlusMenu() {
        plusView.setTag(1);
        plusLayout.setVisibility(View.VISIBLE);
        // The control bar gets a background only while the panel is open; hidePlusMenu makes it
        // transparent again.
        controlView.setBackgroundResource(R.color.layout_background_qv);
    }

    private void hidePlusMenu() {
        plusView.setTag(null);
        plusLayout.setVisibility(View.GONE);
        controlView.setBackgroundResource(android.R.color.transparent);
    }

    protected void showMoreDialog() {
        // The dialog is built once and reused, so isMaster is checked only the first time; a later
        // role change does not change its buttons.
        if (moreDialog == null) {
            String[] buttons;
            View.OnClickListener[] listeners;
            if (roomInfo.isMaster()) {
                buttons = new String[]{getString(R.string.out_room), getString(R.string.chat_room_setting), getString(R.string.blacklist)};
                listeners = new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreDialog.dismiss();
                        exitRoom();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreDialog.dismiss();
                        // Settings open only after the presenter checks the name state, which
                        // arrives in onRoomNameStateChecked and then calls showRoomSettings.
                        roomPresenter.checkRoomNameState(roomInfo.room_name);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreDialog.dismiss();
                        roomPresenter.openBlackList();
                    }
                }};
            } else {
                buttons = new String[]{getString(R.string.out_room), getString(R.string.report_chat_room)};
                listeners = new View.OnClickListener[]{new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreDialog.dismiss();
                        exitRoom();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreDialog.dismiss();
                        roomPresenter.reportRoom();
                    }
                }};
            }

            moreDialog = new WeBottomDialog(this);
            moreDialog.setButtonTexts(buttons, listeners, 0, R.color.main_bg_color);
            moreDialog.setBottom(getString(R.string.cancel), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    moreDialog.dismiss();
                }
            });
        }
        if (!moreDialog.isShowing()) {
            moreDialog.show();
        }
    }

    private void showRoomSettings() {
        if (roomSettingsHelper == null) {
            // The helper keeps the room_type it was first created with, while the RoomInfo2 below
            // is rebuilt from the current roomInfo each time the dialog opens.
            roomSettingsHelper = new DatingRoom(this, roomInfo.room_type);
        }

        DatingRoom.RoomInfo2 dinfo = new DatingRoom.RoomInfo2();
        dinfo.roomType = roomInfo.room_type;
        dinfo.roomName = roomInfo.room_name;
        dinfo.hasPassword = roomInfo.is_locked;
        dinfo.password = roomInfo.pwd;
        dinfo.showInRoom = roomInfo.getIsShow();
        dinfo.reviewState = roomSetting;

        roomSettingsHelper.setRoomInfo(dinfo);
        roomSettingsHelper.setListener(new DatingRoom.RoomSettingListener() {
            @Override
            public void onSubmit(DatingRoom.RoomInfo2 info) {
                // A new name goes through its own request only when it differs from the current
                // one; the other settings are always sent.
                if (!TextUtils.equals(info.roomName, roomInfo.room_name)) {
                    roomPresenter.submitRoomName(info.roomName);
                }
                roomPresenter.updateRoomInfo(info);
            }

            @Override
            public void onShowInRoomChanged(int show) {
                roomPresenter.setProfileVisible(show);
            }

            @Override
            public void onNameChanged(String name) {

            }
        });
        roomSettingsHelper.showDialog();
    }

    public void updateHeader() {
        // Safe to call at any time: it does nothing until both the title bar and the room exist.
        if (headerHelper != null && roomInfo != null) {
            headerHelper.setTitle(roomInfo.room_name);
            headerHelper.showTitleDesc();
            headerHelper.setTitleDesc("房号 :" + getRoomId());
        }
    }

    /**
     * Order matters: the stored messages are deleted, the others are told while the service is
     * still connected, and only then is the service started with true and the screen finished.
     * Without a connected service the leave notice is skipped silently.
     */
    public void exitRoom() {
        //清理掉房间的内容聊天信息
        ChatDbManager.getInstance().deleteGroupData(getRoomId(), 4);
        //发送消息，通知其他人我已经离开
        if (micServiceBinder != null && micServiceBinder.getService() != null) {
            // Builds the same message used to tell others about a kick, but with the current
            // user's uid, so others see this user removed.
            GameUCMessageCustom messageCustom = roomPresenter.buildKickMessage(UserSession.getUidString());
            if (messageCustom != null) {
                micServiceBinder.getService().sendMessage(messageCustom, false);
            }
        }
        RoomMicService.start(this, true);
        PageStack.finishByClass(this);
    }

    public void minimizeRoom() {
        // Without overlay permission the screen stays open and the user is asked to grant it or
        // leave.
        boolean hasPermission = PermissionSettings.getInstance().hasPermission(this);
        if (!hasPermission) {
            showOverlayPermissionDialog();
        } else {
            if (micServiceBinder != null && micServiceBinder.getService() != null) {
                if (RoomMicService.isInRoom()) {
                    // The notification and the floating window both use newIntent, so tapping
                    // either returns to this screen.
                    Intent in = newIntent(micServiceBinder.getService());
                    micServiceBinder.getService().showNotification(in, getString(R.string.voice_room), getString(R.string.click_into));
                    // The floating window is placed 10 dp from the left and 100 dp from the top.
                    int left = ViewUtils.dpToPx(getApplicationContext(), 10.0F);
                    int top = ViewUtils.dpToPx(getApplicationContext(), 100.0F);
                    micServiceBinder.getService().showFloat(R.layout.view_room_float, in, left, top);
                }
            }
            // The screen finishes whenever permission exists, even if the service is not connected
            // or the user is no longer in the room.
            PageStack.finishByClass(this);
        }
    }

    private void showOverlayPermissionDialog() {
        // The dialog is reused, but its text and buttons are set again on every call.
        if (alertDialog == null) {
            alertDialog = new WeAlertDialog(this, true);
        }

        String appName = getString(R.string.app_name);
        String message;
        // ColorOS devices get their own wording for the permission hint.
        if (PhoneRom.coloros.equals(RomUtil.getRomType())) {
            message = getString(R.string.tips_no_permission_overflow_window_for_oppo, appName);
        } else {
            message = getString(R.string.tips_no_permission_overflow_window, appName);
        }

        alertDialog.setTitle(R.string.tips_title);
        alertDialog.setContent(message);
        alertDialog.setLeftButton(getString(R.string.out_room), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                exitRoom();
            }
        });

        alertDialog.setRightButton(getString(R.string.go_setting), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                PermissionSettings.getInstance().openSettings(RoomForMicActivity.this);
            }
        });

        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, RoomForMicActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is needed because minimizeRoom builds this intent from the
        // service, which is not an Activity context; CLEAR_TOP reuses an existing instance of this
        // screen instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("pType", "openPage");
        return intent;
    }

    public void scrollMessageList(long time, final boolean focus) {
        messageListView.clearFocus();
        // The scroll runs after the given delay, so it happens once the list has laid out newly
        // added rows.
        messageListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view may be gone by the time the delayed task runs.
                if (messageListView == null) {
                    return;
                }
                int position = 0;
                if (null != messageAdapter) {
                    position = messageAdapter.getCount() - 1;
                }
                // Smooth scrolling needs a measured list, so a list with zero height, or a request
                // with focus set, jumps directly with setSelection.
                if (!focus && messageListView.getHeight() > 0) {
                    messageListView.smoothScrollToPosition(position);
                } else {
                    //直接定位到最后一条
                    messageListView.setSelection(position);
                }
            }
        }, time);
    }

    public void refreshMessageItem(int position) {
        try {
            // Positions are converted to adapter positions by subtracting the header views. For
            // example, with first visible 5 and one header, first = 4, so item 6 is child 2.
            int first = messageListView.getFirstVisiblePosition() - messageListView.getHeaderViewsCount();
            int last = messageListView.getLastVisiblePosition() - messageListView.getHeaderViewsCount();
            for (int i = first; i <= last; i++) {
                if (i == position) {
                    View view = messageListView.getChildAt(i - first);
                    // getView rebinds the existing row view in place; a position that is not on
                    // screen is skipped, because the adapter draws it when it scrolls into view.
                    messageAdapter.getView(i, view, messageListView);
                    return;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public boolean isContextFinish() {
        return isFinishing();
    }

    @Override
    public BaseActivity getViewContext() {
        return this;
    }

    @Override
    public BaseActivity getMContext() {
        return this;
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
    public int getSource() {
        return FriendAddType.chatRoom.code;
    }

    @Override
    public void onResponseSuccess(JSONObject response) {
        CommonUtils.showToastRes(R.string.tips_request_success);
    }

    /** Whether the last message shows, so a new one may scroll the list. */
    public boolean isAtBottom() {
        // For example, with 20 messages the result is true only when the last visible position is
        // 19 or more.
        return messageListView != null && messageAdapter != null
                && messageListView.getLastVisiblePosition() >= messageAdapter.getCount() - 1;
    }

    public GroupMsgAdapter getMessageAdapter() {
        return messageAdapter;
    }

    public List<GroupMsgHistory> getMessageList() {
        return messageHistory;
    }

    @Override
    public String getRoomId() {
        // Returns an empty id when there is no room, so the DB and preference keys built from it
        // never meet a null.
        return roomInfo == null ? "" : roomInfo.room_id;
    }

    @Override
    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    @Override
    public void onRoomInfoChanged(RoomInfo roomInfo) {
        // The old type is saved before it is overwritten, so a type change can be detected below.
        int roomType = this.roomInfo.room_type;
        // Fields are copied into the existing object instead of replacing it, so seats, background
        // and owner stay as they are.
        this.roomInfo.room_type = roomInfo.room_type;
        this.roomInfo.pwd = roomInfo.pwd;
        this.roomInfo.room_name = roomInfo.room_name;
        this.roomInfo.is_locked = roomInfo.is_locked;
        this.roomInfo.setLabel(roomInfo.getLabel());
        this.roomInfo.setIsShow(roomInfo.getIsShow());
        MultiplayerMainNewFragment.cacheRoomInfo(this.roomInfo);

        if (roomSettingsHelper != null) {
            roomSettingsHelper.dismissDialog();
        }
        // A changed room type needs a fresh entry: ReEnterRoomEvent is posted and the room is
        // exited through the normal path.
        if (this.roomInfo.room_type != roomType) {
            CommonUtils.showToastRes(R.string.master_setting_room_success);
            de.greenrobot.event.EventBus.getDefault().post(new ReEnterRoomEvent());
            exitRoom();
        } else {
            CommonUtils.showToast(getString(R.string.set_succ));
        }
    }

    @Override
    public void updateShowState(int state) {
        roomInfo.setIsShow(state);
    }

    @Override
    public void onRoomNameStateChecked(int state) {
        // The final step of the settings chain begun in the more dialog: the state is stored, then
        // the dialog opens with it.
        roomSetting = state;
        showRoomSettings();
    }

    public EggShowerView getKeyboardHelper() {
        return keyboardHelper;
    }

    public AniEggDyn getAniEggDyn() {
        return aniEggDyn;
    }

    public ViewGroup getRoomRootView() {
        return rootView;
    }

    /**
     * Like exitRoom but without a leave notice; it is used when the room itself has closed.
     */
    public void leaveRoom() {
        //清理掉房间的内容聊天信息
        ChatDbManager.getInstance().deleteGroupData(getRoomId(), 4);
        RoomMicService.start(this, true);
        PageStack.finishByClass(this);
    }

    @Override
    public boolean isFloatingAllowed() {
        return true;
    }

    @Override
    public void finish() {
        // Clears the flag set at the end of init before the screen goes away.
        ChatRoomInfoHolder.getInstance().setReady(false);
        lightOff();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Read before unbinding, while the service is still bound; a room minimized with a
        // floating window must not be restarted below.
        boolean isFloat = micServiceBinder != null && micServiceBinder.getService() != null && micServiceBinder.getService().isFloatShowing();
        EventBus.getDefault().unregister(this);
        if (null != keyboardHelper) {
            keyboardHelper.release();
        }
        if (aniEggDyn != null) {
            aniEggDyn.clear();
        }
        // serviceBound is true from a successful bindService until this unbind, so unbinding
        // happens once and only for a live binding.
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        // The service is started only when not switching rooms, no floating window is showing and
        // the user is still in a room; after minimizeRoom shows the float, this is skipped.
        if (!AppInitializer.getInstance().roomState.isSwitchingRoom() && !isFloat && RoomMicService.isInRoom()) {
            RoomMicService.start(this, true);
        }

        // These helpers exist only if init got past the room check, hence the null checks.
        if (seatHelper != null) {
            seatHelper.dismissMenu();
        }
        if (roomSettingsHelper != null) {
            roomSettingsHelper.release();
        }

        super.onDestroy();
    }

    @Override
    public void showError(String msg) {
        CommonUtils.showToast(msg);
    }

    @Override
    public void showHistory(BaseHistory children) {
        try {
            // Failures while sending are caught and printed, so a bad history item does not crash
            // the screen.
            IMMessageSender.sendHistory(chatSession, children, new MessageSendCallback());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void bindPresenter(RoomControlContract.RoomControlContractPresenter presenter) {
        this.roomPresenter = (RoomControlPresenter) presenter;
    }

    @Override
    public void showQAItem(QAItem item) {
    }

    @Override
    public void showMessage(String msg) {
    }

    @Override
    public void removeHistory(BaseHistory children) {
    }

    @Override
    public void refreshSeats() {
        // Returns when the views are not bound.
        if (seatLayout == null) {
            return;
        }

        seatHelper.updateSeats(roomInfo.getSeats());
    }

    /**
     * RoomPresenter.updateSeat and clearSeat call this after changing roomInfo's seats.
     */
    @Override
    public void reload() {
        refreshSeats();
    }

    /**
     * greenrobot EventBus delivers onEventMainThread methods on the main thread. A close arriving
     * while the screen is already finishing is ignored, so leaveRoom does not run twice.
     */
    public void onEventMainThread(RoomCloseEvent event) {
        if (event != null && !isContextFinish()) {
            leaveRoom();
        }
    }

    public void onEventMainThread(AddLoverEvent event) {
        if (event != null && event.getUserInfo() != null) {
            WELoversUserInfo userInfo = event.getUserInfo();
            Bundle bundle = new Bundle();
            bundle.putString("friendNickname", userInfo.getNickname());
            bundle.putString("friendUid", userInfo.getUid() + "");
            bundle.putInt("from", event.getFromType());
            // The friend's nickname, uid as a string and source type are handed to the presenter
            // in a bundle.
            roomPresenter.onCpBindCheck(bundle);
        }
    }

    public boolean hasMoreHistory() {
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Only a finger-down above the control bar's top edge closes the plus panel; returning
        // false lets the touched view still handle the touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getY() < controlView.getTop()) {
            hidePlusMenu();
        }
        return false;
    }

    public void onEventMainThread(RoomSetBgEvent event) {
        if (event == null || event.getRoomBg() == null) {
            return;
        }
        // Events for other rooms are ignored; for this room the new background is stored on
        // roomInfo and then loaded.
        if (TextUtils.equals(getRoomId(), event.getRoomBg().getRoomId())) {
            roomInfo.bg_url = event.getRoomBg().getBg_url();
            roomInfo.bg_id = event.getRoomBg().getBg_id();
            // The target is used raw, so the resource arrives as Object and is cast to Drawable.
            SimpleTarget target = new SimpleTarget() {
                @Override
                public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {
                    showDrawable((Drawable) resource, transition);
                }

                public void showDrawable(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                    ivRoomBg.setImageDrawable(drawable);
                }
            };
            com.bumptech.glide.Glide.with(this).load(roomInfo.bg_url).into(target);
            //如果是自己设置，保存到本地
            if (roomInfo.uid == UserSession.userUid) {
                downloadRoomBg(roomInfo.bg_url, true);
            }
        }

    }

    private void loadRoomBackground() {
        // The owner first uses the cached file path stored for this room. Without one, the remote
        // image is shown and downloaded for next time; an empty bg_url leaves the default
        // background.
        if (roomInfo.uid == UserSession.userUid) {
            String bgPath = MmkvUtils.getString3("PREF_ROOM_BG_KEY" + getRoomId(), "");
            if (!TextUtils.isEmpty(bgPath)) {
                ivRoomBg.setImageBitmap(ImageUtil.decodeBitmap(bgPath));
            } else {
                if (TextUtils.isEmpty(roomInfo.bg_url)) {
                    return;
                }
                ImageLoader.displayImage(ivRoomBg, roomInfo.bg_url);
                downloadRoomBg(roomInfo.bg_url, false);
            }
        } else {
            // Other users always load the remote image and never cache it.
            ImageLoader.displayImage(ivRoomBg, roomInfo.bg_url);
        }
    }

    private void downloadRoomBg(String url, final boolean clear) {
        // The file is named by the room id plus "bg.jpg" inside a NeedU folder, so each room has
        // one cached background that a new download replaces.
        String path = ImageUtil.buildFilePath(getRoomId() + "bg.jpg", new String[]{"NeedU"});
        NetImageDownloader downloader = new NetImageDownloader(this, new NetImageDownloader.DownloadCallback() {
            @Override
            public void postExecute(File file) {
                // A failed download returns null, and the previous cached path stays recorded.
                if (file == null) {
                    return;
                }
                MmkvUtils.putString3("PREF_ROOM_BG_KEY" + getRoomId(), file.getAbsolutePath());
            }
        });
        downloader.download(url, path, clear);
    }

    /**
     * Holds the activity weakly so messages still queued do not keep a closed screen alive, and
     * drops them once the screen is finishing.
     */
    private static class MessageHandler extends Handler {
        WeakReference<RoomForMicActivity> activityRef;

        public MessageHandler(RoomForMicActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void dispatchMessage(Message msg) {
            if (activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }

            // what 1 asks for one message row to be redrawn; obj must be an Integer position, or
            // the cast throws.
            if (msg.what == 1) {
                if (activityRef.get().messageAdapter != null) {
                    int position = (Integer) msg.obj;
                    activityRef.get().refreshMessageItem(position);
                }
            }
        }
    }

    static class MicServiceConnection implements ServiceConnection {

        WeakReference<RoomForMicActivity> activityRef;

        public MicServiceConnection(RoomForMicActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            // The binder is stored and given the activity before the finishing check, so it has
            // the activity even when the screen is closing.
            activityRef.get().serviceBound = true;
            activityRef.get().micServiceBinder = (RoomMicService.RoomMicBinder) binder;
            activityRef.get().micServiceBinder.setActivity(activityRef.get());
            if (activityRef.get().isContextFinish()) {
                return;
            }
            // Applies the static flags, which the toggles set earlier without a service to act on.
            if (RoomMicService.micEnabled) {
                activityRef.get().micServiceBinder.getService().enableMic();
            } else {
                activityRef.get().micServiceBinder.getService().disableMic();
            }
            if (RoomMicService.speakerEnabled) {
                activityRef.get().micServiceBinder.getService().unmuteSpeaker();
            } else {
                activityRef.get().micServiceBinder.getService().muteSpeaker();
            }

            // Coming back to the screen removes the notification and floating window that
            // minimizeRoom put up.
            activityRef.get().micServiceBinder.getService().cancelNotification();
            activityRef.get().micServiceBinder.getService().hideFloat();

            // Online reporting is keyed by the same "chatroom" plus room id as chatSession, with a
            // 30-second interval.
            ImOnlineReporter.getInstance().configure("chatroom" + activityRef.get().getRoomId(), 1, 30 * 1000L);
            ImOnlineReporter.getInstance().start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            // The binding stays in place and the system reconnects it, so serviceBound is kept for
            // onDestroy to unbind. micServiceBinder keeps its last value, so the null checks on the
            // binder elsewhere do not detect a disconnect.
        }
    }
}
