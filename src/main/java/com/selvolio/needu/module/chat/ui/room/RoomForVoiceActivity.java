/*
 * Runs the voice-room screen: the seat grid, the mic and speaker buttons, the online-member strip
 * and a plus-menu of room actions, with audio and room messaging handled by a bound room service.
 * initRoomFrame picks up the room state, checkRoomState binds the service, and
 * WeakServiceConnection registers room info and a message listener once the binder arrives.
 * WeakRoomListener routes dynamic-face, mic-state and music-volume messages back to the activity.
 * initExtraAdapter and addConditionalMenus build the menu list, and the refresh methods later find
 * items by title to change their icons. Leaving the page hands the room to a started service
 * through launchRoomService.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.ServiceRegistry;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.lib.im.model.DfaceMeta;
import com.selvolio.needu.lib.permission.overlay.PermissionSettings;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseService;
import com.selvolio.needu.module.chat.constant.AllMicStatus;
import com.selvolio.needu.module.chat.constant.ChatMenuAction;
import com.selvolio.needu.module.chat.constant.PublicTextStatus;
import com.selvolio.needu.module.chat.helper.DfaceMetaHelper;
import com.selvolio.needu.module.chat.helper.ImOnlineReporter;
import com.selvolio.needu.module.chat.helper.RoomMicMenuHelper;
import com.selvolio.needu.module.chat.helper.RoomMicroController;
import com.selvolio.needu.module.chat.helper.RoomOnlineMemberPanel;
import com.selvolio.needu.module.chat.helper.room.BaseRoomSeatHelper;
import com.selvolio.needu.module.chat.helper.room.VoiceRoomSeatHelper;
import com.selvolio.needu.module.chat.model.ChatMenuModel;
import com.selvolio.needu.module.chat.model.ChatMicModel;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.VoiceRoomSeat;
import com.selvolio.needu.module.chat.model.event.RoomCheckMircoStateEvent;
import com.selvolio.needu.module.chat.model.event.RoomSeatChangeEvent;
import com.selvolio.needu.module.chat.model.event.RoomSetBgEvent;
import com.selvolio.needu.module.chat.model.event.VoiceRoomUserInfoChanged;
import com.selvolio.needu.module.chat.presenter.RoomPresenter;
import com.selvolio.needu.module.chat.service.BigRoomService;
import com.selvolio.needu.module.chat.service.DatingRoomService;
import com.selvolio.needu.module.chat.service.RadioStationRoomService;
import com.selvolio.needu.module.chat.service.RoomBaseService;
import com.selvolio.needu.module.chat.service.RoomService;
import com.selvolio.needu.module.common.helper.BindPhoneHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.widget.PressButton;
import com.selvolio.needu.module.common.widget.RoomSeatBGView;
import com.selvolio.needu.module.game.model.GameUCMessageCustom;
import com.selvolio.needu.module.game.model.GameUCMessageRoom;
import com.selvolio.needu.module.lover.ui.gift.fragment.GiftDialogFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Relies on fields and helpers that are not declared here, such as roomInfo, seatHelper,
 * presenter, menuModels, plusHelper, speakerView and micView, so they must come from
 * RoomForVoiceBaseActivity or its parents.
 */
public class RoomForVoiceActivity extends RoomForVoiceBaseActivity{
    /**
     * Bound by ButterKnife; initExtraListeners wraps it in a RoomOnlineMemberPanel.
     */
    @BindView(R.id.members_layout)
    View membersLayout;

    /**
     * Passed to VoiceRoomSeatHelper in createSeatHelper and read by getSeatType.
     */
    @BindView(R.id.ll_seats)
    RoomSeatBGView seatLayout;

    /**
     * Assigned only in onServiceConnected and null until then, so every call into the service
     * first checks both the binder and getService() for null.
     */
    protected RoomBaseService.RoomBinder serviceBinder;
    /**
     * Set from bindService's return value and set to true again on connect; onDestroy unbinds only
     * while it is true, then clears it.
     */
    boolean serviceBound = false;

    /**
     * Stays null until initExtraListeners runs; onRoleChanged, refreshRoomMembers and the
     * user-info event handler all check for that.
     */
    RoomOnlineMemberPanel memberHelper;

    /**
     * Both objects reach the activity only through a WeakReference, so a service that outlives the
     * page does not keep the activity from being collected.
     */
    ServiceConnection serviceConnection = new WeakServiceConnection(this);
    RoomBaseService.RoomMessageListener roomListener = new WeakRoomListener(this);

    /**
     * The "openPage" pType sends initRoomFrame down the branch that reuses the room state held by
     * AppInitializer. CLEAR_TOP brings an existing instance forward, and NEW_TASK lets callers
     * without an activity context start it.
     */
    public static Intent createOpenPageIntent(Context context){
        Intent intent = new Intent(context, RoomForVoiceActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("pType", "openPage");
        return intent;
    }

    @Override
    protected BaseRoomSeatHelper createSeatHelper(){
        // The seat helper receives the layout, the room id, the literal 6 and the owner's uid and
        // head image.
        return new VoiceRoomSeatHelper(seatLayout, getRoomId(), 6, getRoomOwnerUid(), getRoomOwnerHead());
    }

    /**
     * Draws a dynamic face over the sender's seat. The seat index comes from roomInfo: -100 ends
     * the method, and -1 is drawn on seat view 0. For example, a sender at seat 3 gets seat view
     * 3, and one reported at -1 gets seat view 0.
     */
    public void showDynFace(GameUCMessageCustom.DynFace dynFace){
        if(isContextFinish()) return;
        int index = roomInfo.getSeatIndex(dynFace.uid);
        if(index == -100) return;

        // True when the face came from another user; it is passed to createMeta as the last
        // argument.
        boolean isOther = dynFace.uid != UserSession.userUid;

        DfaceMetaHelper helper = new DfaceMetaHelper();
        View seatView = getSeatHelper().getSeatView(index == -1 ? 0 : index);

        ViewGroup seatBodyLayout = seatView.findViewById(R.id.ll_voicemember_body);
        View boundView = seatView.findViewById(R.id.iv_voicemember_avatar);

        // Both the seat body and the avatar must exist in the seat view, because showMeta places
        // the meta in the body relative to the avatar.
        if(seatBodyLayout == null || boundView == null) return;
        helper.showMeta(seatBodyLayout, boundView,
                DfaceMetaHelper.createMeta(animController, new DfaceMeta(dynFace),true, isOther));
    }

    @Override
    protected Class getServiceClass(){
        return RoomService.class;
    }

    /**
     * Adds or removes the role-dependent menu items and then renders the panel. Each title's index
     * is looked up before its item is added. When the list was rebuilt just before, as in
     * initExtraAdapter, an item that was never added gives -1 and nothing is removed.
     */
    protected void addConditionalMenus(){
        int darkIndex = findMenuIndex(getString(R.string.room_menu_dark));
        // Dark mode is offered only to master or admin, and only in rooms of 6 or 9 seats. It is
        // added only if no item with that title exists yet.
        if ((roomInfo.isMaster() || roomInfo.isAdmin()) && (seatHelper.getMaxSeats() == 6 ||seatHelper.getMaxSeats() == 9) ) {
            if (darkIndex < 0) {
                ChatMenuModel darkMode = new ChatMenuModel(getString(R.string.room_menu_dark),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The dark-mode item calls the presenter's game toggle.
                                // refreshDarkButton later locks the button while the room is a
                                // game room.
                                presenter.toggleGame();
                            }
                        }, new int[]{R.drawable.room_icon_game, R.drawable.room_icon_game}, BaseActivity.generateViewId());
                menuModels.add(darkMode);
            }
        }
        // Removes an existing dark-mode item for users who are neither master nor admin. The item
        // is only removed when it was found at an index above 0.
        if(!roomInfo.isMaster() && !roomInfo.isAdmin() && darkIndex > 0){
            menuModels.remove(darkIndex);
        }

        // Added on every call whatever the role. Its icon starts as the open-effect drawable, and
        // refreshEffectButton later sets it from the room_effect config.
        ChatMenuModel specialEffectModel = new ChatMenuModel(
                getString(R.string.effect_ll),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        presenter.toggleRoomEffect();
                        hidePlusPanel();
                    }
                }, new int[]{R.drawable.icon_open_effect, R.drawable.icon_open_effect}, BaseActivity.generateViewId());
        menuModels.add(specialEffectModel);

        int barrageIndex = findMenuIndex(getString(R.string.barrage_ll));
        if(roomInfo.isMaster() || roomInfo.isAdmin()) {
            // 判断是否开启了禁言
            int drawableId = roomInfo.is_text == RoomInfo.ROOM_OPEN_TEXT ? R.drawable.love_room_icon_muted : R.drawable.love_room_icon_muted_pr;
            ChatMenuModel originText = new ChatMenuModel(
                    getString(R.string.barrage_ll),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Each click builds a new RoomMicroController and stores it in the
                            // inherited micController field. toggleText receives -1 and the
                            // opposite of the current text status: when is_text equals
                            // ROOM_OPEN_TEXT, the closeText code is sent, otherwise the openText
                            // code.
                            micController = new RoomMicroController(RoomForVoiceActivity.this);
                            micController.toggleText(getRoomId(), -1,
                                    roomInfo.is_text == RoomInfo.ROOM_OPEN_TEXT ? PublicTextStatus.closeText.code : PublicTextStatus.openText.code);
                            hidePlusPanel();
                        }
                    }, new int[]{drawableId, drawableId}, BaseActivity.generateViewId());

            menuModels.add(originText);
        }
        if(!roomInfo.isMaster() && !roomInfo.isAdmin() && barrageIndex > 0){
            menuModels.remove(barrageIndex);
        }

        // 魅力值
        int charmIndex = findMenuIndex(getString(R.string.charm_ll));
        if(roomInfo.isMaster() || roomInfo.isAdmin()) {
            // giftSt 0 shows the closed-charm icon and any other value shows the open one.
            // refreshCharmButton applies the same mapping later.
            int drawableId = roomInfo.giftSt == 0 ? R.drawable.icon_charm_close : R.drawable.icon_charm_open;
            ChatMenuModel charm = new ChatMenuModel(
                    getString(R.string.charm_ll),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // With giftSt at 0 the state is requested straight away, and inside
                            // this branch the ternary always gives 1. Any other value shows a
                            // confirmation first. The seat argument is the user's own seat index,
                            // or -1 when getSeatIndex returns -100; for example, a user at seat 2
                            // sends 2.
                            if (roomInfo.giftSt == 0) {
                                presenter.setMicGiftState(getRoomId(),
                                        roomInfo.giftSt == 0 ? 1 : 0,
                                        roomInfo.getSeatIndex(UserSession.getUid()) == -100 ? -1 : roomInfo.getSeatIndex(UserSession.getUid()));

                            } else {
                                showCharmConfirm();
                            }
                            hidePlusPanel();
                        }
                    }, new int[]{drawableId, drawableId}, BaseActivity.generateViewId());

            menuModels.add(charm);
        }
        if(!roomInfo.isMaster() && !roomInfo.isAdmin() && charmIndex > 0){
            menuModels.remove(charmIndex);
        }

        // 全员禁麦
        int micIndex = findMenuIndex(getString(R.string.room_all_lock_mic));
        // The all-mic lock is offered only to master or admin, and never in TYPE_DT rooms.
        if((roomInfo.isMaster() || roomInfo.isAdmin()) && roomInfo.room_type != RoomInfo.TYPE_DT) {
            int drawableId = roomInfo.micro_all_state > 0 ? R.drawable.love_room_icon_ban_wheat_pr : R.drawable.love_room_icon_ban_wheat;
            ChatMenuModel lockMicModel = new ChatMenuModel(
                    getString(R.string.room_all_lock_mic),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A micro_all_state above 0 sends the banMicroAllSpeak code, and 0 or
                            // below sends relieveMicroAllSpeak. The icon picked above follows the
                            // same test.
                            presenter.setTalkEnabled(roomInfo.micro_all_state > 0 ?
                                    AllMicStatus.banMicroAllSpeak.code : AllMicStatus.relieveMicroAllSpeak.code);
                            hidePlusPanel();
                        }
                    }
                    , new int[]{drawableId, drawableId},
                    BaseActivity.generateViewId());
            menuModels.add(lockMicModel);
        }

        // Removes the item when the user has no master or admin role, or when the room is TYPE_DT,
        // as long as the item was found at an index above 0.
        if((!roomInfo.isMaster() && !roomInfo.isAdmin() && micIndex > 0) || (roomInfo.room_type == RoomInfo.TYPE_DT && micIndex > 0)){
            menuModels.remove(micIndex);
        }

        // Menus are laid out across the screen width minus 14dp. This runs last in initExtraAdapter,
        // so the panel receives the complete list.
        int screenWidth = AppInitializer.getInstance().screenWidth;
        // For example, a screen width of 1080 px at 3 px per dp loses 42 px of padding, so the
        // panel gets 1038 px.
        int padding = ViewUtils.dpToPx(this, 14.0F);
        plusHelper.renderMenu(screenWidth - padding, menuModels);
    }

    @Override
    protected void initRoomFrame(){
        // With no launch intent, roomInfo and the mic preference are left untouched.
        Intent intent = getIntent();
        if(intent == null) return;

        if(TextUtils.equals(intent.getStringExtra("pType"), "openPage")){
            // Reopening an existing room takes roomInfo from the shared room state instead of from
            // intent extras.
            roomInfo = AppInitializer.getInstance().roomState.getRoomInfo();

            // Looks for a running service in the order RoomService, BigRoomService,
            // RadioStationRoomService, and asks the first one found to resync its room state.
            BaseService service = ServiceRegistry.findByClass(RoomService.class);
            if(service == null) {
                if (ServiceRegistry.containsClass(BigRoomService.class)) {
                    service = ServiceRegistry.findByClass(BigRoomService.class);
                } else if (ServiceRegistry.containsClass(RadioStationRoomService.class)) {
                    service = ServiceRegistry.findByClass(RadioStationRoomService.class);
                }
            }
            if(service != null){
                ((RoomBaseService)service).syncRoomState();
            }
        }else {
            // Any launch that does not reopen the page turns the stored room-mic preference on
            // before the service binds.
            CommonUtils.setRoomMicEnabled(true);
        }
    }

    @Override
    protected void checkRoomState(){
        // Binding comes first, so the mic and speaker calls below reach the service only if it is
        // already connected. Otherwise only the views change until onServiceConnected and
        // refreshRoomMembers reapply the state.
        startRoomServiceBinding(roomInfo, getServiceClass());

        speakerView.setVisibility(View.VISIBLE);
        micView.setVisibility(View.VISIBLE);

        VoiceRoomSeat mySeat = roomInfo.getSeat(UserSession.userUid);
        // The button is clickable unless the user holds a seat whose speak state is exactly -1. A
        // user without a seat keeps a clickable button.
        setMicState(canOperateMic(), mySeat == null || mySeat.getSpeakPosState() != -1);
        // The speaker state comes from the static RoomBaseService.speakerOn, so it carries over
        // between room pages.
        setSpeakerState(RoomBaseService.speakerOn, true);
        // A game room shows no custom background. Every other room loads the stored background.
        if (roomInfo != null && roomInfo.is_game ==RoomInfo.ROOM_IS_GAME) {
            clearRoomBg();
        }else{
            loadRoomBackground();
        }

    }

    @Override
    protected void initExtraListeners(){
        super.initExtraListeners();
        // Built after super so the member panel exists before any role or member refresh reaches
        // it.
        memberHelper = new RoomOnlineMemberPanel(membersLayout);
    }

    @Override
    protected void onSeatActionResult(int index, String streamId){
        // Records the user's own seat as taken (type 1), with profile data and the new stream id.
        // The seat is updated locally even while unbound, but publishing starts only once the
        // service is connected.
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

        if(serviceBinder == null || serviceBinder.getService() == null) return;

        // The second argument to startPublish is true on this path.
        serviceBinder.getService().startPublish(streamId, true);
    }

    @Override
    protected void onMicIndexChanged(int index){
        // Mirrors onSeatActionResult with type -1 and an empty stream id, then stops mic
        // publishing in the service if it is bound.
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

        if(serviceBinder == null || serviceBinder.getService() == null) return;

        serviceBinder.getService().stopMicPublishing();
    }

    /**
     * No seat-level update is applied here; seat mic changes from room messages go through
     * onRoomMicState.
     */
    public void onMicStateUpdate(int seatIndex, boolean isMicOpen){

    }

    @Override
    public boolean isSeatLocked(int index){
        // Always false, so no seat counts as locked through this method in this room.
        return false;
    }

    @Override
    public void onMicStateChanged(int status, int index, boolean lock){
        // Ignored when the user has no seat (negative index), or when an unlock event is for a
        // seat other than the user's own.
        int myIndex = roomInfo.getSeatIndex(UserSession.userUid);
        if(myIndex < 0 || (!lock && myIndex != index)) {
            return;
        }
        boolean changed;
        // Outside seat 0, the user's own speak state decides. A non-master with a negative speak
        // state gets the mic forced off and unclickable; otherwise the saved preference is applied
        // with the button clickable.
        if(myIndex != 0){
            VoiceRoomSeat seat = roomInfo.getSeat(UserSession.userUid);
            boolean isLocked = seat.getSpeakPosState() < 0 && !roomInfo.isMaster();
            if (isLocked) {
                setMicState(false, false);
            }else {
                setMicState(CommonUtils.isRoomMicEnabled(), true);
            }
        }else if (!lock) {
            boolean blocked = status < 0;
            changed = !blocked;
            if (blocked) {
                setMicState(changed, changed);
            } else {
                setMicState(changed, true);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // super runs first so the base class still handles its own request codes.
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 in a 6-seat room reopens the gift dialog, using the returned extras plus
        // the continue tip. A RESULT_OK reply is expected to carry extras.
        if(resultCode == RESULT_OK && 101 == requestCode && seatHelper.getMaxSeats() == 6){
            // The new dialog reuses the returned extras bundle and adds the continue-tip flag to
            // it.
            GiftDialogFragment fragment = new GiftDialogFragment();
            Bundle bundle = data.getExtras();
            bundle.putBoolean("show_gift_continue_tip", true);
            fragment.setArguments(bundle);
            fragment.show(getSupportFragmentManager(), this.getClass().getSimpleName());

            // The continue prompt is hidden once the dialog has been reopened.
            hideGiftContinue();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The room view is refreshed on each resume to catch changes made while another page was
        // on top.
        refreshRoomView();
    }

    @OnClick(R.id.iv_speaker)
    public void clickSpeakerView(View view){
        // A null tag means the speaker is on, so a non-null tag means it is off and this click
        // turns it on. The event name is read after setSpeakerState has changed the tag: turning
        // on clears the tag and reports the open event.
        boolean speakerOn = speakerView.getTag() != null;
        setSpeakerState(speakerOn, true);
        AnalyticsUtil.reportEvent(speakerView.getTag() != null ? "ROOM_CLOSE_SPEAKER_2026" : "ROOM_OPEN_SPEAKER_2027");
    }

    @OnClick(R.id.iv_mic)
    public void clickMicView(View view){
        // Flips the saved room-mic preference, stores it, then applies it to the view and the
        // service.
        boolean micOn = !CommonUtils.isRoomMicEnabled();
        CommonUtils.setRoomMicEnabled(micOn);
        setMicState(micOn, true);
        AnalyticsUtil.reportEvent(micOn ? "ROOM_OPEN_MIC_2025" : "ROOM_CLOSE_MIC_2024");
    }

    /**
     * enabled only sets clickability. The tag doubles as the stored on/off state that
     * clickSpeakerView reads.
     */
    private void setSpeakerState(boolean speakerOn, boolean enabled){
        // The view always reflects the requested state. The service call is skipped while unbound,
        // which is why checkRoomState and refreshRoomMembers apply this again later.
        if(speakerView != null) speakerView.setClickable(enabled);
        if (speakerOn){
            if(speakerView != null){
                // 开启扬声器，标签为null
                speakerView.setTag(null);
                // 选中状态
                speakerView.setSelected(true);
            }
            if(serviceBinder == null || serviceBinder.getService() == null) return;
            serviceBinder.getService().enableSpeaker();
        } else {
            if(speakerView != null){
                // 关闭扬声器，标签为1
                speakerView.setTag(1);
                // 取消选中状态
                speakerView.setSelected(false);
            }
            if(serviceBinder == null || serviceBinder.getService() == null) return;
            serviceBinder.getService().disableSpeaker();
        }
    }

    /**
     * Same pattern as setSpeakerState, but only the selected state marks on or off, and the saved
     * preference is not touched.
     */
    private void setMicState(boolean micOn, boolean enabled){
        if(micView != null) micView.setClickable(enabled);
        if (micOn){
            if(micView != null){
                micView.setSelected(true);
            }
            if(serviceBinder == null || serviceBinder.getService() == null) return;
            serviceBinder.getService().enableMic();
        } else {
            if(micView != null) micView.setSelected(false);
            if(serviceBinder == null || serviceBinder.getService() == null) return;
            serviceBinder.getService().disableMic();
        }
    }

    /**
     * Sends the room object, its ids, the exit method name and the API host to the service.
     * BIND_AUTO_CREATE creates the service if it is not running.
     */
    protected void startRoomServiceBinding(RoomInfo roomInfo, Class serviceClass){
        Intent intent = new Intent(this, serviceClass);
        intent.putExtra("roomInfo", roomInfo);
        intent.putExtra("param1", roomInfo.room_id);
        intent.putExtra("zegoRoomId", roomInfo.zego_room_id + "");
        intent.putExtra("outMethod", "chat.room.out");
        intent.putExtra("outConfig", AppConstants.ApiConfig.CUSTOM_HOST_G);
        try {
            serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }catch (Exception e){
            intent.removeExtra("roomInfo");
            serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onDestroy(){
        // Read before unbinding, while the binder may still be reached.
        boolean isExitRoomImmediate = serviceBinder != null && serviceBinder.getService() != null && serviceBinder.getService().isRoomExiting();
        if(serviceBound){
            unbindService(serviceConnection);
            serviceBound = false;
        }

        // Unless the service is already leaving the room, a page for the current room with room
        // status 0 hands the room to a started service. launchRoomService then sets the status to
        // 1, so a later onDestroy does not launch it again unless the status is reset elsewhere.
        if (!isExitRoomImmediate && isCurrentRoom() && AppInitializer.getInstance().roomState.getRoomStatus() == 0) {
            launchRoomService(this, true);
        }
        super.onDestroy();
    }

    @Override
    protected boolean isCurrentRoom() {
        // The page counts as current when its room id matches the static id held by
        // RoomBaseService.
        return TextUtils.equals(RoomBaseService.getCurrentRoomId(), getRoomId());
    }


    /**
     * Starts the first registered room service in the order RoomService, BigRoomService,
     * RadioStationRoomService, DatingRoomService, with cmd 2 and the httpOut flag. It returns
     * without changes when none is registered or the context is null. From Android O on, it uses
     * startForegroundService, which requires the service to enter the foreground soon after.
     */
    public static void launchRoomService(Context context, boolean isFromAutoRestart){
        if(context == null) return;

        Intent serviceIntent = null;
        if(ServiceRegistry.containsClass(RoomService.class)) {
            serviceIntent = new Intent(context, RoomService.class);
            // Only RoomService is asked to resync its state before the start command.
            BaseService service = ServiceRegistry.findByClass(RoomService.class);
            if (service != null) {
                ((RoomService) service).syncRoomState();
            }
        }else if(ServiceRegistry.containsClass(BigRoomService.class)){
            serviceIntent = new Intent(context, BigRoomService.class);
        }else if(ServiceRegistry.containsClass(RadioStationRoomService.class)){
            serviceIntent = new Intent(context, RadioStationRoomService.class);
        }else if(ServiceRegistry.containsClass(DatingRoomService.class)){
            serviceIntent = new Intent(context, DatingRoomService.class);
        }else {
            return;
        }
        serviceIntent.putExtra("cmd", 2);
        serviceIntent.putExtra("httpOut", isFromAutoRestart);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            serviceIntent.putExtra("foreground", true);
            context.startForegroundService(serviceIntent);
        }else {
            context.startService(serviceIntent);
        }
        // Status 1 blocks the relaunch check in onDestroy, and online reporting stops because the
        // page no longer runs it.
        AppInitializer.getInstance().roomState.setRoomStatus(1);
        ImOnlineReporter.getInstance().stop();
    }

    /**
     * Wraps the face in a custom message, typed "DYN_FACE" or "DYN_FACE2" by
     * DfaceMeta.isOld4_13_1Type. The receiving listener accepts both types. The message goes out
     * as a JSON content string with message type 101 and sequence 0. Nothing is sent while
     * unbound.
     */
    private void sendDynFaceMessage(GameUCMessageCustom.DynFace dynFace){
        if(serviceBinder == null || serviceBinder.getService() == null) return;

        GameUCMessageCustom<GameUCMessageCustom.DynFace> dynFaceMessageCustom = new GameUCMessageCustom<>();
        dynFaceMessageCustom.setData(dynFace);
        dynFaceMessageCustom.setType(DfaceMeta.isOld4_13_1Type(dynFace.res)?"DYN_FACE":"DYN_FACE2");
        dynFaceMessageCustom.setSeq(0L);

        GameUCMessageRoom message = new GameUCMessageRoom();
        message.setUid(UserSession.getUid());
        message.setContent(JSONObject.toJSONString(dynFaceMessageCustom));
        message.setName(UserSession.getNickname());
        message.setMessageType(101);
        serviceBinder.getService().sendRoomMessage(message);
    }

    /**
     * Activity side of the binding. It fills in the binder fields, then registers room info and
     * the listener on the service.
     */
    static class WeakServiceConnection implements ServiceConnection{
        WeakReference<RoomForVoiceActivity> activityRef;
        public WeakServiceConnection(RoomForVoiceActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder){
            if(activityRef == null || activityRef.get() == null) return;
            RoomForVoiceActivity activity = activityRef.get();

            activity.serviceBound = true;
            // The binder is cast to RoomBinder, so this connection expects a RoomBaseService to be
            // bound.
            activity.serviceBinder = (RoomBaseService.RoomBinder)iBinder;
            // The context is passed before the finishing check, so the binder gets it even when
            // setup stops below.
            activity.serviceBinder.setContext(activity);

            // A page that finished while binding keeps the binder but registers no room info or
            // listener.
            if(activity.isContextFinish()) {
                return;
            }
            // Room info is saved before the listener is set and before the final syncRoomState.
            // The mic is set from canOperateMic in between, so the synced state already includes
            // it.
            activity.serviceBinder.getService().saveRoomInfoAndListen(activity.roomInfo);
            activity.serviceBinder.getService().setMessageListener(activity.roomListener);

            if(activity.canOperateMic()){
                activity.serviceBinder.getService().enableMic();
            }else {
                activity.serviceBinder.getService().disableMic();
            }

            activity.serviceBinder.getService().syncRoomState();

            // The reporter is keyed by "chatroom" plus the room id. launchRoomService stops it
            // again.
            ImOnlineReporter.getInstance().configure("chatroom" + activity.getRoomId(), 1, 30000L);
            ImOnlineReporter.getInstance().start();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName){
            // Nothing is cleared on disconnect, so serviceBinder keeps the last binder and the
            // null checks elsewhere stay on getService().
            if(activityRef == null || activityRef.get() == null) return;

            // The binding stays registered after a disconnect, so the flag is kept and onDestroy
            // still calls unbindService for this connection.
        }
    };

    /**
     * Message listener registered on the service. Plain room messages are ignored, and custom
     * messages are routed by type.
     */
    static class WeakRoomListener implements RoomBaseService.RoomMessageListener{
        WeakReference<RoomForVoiceActivity> activityRef;
        public WeakRoomListener(RoomForVoiceActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onRoomMessage(RoomBaseService.RoomBinder iBinder, GameUCMessageRoom message){
        }

        @Override
        public void onCustomMessage(RoomBaseService.RoomBinder iBinder, GameUCMessageCustom<?> customMsg){
            // Messages are dropped once the activity is collected or finishing.
            if (activityRef == null || activityRef.get() == null || activityRef.get().isContextFinish()) return;
            try {
                String messageType = customMsg.getType();
                if ("DYN_FACE".equals(messageType) || "DYN_FACE2".equals(messageType)) {
                    GameUCMessageCustom.DynFace dynFace = (GameUCMessageCustom.DynFace) customMsg.getData();
                    // A face that is not a local type needs a URL; without one it is dropped.
                    if (!DfaceMeta.isLocalType(dynFace.res) && TextUtils.isEmpty(dynFace.url)) return;
                    activityRef.get().showDynFace(dynFace);
                }else if("ROOM_MIC_STATE".equals(messageType)){
                    activityRef.get().onRoomMicState((GameUCMessageCustom.RoomMicState) customMsg.getData());
                }else if("CHATROOM_MUSIC_VOLUME".equals(messageType)){
                    // Volume messages change the service's aux volume only while the bound service
                    // is available.
                    if (activityRef.get().serviceBinder.getService() == null)
                        return;
                    activityRef.get().serviceBinder.getService().setAuxVolume(((GameUCMessageCustom.RoomMusicVolume) customMsg.getData()).volume);
                }
            }catch (Exception e){
                // Any exception while handling a message, such as a failed cast of the payload, is
                // printed and the message is dropped.
                e.printStackTrace();}
        }
    };

    @Override
    public void onRoleChanged(int type, int count){
        // memberHelper is null until initExtraListeners has run.
        if(memberHelper != null) memberHelper.setMasterState(type);
        // The member panel is updated before super so it shows the new role when the base class
        // reacts.
        super.onRoleChanged(type, count);
    }

    @Override
    public void refreshRoomMembers(){
        if(memberHelper != null){
            memberHelper.setMembers(roomInfo.getRoomVoiceMembers());
            memberHelper.setRoomId(getRoomId());
            memberHelper.setMasterState(roomInfo.getMyVoiceRoomMember().getIs_master());
            memberHelper.setRoomType(roomInfo.room_type);
        }
        onRoleChanged(roomInfo.getMyVoiceRoomMember().getIs_master(), mapModeType(roomInfo.getMyVoiceRoomMember().getIs_master()));
        // The speaker state is reapplied here, so a service bound after checkRoomState still gets
        // the current setting.
        setSpeakerState(RoomBaseService.speakerOn, true);
    }

    @Override
    public void exitRoom(){
        // Local group data of type 4 for this room is deleted before the service takes over exit
        // handling. The exit is reported over HTTP unless the presenter already left this room.
        ChatDbManager.getInstance().deleteGroupData(getRoomId(), 4);
        // The second argument is true only when the presenter no longer reports this room as
        // current.
        launchRoomService(this, !presenter.isCurrentRoom());
        // All room pages are closed, unlike onExitRoom, which finishes specific page classes.
        closeAllRoomPages();
    }

    /**
     * Returns null until the service has connected.
     */
    public RoomBaseService.RoomBinder getServiceBinder(){
        return serviceBinder;
    }

    @Override
    protected void initExtraAdapter(){
        super.initExtraAdapter();
        // The list is replaced after super runs, so any entries the base class put into menuModels
        // are not kept. Item order here is the order shown in the menu panel.
        menuModels = new ArrayList<>();
        // Background, income statistics and admin list come first, and only for the master.
        if(roomInfo.isMaster()) {
            ChatMenuModel bgModel = new ChatMenuModel(getString(R.string.background),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // In dark mode the background cannot be changed, so a tip is shown
                            // instead.
                            if (isGameRoom() ) {
                                CommonUtils.showToast(getString(R.string.in_darkmode_click_tips));
                                return;
                            }
                            AnalyticsUtil.reportEvent("ROOM_CHANGE_BG_BTN_2046");  //换背景

                            Intent intent = new Intent(RoomForVoiceActivity.this, RoomSetBackgroundActivity.class);
                            intent.putExtra("INTENT_ROOM_ID", getRoomId());
                            intent.putExtra("INTENT_BG_ID", roomInfo.bg_id);
                            startActivity(intent);
                            AnalyticsUtil.reportEventValue("RMENU_V11", "RMENU_V11", "1");
                        }
                    }, new int[]{R.drawable.icon_change_gb, R.drawable.icon_change_gb}, BaseActivity.generateViewId());
            menuModels.add(bgModel);
        }

        if(roomInfo.isMaster()){
            ChatMenuModel incomeModel = new ChatMenuModel(getString(R.string.income_statistics),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openRoomStatistics();
                        }
                    }, new int[]{R.drawable.icon_room_statistics, R.drawable.icon_room_statistics},
                    BaseActivity.generateViewId());
            menuModels.add(incomeModel);
        }

        if(roomInfo.isMaster()){
            ChatMenuModel adminModel = new ChatMenuModel(getString(R.string.group_admin),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            presenter.openAdminList();
                        }
                    }, new int[]{R.drawable.love_room_icon_administrator, R.drawable.love_room_icon_administrator},
                    BaseActivity.generateViewId());
            menuModels.add(adminModel);
        }

        // Music, CP, @members and gift-to-all are added for every role.
        ChatMenuModel musicModel = new ChatMenuModel(getString(R.string.room_menu_music),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openMusicLibrary();
                        AnalyticsUtil.reportEventValue("RMENU_V12", "RMENU_V12", "1");
                    }
                }, new int[] {R.drawable.icon_music, R.drawable.icon_music}, BaseActivity.generateViewId());
        menuModels.add(musicModel);

        ChatMenuModel ccpModel = new ChatMenuModel(getString(R.string.room_menu_ccp),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opening the CP members list first requires a bound phone.
                        // BindPhoneHelper runs action() when that check passes.
                        BindPhoneHelper.BindPhoneNextAction action = new BindPhoneHelper.BindPhoneNextAction(getMContext()) {
                            @Override
                            public void action() {
                                presenter.openOnlineMembers();
                                AnalyticsUtil.reportEventValue("RMENU_V10", "RMENU_V10", "1");
                            }
                        };
                        action.setUmEventType("BIND_PHONE_FROM_MATCH_3023");
                        BindPhoneHelper.checkBindPhone(getMContext(), action);
                    }
                }, new int[]{R.drawable.icon_cp, R.drawable.icon_cp}, BaseActivity.generateViewId());

        menuModels.add(ccpModel);

        ChatMenuModel atAllModel = new ChatMenuModel(getString(R.string.at_members),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openOnlineMembers();
                    }
                }, new int[]{R.drawable.icon_online_member, R.drawable.icon_online_member},
                BaseActivity.generateViewId());
        menuModels.add(atAllModel);

        ChatMenuModel giftToAllModel = new ChatMenuModel(getString(R.string.send_all_user_gift),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        sendAllGift();
                    }
                },
                new int[]{R.drawable.room_full_gifts, R.drawable.room_full_gifts}, BaseActivity.generateViewId());
        menuModels.add(giftToAllModel);

        // Calling fans and room settings are master-only.
        if(roomInfo.isMaster() ) {
            ChatMenuModel callFansModel = new ChatMenuModel(getString(R.string.room_menu_inform),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The remaining notice count is read from MMKV, defaulting to 0, so no
                            // stored value means no notices are left. onFansCalled stores
                            // count - 1, so 1 becomes 0.
                            int count = MmkvUtils.getInt3("room_notice_count_left", 0);

                            if (count > 0) {
                                AnalyticsUtil.reportEvent("ROOM_CALL_FOLLOWS_BTN_2045");
                                presenter.callFans(count);
                            } else {
                                CommonUtils.showToastRes(R.string.inform_no_times);
                            }

                        }
                    }, new int[]{R.drawable.icon_fans, R.drawable.icon_fans}, BaseActivity.generateViewId());

            menuModels.add(callFansModel);
        }

        if(roomInfo.isMaster() ) {
            ChatMenuModel settingsModel = new ChatMenuModel(getString(R.string.chat_room_setting),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            openRoomSetting();
                        }
                    }, new int[]{R.drawable.love_room_icon_set, R.drawable.love_room_icon_set}, BaseActivity.generateViewId());
            menuModels.add(settingsModel);

        }

        // The notice item appears for master or admin, or for others when a notice exists. On
        // click, master and admin open the editor and others only view it.
        if(roomInfo.isMaster() || roomInfo.isAdmin() || !TextUtils.isEmpty(roomInfo.room_notice)) {

            ChatMenuModel noticeModel = new ChatMenuModel(getString(R.string.room_announcement),
                    new View.OnClickListener(){
                        @Override
                        public void onClick(View view) {
                            if(roomInfo != null) {
                                if(roomInfo.isMaster() || roomInfo.isAdmin()) {
                                    openRoomNotice(roomInfo.room_notice);
                                } else {
                                    showRoomNotice(roomInfo.room_notice);
                                }
                            }
                        }
                    }, new int[] {R.drawable.love_room_icon_announcement, R.drawable.love_room_icon_announcement},
                    BaseActivity.generateViewId());
            menuModels.add(noticeModel);
        }

        if(roomInfo.isMaster() || roomInfo.isAdmin()) {
            ChatMenuModel blacklistModel = new ChatMenuModel(getString(R.string.blacklist),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            presenter.openBlackList();
                        }
                    }, new int[] {R.drawable.love_room_icon_blacklist, R.drawable.love_room_icon_blacklist},
                    BaseActivity.generateViewId());
            menuModels.add(blacklistModel);
        }

        // Report is offered to everyone except the master.
        if(!roomInfo.isMaster()) {
            ChatMenuModel reportModel = new ChatMenuModel(getString(R.string.report_chat_room),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            presenter.reportRoom();
                        }
                    }, new int[]{R.drawable.love_room_icon_report, R.drawable.love_room_icon_report}, BaseActivity.generateViewId());
            menuModels.add(reportModel);
        }

        ChatMenuModel shareModel = new ChatMenuModel(getString(R.string.share),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 分享
                        presenter.openInvite();
                    }
                }, new int[]{R.drawable.icon_room_share, R.drawable.icon_room_share}, BaseActivity.generateViewId());
        menuModels.add(shareModel);

        // Role- and mode-dependent items come after share, and this call also pushes the list to
        // the plus panel.
        addConditionalMenus();
    }

    /**
     * Opens the online member list with the room id, the user's master state, the voice-online
     * list code and the room type. It does nothing when roomInfo is null.
     */
    private void openOnlineMembers(){
        if(roomInfo == null) return;
        AnalyticsUtil.reportEvent("ROOM_ONLINE_USER_2004");
        Intent intent = new Intent(this, RoomOnlineMemberActivity.class);
        intent.putExtra("INTENT_CHAT_ROOM_ID", roomInfo.room_id);
        intent.putExtra("INTENT_CHAT_ROOM_MYSELFT_MASTER_STATE", roomInfo.getMyVoiceRoomMember().getIs_master());
        intent.putExtra("INTENT_MEMBER_LIST_TYPE", ChatMenuAction.voiceOnline.code);
        intent.putExtra("INTENT_ROOM_TYPE", roomInfo.room_type);
        startActivity(intent);
    }

    @Override
    public void onFansCalled(int count){
        hidePlusPanel();
        MmkvUtils.putInt3("room_notice_count_left", count - 1);
    }

    @Override
    protected void initExtras(){
        // micModels is replaced after super, then filled when the emoji load answers.
        super.initExtras();
        micModels = new ArrayList<>();
        micMenuHelper.loadEmoji(0, this, new RoomMicMenuHelper.MicEmojiCallback() {
            @Override
            public void onResult(boolean ok, List<ChatMicModel> list, int errCode, String errMsg){
                // On error code 0, a null list leaves micModels empty. Otherwise each model gets
                // micMenuListener, and the list reaches the helper only when ok is true. Any other
                // code shows errMsg as a toast.
                if(errCode == 0){
                    if(list == null) return;
                    micModels.addAll(list);
                    for(ChatMicModel model : micModels){
                        model.setMenuClickListener(micMenuListener);
                    }
                    if(ok) micMenuHelper.setMicList(micModels);
                }else {
                    CommonUtils.showToast(errMsg);
                }
            }
        });
    }

    @Override
    public void closeRoom(){
        // Leaving the page requires the overlay permission; without it a dialog asks for the
        // permission and the page stays open.
        if(PermissionSettings.getInstance().hasPermission(this)){
            leaveRoomPage();
        }else {
            showOverlayPermissionDialog();
        }
    }

    /**
     * Passes the latest room info to the service and resyncs before finishing this page and the
     * message and user-about pages. The room keeps running; onDestroy then unbinds and may restart
     * the service as started.
     */
    protected void leaveRoomPage(){
        if(serviceBinder != null && serviceBinder.getService() != null) {
            serviceBinder.getService().saveRoomInfoAndListen(roomInfo);
            serviceBinder.getService().syncRoomState();
        }

        PageStack.finishActivity(this);
        PageStack.finishByClass(RoomMessageActivity.class);
        PageStack.finishByClass(DatingRoomUserAboutActivity.class);
    }

    public void onRoomMicState(GameUCMessageCustom.RoomMicState roomMicState){
        if(isContextFinish()) return;

        // The seat is looked up by the index in the message; an unknown index is ignored. An open
        // value above 0 marks the mic as open.
        VoiceRoomSeat seat = roomInfo.getByIndex(roomMicState.index);
        if(seat == null) return;
        seat.setMicOpen(roomMicState.open > 0);

        updateSeat(seat, seat.getIndex());
    }


    /**
     * Each emoji menu item sends its face to the room through sendDynFaceMessage.
     */
    private ChatMicModel.MenuClickListener micMenuListener = new ChatMicModel.MenuClickListener() {
        @Override
        public void onClick(View view, ChatMicModel model){
            sendDynFaceMessage(model.getDynFace());
        }
    };

    @Override
    public void onExitRoom() {
        // Remembers the room id in RoomPresenter, drops type-4 group data, and launches the
        // service with httpOut true, whatever the presenter reports, before finishing the three
        // page classes.
        RoomPresenter.cachedRoomId = this.getRoomId();
        ChatDbManager.getInstance().deleteGroupData(this.getRoomId(), 4);
        launchRoomService(this, true);
        PageStack.finishActivity(RoomForVoiceActivity.this);
        PageStack.finishByClass(RoomMessageActivity.class);
        PageStack.finishByClass(DatingRoomUserAboutActivity.class);
    }


    /**
     * Handles the seat at the event's index, which need not be the user's own seat; a missing seat
     * or event is ignored.
     */
    public void onEventMainThread(RoomCheckMircoStateEvent event){
        if(event == null) {
            return;
        }
        int index = event.getIndex();
        VoiceRoomSeat seats = roomInfo.getByIndex(index);
        if(seats == null ) {
            return;
        }

        // True means the seat's speak state is negative. Then the mic is forced off and
        // unclickable; otherwise the saved mic preference is applied and the button made
        // clickable.
        boolean speakBanned = seats.getSpeakPosState() < 0;
        if(speakBanned){
            // In this branch both arguments are false.
            setMicState(!speakBanned, !speakBanned);
        }else {
            setMicState(!speakBanned && CommonUtils.isRoomMicEnabled(), !speakBanned);
        }
    }

    public void onEventMainThread(RoomSetBgEvent event) {
        // Only background events for this room are applied.
        if(event == null || event.getRoomBg() == null || !TextUtils.equals(getRoomId(), event.getRoomBg().getRoomId())) {
            return;
        }
        roomInfo.bg_url = event.getRoomBg().getBg_url();
        roomInfo.bg_id = event.getRoomBg().getBg_id();
        //如果没有切换成暗黑模式的话，那么则需要换了背景
        if(!isGameRoom()) {
            loadRoomBackground();
        }
    }

    /**
     * Linear search for the first item whose txt equals title; -1 when nothing matches or the list
     * is null or empty. For example, if a list starts with background and income items, the income
     * title returns 1.
     */
    public int findMenuIndex(String title){
        if (menuModels == null || menuModels.isEmpty()) return -1;
        int len = menuModels.size();
        for (int i = 0; i < len; i++) {
            if (TextUtils.equals(menuModels.get(i).txt, title)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onRoomModeChanged(int mode){
        super.onRoomModeChanged(mode);
        // Mode 1 clears the background, and any other mode loads the one stored in roomInfo. The
        // success toast follows in both cases.
        if(mode == 1){
            clearRoomBg();
        }else{
            loadRoomBackground();
        }
        // 切换成功
        onSwitchSuccess();
    }

    @Override
    protected void onRoomStateChanged(){
        refreshDarkButton();
        refreshEffectButton();
        refreshBarrageButton();
        refreshCharmButton();
        refreshMicLockButton();
    }

    @Override
    public int getSeatType(){
        // Read from the seat layout view, not from roomInfo.
        return seatLayout.getType();
    }

    /**
     * Ends a mode switch: hides the loading view and the plus panel, then shows the success toast.
     */
    private void onSwitchSuccess(){
        hideLoading();
        hidePlusPanel();
        CommonUtils.showToast(getString(R.string.swithc_succ));
    }

    private void refreshDarkButton(){
        int index = findMenuIndex(getString(R.string.room_menu_dark));
        if(index == -1) return;
        PressButton menu = plusHelper.getButton(index);
        if(menu == null) return;
        // The pressed drawable is shown while the button is locked, which happens whenever the
        // room is in game mode.
        menu.setClickableFalseDrawableId(R.drawable.room_icon_game_pr);
        menu.setLocked(isGameRoom());
        menu.showDrawable();
    }

    private void refreshEffectButton(){
        int index = findMenuIndex(getString(R.string.effect_ll));
        if(index == -1) return;
        PressButton menu = plusHelper.getButton(index);
        if(menu == null) return;

        // room_effect 0 puts the closed-effect icon on all three button states, and any other
        // value the open-effect icon.
        if(ConfigTable.config.getRoom_effect() == 0){
            menu.setShowDrawableId(R.drawable.icon_close_effect);
            menu.setPressDrawableId(R.drawable.icon_close_effect);
            menu.setClickableFalseDrawableId(R.drawable.icon_close_effect);
        }else {
            menu.setShowDrawableId(R.drawable.icon_open_effect);
            menu.setPressDrawableId(R.drawable.icon_open_effect);
            menu.setClickableFalseDrawableId(R.drawable.icon_open_effect);
        }
        menu.showDrawable();
    }

    private void refreshBarrageButton(){
        int index = findMenuIndex(getString(R.string.barrage_ll));
        if(index == -1) return;
        PressButton menu = plusHelper.getButton(index);
        if(menu == null) return;

        // Same mapping as when the item is built: ROOM_OPEN_TEXT shows the plain icon, anything
        // else the pressed one.
        int drawableId = roomInfo.is_text == RoomInfo.ROOM_OPEN_TEXT ? R.drawable.love_room_icon_muted : R.drawable.love_room_icon_muted_pr;
        menu.setShowDrawableId(drawableId);
        menu.setPressDrawableId(drawableId);
        menu.setClickableFalseDrawableId(drawableId);
        menu.showDrawable();
    }

    private void refreshCharmButton(){
        int index = findMenuIndex(getString(R.string.charm_ll));
        if(index == -1) return;
        PressButton menu = plusHelper.getButton(index);
        if(menu == null) return;

        // Same mapping as at build time: giftSt 0 shows the closed icon.
        int drawableId = roomInfo.giftSt == 0 ? R.drawable.icon_charm_close : R.drawable.icon_charm_open;
        menu.setShowDrawableId(drawableId);
        menu.setPressDrawableId(drawableId);
        menu.setClickableFalseDrawableId(drawableId);
        menu.showDrawable();
    }

    private void refreshMicLockButton(){
        int index = findMenuIndex(getString(R.string.room_all_lock_mic));
        if(index == -1) return;
        PressButton menu = plusHelper.getButton(index);
        if(menu == null) return;

        // Same mapping as at build time: micro_all_state above 0 shows the pressed icon.
        int drawableId = roomInfo.micro_all_state > 0 ? R.drawable.love_room_icon_ban_wheat_pr : R.drawable.love_room_icon_ban_wheat;
        menu.setShowDrawableId(drawableId);
        menu.setPressDrawableId(drawableId);
        menu.setClickableFalseDrawableId(drawableId);
        menu.showDrawable();
    }

    public void onEventMainThread(VoiceRoomUserInfoChanged event){
        // Events for other rooms are ignored; each accepted event is logged as JSON.
        if(event == null || !TextUtils.equals(event.getRoomId(), roomInfo.room_id)) return;

        CcpLogHelper.error("wx", "VoiceRoomUserInfoChanged: " + JSONObject.toJSONString(event));

        // A seat change refreshes the whole room view, while a member change only resets the
        // member panel list.
        if(event.isSeatChanged()) refreshRoomView();
        if(event.isMemberChanged() && memberHelper != null) {
            memberHelper.setMembers(roomInfo.getRoomVoiceMembers());
        }

        // The inherited imTo is updated with the user's current nickname and head image when it
        // exists.
        if(imTo == null) return;
        imTo.setName(UserSession.getNickname());
        imTo.setHeadUrl(UserSession.getHeadIconUrl());
    }
}
