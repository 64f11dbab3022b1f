/*
 * Runs the voice room screen for the dating mode. It binds the room service, mirrors the room's
 * dating stage onto the seats, the action buttons, a stage bar and a countdown, and forwards the
 * user's choices to the dating presenter. On an "openPage" launch, initRoomFrame takes roomInfo
 * from the app-wide room state. checkRoomState then binds the service and builds the helpers, so
 * those helpers are null until it has run. Once the service connects, RoomServiceConnection hands
 * it roomInfo and a message listener, applies the mic state and starts online polling.
 * RoomMessageCallback routes face, mic-state and music-volume messages back into this activity.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.ServiceRegistry;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.lib.im.model.DfaceMeta;
import com.selvolio.needu.lib.permission.overlay.PermissionSettings;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseService;
import com.selvolio.needu.module.chat.helper.CountdownHelper3;
import com.selvolio.needu.module.chat.helper.DatingActionView;
import com.selvolio.needu.module.chat.helper.DatingStageBar;
import com.selvolio.needu.module.chat.helper.DatingSyncManager;
import com.selvolio.needu.module.chat.helper.DfaceMetaHelper;
import com.selvolio.needu.module.chat.helper.ImOnlineReporter;
import com.selvolio.needu.module.chat.helper.RoomMicMenuHelper;
import com.selvolio.needu.module.chat.helper.room.BaseRoomSeatHelper;
import com.selvolio.needu.module.chat.helper.room.DatingRoomSeatPresenter;
import com.selvolio.needu.module.chat.contract.DatingContract;
import com.selvolio.needu.module.chat.model.ChatMenuModel;
import com.selvolio.needu.module.chat.model.ChatMicModel;
import com.selvolio.needu.module.chat.model.DatingUser;
import com.selvolio.needu.module.chat.model.RoomDatingResultInfo;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.VoiceRoomSeat;
import com.selvolio.needu.module.chat.model.event.DatingRecEvent;
import com.selvolio.needu.module.chat.model.event.RoomCheckMircoStateEvent;
import com.selvolio.needu.module.chat.model.event.RoomDatingUpMicroEvent;
import com.selvolio.needu.module.chat.model.event.RoomInviteUpMicroEvent;
import com.selvolio.needu.module.chat.model.event.RoomSeatChangeEvent;
import com.selvolio.needu.module.chat.model.event.RoomSetBgEvent;
import com.selvolio.needu.module.chat.presenter.RoomPresenter;
import com.selvolio.needu.module.chat.service.DatingRoomService;
import com.selvolio.needu.module.chat.service.RoomBaseService;
import com.selvolio.needu.module.common.helper.BindPhoneHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.event.ScreenOffEvent;
import com.selvolio.needu.module.common.widget.DatingUpMircoListDialog;
import com.selvolio.needu.module.common.widget.RoomSeatDatingBGView;
import com.selvolio.needu.module.common.widget.VerticalCenterSpan;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.common.widget.anim.date.DateFailedDialog;
import com.selvolio.needu.module.common.widget.anim.date.DateSuccessDialog;
import com.selvolio.needu.module.game.model.GameUCMessageCustom;
import com.selvolio.needu.module.game.model.GameUCMessageRoom;
import com.selvolio.needu.module.lover.ui.gift.fragment.GiftDialogFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DatingRoomForVoiceActivity extends RoomForVoiceBaseActivity {
    /**
     * Row that checkRoomState hands to DatingStageBar; the bar is then moved through stages by
     * refreshDatingState.
     */
    @BindView(R.id.fl_seats_before)
    LinearLayout stateLayout;
    /**
     * Created only in checkRoomState. refreshDatingState calls setCurrentStage on it without a
     * null check, so stage refreshes must come after checkRoomState.
     */
    DatingStageBar stateHelper;

    @BindView(R.id.ly_room_dating_action)
    FrameLayout actionLayout;
    /**
     * Built in checkRoomState with menuClickListener attached. updateActionLayout feeds it
     * roomInfo whenever the user holds a seat.
     */
    DatingActionView actionHelper;

    /**
     * Shows the success-count text that updateDatingSuccessCount builds, with the number drawn
     * larger than the surrounding words.
     */
    @BindView(R.id.tv_dating_success_cnt)
    TextView datingSucCntView;

    /**
     * Target of endingTimer. startEndingTimer makes it visible and timerListener hides it again
     * when the countdown finishes.
     */
    @BindView(R.id.tv_ending_time)
    TextView endingTimeView;

    /**
     * Add-time control. updateAddTimeVisibility sets its visibility and clickAddTime throttles
     * taps to one every two seconds.
     */
    @BindView(R.id.tv_ending_time_add)
    TextView addTimeView;

    /**
     * Online count label, capped at "999+" by refreshOnlineCount.
     */
    @BindView(R.id.tv_online_cnt)
    TextView onlineCntView;

    /**
     * Created in checkRoomState and, if still null, again in startEndingTimer. Both places attach
     * timerListener so a finished countdown hides endingTimeView.
     */
    CountdownHelper3 endingTimer;
    /**
     * Created in checkRoomState. getDatingPresenter dereferences it, so every presenter call made
     * through this activity depends on checkRoomState having run.
     */
    DatingRoomVoiceView roomController;
    /**
     * One dialog reused by every showConfirmDialog call. Each call overwrites its content and
     * right button, so the last caller decides what confirm does.
     */
    WeAlertDialog alertDialog;
    /**
     * Created lazily on the first showUpMicListDialog and then reused; setData refreshes it on
     * each show.
     */
    DatingUpMircoListDialog upMicListDialog;
    /**
     * A fresh instance is stored on each result, so the ScreenOffEvent handler dismisses only the
     * latest success dialog.
     */
    DateSuccessDialog successDialog;
    /**
     * Latest failure dialog; stopDateVideo and the ScreenOffEvent handler act on this instance
     * only.
     */
    DateFailedDialog failedDialog;

    @BindView(R.id.apply_up_seat)
    TextView applyUpSeatView;
    @BindView(R.id.apply_up_seat_layout)
    View applyUpSeatLayout;

    /**
     * Binder from onServiceConnected, null before that. Most uses check both it and getService()
     * before calling into the service, so audio changes made earlier only touch the views.
     */
    protected RoomBaseService.RoomBinder roomService;
    /**
     * Set from bindService's return value and again on connection. onDestroy unbinds only while it
     * is true and then clears it, so unbinding happens at most once.
     */
    boolean serviceBound = false;
    /**
     * Static, so the value is shared by every instance and readable from other classes.
     * refreshDatingState recomputes it from the lighting guests and clears it when no dating stage
     * is running.
     */
    public static boolean hasLightingGuests = false;
    /**
     * Static and shared like hasLightingGuests. In this class it is only ever set to false, in
     * refreshDatingState when datingStage drops below 1.
     */
    public static boolean datingStarted = false;
    /**
     * elapsedRealtime of the last accepted add-time tap, 0 before any tap; clickAddTime compares
     * against it.
     */
    long lastAddTimeClick;

    /**
     * Seat container handed to DatingRoomSeatPresenter in createSeatHelper.
     */
    @BindView(R.id.ll_seats)
    RoomSeatDatingBGView seatLayout;
    /**
     * Holds this activity only through a WeakReference, so a pending binding does not keep a
     * destroyed activity reachable.
     */
    ServiceConnection serviceConnection = new RoomServiceConnection(this);
    /**
     * Registered on the service in onServiceConnected. Like the connection, it reaches the
     * activity through a WeakReference.
     */
    RoomBaseService.RoomMessageListener roomMessageCallback = new RoomMessageCallback(this);


    /**
     * NEW_TASK allows starting from a non-Activity context. CLEAR_TOP removes activities above an
     * existing instance. The "openPage" extra is what initRoomFrame checks.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, DatingRoomForVoiceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("pType", "openPage");
        return intent;
    }

    @Override
    protected BaseRoomSeatHelper createSeatHelper() {
        return new DatingRoomSeatPresenter(seatLayout, getRoomId(), 9, getRoomOwnerUid(), getRoomOwnerHead());
    }

    @Override
    protected Class getServiceClass() {
        // checkRoomState binds this class, and initRoomFrame looks up the same class in
        // ServiceRegistry.
        return DatingRoomService.class;
    }

    @Override
    protected void initRoomFrame() {
        Intent intent = getIntent();
        // With no intent, roomInfo is left as it was and no service is touched.
        if (intent == null) {
            return;
        }
        String pType = intent.getStringExtra("pType");
        // Any launch not tagged "openPage" only re-enables the saved mic preference. It does not
        // take roomInfo from roomState or resume the service.
        if (!TextUtils.equals(pType, "openPage")) {
            CommonUtils.setRoomMicEnabled(true);
            return;
        }
        // roomInfo is taken from the shared app room state, so the page shows whichever room the
        // app currently holds rather than one passed in the intent.
        roomInfo = AppInitializer.getInstance().roomState.getRoomInfo();
        BaseService service = ServiceRegistry.findByClass(DatingRoomService.class);
        if (service == null && ServiceRegistry.containsClass(DatingRoomService.class)) {
            service = ServiceRegistry.findByClass(DatingRoomService.class);
        }
        // Only a service that is already registered is synced here; binding a new connection
        // happens later in checkRoomState.
        if (service != null) {
            ((RoomBaseService) service).syncRoomState();
        }

    }

    @Override
    protected void checkRoomState() {
        // bindService answers asynchronously, so roomService is still null for the rest of this
        // method. The setMicState and setSpeakerState calls below therefore only update the views,
        // and onServiceConnected applies the mic to the service itself.
        bindRoomService(roomInfo, getServiceClass());
        // Must exist before any getDatingPresenter call, including the one in applyRoomInfo.
        roomController = new DatingRoomVoiceView(this);
        speakerView.setVisibility(View.VISIBLE);
        micView.setVisibility(View.VISIBLE);
        actionLayout.setVisibility(View.VISIBLE);
        ((DatingRoomSeatPresenter) seatHelper).setSeatListener(seatClickListener);

        stateHelper = new DatingStageBar(this, stateLayout);
        actionHelper = new DatingActionView(this, actionLayout);
        actionHelper.setActionListener(menuClickListener);

        endingTimer = new CountdownHelper3(endingTimeView);
        endingTimer.setCallback(timerListener);
        VoiceRoomSeat seat = roomInfo.getSeat(UserSession.userUid);
        // The mic view stays clickable unless the user's seat has speak state -1. A user with no
        // seat also gets a clickable view, e.g. a seat with state 0 or no seat both give true, and
        // state -1 gives false.
        setMicState(canOperateMic(),
                seat == null || seat.getSpeakPosState() != -1);
        // The speaker follows the static RoomBaseService.speakerOn, so it keeps the state last
        // used by the service.
        setSpeakerState(RoomBaseService.speakerOn, true);

        // An empty background URL is replaced with a fixed value before loadRoomBackground runs,
        // so the load never receives an empty URL.
        if (TextUtils.isEmpty(roomInfo.bg_url)) {
            roomInfo.bg_url = "2131231420";
        }
        loadRoomBackground();
    }

    @Override
    protected void applyRoomInfo() {
        // The base class applies roomInfo first; the blind-date load then uses the seat helper's
        // max seat count.
        super.applyRoomInfo();
        getDatingPresenter().loadBlindDateInfo(seatHelper.getMaxSeats());
        updateDatingSuccessCount();
    }

    protected void onSeatsChanged() {
        refreshRoomSeats();
    }

    @Override
    public void refreshRoomView() {
        ((DatingRoomSeatPresenter) seatHelper).setRoomMode(roomInfo.datingStage, roomInfo.datingType);
        super.refreshRoomView();
        refreshOnlineCount();

        refreshDatingState();
    }

    @Override
    protected void onSeatActionResult(int index, String streamId) {
        RoomSeatChangeEvent event = new RoomSeatChangeEvent();
        event.setIndex(index);
        event.setRoomId(NumberParser.getInstance().parse(getRoomId()));
        event.setAvatarUrl(UserSession.getHeadIconUrl());
        event.setNickname(UserSession.getNickname());
        event.setStreamId(streamId);
        event.setType(1);
        event.setUid(UserSession.getUid());
        event.setSex(UserSession.getSex());
        RoomPresenter.updateSeat(roomInfo, event, this);
        if (roomService != null && roomService.getService() != null) {
            roomService.getService().startPublish(streamId, true);
        }
    }

    @Override
    protected void onMicIndexChanged(int index) {
        RoomSeatChangeEvent event = new RoomSeatChangeEvent();
        event.setIndex(index);
        event.setRoomId(NumberParser.getInstance().parse(getRoomId()));
        event.setAvatarUrl(UserSession.getHeadIconUrl());
        event.setNickname(UserSession.getNickname());
        event.setStreamId("");
        event.setType(-1);
        event.setUid(UserSession.getUid());
        event.setSex(UserSession.getSex());
        RoomPresenter.updateSeat(roomInfo, event, this);
        if (roomService != null && roomService.getService() != null) {
            roomService.getService().stopMicPublishing();
        }
    }

    @Override
    public void onMicStateChanged(int state, int index, boolean force) {
        // A negative index means the user holds no seat, and nothing changes. For example, a user
        // on seat 3 ignores a non-forced update for index 2, but a forced update passes for any
        // index.
        int mySeatIndex = roomInfo.getSeatIndex(UserSession.userUid);
        if (mySeatIndex < 0 || (!force && mySeatIndex != index)) {
            return;
        }
        // On seat 0, only non-forced updates apply. A state of 0 or more opens the mic and keeps
        // the view clickable, and a negative state closes it and locks the view.
        if (mySeatIndex == 0) {
            if (!force) {
                boolean micOpen = state >= 0;
                setMicState(micOpen, micOpen);
            }
        } else if (roomInfo.getSeat(UserSession.userUid).getSpeakPosState() < 0 && !roomInfo.isMaster()) {
            setMicState(false, false);
        } else {
            // Otherwise the user's saved mic preference from CommonUtils is applied and the view
            // stays clickable.
            setMicState(CommonUtils.isRoomMicEnabled(), true);
        }
    }

    @Override
    protected void initExtraAdapter() {
        super.initExtraAdapter();
        // The list is rebuilt from scratch in this order: background (master only), music, online
        // members, gift to all, fan notice (master only) and settings. A master sees six entries
        // and anyone else sees four.
        menuModels = new ArrayList<>();
        if (roomInfo.isMaster()) {
            ChatMenuModel changeBg = new ChatMenuModel(getString(R.string.background), new View
                    .OnClickListener
                    () {

                @Override
                public void onClick(View v) {
                    // In a game room the background entry shows a toast and opens nothing.
                    if (isGameRoom()) {
                        CommonUtils.showToast(getString(R.string.in_darkmode_click_tips));
                        return;
                    }

                    AnalyticsUtil.reportEvent("ROOM_CHANGE_BG_BTN_2046");
                    Intent intent = new Intent(DatingRoomForVoiceActivity.this, RoomSetBackgroundActivity
                            .class);
                    intent.putExtra("INTENT_ROOM_ID", getRoomId());
                    // Sends the current bg_id. The background here changes only when a
                    // RoomSetBgEvent for this room id arrives.
                    intent.putExtra("INTENT_BG_ID", roomInfo.bg_id);

                    startActivity(intent);
                    AnalyticsUtil.reportEventValue("RMENU_V11", "RMENU_V11",
                            "1");
                }

            }, new int[]{R.drawable.icon_change_gb, R.drawable.icon_change_gb}, BaseActivity
                    .generateViewId());
            menuModels.add(changeBg);
        }
        ChatMenuModel musicModel = new ChatMenuModel(getString(R.string.room_menu_music), new
                View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openMusicLibrary();
                AnalyticsUtil.reportEventValue("RMENU_V12", "RMENU_V12",
                        "1");
            }

        }, new int[]{R.drawable.icon_music, R.drawable.icon_music}, BaseActivity.generateViewId
                ());
        menuModels.add(musicModel);
        ChatMenuModel ccpModel = new ChatMenuModel(getString(R.string.room_menu_ccp), new View
                .OnClickListener() {

            @Override
            public void onClick(View v) {
                // Runs action() only when checkBindPhone allows it, so opening the online member
                // list is gated on the phone-binding check.
                BindPhoneHelper.BindPhoneNextAction uiAction = new BindPhoneHelper
                        .BindPhoneNextAction(
                        getMContext()) {

                    @Override
                    public void action() 
                    {
                        presenter.openOnlineMembers();
                        AnalyticsUtil.reportEventValue("RMENU_V10", "RMENU_V10",
                                "1");
                    }

                };
                uiAction.setUmEventType("BIND_PHONE_FROM_MATCH_3023");
                BindPhoneHelper.checkBindPhone(getMContext(), uiAction);
            }

        }, new int[]{R.drawable.icon_cp, R.drawable.icon_cp}, BaseActivity.generateViewId());
        menuModels.add(ccpModel);

        ChatMenuModel sendToAllModel = new ChatMenuModel(getString(R.string.send_all_user_gift), new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                sendAllGift();
            }

        }, new int[]{R.drawable.room_full_gifts, R.drawable.room_full_gifts}, BaseActivity.generateViewId());
        menuModels.add(sendToAllModel);

        if (roomInfo.isMaster()) {
            ChatMenuModel informModel = new ChatMenuModel(getString(R.string.room_menu_inform),
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The remaining notice count is stored in MMKV under
                            // "room_notice_count_left" with a default of 0. onFansCalled writes it
                            // back after each call, so a count of 0 only shows the "no times"
                            // toast.
                            int noticeCount = MmkvUtils.getInt("room_notice_count_left", 0);
                            if (noticeCount > 0) {
                                AnalyticsUtil.reportEvent("ROOM_CALL_FOLLOWS_BTN_2045");
                                presenter.callFans(noticeCount);
                            } else {
                                CommonUtils.showToastRes(R.string.inform_no_times);
                            }

                        }

                    }, new int[]{R.drawable.icon_fans, R.drawable.icon_fans},
                    BaseActivity.generateViewId());
            menuModels.add(informModel);
        }
        ChatMenuModel settingModel = new ChatMenuModel("设置", new View
                .OnClickListener() {

            @Override
            public void onClick(View v) {
                BindPhoneHelper.BindPhoneNextAction uiAction = new BindPhoneHelper
                        .BindPhoneNextAction(
                        getMContext()) {

                    @Override
                    public void action() {
                        openRoomSetting();
                    }

                };
                uiAction.setUmEventType("BIND_PHONE_FROM_MATCH_3023");
                BindPhoneHelper.checkBindPhone(getMContext(), uiAction);
            }

        }, new int[]{R.drawable.icon_cp, R.drawable.icon_cp}, BaseActivity.generateViewId());
        menuModels.add(settingModel);

        // Renders the freshly built menu right away.
        onRoomStateChanged();
    }

    @Override
    protected void onRoomStateChanged() {
        // Menu width is the screen width minus 14dp in pixels. For example, a 1080 px screen at
        // density 3 gives 1080 - 42 = 1038.
        plusHelper.renderMenu(AppInitializer.getInstance().screenWidth - ViewUtils.dp2px(this, 14.0F), menuModels);
    }

    public void showDynFace(GameUCMessageCustom.DynFace face) {
        if (isContextFinish()) {
            return;
        }

        // check target seat index
        int targetIndex = roomInfo.getSeatIndex(face.uid);
        // A -100 result from getSeatIndex ends the method with nothing drawn.
        if (targetIndex == -100) {
            return;
        }

        // True when the face comes from another user; createMeta receives it along with the seat
        // views.
        boolean isOtherOrMe = face.uid != UserSession.userUid;
        // show dfaceMeta
        DfaceMetaHelper helper = new DfaceMetaHelper();
        // The face is attached to the sender's seat view. If that seat lacks the body container or
        // the avatar view, nothing is drawn.
        View targetSeatView = seatHelper.getSeatView(targetIndex);
        ViewGroup container = targetSeatView.findViewById(R.id.ll_voicemember_body);
        View refView = targetSeatView.findViewById(R.id.iv_voicemember_avatar);
        if (container == null || refView == null) {
            return;
        }
        DfaceMeta meta = new DfaceMeta(face);

        helper.showMeta(container, refView, DfaceMetaHelper.createMeta(animController, meta, true, isOtherOrMe));
    }

    /**
     * Sends roomInfo, the room id, the zego room id as text and the exit method and host to the
     * service. BIND_AUTO_CREATE creates the service if it is not running. The result is recorded
     * in serviceBound, and the binder arrives later through serviceConnection.
     */
    protected void bindRoomService(RoomInfo roomInfo, Class serviceClass) {
        Intent intent = new Intent(this, serviceClass);
        intent.putExtra("roomInfo", roomInfo);
        intent.putExtra("param1", roomInfo.room_id);
        intent.putExtra("zegoRoomId", "" + roomInfo.zego_room_id);
        intent.putExtra("outMethod", "chat.room.out");
        intent.putExtra("outConfig", AppConstants.ApiConfig.CUSTOM_HOST_G);
        serviceBound = bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }


    /**
     * Static nested class, so it holds no implicit reference to the activity; all access goes
     * through activityRef.
     */
    static class RoomServiceConnection implements ServiceConnection {

        WeakReference<DatingRoomForVoiceActivity> activityRef;

        public RoomServiceConnection(DatingRoomForVoiceActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // Once the activity has been collected, the connection is ignored.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            DatingRoomForVoiceActivity context = activityRef.get();
            // The binder and context are stored before the finishing check, so a finishing
            // activity still records the binding and onDestroy can unbind it.
            context.serviceBound = true;
            context.roomService = (RoomBaseService.RoomBinder) binder;
            context.roomService.setContext(context);
            if (context.isContextFinish()) {
                return;
            }

            // roomInfo and the message listener are registered before the mic is set and
            // syncRoomState runs, so any message the sync triggers has a listener waiting.
            context.roomService.getService().saveRoomInfoAndListen(context.roomInfo);
            context.roomService.getService().setMessageListener(context.roomMessageCallback);
            // 根据关麦开麦状态
            if (context.canOperateMic()) {
                context.roomService.getService().enableMic();
            } else {
                context.roomService.getService().disableMic();
            }
            context.roomService.getService().syncRoomState();

            // 在线列表轮询
            ImOnlineReporter.getInstance().configure("chatroom" + context.getRoomId(), 1, 30000L);
            ImOnlineReporter.getInstance().start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            // The binding stays registered after a disconnect, so serviceBound is kept for
            // onDestroy to unbind.
        }

    }

    /**
     * Static listener that reaches the activity only through activityRef and drops messages once
     * the activity is gone or finishing.
     */
    static class RoomMessageCallback implements RoomBaseService.RoomMessageListener {

        WeakReference<DatingRoomForVoiceActivity> activityRef;

        public RoomMessageCallback(DatingRoomForVoiceActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onRoomMessage(RoomBaseService.RoomBinder binder, GameUCMessageRoom message) 
        {

        }

        @Override
        public void onCustomMessage(RoomBaseService.RoomBinder binder, GameUCMessageCustom<?> message) {
            if (activityRef == null || activityRef.get() == null|| activityRef.get().isContextFinish()) {
                return;
            }

            // Any exception from the casts or the handling is printed and swallowed, so one
            // malformed message does not reach the service's caller.
            try {
                String type = message.getType();
                // Both face message types are handled the same way here; sendDynFace is what
                // chooses between the two when sending.
                if (TextUtils.equals(type, "DYN_FACE")
                        || TextUtils.equals(type, "DYN_FACE2")) 
                {
                    GameUCMessageCustom.DynFace face = (GameUCMessageCustom.DynFace) message
                            .getData();
                    if (!DfaceMeta.isLocalType(face.res) && TextUtils.isEmpty(face.url)) {
                        //如果不是本地表情而且动态表情链接为空那么就不显示。
                        return;
                    }
                    activityRef.get().showDynFace(face);
                } 
                else if (TextUtils.equals(type, "ROOM_MIC_STATE")) 
                {
                    activityRef.get().onRoomMicStateChanged((GameUCMessageCustom.RoomMicState) message.getData());
                } 
                else if (TextUtils.equals(type, "CHATROOM_MUSIC_VOLUME")) 
                {
                    // Applies the volume carried by the message to the service's aux channel, if
                    // the service is still there.
                    if (activityRef.get().roomService.getService() != null) 
                    {
                        activityRef.get().roomService.getService().setAuxVolume(((GameUCMessageCustom.RoomMusicVolume) message.getData()).volume);
                    }
                }
            } 
            catch (Exception e) 
            {
                e.printStackTrace();
            }
        }
    }

    @OnClick(R.id.iv_room_dfang_speaker)
    public void clickSpeakerView(View view) {
        // The speaker tag is null while the speaker is on, so a non-null tag turns the speaker on.
        // The event reads the tag after the change. For example, tag 1 leads to
        // setSpeakerState(true), which clears the tag, and then "ROOM_OPEN_SPEAKER_2027" is
        // reported.
        setSpeakerState(speakerView.getTag() != null, true);
        AnalyticsUtil.reportEvent(
                speakerView.getTag() != null ? "ROOM_CLOSE_SPEAKER_2026" : "ROOM_OPEN_SPEAKER_2027");
    }

    @OnClick(R.id.iv_room_dfang_mic)
    public void clickMicView(View view) {
        // The new mic state is saved to CommonUtils before it is applied. onMicStateChanged and
        // the RoomCheckMircoStateEvent handler restore the mic from that saved value.
        boolean newState = !CommonUtils.isRoomMicEnabled();
        CommonUtils.setRoomMicEnabled(newState);
        setMicState(newState, true);
        AnalyticsUtil.reportEvent(newState ? "ROOM_OPEN_MIC_2025" : "ROOM_CLOSE_MIC_2024");
    }

    /********************************* 状态改变 ********************************************/
    private void setSpeakerState(boolean speakerEnabled, boolean micViewClickable) {
        if (speakerView != null) {
            speakerView.setClickable(micViewClickable);
        }
        if (speakerEnabled) {
            if (speakerView != null) {
                speakerView.setTag(null);
                speakerView.setSelected(true);
            }
            if (roomService != null && roomService.getService() != null) {
                roomService.getService().enableSpeaker();
            }

        } else {
            if (speakerView != null) {
                speakerView.setTag(Integer.valueOf(1));
                speakerView.setSelected(false);
            }
            if (roomService != null && roomService.getService() != null) {
                roomService.getService().disableSpeaker();
            }
            stopDateVideo();
        }
    }

    /**
     * Only the latest failure dialog is reached; it does nothing if no failure has been shown.
     */
    private void stopDateVideo() {
        if (failedDialog != null) {
            failedDialog.stopVideo();
        }
    }

    /**
     * micOpen drives the view's selected state and, when bound, the service mic. micViewClickable
     * only controls whether the user can tap the view, so a mic can be shown closed yet tappable.
     */
    private void setMicState(boolean micOpen, boolean micViewClickable) {
        if (micView != null) {
            micView.setClickable(micViewClickable);
        }

        if (micOpen) {
            if (micView != null) {
                micView.setSelected(true);
            }
            if (roomService != null && roomService.getService() != null) {
                roomService.getService().enableMic();
            }
        } else {
            if (micView != null) {
                micView.setSelected(false);
            }
            if (roomService != null && roomService.getService() != null) {
                roomService.getService().disableMic();
            }
        }
    }

    @OnClick(R.id.tv_online_cnt)
    void clickOnlines() {
        // Tab 0 is the online users tab, reported under the online-user event in openRank.
        openRank(0);
    }

    @Override
    protected void openRank(int tab) {
        if (tab == 0) {
            AnalyticsUtil.reportEvent("ROOM_DATING_ONLINE_USER_2003");
        } else if (tab == 1) {
            AnalyticsUtil.reportEvent("ROOM_RANK_2002");
        }

        Intent intent = new Intent(this, DatingRoomUserAboutActivity.class);
        intent.putExtra("defaultIndex", tab);
        startActivity(intent);
    }

    @Override
    public void exitRoom() {
        // Group data is cleared before the service relaunches. The exit is reported over HTTP unless the
        // presenter already left this room.
        com.selvolio.needu.db.ChatDbManager.getInstance().deleteGroupData(getRoomId(), 4);
        RoomForVoiceActivity.launchRoomService(this, !presenter.isCurrentRoom());
        // Ends with closeAllRoomPages, unlike onExitRoom, which finishes only three named pages.
        closeAllRoomPages();
    }

    /**
     * Null until the service connects.
     */
    public RoomBaseService.RoomBinder getRoomBinder() {
        return roomService;
    }

    /**
     * hideBannerView is overridden below, so a reset also hides the action and apply-seat layouts.
     */
    protected void onRoomReset() {
        hideBannerView();
    }

    @Override
    public void refreshOnlineCount() {
        // A null list counts as 0 users. For example, 1200 users show "999+" and 5 users show "5".
        List<Integer> userIds = roomInfo.getAllUsersIdList();
        int count;
        if (userIds == null) {
            count = 0;
        } else {
            count = userIds.size();
        }
        onlineCntView.setText(count > 999 ? "999+" : "" + count);
    }

    @Override
    public void refreshRoomMembers() {
        refreshOnlineCount();
        // Defaults to 0 when the user has no member record; that value picks both the role and the
        // mode through mapModeType.
        int myIsMatser = 0;
        if (roomInfo.getMyVoiceRoomMember() != null) {
            myIsMatser = roomInfo.getMyVoiceRoomMember().getIs_master();
        }
        onRoleChanged(myIsMatser, mapModeType(myIsMatser));
        setSpeakerState(RoomBaseService.speakerOn, true);
    }

    public void onMicStateUpdate(int index, boolean enabled) {

    }

    @Override
    protected void initExtras() {
        super.initExtras();

        micModels = new ArrayList<>();
        micMenuHelper.loadEmoji(0, this, new RoomMicMenuHelper.MicEmojiCallback() {
            @Override
            public void onResult(boolean update, List<ChatMicModel> list, int ret, String error) 
            {
                if (ret == 0) 
                {
                    if (list == null) 
                    {
                        return;
                    } 
                    else 
                    {
                        micModels.addAll(list);
                    }
                    for (ChatMicModel chatMicModel : micModels) 
                    {
                        chatMicModel.setMenuClickListener(micMenuClickListener);
                    }
                    if (update) 
                    {
                        micMenuHelper.setMicList(micModels);
                    }
                } 
                else 
                {
                    CommonUtils.showToast(error);
                }
            }
        });
    }


    @Override
    public void closeRoom() {
        // Without the overlay permission, only the permission dialog is shown and the room stays
        // open.
        if (PermissionSettings.getInstance().hasPermission(this)) {
            doInitLogic();
        } else {
            showOverlayPermissionDialog();

        }
    }

    /**
     * The latest roomInfo is saved to the service and synced before this page and the message and
     * user pages are finished.
     */
    protected void doInitLogic() {
        if (roomService != null && roomService.getService() != null) {
            roomService.getService().saveRoomInfoAndListen(roomInfo);
            roomService.getService().syncRoomState();
        }
        PageStack.finishActivity(this);
        PageStack.finishByClass(RoomMessageActivity.class);
        PageStack.finishByClass(DatingRoomUserAboutActivity.class);
    }

    public void onRoomMicStateChanged(GameUCMessageCustom.RoomMicState message) {
        if (isContextFinish()) {
            return;
        }
        // 房间开关麦事件刷新
        VoiceRoomSeat seat = roomInfo.getByIndex(message.index);
        if (seat == null) {
            return;
        }
        seat.setMicOpen(message.open > 0);
        updateSeat(seat, message.index);
    }

    public void refreshSeatAction(int index) {
        // Only seat indexes 1 to 6 are handled. getByIndex's result is used without a null check,
        // so the index must exist in roomInfo.
        if (index < 1 || index > 6) {
            return;
        }

        VoiceRoomSeat seat = roomInfo.getByIndex(index);
        // The lights-out button is rebound only when the action layout has content and the seat
        // belongs to the user; the seat light is refreshed for any seat in range.
        if (actionLayout != null && actionLayout.getChildCount() > 0) {
            if (seat.getUid() == UserSession.getUid()) {
                TextView lightOutButton = actionLayout.findViewById(R.id.tv_dating_action_2);
                actionHelper.bindLightOutButton(lightOutButton, seat);
            }
        }
        ((DatingRoomSeatPresenter) seatHelper).refreshSeatLight(seat);
    }

    public void refreshSeatViews() {
        ((DatingRoomSeatPresenter) seatHelper).setRoomMode(roomInfo.datingStage, roomInfo.datingType);
        for (int index = 0, size = roomInfo.getSeats().size(); index < size; index++) {
            VoiceRoomSeat seat = roomInfo.getSeats().get(index);
            if (seat.getIndex() > 0 && seat.getIndex() < 8) {
                View seatView = seatHelper.getSeatView(seat.getIndex());
                if (seatView == null) {
                    continue;
                }
                TextView indexView = seatView.findViewById(R.id.tv_voicenew_index);
                ((DatingRoomSeatPresenter) seatHelper).bindSeatIndexLabel(seat, indexView);
            }
        }
    }

    @Override
    public void onExitRoom() {
        // The room id is cached on RoomPresenter before the group data for this room is deleted.
        // The service is then always relaunched with true, unlike exitRoom, which passes the
        // negated current-room check.
        RoomPresenter.cachedRoomId = getRoomId();
        com.selvolio.needu.db.ChatDbManager.getInstance().deleteGroupData(getRoomId(), 4);
        RoomForVoiceActivity.launchRoomService(this, true);
        PageStack.finishActivity(this);
        PageStack.finishByClass(RoomMessageActivity.class);
        PageStack.finishByClass(DatingRoomUserAboutActivity.class);
    }

    @Override
    protected void onDestroy() {
        // Read before unbinding, while roomService still points at the service. An exit in
        // progress blocks the relaunch below.
        boolean preventToCreateBgService = roomService != null && roomService.getService() != null
                && roomService.getService().isRoomExiting();
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        // The service is relaunched only when no exit is in progress, the service's current room
        // is this one and the shared room status is 0.
        if (!preventToCreateBgService 
                && isCurrentRoom() 
                && AppInitializer.getInstance().roomState.getRoomStatus() == 0) 
        {
            RoomForVoiceActivity.launchRoomService(this, true);
        }
        if (endingTimer != null) 
        {
            // The countdown and dating sync are stopped before the base class tears down.
            endingTimer.stopCountdown();
        }

        DatingSyncManager.getInstance().stopSync();
        super.onDestroy();
    }

    @Override
    protected boolean isCurrentRoom() {
        // Compares as text, so the room ids must match exactly.
        return TextUtils.equals(RoomBaseService.getCurrentRoomId(), getRoomId());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_room_copy_date;
    }

    @Override
    public int getSeatType() {
        // This screen always reports seat type 0 and never treats a seat as locked.
        return 0;
    }

    @Override
    public boolean isSeatLocked(int uid) {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) 
        {
            // For request 101 with RESULT_OK, the gift dialog reopens with the returned extras
            // plus "show_gift_continue_tip" set to true. This relies on data carrying extras, and
            // the gift-continue view is hidden afterwards.
            if (requestCode == 101)
            {
                GiftDialogFragment dialogFragment = new GiftDialogFragment();
                Bundle bundle = data.getExtras();
                bundle.putBoolean("show_gift_continue_tip", true);
                dialogFragment.setArguments(bundle);
                dialogFragment.show(getSupportFragmentManager(), getClass().getSimpleName());
                hideGiftContinue();
            }
        }
    }

    /**
     * Nothing is sent while the service is unbound. The face is wrapped in a custom message with
     * seq 0, serialised to JSON with fastjson and sent as the content of a room message of type
     * 101 under the user's uid and nickname.
     */
    private void sendDynFace(GameUCMessageCustom.DynFace face) {
        if (roomService != null && roomService.getService() != null) {
            // UC聊天室
            GameUCMessageCustom<GameUCMessageCustom.DynFace> ucMessage = new GameUCMessageCustom<>();
            ucMessage.setData(face);
            // isOld4_13_1Type picks "DYN_FACE" and any other resource gets "DYN_FACE2"; the
            // receiver treats both the same.
            ucMessage.setType(DfaceMeta.isOld4_13_1Type(face.res) ? "DYN_FACE" : "DYN_FACE2");
            ucMessage.setSeq(0L);
            GameUCMessageRoom message = new GameUCMessageRoom();
            message.setUid(UserSession.getUid());
            message.setContent(JSONObject.toJSONString(ucMessage));
            message.setName(UserSession.getNickname());
            message.setMessageType(101);
            roomService.getService().sendRoomMessage(message);
        }
    }

    public void refreshRoomSeats() {
        seatHelper.updateSeats(roomInfo.getSeats());
    }

    public void refreshDatingState() {
        // A stage below 1 clears both shared flags and stops the dating sync. Any running stage
        // recounts the lighting guests and restarts the countdown. For example, stage 0 clears the
        // flags, while stage 2 with one lighting guest sets hasLightingGuests to true.
        if (roomInfo.datingStage < 1) {
            datingStarted = false;
            hasLightingGuests = false;
            DatingSyncManager.getInstance().stopSync();
        } else {
            List<VoiceRoomSeat> onBoardGuests = roomInfo.getBlindDateLightingGuests();
            hasLightingGuests = (onBoardGuests != null && onBoardGuests.size() > 0);
            startEndingTimer();
        }
        // The action layout, add-time control and stage bar are refreshed for every stage.
        updateActionLayout();
        updateAddTimeVisibility();
        stateHelper.setCurrentStage(roomInfo.datingStage);
    }

    private void updateAddTimeVisibility() {
        // 加时只显示房主和主播
        if (roomInfo.isMaster() || roomInfo.isHost()) {
            // Stages 1, 2 and 4 always show the control for the master or host.
            if (roomInfo.datingStage == RoomInfo.ROOM_DATING_STAGE_1
                    || roomInfo.datingStage == RoomInfo.ROOM_DATING_STAGE_2
                    || roomInfo.datingStage == RoomInfo.ROOM_DATING_STAGE_4) {
                addTimeView.setVisibility(View.VISIBLE);
            } else if (roomInfo.datingStage == RoomInfo.ROOM_DATING_STAGE_3) {
                // At stage 3 with two or fewer lighting guests the view is hidden. For users who
                // are neither master nor host, the view keeps its current visibility.
                List<VoiceRoomSeat> seats = roomInfo.getBlindDateLightingGuests();
                if (seats != null && seats.size() > 2) {
                    addTimeView.setVisibility(View.VISIBLE);
                } else {
                    addTimeView.setVisibility(View.GONE);
                }
            } else {
                addTimeView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * A user without a seat gets the action layout hidden. It is made visible again only by
     * checkRoomState or showBannerView, not here.
     */
    private void updateActionLayout() {
        VoiceRoomSeat mySeat = roomInfo.getMyVoiceSeat();
        if (mySeat == null) {
            actionLayout.setVisibility(View.GONE);
        } else {
            actionHelper.updateRoomInfo(roomInfo);
        }
    }

    /**
     * Resets the countdown but leaves endingTimeView as it is.
     */
    public void stopEndingTimer() {
        if (endingTimer != null) {
            endingTimer.resetCountdown();
        }
    }

    public void playChildGuests() {
        // 房间还未初始化
        if (roomInfo.getSeats() == null || roomInfo.getSeats().isEmpty()) {
            return;
        }
        if (isUpMicListShowing()) {
            upMicListDialog.dismiss();
        }

        childGuests = roomInfo.getBlindDateChildGuests();
        // childGuestsPending stops a second run from starting while one is still animating.
        if (childGuests == null || childGuests.isEmpty() || childGuestsPending) {// 不需要配对 或 正在配对
            return;
        }
        childGuestsPending = true;
        // The lights start after 600 ms. Guest i gets a duration of 600 * (i + 1), e.g. three
        // guests get 600, 1200 and 1800 ms. The last duration also starts the animations and
        // schedules onChildGuestsFinished.
        AppInitializer.getInstance().mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                for (int i = 0; i < childGuests.size(); i++) {
                    long duration = 600 * (i + 1);
                    ((DatingRoomSeatPresenter) seatHelper).playLightAnimation(childGuests.get(i), duration);

                    // onChildGuestsFinished clears childGuests on the last iteration; the size
                    // check then fails and the loop ends.
                    if (i == childGuests.size() - 1) {
                        ((DatingRoomSeatPresenter) seatHelper).startLightAnimations(duration);
                        onChildGuestsFinished(duration);
                    }
                }
            }

        }, 600);
    }

    /**
     * Shared between playChildGuests and its delayed runnable, and cleared once the last guest has
     * been scheduled.
     */
    List<VoiceRoomSeat> childGuests = new ArrayList<>();
    /**
     * Set when an animation run is scheduled and cleared only by the runnable in
     * onChildGuestsFinished.
     */
    boolean childGuestsPending = false;

    /**
     * The pending flag is cleared 1000 ms after the longest animation, e.g. 1800 + 1000 = 2800 ms.
     * Only the master or a user whose seat index is 100 then calls nextStage(6), so one client
     * moves the stage on.
     */
    private void onChildGuestsFinished(long length) {
        childGuests.clear();
        AppInitializer.getInstance().mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                childGuestsPending = false;
                VoiceRoomSeat mySeat = roomInfo.getMyVoiceSeat();
                if (roomInfo.isMaster() || (mySeat != null
                        && mySeat.getIndex() == 100))
                {
                    getDatingPresenter().nextStage(6);
                }
            }
        }, length + 1000);
    }

    /**
     * The old countdown is reset first, so a zero remainder leaves no countdown running while
     * endingTimeView keeps its visibility.
     */
    public void startEndingTimer() {
        // 启动定时器
        if (endingTimer != null) {
            endingTimer.resetCountdown();
        }
        int timeRemain = calculateRemainingTime();
        if (timeRemain > 0) {
            if (endingTimer == null) {
                endingTimer = new CountdownHelper3(endingTimeView);
                endingTimer.setCallback(timerListener);
            }
            endingTimeView.setVisibility(View.VISIBLE);
            endingTimer.startCountdown(timeRemain);
        }
    }

    /**
     * residueTime is in seconds and startTimestamp in milliseconds. For example, 120 s with a
     * start 30 s ago gives 90, and 200 s ago gives 0. A start time later than the device clock, or
     * a startTimestamp of 0, returns the full 120.
     */
    private int calculateRemainingTime() {
        int fixedTime = roomInfo.residueTime;
        long currentPast = 0;
        if (roomInfo.startTimestamp > 0) {
            currentPast = (System.currentTimeMillis() - roomInfo.startTimestamp) / 1000;
        }
        if (currentPast < 0) {
            return fixedTime;
        } else if (currentPast >= fixedTime) {
            return 0;
        } else {
            return (int) (fixedTime - currentPast);
        }
    }

    public void onDatingResult(RoomDatingResultInfo resultInfo) {
        // Only a successful result updates the success count.
        if (resultInfo.isSuccess()) {
            showDateSuccessDialog(resultInfo.getGuests());
            updateDatingSuccessCount();
        } else {
            showDateFailedDialog();
        }
    }

    /**
     * 展示交友成功的弹框
     */
    private void showDateSuccessDialog(List<DatingUser> guests) {
        // Needs exactly two guests, both non-null; otherwise no dialog is shown.
        if (guests == null || guests.size() != 2) {
            return;
        }
        DatingUser guest1 = guests.get(0);
        DatingUser guest2 = guests.get(1);
        if (guest1 == null || guest2 == null) {
            return;
        }

        successDialog = new DateSuccessDialog();
        successDialog.setInfo(guest1, guest2);
        if (!successDialog.isShowing()) {
            successDialog.show(getSupportFragmentManager(), DateSuccessDialog.class.getSimpleName());
        } else {
            successDialog.dismiss();
        }
    }

    /**
     * A new dialog is created and stored on each failure, so stopDateVideo and the ScreenOffEvent
     * handler reach the newest one.
     */
    private void showDateFailedDialog() {
        failedDialog = new DateFailedDialog();
        if (!failedDialog.isShowing()) {
            failedDialog.show(getSupportFragmentManager(), DateFailedDialog.class.getSimpleName());
        } else {
            failedDialog.dismiss();
        }
    }

    /**
     * Accept closes the shared dialog first and then applies for a seat through the phone-binding
     * check.
     */
    public void showInviteUpMicDialog() {
        showConfirmDialog(getString(R.string.invite_up_mirco_hint), getString(R.string.accept), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
                applyUpSeatWithBindCheck();
            }
        });
    }

    /**
     * The list gets the user's is_master value, or 0 without a member record. A dialog already
     * showing is refreshed in place instead of shown again.
     */
    public void showUpMicListDialog() {
        if (upMicListDialog == null) {
            upMicListDialog = new DatingUpMircoListDialog(this, applyListener);
        }

        int isManager = 0;
        if (roomInfo.getMyVoiceRoomMember() != null) {
            isManager = roomInfo.getMyVoiceRoomMember().getIs_master();
        }
        upMicListDialog.setData(roomInfo, isManager);
        if (!upMicListDialog.isShowing()) {
            upMicListDialog.show();
        } else {
            upMicListDialog.updateContentViews();
        }
    }

    public boolean isUpMicListShowing() {
        return upMicListDialog != null && upMicListDialog.isShowing();
    }

    /**
     * 申请上麦前进行绑定手机号验证
     */
    private void applyUpSeatWithBindCheck() {
        BindPhoneHelper.BindPhoneNextAction uiAction = new BindPhoneHelper.BindPhoneNextAction(DatingRoomForVoiceActivity.this) {

            @Override
            public void action() {
                // Runs only once checkBindPhone lets the action proceed; the event is reported
                // just before the presenter call.
                AnalyticsUtil.reportEvent("ROOM_DATING_APPLY_SEAT_BTN_2009");
                getDatingPresenter().applyMicroUp();
            }

        };
        uiAction.setUmEventType("BIND_PHONE_FROM_ROOM_3022");
        BindPhoneHelper.checkBindPhone(DatingRoomForVoiceActivity.this, uiAction);
    }

    @OnClick(R.id.apply_up_seat)
    public void clickApplyUpSeat(View v) {
        AnalyticsUtil.reportEvent("ROOM_DATING_APPLY_SEAT_2011");
        showUpMicListDialog();
    }

    @OnClick(R.id.tv_ending_time_add)
    public void clickAddTime(View v) {
        long current = SystemClock.elapsedRealtime();
        // Taps less than 2000 ms apart only show a toast. For example, a tap at 10 000 followed by
        // one at 11 500 is rejected, and one at 12 100 goes through. Rejected taps do not move
        // lastAddTimeClick.
        if (Math.abs(current - lastAddTimeClick) < 2000) {
            CommonUtils.showToast(getString(R.string.tips_uc_in_out_exception));
            return;
        }

        lastAddTimeClick = current;
        AnalyticsUtil.reportEvent("ROOM_DATING_ADD_TIME_2013");
        getDatingPresenter().lengthenSpeak(v);
    }

    public void updateApplyUpSeatText() {
        if (applyUpSeatView == null) {
            return;
        }

        // Waiting users are the guest list plus the partner list, each counted as 0 when null. For
        // example, 3 guests and 2 partners give 5.
        int size = 0;
        if (roomInfo.getGuestList() != null) {
            size = roomInfo.getGuestList().size();
        }
        if (roomInfo.getPartnerList() != null) {
            size += roomInfo.getPartnerList().size();
        }

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(getString(roomInfo.isAppliedDatingUpMirco() ? R.string.applied_up_mirco : R
                .string.apply_up_mirco));
        // With no one waiting, only the apply or applied label is shown. Otherwise the count and
        // the waiting text go on a second line, and the 0.8 size span covers only the final three
        // characters of the builder.
        if (size > 0) {
            ssb.append("\n");
            ssb.append(size + "");
            ssb.append(getString(R.string.user_waiting));
            ssb.setSpan(new RelativeSizeSpan(0.8f), ssb.length() - 3, ssb.length(), Spanned
                    .SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        applyUpSeatView.setText(ssb);
    }

    @Override
    protected void showBannerView() {
        super.showBannerView();
        // Showing the banner also shows the action and apply-seat layouts if they are hidden.
        if (actionLayout != null && !actionLayout.isShown()) {
            actionLayout.setVisibility(View.VISIBLE);
        }
        if (applyUpSeatLayout != null && !applyUpSeatLayout.isShown()) {
            applyUpSeatLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void hideBannerView() {
        super.hideBannerView();
        // Hiding the banner also hides the action and apply-seat layouts; onRoomReset relies on
        // this.
        if (actionLayout != null && actionLayout.isShown()) {
            actionLayout.setVisibility(View.GONE);
        }
        if (applyUpSeatLayout != null && applyUpSeatLayout.isShown()) {
            applyUpSeatLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Throws if checkRoomState has not yet created roomController.
     */
    public DatingContract.Presenter getDatingPresenter() {
        return roomController.getPresenter();
    }

    private void updateDatingSuccessCount() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("牵手");
        SpannableString itemText = new SpannableString(("" + roomInfo.recentMatchSuccessPerson));
        // The count is drawn at 1.3 times the view's text size, e.g. 36 px text gives 46.8 px for
        // the number.
        itemText.setSpan(new VerticalCenterSpan(datingSucCntView.getTextSize() * (1.3f)), 0, itemText
                .length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(itemText);
        ssb.append("对");
        datingSucCntView.setText(ssb);
    }

    /**
     * Returns the first model typed "jushou", skipping null entries; an empty or null list gives
     * null.
     */
    private ChatMicModel findJushouMicModel() {
        if (micModels == null || micModels.isEmpty()) {
            return null;
        }
        for (int index = 0; index < micModels.size(); index++) {
            ChatMicModel model = micModels.get(index);
            if (model == null) {
                continue;
            }
            if (TextUtils.equals(model.getType(), "jushou")) {
                return model;
            }
        }

        return null;
    }

    /**
     * Attached to every mic model in initExtras; a tap sends that model's face to the room.
     */
    private ChatMicModel.MenuClickListener micMenuClickListener = new ChatMicModel.MenuClickListener() {
        @Override
        public void onClick(View view, ChatMicModel menuItem) {
            sendDynFace(menuItem.getDynFace());
        }
    };

    private void sendJushouFace(View view) 
    {
        // With no matching model, nothing is sent and the view stays enabled.
        ChatMicModel model = findJushouMicModel();
        if (model == null) 
        {
            return;
        }
        sendDynFace(model.getDynFace());
        // The view is disabled for 3000 ms to throttle repeats, and is not re-enabled if the
        // activity is finishing by then.
        view.setEnabled(false);
        view.postDelayed(new Runnable() 
        {
            @Override
            public void run() {
                if (isContextFinish()) {
                    return;
                }
                view.setEnabled(true);
            }
        }, 3000);
    }

    DatingRoomSeatPresenter.SeatActionListener seatClickListener = new DatingRoomSeatPresenter.SeatActionListener() {


        @Override
        public void onInvite(View v, VoiceRoomSeat seat) {
            // Tapping the invite action on a seat sends lightOff for that seat's index.
            getDatingPresenter().lightOff(seat.getIndex());
        }

        @Override
        public void onChooseTa(View v, VoiceRoomSeat seat) 
        {
            // Seat 7 sends a choice of -1 and any other seat sends 1. For example, seat 3 calls
            // makeChoice(1, "3").
            int currentState = 1;
            if (seat.getIndex() == 7) 
            {
                currentState = -1;
            }

            getDatingPresenter().makeChoice(currentState, String.valueOf(seat.getIndex()));
        }

    };

    DatingActionView.ActionClickListener menuClickListener = new DatingActionView.ActionClickListener() {

        @Override
        public void onClick(View view, int index) {
            // Index 1 starts the blind date only with at least two child guests and an occupied
            // seat 7 (uid above 0); otherwise a toast explains the condition. Seat 7 must exist in
            // roomInfo, since its seat is read without a null check.
            if (index == 1) {
                //判断一下游戏是否满足开场条件
                VoiceRoomSeat masterSeat = roomInfo.getByIndex(7);
                List<VoiceRoomSeat> childList = roomInfo.getBlindDateChildGuests();
                if (childList == null || childList.size() < 2 || masterSeat.getUid() <= 0) 
                {
                    CommonUtils.showToast(getString(R.string.tips_dating_acting_start_game));
                } 
                else 
                {
                    getDatingPresenter().startBlindDate();
                }
            } 
            else if (index == 4) 
            {
                // Index 4 asks the presenter to move on from the current stage.
                getDatingPresenter().nextStage(roomInfo.datingStage);
            } 
            else if (index == 5) 
            {
                sendJushouFace(view);
            } 
            else if (index == 6) 
            {
                // Index 6 turns off the light on the user's own seat, and does nothing without a
                // seat.
                if (roomInfo.getSeat(UserSession.getUid()) != null) 
                {
                    getDatingPresenter().lightOff(roomInfo.getSeat(UserSession.getUid()).getIndex());
                }
            } 
            else if (index == 7) 
            {
                // Index 7 ends the blind date only after the user confirms in the shared dialog.
                showConfirmDialog(getString(R.string.dating_game_over_tips), getString(R.string.confirm_do2), new WeAlertDialog.WeDialogClick() 
                {
                    @Override
                    public void onClick(View v) {
                        if (alertDialog != null && alertDialog.isShowing()) {
                            alertDialog.dismiss();
                        }
                        getDatingPresenter().endBlindDate();
                    }
                });

            } 
            else if (index == 8)
            {
                // Index 8 makes the same choice as tapping seat 7. Indexes with no branch here are
                // ignored.
                getDatingPresenter().makeChoice(-1, "7");
            }
        }

    };


    private CountdownHelper3.Callback2 timerListener = new CountdownHelper3.Callback2() {

        @Override
        public void onTick(int second) {
        }

        @Override
        public void onFinish() {
            // Ticks are ignored; only the end of the countdown hides the time view.
            endingTimeView.setVisibility(View.GONE);
        }

    };

    /**
     * The shared dialog is created once and reconfigured on each call; Cancel only dismisses it.
     * If it is already showing, the new text and right button replace the old ones in place.
     */
    private void showConfirmDialog(String message, String buttonText, WeAlertDialog.WeDialogClick rightClick) {
        if (alertDialog == null) {
            alertDialog = new WeAlertDialog(getContext(), true);
        }
        alertDialog.hideTitleViews();
        alertDialog.setContent(message);
        alertDialog.setLeftButton(getString(R.string.cancel), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.setRightButton(buttonText, rightClick);

        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    DatingUpMircoListDialog.OnClickDatingApplyListener applyListener = new DatingUpMircoListDialog
            .OnClickDatingApplyListener() {

        @Override
        public void onClick(View v, int index) {
            // Index 3 reloads the wait list, 1 applies for a seat through the phone-binding check,
            // and 2 cancels the application after a confirmation. Other indexes do nothing.
            if (index == 3) {
                getDatingPresenter().loadMicroWaitList();
            } else if (index == 1) {
                applyUpSeatWithBindCheck();
            } else if (index == 2) {
                AnalyticsUtil.reportEvent("ROOM_DATING_CANCEL_APPLY_SEAT_BTN_2010");
                showConfirmDialog(getString(R.string.confirm_cancel_hint), getString(R
                        .string.sure), new WeAlertDialog.WeDialogClick() {

                    @Override
                    public void onClick(View v) 
                    {
                        if (alertDialog != null && alertDialog.isShowing()) 
                        {
                            alertDialog.dismiss();
                        }
                        getDatingPresenter().cancelMicroUp();
                    }

                });

            }
        }

    };

    public void refreshUpMicList() {
        // The apply label is always refreshed, while the list dialog is refreshed only if it is
        // showing.
        updateApplyUpSeatText();
        if (isUpMicListShowing()) 
        {
            int isManager = 0;
            if (roomInfo.getMyVoiceRoomMember() != null) 
            {
                isManager = roomInfo.getMyVoiceRoomMember().getIs_master();
            }
            upMicListDialog.setData(roomInfo, isManager);
            upMicListDialog.updateContentViews();
        }
    }

    public void onEventMainThread(RoomCheckMircoStateEvent event) 
    {
        if (event == null) {
            return;
        }
        // 房间开关麦事件刷新
        VoiceRoomSeat mySeat = roomInfo.getByIndex(event.getIndex());
        if (mySeat == null) {
            return;
        }
        boolean managerOpen = !(mySeat.getSpeakPosState() < 0);
        if (managerOpen) {
            setMicState(CommonUtils.isRoomMicEnabled(), true);
        } else {
            setMicState(managerOpen, managerOpen);
        }
    }

    public void onEventMainThread(DatingRecEvent event) {
        // Only events for this room and this user are handled.
        if (event == null || !TextUtils.equals(event.getRoomId(), getRoomId()) || UserSession.getUid() != event.getUid()) {
            return;
        }

        VoiceRoomSeat mySeat = roomInfo.getMyVoiceSeat();
        // Goes up to the mic only when the user's seat entry has no occupant uid yet, using that
        // seat's JSON index.
        if (mySeat != null && mySeat.getUid() <= 0) {
            getDatingPresenter().upMicro(mySeat.getJsonIndex());
        }
    }

    public void onEventMainThread(final RoomInviteUpMicroEvent event) {
        if (event == null) {
            return;
        }
        if (isContextFinish()) {
            return;
        }

        // Inviting the room master opens their profile page instead of sending an invite.
        if (roomInfo.isMaster("" + event
                .getUid())) {
            startPersonPage(getContext(), event.getUid(), "");
            return;
        }
        getDatingPresenter().inviteMicroUp(event.getUid());
    }

    public void onEventMainThread(RoomDatingUpMicroEvent event) {
        if (event == null) {
            return;
        }
        // The up-mic list opens only in rooms of the dating type.
        if (roomInfo.room_type == RoomInfo.TYPE_DATING) {
            showUpMicListDialog();
        }
    }

    public void onEventMainThread(RoomSetBgEvent event) {
        if (event == null) {
            return;
        }

        if (event.getRoomBg() == null) {
            return;
        }

        // Events for other rooms are ignored, so only this room's background changes.
        if (!TextUtils.equals(getRoomId(), event.getRoomBg().getRoomId())) {
            return;
        }

        roomInfo.bg_url = event.getRoomBg().getBg_url();
        roomInfo.bg_id = event.getRoomBg().getBg_id();
        loadRoomBackground();
    }

    public void onEventMainThread(ScreenOffEvent event) 
    {
        if (event == null) {
            return;
        }

        // Turning the screen off dismisses any success or failure dialog that is showing.
        if (successDialog != null && successDialog.isShowing()) {
            successDialog.dismiss();
        }

        if (failedDialog != null && failedDialog.isShowing()) {
            failedDialog.dismiss();
        }

    }

    @Override
    public void onFansCalled(int surplusNoticeCount) {
        hidePlusPanel();
        // Stores one less than the reported surplus, e.g. onFansCalled(3) leaves 2 for the next
        // fan-notice tap.
        MmkvUtils.putInt("room_notice_count_left", surplusNoticeCount - 1);
    }

}
