/*
 * Hosts one voice match session whose call runs in VoiceMatchService: a matching fragment while
 * waiting and a mic room fragment for a running room. init reads room info from the intent, or
 * from the app room state when pType is "openPage", binds the service and picks the fragment. When
 * the service connects it gets the room info, a message listener and the stored speaker and mic
 * flags; custom messages and countdowns reach the mic room fragment only while it is shown.
 * Leaving stops the session through the service, or hands the room back to the service when
 * overlays are allowed.
 */
package com.selvolio.needu.module.chat.ui.room;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.ServiceRegistry;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.ChatRoomInfoHolder;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.lib.permission.PermissionLackHelper;
import com.selvolio.needu.lib.permission.overlay.PermissionSettings;
import com.selvolio.needu.lib.permission.rom.RomUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.BaseService;
import com.selvolio.needu.module.chat.contract.VoiceMatchContract;
import com.selvolio.needu.module.chat.model.VoiceMatchRoomInfo;
import com.selvolio.needu.module.chat.presenter.VoiceMatchCancelPresenter;
import com.selvolio.needu.module.chat.service.VoiceMatchService;
import com.selvolio.needu.module.chat.ui.fragment.VoiceMatchMicRoomFragment;
import com.selvolio.needu.module.chat.ui.fragment.VoiceMatchingFragment;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.WeAlertDialog;
import com.selvolio.needu.module.game.model.GameUCMessageCustom;
import com.selvolio.needu.module.game.model.GameUCMessageRoom;

import java.lang.ref.WeakReference;

public class VoiceMatchRoomActivity extends BaseActivity implements VoiceMatchContract.View2 {

    /**
     * Key for the serializable VoiceMatchRoomInfo; VoiceMatchFailActivity and this class use it to
     * pass room info to this page and to VoiceMatchAppraiseActivity.
     */
    public static final String EXTRA_VOICE_MATCH_INFO = "INTENT_VOICE_MATCH_INFO";

    @BindView(R.id.container)
    FrameLayout contentView;

    FragmentManager fragmentManager;
    VoiceMatchingFragment matchingFragment;

    VoiceMatchContract.Presenter presenter;
    VoiceMatchRoomInfo roomInfo;
    WeAlertDialog dialog;
    String pageType;

    @Override
    public void setPresenter(VoiceMatchContract.Presenter presenter) {
        bindPresenter(presenter);
    }

    @Override
    public BaseActivity getMContext() {
        return this;
    }

    public VoiceMatchService.VoiceMatchBinder getServiceBinder() {
        return serviceBinder;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_voice_match;
    }

    /**
     * Does nothing unless VoiceMatchService is registered and the info has a nonzero zego room id;
     * otherwise sends cmd 1 with the room id as text and the full info.
     */
    public static void startMatchRoom(Context from, VoiceMatchRoomInfo info) {
        if (!ServiceRegistry.containsClass(VoiceMatchService.class)) {
            return;
        }
        if (info == null || info.getZegoRoomId() == 0) {
            return;
        }
        Intent intent = new Intent(from, VoiceMatchService.class);
        intent.putExtra("cmd", 1);
        intent.putExtra("zegoRoomId", info.getZegoRoomId() + "");
        intent.putExtra("voicematchRoominfo", info);
        // From API 26 on a plain background start can be refused, so startForegroundService is
        // used and the intent carries "foreground" true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra("foreground", true);
            from.startForegroundService(intent);
            CcpLogHelper.writeToFile("VoiceChatService startForegroundService 6");
        } else {
            from.startService(intent);
        }
    }

    /**
     * Sends cmd 2 with httpOut to VoiceMatchService under the same foreground rule as
     * startMatchRoom, then sets the app room state to 1; a null context makes it a no-op, and from
     * is only logged.
     */
    public static void requestMatchService(Context context, boolean httpOut, String from) {
        if (context == null) {
            return;
        }
        CcpLogHelper.error("xx", "from = " + from);
        Intent intent = new Intent(context, VoiceMatchService.class);
        intent.putExtra("cmd", 2);
        intent.putExtra("httpOut", httpOut);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra("foreground", true);
            context.startForegroundService(intent);
            CcpLogHelper.writeToFile("VoiceMatchService startForegroundService");
        } else {
            context.startService(intent);
        }
        AppInitializer.getInstance().roomState
                .setRoomState(1);
    }

    /**
     * Intent for reopening a running room, for example from the float. pType "openPage" makes
     * readIntentExtras take room info from roomState and show the mic room.
     */
    public static Intent newIntent(Context from) {
        Intent intent = new Intent(from, VoiceMatchRoomActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("pType", "openPage");
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class sees single-activity mode from the start.
        singleActivity = true;
        super.onCreate(savedInstanceState);
        // Split-screen is refused: a toast is shown, the appraise page is opened unless already in
        // the page stack, and the room is exited.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode()) {
            CommonUtils.showToast(getString(R.string.tip_prohibit_user_split_screen));
            if (!PageStack.containsClass(VoiceMatchAppraiseActivity.class)) {
                Intent intent = new Intent(this, VoiceMatchAppraiseActivity.class);
                intent.putExtra(VoiceMatchRoomActivity.EXTRA_VOICE_MATCH_INFO, getRoomInfo());
                getMContext().startActivity(intent);
            }
            exitRoom();
        }
    }

    @Override
    protected void init() {
        initDependencies();
        // With no logged-in user initDependencies has already finished the page, so nothing is
        // read or shown.
        if (UserSession.currentUser == null) {
            return;
        }
        readIntentExtras();
        showInitialFragment();
    }

    public void initDependencies() {
        fragmentManager = getSupportFragmentManager();
        if (UserSession.currentUser == null) {
            PageStack.finishActivity(this);
            return;
        }
        presenter = new VoiceMatchCancelPresenter(this);
        ChatRoomInfoHolder.getInstance().setReady(true);
    }

    protected void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // The intent's room info is read first and then replaced for "openPage", where the running
        // room's info comes from roomState instead.
        roomInfo = (VoiceMatchRoomInfo) intent.getSerializableExtra(EXTRA_VOICE_MATCH_INFO);
        pageType = intent.getStringExtra("pType");
        if (TextUtils.equals(pageType, "openPage")) {
            roomInfo = AppInitializer.getInstance().roomState
                    .getVoiceMatchInfo();
            //Service 关闭浮层
            BaseService service = ServiceRegistry.findByClass(VoiceMatchService.class);
            if (service == null && ServiceRegistry.containsClass(VoiceMatchService.class)) {
                service = ServiceRegistry.findByClass(VoiceMatchService.class);
            }
            if (service != null) {
                ((VoiceMatchService) service).hideFloatIfAttached();
            }
        } else {
            // A fresh match starts with the speaker flag off; onServiceConnected applies this flag
            // to the service.
            VoiceMatchService.speakerEnabled = false;
        }
    }

    private void showInitialFragment() {
        // bindService answers later through RoomServiceConnection, so the fragment is shown before
        // serviceBinder is set.
        bindMatchService();
        if (TextUtils.equals(pageType, "openPage")) {
            showMicRoomFragment();
        } else {
            showMatchingFragment();
        }
    }

    public void showMatchingFragment() {
        // The matching fragment is kept and reused, while a new mic room fragment is made on each
        // call.
        if (matchingFragment == null) {
            matchingFragment = new VoiceMatchingFragment();
        }
        replaceFragment(matchingFragment);
    }

    public void showMicRoomFragment() {
        replaceFragment(new VoiceMatchMicRoomFragment());
    }

    /**
     * Each known fragment is added under its class name as tag, which is how findMicRoomFragment
     * and findMatchingFragment locate it. commitAllowingStateLoss lets the swap happen even after
     * state was saved, at the cost of the swap being lost on restore.
     */
    private void replaceFragment(Fragment fragment) {
        if (fragment instanceof VoiceMatchMicRoomFragment) {
            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment, VoiceMatchMicRoomFragment.class.getName())
                    .commitAllowingStateLoss();
        } else if (fragment instanceof VoiceMatchingFragment) {
            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment, VoiceMatchingFragment.class.getName())
                    .commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        // The float state is read before unbinding, while serviceBinder can still reach the
        // service; when the float is showing, the end-of-call steps below are skipped.
        boolean fromFloat = false;
        if (serviceBinder != null && serviceBinder.getService() != null &&
                serviceBinder.getService().isFloatShowing()) {
            fromFloat = true;
        }

        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
        // These steps run only when the service's love state equals this room's id text and the
        // app room state is 0.
        if (!fromFloat &&
                TextUtils.equals(VoiceMatchService.getLoveState(), getRoomId()) &&
                AppInitializer.getInstance().roomState.getRoomState() == 0) {

            //通话开始过 && 没展示过评价页面
            if (VoiceMatchService.callStartTime > 0 &&
                    !PageStack.containsClass(VoiceMatchAppraiseActivity.class)) {
                Intent intent = new Intent(getMContext(), VoiceMatchAppraiseActivity.class);
                intent.putExtra(VoiceMatchRoomActivity.EXTRA_VOICE_MATCH_INFO,
                        AppInitializer.getInstance().roomState
                                .getVoiceMatchInfo());
                startActivity(intent);
            }
            requestMatchService(this, false, "VoiceMatchRoomAct.onDestroy");
        }
        // needShowFailPage asks for the fail page, which clears the flag again in its own init.
        if (VoiceMatchFailActivity.needShowFailPage) {
            startActivity(new Intent(getMContext(), VoiceMatchFailActivity.class));
        }

        super.onDestroy();
    }

    @Override
    public void finish() {
        // Clears the ready flag set in initDependencies. The waiting match is cancelled at the
        // server only while matching is still on screen. A page closed before init (the restart
        // check in BaseActivity.onCreate) has no fragmentManager yet.
        ChatRoomInfoHolder.getInstance().setReady(false);
        lightOff();
        if (fragmentManager != null && isMatchingFragmentShown()) {
            stopPresenter();
        }
        super.finish();
    }

    @Override
    public VoiceMatchRoomInfo getRoomInfo() {
        return roomInfo;
    }

    @Override
    public String getRoomId() {
        // Empty string when there is no room info; otherwise the zego room id as text, so 123
        // gives "123".
        return roomInfo != null ? roomInfo.getZegoRoomId() + "" : "";
    }

    @Override
    public void onMatchCancelled() {
        exitRoom();
    }

    @Override
    public boolean isContextFinish() {
        return this.isFinishing();
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    public void bindPresenter(VoiceMatchContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Stops the session through the service, then finishes; finish in turn cancels the match if
     * matching is still on screen.
     */
    public void exitRoom() {
        requestMatchService(this, false, "VoiceMatchRoomAct.exitRoom");
        PageStack.finishActivity(this);
    }

    ServiceConnection serviceConnection = new RoomServiceConnection(this);
    VoiceMatchService.VoiceMatchBinder serviceBinder;
    VoiceMatchService.MessageListener messageListener = new RoomMessageListener(this);
    /**
     * Set from bindService's return value and again on connect; onDestroy unbinds only while it is
     * true.
     */
    boolean serviceBound = false;

    private void bindMatchService() {
        Intent intent = new Intent(this, VoiceMatchService.class);
        if (getRoomInfo() != null) {
            intent.putExtra("zegoRoomId", getRoomInfo().getZegoRoomId() + "");
            intent.putExtra("voicematchRoominfo", getRoomInfo());
        }
        serviceBound = bindService(intent, serviceConnection, BIND_AUTO_CREATE);
    }

    @Override
    protected void onBack() {
        // Back in the mic room first closes an open menu, otherwise it tries to leave the room to
        // the service, which needs the overlay permission; back while matching reports an event
        // and exits the room.
        if (isMicRoomFragmentShown()) {
            VoiceMatchMicRoomFragment fragment = findMicRoomFragment();
            if (fragment.isMenuShown()) {
                fragment.hideMenu();
            } else {
                checkOverlayPermission();
            }
        } else {
            AnalyticsUtil.reportEvent("VOICE_MATCH_BACK_5002");
            exitRoom();
        }
    }

    private void stopPresenter() {
        presenter.cancelMatch();
    }

    public void checkOverlayPermission() {
        // With permission the room is handed to the service and the page closes; without it a
        // dialog offers leaving the room or opening settings.
        boolean result = PermissionSettings.getInstance().hasPermission(this);
        if (result) {
            leaveRoom();
        } else {
            showOverlayPermissionDialog();
        }
    }

    protected void leaveRoom() {
        // The service gets the current room info and is told to resume the room before the page
        // finishes; with no binder or service the page just finishes.
        if (serviceBinder != null && serviceBinder.getService() != null) {
            serviceBinder.getService().setRoomInfo(roomInfo);
            serviceBinder.getService().resumeRoom();
        }
        PageStack.finishActivity(this);
    }

    public void showOverlayPermissionDialog() {

        if (dialog == null) {
            dialog = new WeAlertDialog(this, true);
        }
        String appName = getString(R.string.app_name);
        String content = getString(R.string.tips_no_permission_overflow_window, appName);
        // Oppo, and Vivo on Android 6.0, get their own wording.
        if (RomUtils.isOppo()) {
            content = getString(R.string.tips_no_permission_overflow_window_for_oppo, appName);
        } else if (RomUtils.isVivo() && Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
            content = getString(R.string.tips_no_permission_overflow_window_for_vivo_m, appName);
        }
        dialog.setTitle(R.string.tips_title);
        dialog.setContent(content);
        dialog.setLeftButton(getString(R.string.out_room), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Leaving from this dialog passes httpOut true, unlike the other exit paths.
                requestMatchService(VoiceMatchRoomActivity.this, true, "VoiceMatchRoomAct.outRoom");
                PageStack.finishActivity(VoiceMatchRoomActivity.this);
            }
        });
        dialog.setRightButton(getString(R.string.go_setting), new WeAlertDialog.WeDialogClick() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PermissionSettings.getInstance().openSettings(VoiceMatchRoomActivity.this);
            }
        });
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public PermissionLackHelper getPermissionLackHelper() {
        return null;
    }

    @Override
    public void permissionLack(int requestCode, String message) {
    }

    @Override
    public String[] permissionNeedRequest() {
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public void onCreateDefine(Bundle savedInstanceState) {
        // VoiceMatchService's static state is restored from the bundle before the base class runs,
        // paired with saveState in onSaveInstanceState.
        VoiceMatchService.restoreState(savedInstanceState);
        super.onCreateDefine(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        VoiceMatchService.saveState(outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Holds the activity weakly so the connection, kept while bound, does not keep a destroyed
     * activity alive.
     */
    static class RoomServiceConnection implements ServiceConnection {

        WeakReference<VoiceMatchRoomActivity> activityRef;

        public RoomServiceConnection(VoiceMatchRoomActivity activity) {
            activityRef = new WeakReference<VoiceMatchRoomActivity>(activity);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            VoiceMatchRoomActivity activity = activityRef.get();
            // serviceBound and serviceBinder are set even if the page is finishing, so onDestroy
            // can still unbind; room info, listener and audio settings go only to a live page.
            activity.serviceBound = true;
            activity.serviceBinder = (VoiceMatchService.VoiceMatchBinder) service;
            activity.serviceBinder.setContext(activity);
            if (activity.isContextFinish()) {
                return;
            }
            activity.serviceBinder.getService().setRoomInfo(activity.roomInfo);
            activity.serviceBinder.getService().setMessageListener(activity.messageListener);

            // Speaker and mic follow the static flags in VoiceMatchService, and readIntentExtras
            // turns the speaker flag off for a new match.
            if (VoiceMatchService.speakerEnabled) {
                activityRef.get().serviceBinder.getService().enableSpeaker();
            } else {
                activityRef.get().serviceBinder.getService().disableSpeaker();
            }
            if (VoiceMatchService.micEnabled) {
                activityRef.get().serviceBinder.getService().enableMic();
            } else {
                activityRef.get().serviceBinder.getService().disableMic();
            }
            // The float is hidden once the page is connected, since the page now shows the room.
            activity.serviceBinder.getService().hideFloatIfAttached();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            // The connection stays registered until onDestroy unbinds it.
        }
    }

    /**
     * Forwards service messages to the activity through a weak reference; room messages are
     * ignored and custom ones pass on only while the page is not finishing.
     */
    static class RoomMessageListener implements VoiceMatchService.MessageListener {

        WeakReference<VoiceMatchRoomActivity> activityRef;

        public RoomMessageListener(VoiceMatchRoomActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onRoomMessage(VoiceMatchService.VoiceMatchBinder serviceBinder,
                                  GameUCMessageRoom message) {
        }

        @Override
        public void onCustomMessage(VoiceMatchService.VoiceMatchBinder serviceBinder,
                                    GameUCMessageCustom<?> message) {
            if (activityRef == null || activityRef.get() == null || activityRef.get().isContextFinish()) {
                return;
            }
            // Any exception from the fragment is printed and dropped so it does not return to the
            // caller in the service.
            try {
                activityRef.get().handleCustomMessage(message);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Custom messages are dropped unless the mic room fragment is added and not hidden.
     */
    public void handleCustomMessage(GameUCMessageCustom message) {
        if (!isMicRoomFragmentShown()) {
            return;
        }
        findMicRoomFragment().handleCustomMessage(message);
    }

    public void refreshMicRoom() {
        if (!isMicRoomFragmentShown()) {
            return;
        }
        findMicRoomFragment().showAgreeLoveView();
    }

    public void resetMicRoom() {
        if (!isMicRoomFragmentShown()) {
            return;
        }
        findMicRoomFragment().onRoomLeave();
    }

    /**
     * Starts the mic room countdown only when the room has a matched user and love is not yet set;
     * a left time of exactly 60 also shows the tips first.
     */
    public void updateCountdown() {
        if (!isMicRoomFragmentShown() || getRoomInfo() == null) {
            return;
        }
        if ((getRoomInfo().getMatchUser() == null)
                || findMicRoomFragment().isLoveSet()) {
            return;
        }

        if (getRoomInfo().getLeftTime() == 60) {
            findMicRoomFragment().showTips();
        }
        findMicRoomFragment().startCountDown(getRemainingSeconds());
    }

    //获取当前倒计时 - 剩余秒数
    public int getRemainingSeconds() {
        // Remaining seconds are the total left time minus the seconds since start, with the clock
        // shifted back by the server lag and a negative lag taken as 0. Example: start t, lag 2000
        // ms, now t+12000 ms, left time 60 gives passed (12000-2000)/1000 = 10 and a result of 50.
        // A negative passed time returns the full total, and reaching the total returns 0.
        if (getRoomInfo() == null) {
            return 0;
        }
        long serverLag = getRoomInfo().getLesTime();
        if (serverLag < 0) {
            serverLag = 0;
        }
        long timeFull = System.currentTimeMillis() - serverLag - getRoomInfo()
                .getStartTime();
        long timePassed = timeFull / 1000;
        long timeTotal = getRoomInfo().getLeftTime();

        if (timePassed < 0) {
            return (int) timeTotal;
        }
        if (timePassed >= timeTotal) {
            return 0;
        } else {
            return (int) (timeTotal - timePassed);
        }
    }

    //region: [FragmentHelper]
    private VoiceMatchMicRoomFragment findMicRoomFragment() {
        // Returns null when no mic room fragment was added under its tag; callers check
        // isMicRoomFragmentShown first.
        return (VoiceMatchMicRoomFragment) fragmentManager.findFragmentByTag(VoiceMatchMicRoomFragment.class.getName());
    }

    private boolean isMicRoomFragmentShown() {
        VoiceMatchMicRoomFragment fragment = findMicRoomFragment();
        return (fragment != null && fragment.isAdded() && !fragment.isHidden());
    }

    private boolean isMatchingFragmentShown() {
        VoiceMatchingFragment fragment = findMatchingFragment();
        return (fragment != null && fragment.isAdded() && !fragment.isHidden());
    }

    private VoiceMatchingFragment findMatchingFragment() {
        return (VoiceMatchingFragment) fragmentManager.findFragmentByTag(VoiceMatchingFragment.class
                .getName());
    }
}
