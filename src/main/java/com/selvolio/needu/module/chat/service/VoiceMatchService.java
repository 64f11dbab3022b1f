/*
 * Runs one voice-match call as a bound and started foreground service. It reads room info from an
 * intent, configures the shared ZegoLiveRoom engine, logs into the room with limited retries,
 * publishes its own stream, plays the other streams and forwards room messages to the room page
 * through a VoiceMatchReceiver and a weakly held MessageListener. Room state, room info and love
 * state live in AppInitializer's shared roomState, so other classes read the same values.
 * initSession and releaseSession bracket a session through the started and stopped flags, and
 * stopAll leaves the room, releases the session and stops the service. While the page is closed, a
 * PeriodicRunner listener pair re-shows a draggable overlay window that reopens the page.
 */
package com.selvolio.needu.module.chat.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.melvevan.libs.util.DensityUtils;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.StreamConfig;
import com.selvolio.needu.module.BaseService;
import com.selvolio.needu.module.chat.helper.ChatCooldownGuard;
import com.selvolio.needu.module.chat.helper.DefineMessageHelper;
import com.selvolio.needu.module.chat.helper.DraggableView;
import com.selvolio.needu.module.chat.helper.PeriodicRunner;
import com.selvolio.needu.module.chat.helper.StringKeySet;
import com.selvolio.needu.module.chat.helper.VoiceMatchHeartCheckHelper;
import com.selvolio.needu.module.chat.helper.VoiceMatchHeartbeat;
import com.selvolio.needu.module.chat.helper.room.VoiceMatchCaller;
import com.selvolio.needu.module.chat.hint.SeatUserTracker;
import com.selvolio.needu.module.chat.model.VoiceMatchRoomInfo;
import com.selvolio.needu.module.chat.model.VoiceMatchSeat;
import com.selvolio.needu.module.chat.model.event.RoomSeatsLoadEvent;
import com.selvolio.needu.module.chat.model.event.VoiceMatchHangUpEvent;
import com.selvolio.needu.module.chat.presenter.VoiceMatchReceiver;
import com.selvolio.needu.module.chat.ui.room.VoiceMatchAppraiseActivity;
import com.selvolio.needu.module.chat.ui.room.VoiceMatchRoomActivity;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.widget.RippleView;
import com.selvolio.needu.module.game.model.GameUCMessageCustom;
import com.selvolio.needu.module.game.model.GameUCMessageRoom;
import com.melvevan.libs.constant.work.Gender;
import com.selvolio.needu.lib.analyze.Analytics;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelInfo;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoAudioPrepCallback2;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.im.IZegoBigRoomMessageCallback;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.entity.AuxData;
import com.zego.zegoliveroom.entity.ZegoAudioFrame;
import com.zego.zegoliveroom.entity.ZegoBigRoomMessage;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoUserState;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 语音匹配Service
 *
 */
public class VoiceMatchService extends BaseService
        implements PeriodicRunner.PeriodicListener {

    // 悬浮窗实例
    private DraggableView floatWindow;


    // Service绑定器（WeakReference防止内存泄漏）
    private VoiceMatchBinder binder;

    // 用于动态注册消息接收器的广播接收者
    private MatchBroadcastReceiver callReceiver;

    /**
     * True only when the overlay has been requested, is not attached to a window right now, and no
     * page whose name ends with the room activity's simple name is on the page stack. So the
     * overlay comes back if it was detached while the call still runs, and stays away while the
     * room page is open.
     */
    @Override
    public boolean shouldRun() {
        boolean isFloatRunning = floatShowing && floatView != null && floatView.getParent() != null;
        return !isFloatRunning &&
                !PageStack.hasPageEndingWith(VoiceMatchRoomActivity.class.getSimpleName()) && floatRequested;
    }

    @Override
    public void onTimeout() {
        // The 6 dp and 150 dp offsets are measured from the right and bottom edges, because
        // createFloatView sets gravity to RIGHT|BOTTOM. They take effect only when the view is
        // first inflated, since showFloat reuses an existing floatView.
        int marginX = DensityUtils.dpToPx(getApplicationContext(), 6.0F);
        int marginY = DensityUtils.dpToPx(getApplicationContext(), 150.0F);
        showFloat(R.layout.view_voice_match_float,
                VoiceMatchRoomActivity.newIntent(this), marginX, marginY);
    }


    private static final int STATE_CONNECTING = 2;


    /**
     * Static so the value outlives any one service instance. joinRoom applies it to the engine,
     * releaseSession resets it to true, and saveState/restoreState carry it across a recycled
     * page.
     */
    public static boolean micEnabled = true;
    private static final int STATE_DISCONNECTED = 3;


    /**
     * 保存/恢复麦克风开关状态的键
     */
    public static final String KEY_MIC_ENABLED = "enableMic";

    /**
     * 保存/恢复扬声器开关状态的键
     */
    public static final String KEY_SPEAKER_ENABLED = "enableSpeakr";

    /**
     * Both startForeground calls in updateForeground use this id, so a second call updates the
     * same notification rather than adding one.
     */
    public static final int FOREGROUND_NOTIFICATION_ID = 200;

    public static final int CODE_BASE = 100;

    public static final int CODE_ERROR_BASE = 1011;



    // ---------------------------------------------------------------
    //  内部组件
    // ---------------------------------------------------------------

    private SeatUserTracker streamManager = new SeatUserTracker();
    /**
     * Records which call-length milestones were already reported, so each analytics event fires
     * once per call. leaveRoom, disconnect and kick-out clear it.
     */
    private StringKeySet callTimeoutFlags = new StringKeySet();
    private boolean zegoCallbacksBound = false;
    /**
     * Set by initSession and cleared by releaseSession, so initSession does its setup once per
     * session however often start or bind arrive.
     */
    private boolean started = false;
    /**
     * Guards releaseSession so its teardown runs once until the next initSession; onDestroy checks
     * it to avoid a second release.
     */
    private boolean stopped = false;



    /**
     * Inflated once by createFloatView and kept afterwards; a non-null value does not mean it is
     * on screen, which is why callers test getParent().
     */
    private View floatView;

    /**
     * Filled on first use by getWindowManager or createFloatView.
     */
    private WindowManager windowManager;

    /**
     * Built once in createFloatView and passed to both addView and the DraggableView, which moves
     * the window through these same params.
     */
    private WindowManager.LayoutParams floatLayoutParams;

    /**
     * Set only after addView succeeds and cleared in removeFloatView.
     */
    private boolean floatShowing;

    /**
     * Means the user left the room page but keeps the call, so the overlay should appear.
     * resumeRoom and showFloat set it; removeFloatView, initSession and releaseSession clear it,
     * and shouldRun requires it.
     */
    private boolean floatRequested = false;

    /**
     * Created in initSession with this service as listener, started by showFloat, stopped by
     * releaseSession.
     */
    private PeriodicRunner repeatMonitor;

    // ---------------------------------------------------------------
    //  生命周期相关方法
    // ---------------------------------------------------------------


    // Activity被系统回收时，保存可恢复的状态（如扬声器/麦克风开关）
    public static void saveState(Bundle state) {
        // A null bundle is ignored, leaving the static flags untouched.
        if (state == null) {
            return;
        }
        try {
            // The event is logged before writing; any failure while writing is printed and
            // swallowed so the caller's own state saving continues.
            logEvent("error", "memory", "memory recycle, need save state", 1);
            state.putBoolean(KEY_MIC_ENABLED, micEnabled);
            state.putBoolean(KEY_SPEAKER_ENABLED, speakerEnabled);
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    // Activity从回收状态恢复时，恢复关键状态（如扬声器/麦克风开关）
    public static void restoreState(Bundle state) {
        if (state == null) {
            return;
        }
        try {
            logEvent("error", "memory", "memory alive, need reSave state", 1);
            // Only keys that are present overwrite the statics, so a bundle saved without them
            // keeps the current values.
            if (state.containsKey(KEY_MIC_ENABLED)) {
                micEnabled = state.getBoolean(KEY_MIC_ENABLED);
            }
            if (state.containsKey(KEY_SPEAKER_ENABLED)) {
                speakerEnabled = state.getBoolean(KEY_SPEAKER_ENABLED);
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
    }

    // 绑定时恢复房间状态、隐藏悬浮窗并返回Binder
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // With fromIntent false, room info already in roomState is kept and the intent is read
        // only when none exists; the later ensureBinder covers the case where no room info was
        // found and initSession never ran. The overlay is hidden because a bound page is now in
        // front.
        handleStart(intent, false);
        ensureBinder();
        hideFloatIfAttached();

        return binder;
    }

    private void readRoomId(Intent intent) {
        // An empty or missing extra keeps the previous roomId; handleStart may then derive it from
        // the room info.
        String roomId = intent.getStringExtra(KEY_ZEGO_ROOM_ID);
        if (!TextUtils.isEmpty(roomId)) {
            this.roomId = roomId;
        }
    }

    // 首次创建时绑定事件总线，用于接收房间内消息事件
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            // Registration lets the onEventMainThread handlers below receive seat-load and hang-up
            // events; any exception here is ignored.
            EventBus.getDefault().register(this);
        } catch (Exception ignored) {
        }
        // Passing false always calls startForeground and leaves foregroundStarted unchanged, so
        // the service is in the foreground from creation on.
        updateForeground(false);
    }

    // 调用startService()时立即调用，可能发生多次
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // With true, startForeground runs only on Android O or later and only once per session; on
        // older versions onCreate's call already covers it.
        updateForeground(true);

        if (intent != null) {
            // A missing cmd defaults to 0, which matches no case, so such an intent only refreshes
            // the foreground state.
            int cmd = intent.getIntExtra(KEY_CMD, 0);
            switch (cmd) {
                case CMD_START:
                    handleStart(intent, true);
                    break;
                case CMD_HTTP_OUT:
                    // The extra defaults to false, and a Boolean false makes onPixReceived stop
                    // locally without the server hang-up request.
                    onPixReceived(intent.getBooleanExtra(KEY_HTTP_OUT, false));
                    break;
            }
        }

        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so a CMD_START can bring the room back.
        return START_REDELIVER_INTENT;
    }

    private void updateForeground(boolean forceForegroundStart) {
        // Worked cases: O+, true, not yet started gives startForeground and marks the flag; O+,
        // true, already started does nothing; below O with true does nothing; any version with
        // false always calls startForeground.
        boolean needsForeground = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && forceForegroundStart && !foregroundStarted;
        if (needsForeground || !forceForegroundStart) {
            startForeground(FOREGROUND_NOTIFICATION_ID,
                    NotificationHelper.buildNotification(this, "", ""));
            if (forceForegroundStart) {
                foregroundStarted = true;
            }
        }
    }

    private void handleStart(Intent intent, boolean fromIntent) {
        // Room state is reset to idle on every start or bind, before any login.
        setRoomState(VoiceMatchService.ROOM_STATE_IDLE);
        // An explicit start always overwrites room info, even with null when the extra is absent;
        // a bind fills it only when none is stored.
        if (fromIntent || getRoomInfo() == null) {
            if (intent != null) {
                setRoomInfo((VoiceMatchRoomInfo) intent.getSerializableExtra(KEY_ROOM_INFO));
                readRoomId(intent);
            }
        }
        // Without room info nothing is initialised or joined, so a bind with no call in progress
        // only yields the binder.
        if (getRoomInfo() != null) {
            if (TextUtils.isEmpty(roomId)) {
                // Falls back to the numeric room id carried in room info, as a string.
                roomId = String.valueOf(getRoomInfo().getZegoRoomId());
            }
            // initSession returns early once started, and joinRoom returns unless loginState is 0,
            // so repeated start commands do not log in twice.
            initSession();
            joinRoom();
        }
    }

    /**
     * Initialize Zego and VoiceChat-specific state. Idempotent: callable from
     * both onBind() and onStartCommand().
     */
    private void initSession() {
        // Stays a no-op until releaseSession clears started.
        if (started) return;
        // Per-session counters and flags are reset here so a new call does not inherit a previous
        // call's overlay request or login attempts.
        floatRequested = false;
        stopped = false;
        started = true;
        loginAttempts = 0;

        ensureBinder();
        // Takes the engine shared through AppInitializer; leaveRoom hands it back with
        // releaseLiveRoom.
        zegoLiveRoom = AppInitializer.getInstance().getLiveRoom();
        configureZego();
        registerBroadcastReceivers();
        registerPhoneListener();
        startPageTracking();
        ChatCooldownGuard.clearAll();
        // The runner is only created here with a 5000 ms interval; showFloat starts it.
        repeatMonitor = new PeriodicRunner(this);
        repeatMonitor.setInterval(5000l);
    }

    /**
     * Must run after zegoLiveRoom is assigned. It sets audio-only capture with the camera off,
     * echo cancellation, gain control and noise suppression, and takes the bitrate from the remote
     * ConfigTable.
     */
    private void configureZego() {
        ZegoLiveRoom.setAudioDeviceMode(1);
        zegoLiveRoom.setLatencyMode(0);
        zegoLiveRoom.enableAECWhenHeadsetDetected(true);
        zegoLiveRoom.setAudioBitrate(ConfigTable.config.getZego_voice_rate());
        zegoLiveRoom.enableCamera(false);
        zegoLiveRoom.enableAEC(true);
        zegoLiveRoom.enableAGC(true);
        zegoLiveRoom.enableNoiseSuppress(true);
        CcpLogHelper.debug("xx", "version=" + ZegoLiveRoom.version() + ", version2=" + ZegoLiveRoom.version2());
    }

    /**
     * Creates the binder and its dispatcher once. releaseSession does not clear them, so later
     * sessions in the same instance reuse the same binder.
     */
    private void ensureBinder() {
        if (binder == null) {
            binder = new VoiceMatchBinder(this);
            messageDispatcher = new VoiceMatchReceiver(binder);
        }
    }

    @Override
    public void onPixReceived(Object obj) {
        // Room state becomes matching on both paths below, before any teardown.
        setRoomState(VoiceMatchService.ROOM_STATE_MATCHING);
        // Only a Boolean false skips the server request; Boolean true, null or any other object
        // gives isHttpOut true and goes through hangUp. For example, the CMD_HTTP_OUT default of
        // false leads straight to stopAll.
        boolean isHttpOut = !(obj instanceof Boolean && !(Boolean) obj);
        if (isHttpOut) {
            hangUp();
        } else {
            stopAll("VoiceMatchService.stop");
        }
    }

    /**
     * Releases receivers, listeners and state owned by this service.
     * Runs only once until the next initSession().
     */
    private void releaseSession() {
        // Does not log out or stop streams; stopAll calls leaveRoom before this.
        if (stopped) return;
        foregroundStarted = false;
        stopped = true;
        seatsLoaded = false;
        started = false;
        // Clearing room info makes later login callbacks, sound-level dispatch and MatchTimerTask
        // return early, since each checks getRoomInfo first.
        setRoomInfo(null);
        stopPageTracking();
        hideFloatIfAttached();
        unregisterBroadcastReceivers();
        // Pending login, publish, play and timeout retries are dropped from the main handler so
        // none fires after teardown.
        AppInitializer.getInstance().mainHandler.removeCallbacks(loginRetryTask);
        AppInitializer.getInstance().mainHandler.removeCallbacks(publishRetryTask);
        AppInitializer.getInstance().mainHandler.removeCallbacks(playRetryTask);
        AppInitializer.getInstance().mainHandler.removeCallbacks(callTimeoutTask);
        clearLoveState();
        // Speaker goes back to off and mic to on, the defaults for the next call.
        speakerEnabled = false;
        micEnabled = true;
        ChatCooldownGuard.clearAll();
        unregisterPhoneListener();
        floatRequested = false;
        roomJoined = false;
        playerReady = false;
        // repeatMonitor is null when initSession never ran in this instance.
        if (repeatMonitor != null) {
            repeatMonitor.stop();
        }
        // A zero start time stops MatchTimerTask from posting the timeout check.
        callStartTime = 0;
        stopTimeoutTimer();
        VoiceMatchHeartbeat.getInstance().stop();
        VoiceMatchHeartCheckHelper.getInstance().stop();
        // Clears the stored love flag that showFloat reads to choose the ripple colour.
        MmkvUtils.putString3("PREF_VOICE_MATCH_IS_LOVE","");
        stopCountDown();
    }

    private void clearLoveState() {
        // Love state lives in the shared roomState; loginRoom sets it to the room id on a
        // successful login.
        AppInitializer.getInstance().roomState.setLoveState(null);
    }

    private void setLoveState(String state) {
        AppInitializer.getInstance().roomState.setLoveState(state);
    }

    public static String getLoveState() {
        return AppInitializer.getInstance().roomState.getLoveState();
    }

    /**
     * Compares with TextUtils.equals, so two nulls count as equal.
     */
    public static boolean isLoveState(String state) {
        return TextUtils.equals(AppInitializer.getInstance().roomState.getLoveState(), state);
    }

    public static boolean hasLoveState() {
        // True only after a successful login in this session; the hang-up handler uses it to
        // ignore events when no call was joined.
        return !TextUtils.isEmpty(AppInitializer.getInstance().roomState.getLoveState());
    }

    // 服务销毁时清理资源和监听器
    @Override
    public void onDestroy() {
        // stopAll normally runs releaseSession first; this covers a destroy that happens without
        // it.
        if (!stopped) {
            releaseSession();
        }
        // The second unregister is a no-op when releaseSession already ran, since callReceiver is
        // nulled after unregistering.
        unregisterBroadcastReceivers();
        logZego("service", "service stop", 1);
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception ignored) {
        }
        // Marks the room as matched on destroy; the login, publish and play retry tasks return as
        // soon as they see this state.
        setRoomState(ROOM_STATE_MATCHED);
        super.onDestroy();
    }



    // 语音匹配房间页面的广播接收器，用于接收房间相关事件
    private class MatchBroadcastReceiver extends BroadcastReceiver {
        /**
         * Forwards each local broadcast to messageDispatcher; exceptions are printed so one bad
         * broadcast does not break later ones.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (messageDispatcher != null) {
                    messageDispatcher.onReceive(context, intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }




    /**
     * Comes from the intent extra or, failing that, from room info; used for login, for the love
     * state and when building room intents.
     */
    private String roomId;



    private VoiceMatchReceiver messageDispatcher;

    // 方便查看状态：0-未登录 1-登录中 2-已登录
    public int loginState = 0;


    /**
     * 登录尝试次数
     */
    private int loginAttempts = 0;
    /**
     * Consecutive publish failures, reset on success. Trace: failure 1 and failure 2 each post a
     * retry; failure 3 makes the count 3 and posts nothing, so three attempts in all.
     */
    private int publishFailCount = 0;
    /**
     * Set true as soon as publishing is requested and false on a failed state update or
     * stopPublishing.
     */
    private boolean publishing = false;
    /**
     * 座位数据是否已加载
     */
    public boolean seatsLoaded = false;
    /**
     * Lets the O+ branch of updateForeground run once per session; releaseSession clears it.
     */
    private boolean foregroundStarted = false;
    /**
     * Set after a successful publish; notifyPlayerReady needs it together with playerReady.
     */
    private boolean roomJoined = false;
    /**
     * Set after the first stream plays successfully.
     */
    private boolean playerReady = false;
    /**
     * Posted 3 s after a failed login. In the matched state it gives up and resets loginState to 0
     * so a later joinRoom can start over; otherwise loginRoom counts the attempt and stops past
     * MAX_LOGIN_COUNT.
     */
    private Runnable loginRetryTask = new Runnable() {
        @Override
        public void run() {
            if (getRoomState() == ROOM_STATE_MATCHED) {
                loginState = 0;
                return;
            }
            loginRoom();
        }
    };
    /**
     * Posted 2 s after a failed publish and republishes under the stored own stream id while the
     * failure count is at most 2.
     */
    private Runnable publishRetryTask = new Runnable() {
        @Override
        public void run() {
            if (getRoomState() == ROOM_STATE_MATCHED) {
                return;
            }
            if (publishFailCount <= 2) {
                publishStream(VoiceMatchRoomInfo.getMyStreamId());
            }
        }
    };
    /**
     * One player kept for the service and reused for each countdown.
     */
    MediaPlayer countDownPlayer;

    public void playCountDown() {
        CcpLogHelper.error("xx", "playCountDownMusic");

        // A reused player is reset back to its idle state, which setDataSource requires before a
        // new source can be set.
        if (countDownPlayer == null) {
            countDownPlayer = new MediaPlayer();
        } else {
            countDownPlayer.seekTo(0);
            countDownPlayer.reset();
        }

        try {
            // The raw resource is read through a descriptor with offset and declared length
            // because it sits inside the package file.
            AssetFileDescriptor afd = getApplicationContext().getResources().openRawResourceFd(R.raw.voice_match_count_down);
            countDownPlayer.setDataSource(afd.getFileDescriptor(),
                    afd.getStartOffset(), afd.getDeclaredLength());

            // Prepares synchronously on the calling thread before starting playback.
            countDownPlayer.prepare();
            countDownPlayer.start();
            // The player keeps its own reference from setDataSource, so closing the descriptor
            // here does not stop playback.
            afd.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopCountDown() {
        // Only a playing player is stopped; the player itself is kept for the next countdown.
        if (countDownPlayer != null && countDownPlayer.isPlaying()) {
            countDownPlayer.stop();
        }
    }

    /**
     * A single shared runnable, playRetryTask, holding pending stream ids. Each play failure adds
     * its id once and posts the same runnable after 2 s, so several failures can make several runs
     * over the same list.
     */
    private class StreamRetryTask implements Runnable {

        List<String> userIds = new ArrayList<>();

        public void addStream(String streamId) {
            if (!userIds.contains(streamId)) {
                userIds.add(streamId);
            }
        }

        @Override
        public void run() {
            if (getRoomState() == ROOM_STATE_MATCHED) {
                return;
            }
            // The list is created with the field, so in practice only the empty check stops a run.
            if (userIds == null || userIds.isEmpty()) {
                return;
            }
            // The iterator's remove lets the list shrink while it is being walked.
            for (Iterator<String> it = userIds.iterator(); it.hasNext(); ) {
                String streamId = it.next();
                // 当前流已上座：直接移除，不再重试
                if (streamManager.isOnSeat(streamId)) {
                    it.remove();
                }
                // 当前流 重试次数不小于3：不再重试
                else if (streamManager.getRetryCount(streamId) >= 3) {
                    it.remove();
                } else {
                    // Retried ids stay in the list until they are seated or streamManager reports
                    // a retry count of 3 or more.
                    zegoLiveRoom.startPlayingStream(streamId, null);
                }
            }
        }
    }

    private StreamRetryTask playRetryTask = new StreamRetryTask();

    // ----- 启动方法 -----

    private boolean timerStarted = false;

    public void startTimeoutTimer() {
        // Repeated calls are ignored until stopTimeoutTimer clears the flag, so the call start
        // time is taken once.
        if (timerStarted) {
            return;
        }
        callStartTime = System.currentTimeMillis();
        timerStarted = true;
        // 创建定时器
        timer = new Timer(true);
        timerTask = new MatchTimerTask(this);
        // 立即开始，每 61 秒执行一次
        timer.schedule(timerTask, 0, 61000);
    }

    /**
     * A cancelled Timer cannot be scheduled again, so startTimeoutTimer always builds a new one.
     */
    public void stopTimeoutTimer() {
        timerStarted = false;
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Static with a weak reference so the timer thread does not keep the service alive. It runs on
     * the timer thread and posts callTimeoutTask to the main handler, where the checks and reports
     * happen.
     */
    public static class MatchTimerTask extends TimerTask {
        WeakReference<VoiceMatchService> serviceRef;

        public MatchTimerTask(VoiceMatchService service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void run() {
            // Skips the tick when the service is gone, room info is cleared or callStartTime was
            // reset to 0 by releaseSession.
            if (serviceRef.get() != null && serviceRef.get().getRoomInfo() != null && callStartTime != 0
                    && serviceRef.get().callTimeoutTask != null) {
                AppInitializer.getInstance().mainHandler.post(serviceRef.get().callTimeoutTask);
            }
        }

    }

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Checks the largest threshold first and reports at most one milestone per tick. With ticks at
     * 0, 61, 122, 183, 244 and 305 s, the 60, 120, 180 and 300 s events fire at 61, 122, 183 and
     * 305 s; the tick at 244 s reports nothing.
     */
    Runnable callTimeoutTask = new Runnable() {

        @Override
        public void run() {
            if (System.currentTimeMillis() - callStartTime >= 300000
                    && !callTimeoutFlags.contains(StringKeySet.DELAY_300)) {
                AnalyticsUtil.reportEvent("VOICE_MATCH_CALL_TIME_300_5014");
                callTimeoutFlags.add(StringKeySet.DELAY_300);
                // After the 300 s milestone nothing is left to report, so the timer stops.
                stopTimeoutTimer();
            } else if (System.currentTimeMillis() - callStartTime >= 180000
                    && !callTimeoutFlags.contains(StringKeySet.DELAY_180)) {
                callTimeoutFlags.add(StringKeySet.DELAY_180);
                AnalyticsUtil.reportEvent("VOICE_MATCH_CALL_TIME_180_5013");
            } else if (System.currentTimeMillis() - callStartTime >= 120000
                    && !callTimeoutFlags.contains(StringKeySet.DELAY_120)) {
                callTimeoutFlags.add(StringKeySet.DELAY_120);
                AnalyticsUtil.reportEvent("VOICE_MATCH_CALL_TIME_120_5012");
            } else if (System.currentTimeMillis() - callStartTime >= 60000
                    && !callTimeoutFlags.contains(StringKeySet.DELAY_60)) {
                callTimeoutFlags.add(StringKeySet.DELAY_60);
                AnalyticsUtil.reportEvent("VOICE_MATCH_CALL_TIME_60_5011");
            }
        }
    };

    /**
     * Exposes the same instance leaveRoom clears, so outside callers see milestones already
     * reported in this call.
     */
    public StringKeySet getCallTimeoutFlags() {
        return callTimeoutFlags;
    }

    /**
     * Static because MatchTimerTask reads it without an instance; 0 means no call is being timed.
     */
    public static long callStartTime;

    // ----- 语音检测监听 -----

    private ZegoSoundLevelMonitor soundLevelMonitor;
    private IZegoSoundLevelCallback soundLevelCallback;

    /**
     * The monitor singleton gets a 1000 ms cycle once; the callback object is made once and
     * attached again on each join, since stopSoundLevelMonitor detaches it.
     */
    private void startSoundLevelMonitor() {
        if (soundLevelMonitor == null) {
            soundLevelMonitor = ZegoSoundLevelMonitor.getInstance();
            soundLevelMonitor.setCycle(1000);
        }
        if (soundLevelCallback == null) {
            soundLevelCallback = new IZegoSoundLevelCallback() {
                @Override
                public void onSoundLevelUpdate(ZegoSoundLevelInfo[] soundLevels) {
                    // Both remote levels and the local capture level go through
                    // dispatchSoundLevel.
                    if (soundLevels == null) {
                        return;
                    }
                    for (ZegoSoundLevelInfo info : soundLevels) {
                        dispatchSoundLevel(info);
                    }
                }

                @Override
                public void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo soundLevel) {
                    dispatchSoundLevel(soundLevel);
                }
            };
        }
        soundLevelMonitor.setCallback(soundLevelCallback);
        soundLevelMonitor.start();
    }

    /**
     * Turns sound-level changes into synthetic ROOM_MIC_STATE custom messages for the page
     * listener. Nothing is sent without room info or a live listener.
     */
    private void dispatchSoundLevel(ZegoSoundLevelInfo info) {
        if (getRoomInfo() == null) {
            return;
        }
        MessageListener listener = messageListenerRef == null ? null
                : messageListenerRef.get();
        if (listener != null) {
            // The seat comes from the static SeatUserTracker lookup by stream id; index 0 is
            // skipped.
            int seatIndex = SeatUserTracker.getSeatIndex(info.streamID);
            if (seatIndex == 0) {
                return;
            }
            // A level of 0 counts as closed and 1 or more as open.
            boolean micOpen = info.soundLevel >= 1;
            VoiceMatchSeat seat = getRoomInfo().getSeat(seatIndex);
            // Sends only when the state differs from the seat's current isMicOpen, so the
            // once-a-second reports do not repeat an unchanged state.
            if (seat == null || seat.isMicOpen() == micOpen) {
                return;
            }
            GameUCMessageCustom<GameUCMessageCustom.RoomMicState> customMessage = new GameUCMessageCustom<GameUCMessageCustom.RoomMicState>();
            GameUCMessageCustom.RoomMicState roomMicState = new GameUCMessageCustom.RoomMicState();
            roomMicState.open = micOpen ? 1 : 0;
            // The uid field carries the seat index here, not a user id.
            roomMicState.uid = seatIndex;
            customMessage.setSeq(0);
            customMessage.setType("ROOM_MIC_STATE");
            customMessage.setData(roomMicState);
            listener.onCustomMessage(binder, customMessage);
        }
    }

    // ---------------------------------------------------------------
    //  语音聊天相关方法
    // ---------------------------------------------------------------

    /**
     * 开始推流
     *
     * @param streamId 推流ID
     */
    private void publishStream(String streamId) {
        // DTX is switched on before every publish, including retries.
        zegoLiveRoom.enableDTX(true);
        zegoLiveRoom.startPublishing(streamId, "", 0);
        logZego("publish", "publish:" + streamId, 1);
        // The id is stored statically so publish retries and a later login reuse it.
        VoiceMatchRoomInfo.setMyStreamId(streamId);
        // Set before the engine confirms; onPublishStateUpdate sets it false again on failure.
        publishing = true;
    }

    private void stopPublishing() {
        // Stops the engine publish and logs it; the stored own stream id is kept.
        zegoLiveRoom.stopPublishing();
        publishing = false;
        logZego("publish", "publish stop", 1);

    }

    public boolean isPublishing() {
        return publishing;
    }

    /**
     * Tracks under the fixed category "zego" with the given event, message and level.
     */
    private static void logZego(String event, String message, int level) {
        Analytics.getInstance().track("zego", event, message, level);
    }

    /**
     * Thin wrapper passing all four values straight to Analytics.track.
     */
    private static void logEvent(String level, String event, String message, int tag) {
        Analytics.getInstance().track(level, event, message, tag);
    }

    // ---------------------------------------------------------------
    //  流管理
    // ---------------------------------------------------------------

    private void stopPlayingAll(String message) {
        // 停止播放当前所有流
        Collection<String> userIds = streamManager.getUserIds();
        // Stops every tracked id whether or not it is seated; leaveRoom calls this before clearing
        // the tracker.
        for (String streamId : userIds) {
            zegoLiveRoom.stopPlayingStream(streamId);
            logZego("play", message + streamId, 1);
        }
    }

    private void startPlayingAll(String message) {
        // 播放当前所有未上座的流
        CcpLogHelper.error("xx", "logMsg==" + message);
        // Skips seated ids so streams already playing are not restarted; an id becomes seated only
        // in the play-success callback.
        Collection<String> userIds = streamManager.getUserIds();
        for (String streamId : userIds) {
            if (streamManager.isOnSeat(streamId)) {
                continue;
            }
            zegoLiveRoom.startPlayingStream(streamId, null);
            logZego("play", message + streamId, 1);
        }
    }

    private void refreshPlaying(boolean stopCorpse, String logMsg) {
        // Optionally drops stale streams first, so they are not played again in the pass below.
        if (stopCorpse) {
            stopCorpseStreams();
        }
        startPlayingAll(logMsg);
    }


    private void stopOverPlay() {
        stopPlayingAll("stop over for:");
    }

    // ---------------------------------------------------------------
    //  事件回调处理
    // ---------------------------------------------------------------

    private void onLoginStreams(ZegoStreamInfo[] streams) {
        // Fail counts are cleared for every stream the login reports before the checks, so a
        // stream present at login is judged afresh. Tracked ids and the own stream id are skipped.
        if (streams != null && streams.length >= 1) {
            for (int i = 0; i < streams.length; i++) {
                streamManager.clearFailCount(streams[i].streamID);
                if (streamManager.containsUser(streams[i].streamID)) {
                    continue;
                }
                if (TextUtils.equals(streams[i].streamID, VoiceMatchRoomInfo.getMyStreamId())) {
                    continue;
                }
                if (streamManager.isFailLimitExceeded(streams[i].streamID)) {
                    continue;
                }
                streamManager.addUser(streams[i].streamID);
            }
        }
        // With room info cleared, the session was released and nothing is published or played.
        if (getRoomInfo() == null) {
            return;
        }
        // With a known own stream id it republishes; in both branches stale-stream cleanup runs
        // only when logged in, seats are loaded and a page is attached.
        if (!TextUtils.isEmpty(VoiceMatchRoomInfo.getMyStreamId())) {
            publishStream(VoiceMatchRoomInfo.getMyStreamId());
            refreshPlaying(loginState == 2 && seatsLoaded && binder != null && binder.getActivity() != null, "on mic start: ");
        } else {
            refreshPlaying(loginState == 2 && seatsLoaded && binder != null && binder.getActivity() != null, "under mic play failed:");
        }
    }


    /**
     * 发现新流 开始播放
     *
     * @param streams
     */
    private void onStreamAdded(ZegoStreamInfo[] streams) {
        // Applies the same filters as login but keeps fail counts, so streams past the fail limit
        // stay skipped.
        if (streams == null || streams.length == 0) {
            return;
        }
        for (int i = 0; i < streams.length; i++) {
            String streamId = streams[i].streamID;
            if (streamManager.isOnSeat(streamId)) {
                continue;
            } else if (TextUtils.equals(streamId, VoiceMatchRoomInfo.getMyStreamId())) {
                continue;
            } else if (streamManager.isFailLimitExceeded(streamId)) {
                continue;
            } else if (streamManager.containsUser(streamId)) {
                continue;
            }
            streamManager.addUser(streamId);
        }
        // Plays every unseated tracked id, which includes the ones just added.
        startPlayingAll("new stream add");
    }


    private void onStreamDeleted(ZegoStreamInfo[] streams) {
        if (streams == null || streams.length == 0) {
            return;
        }
        for (int i = 0; i < streams.length; i++) {
            String streamId = streams[i].streamID;
            // Playback is stopped only for seated ids; every id is removed from the tracker.
            if (streamManager.isOnSeat(streamId)) {
                zegoLiveRoom.stopPlayingStream(streamId);
            }
            streamManager.removeUser(streamId);
            logZego("play", "old stream delete:" + streamId, 1);
        }
    }

    // ---------------------------------------------------------------
    //  相关状态
    // ---------------------------------------------------------------

    private void stopRoomCall() {
        leaveRoom();
    }

    /**
     * Asks the server to end the match. Success and failure both lead to stopAll, so local
     * teardown happens whatever the server answers.
     */
    private void hangUp() {
        AnalyticsUtil.reportEvent("VOICE_MATCH_HANGUP_CLICK_5007");
        RequestParams params = new RequestParams();
        params.setPath("match.voice.end")
                .setGroup(AppConstants.ApiConfig.MODULE_VERSION_3_0);
        RequestManager.getInstance().send(params, new JsonResponseHandler() {
            @Override
            public void onSuccess(JSONObject body, Object tag) throws Exception {
                // 挂断请求成功,stopAll
                stopAll("httpHangUp.succ");
            }

            @Override
            public void onFail(final JSONObject body, final int code, final String msg) throws Exception {

                // 挂断请求失败,stopAll
                stopAll("httpHangUp.fail");

            }
        });
    }

    private void stopAll(String msg) {
        CcpLogHelper.error("xx", "stopAll.msg = " + msg);
        // leaveRoom must come first because releaseSession neither logs out nor stops streams, and
        // stopSelf ends the service last.
        stopRoomCall();
        releaseSession();
        stopSelf();
    }

    public void setRoomState(int roomState) {
        // Stored in the shared roomState so other classes and the retry tasks see the same value.
        AppInitializer.getInstance().roomState.setRoomState(roomState);
    }

    public int getRoomState() {
        return AppInitializer.getInstance().roomState.getRoomState();
    }



    /**
     * Turns the speaker off, stops publishing and playing, logs out, unbinds callbacks so no more
     * room events arrive, and stops the sound monitor; the later lines run even without an engine.
     */
    public void leaveRoom() {
        if (zegoLiveRoom != null) {
            disableSpeaker();
            stopPublishing();
            stopOverPlay();
            zegoLiveRoom.logoutRoom();
            unbindZegoCallbacks();
            stopSoundLevelMonitor();
        }
        AppInitializer.getInstance().releaseLiveRoom();
        loginState = 0;
        // The tracker is cleared only after stopOverPlay, which needs the tracked ids.
        streamManager.clearAll();
        callTimeoutFlags.clear();
    }

    /**
     * Assigned in initSession from AppInitializer; leaveRoom releases the shared engine but leaves
     * this field set.
     */
    private ZegoLiveRoom zegoLiveRoom;


    // ---------------------------------------------------------------
    //  声音播放控制
    // ---------------------------------------------------------------

    private void stopSoundLevelMonitor() {
        if (soundLevelMonitor != null) {
            // The callback is detached after stopping, and startSoundLevelMonitor attaches it
            // again on the next join.
            soundLevelMonitor.stop();
            soundLevelMonitor.setCallback(null);
        }
    }

    // ---------------------------------------------------------------
    //  推流流上座管理
    // ---------------------------------------------------------------

    private List<String> extractStreamIds(HashMap<String, Object> streamInfo) {
        // Reads two String[] entries from the publish info and keeps the first element of each
        // non-empty one in that order, so the list has 0, 1 or 2 items.
        List<String> formatList = new ArrayList<>();
        if (streamInfo != null) {
            String[] formatHls = (String[]) streamInfo.get("");
            String[] protocolRtmp = (String[]) streamInfo.get("");
            if (formatHls != null && formatHls.length > 0) {
                formatList.add(formatHls[0]);
            }
            if (protocolRtmp != null && protocolRtmp.length > 0) {
                formatList.add(protocolRtmp[0]);
            }
        }
        return formatList;
    }

    private void onPublishSuccess(HashMap<String, Object> streamInfo) {
        List<String> formatList = extractStreamIds(streamInfo);
        // Extra info is written only when both values exist; a list of one item skips it.
        // roomJoined is set either way.
        if (formatList.size() >= 2) {
            Map<String, String> extraInfo = new HashMap<>();
            extraInfo.put(StreamConfig.firstLabel, String.valueOf(true));
            extraInfo.put(StreamConfig.formatHls, formatList.get(0));
            extraInfo.put(StreamConfig.protocolRtmp, formatList.get(1));
            String extraInfoJson = new Gson().toJson(extraInfo);
            zegoLiveRoom.updateStreamExtraInfo(extraInfoJson);
        }
        roomJoined = true;
        notifyPlayerReady();
    }

    // ---------------------------------------------------------------
    //  Zego 相关监听
    // ---------------------------------------------------------------

    private void bindZegoCallbacks() {
        // Installs the IM, room, publisher, player and audio-prep callbacks; joinRoom calls this
        // before login so events right after login are caught.
        bindImCallback();
        zegoLiveRoom.setZegoRoomCallback(new IZegoRoomCallback() {

            @Override
            public void onDisconnect(int errorCode, String roomId) {
                logZego("other_err", "out by disconnect:" + errorCode + "," + roomId, 1);
                // Tracking and loginState are reset so joinRoom, which needs loginState 0, logs in
                // again. loginAttempts is not reset, so these logins count against the same limit.
                streamManager.clearAll();
                callTimeoutFlags.clear();
                loginState = 0;
                joinRoom();
            }

            @Override
            public void onKickOut(int reason, String roomId, String customReason) {
                if (TextUtils.equals(VoiceMatchService.this.roomId, VoiceMatchService.this.roomId)) {
                    // Reason codes 16777219 and 16777220 pick their own toasts; any other reason
                    // shows a generic kick-out toast.
                    if (reason == 16777219) {
                        CommonUtils.showToastRes(R.string.tips_auto_exit_room_kick_out_by_system);
                    } else if (reason == 16777220) {
                        CommonUtils.showToastRes(R.string.tips_kick_out_by_system);
                    } else {
                        CommonUtils.showToastRes(R.string.tips_auto_exit_room_kick_out);
                    }
                    loginState = 0;
                    streamManager.clearAll();
                    callTimeoutFlags.clear();
                    logZego("other_err", "out by kickOut:" + reason + "," + roomId + "," + customReason, 3);
                    // A live page is asked to exit the room.
                    if (binder != null && !binder.isActivityGone()) {
                        binder.getActivity().exitRoom();
                    }
                }
            }

            @Override
            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] streamList,
                                                 String roomId) {
                // reserved
            }

            @Override
            public void onReconnect(int errorCode, String roomId) {
                // reserved
            }

            @Override
            public void onStreamUpdated(int type,
                                        ZegoStreamInfo[] streams,
                                        String roomId) {
                // Stale streams are dropped before the update is applied; type 2001 goes to the
                // add path, 2002 to the delete path, others are ignored.
                stopCorpseStreams();
                if (type == 2001) {
                    onStreamAdded(streams);
                } else if (type == 2002) {
                    onStreamDeleted(streams);
                }
            }

            @Override
            public void onTempBroken(int errorCode, String roomId) {

            }

            @Override
            public void onRecvCustomCommand(String userID,
                                            String userName,
                                            String content,
                                            String roomID) {
                // Parse failures are printed and the command dropped.
                try {
                    GameUCMessageCustom<?> msg = GameUCMessageCustom.createFromJSONObject(content);
                    dispatchCustomMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        zegoLiveRoom.setZegoLivePublisherCallback(new IZegoLivePublisherCallback() {
            @Override
            public void onPublishStateUpdate(int stateCode,
                                             String streamId,
                                             HashMap<String, Object> streamInfo) {
                // State 0 is success; any other code counts as a failure and may schedule
                // publishRetryTask.
                if (stateCode == 0) {
                    logZego("publish", "success:" + stateCode + "," + streamId, 1);
                    publishFailCount = 0;
                    onPublishSuccess(streamInfo);
                } else {
                    publishing = false;
                    logZego("publish", "fail:" + stateCode + "," + streamId, 3);
                    publishFailCount++;
                    if (publishFailCount <= 2) {
                        AppInitializer.getInstance().mainHandler.postDelayed(publishRetryTask, 2000);
                    }
                }
            }

            @Override
            public void onPublishQualityUpdate(String streamId,
                                               ZegoPublishStreamQuality quality) {
            }

            @Override
            public void onCaptureVideoSizeChangedTo(int width, int height) {
            }

            @Override
            public void onCaptureVideoFirstFrame() {
            }

            @Override
            public void onCaptureAudioFirstFrame() {
            }

            @Override
            public void onMixStreamConfigUpdate(int errorCode,
                                                String mixStreamID,
                                                HashMap<String, Object> streamInfo) {
            }

            @Override
            public void onJoinLiveRequest(int seq,
                                          String fromUserId,
                                          String fromUserName,
                                          String roomId) {
            }

            @Override
            public AuxData onAuxCallback(int dataLen) {
                return null;
            }
        });
        zegoLiveRoom.setZegoLivePlayerCallback(new IZegoLivePlayerCallback() {
            @Override
            public void onPlayStateUpdate(int stateCode, final String streamId) {
                // On success the stream is marked seated and notifyPlayerReady may send the call
                // result.
                if (stateCode == 0) {
                    playerReady = true;
                    notifyPlayerReady();
                    streamManager.setUserOnSeat(streamId, true);
                    AnalyticsUtil.reportEventValue("ZEGO_PLAYER_SUCC", "code", "player code = " + stateCode);
                } else {
                    streamManager.setUserOnSeat(streamId, false);
                    // Code 12301004 is neither retried nor reported. Other codes are retried
                    // through playRetryTask while the retry count is under 3; at 3 an error event
                    // is reported instead.
                    if (stateCode != 12301004) {
                        if (streamManager.getRetryCount(streamId) < 3) {
                            playRetryTask.addStream(streamId);
                            AppInitializer.getInstance().mainHandler.postDelayed(playRetryTask, 2000);
                        } else {
                            AnalyticsUtil.reportEventValue("ZEGO_PLAYER_ERR", "code", "player code = " + stateCode);
                        }
                    }
                }
                logZego("play", "update streamState:" + streamId + "," + stateCode, 1);
            }

            @Override
            public void onPlayQualityUpdate(String streamId, ZegoPlayStreamQuality quality) {
            }

            @Override
            public void onInviteJoinLiveRequest(int requestId, String fromUserId, String fromUserName, String roomId) {

            }

            @Override
            public void onRecvEndJoinLiveCommand(String fromUserId, String fromUserName, String roomId) {

            }

            @Override
            public void onVideoSizeChangedTo(String streamId, int width, int height) {

            }
        });
        zegoLiveRoom.setZegoAudioPrepCallback2(new IZegoAudioPrepCallback2() {
            @Override
            public ZegoAudioFrame onAudioPrep(ZegoAudioFrame audioFrame) {
                // Frames pass through unchanged.
                return audioFrame;
            }
        });
    }

    /**
     * Called after both publish success and play success; sends call result 1 once both flags are
     * set and the page is alive. The flags stay true, so later successes can send it again.
     */
    private void notifyPlayerReady() {
        if (roomJoined && playerReady && !binder.isActivityGone()) {
            VoiceMatchCaller.getInstance().sendCallResult(1);
        }
    }

    public void dispatchCustomMessage(GameUCMessageCustom<?> msg) {
        if (msg == null) {
            return;
        }
        // The two special types are handled first; every message still goes to the dispatcher and
        // the listener below.
        switch (msg.getType()) {
            case "DEFINE_SZ":
                DefineMessageHelper.handleMatchDefineRequest(this, msg);
                break;
            case "MATCH_VOICE_HEART":
                onHeartMessage(msg);
                break;
        }

        if (messageDispatcher != null) {
            // The message is wrapped into a room intent with this room id, the same path
            // broadcasts take.
            messageDispatcher.onReceive(this, GameUCMessageCustom
                    .getRoomIntentFromZegoMessage(getRoomId(), msg));
        }
        if (messageListenerRef != null && messageListenerRef.get() != null) {
            messageListenerRef.get().onCustomMessage(binder, msg);
        }


    }

    // 心跳包
    private void onHeartMessage(GameUCMessageCustom<?> msg) {
        // Each heartbeat message starts the heart-check helper again.
        GameUCMessageCustom.VoiceMatchHeart heartInfo = (GameUCMessageCustom.VoiceMatchHeart) msg.getData();
        CcpLogHelper.error("xx", "VoiceMatchService.心跳包 roomId = " + heartInfo.content);
        VoiceMatchHeartCheckHelper.getInstance().start();
    }

    // 房间 IM 消息回调
    private void bindImCallback() {
        // Only big-room messages whose type is 101 are parsed as custom messages; an exception
        // ends processing of the rest of that batch.
        zegoLiveRoom.setZegoIMCallback(new IZegoIMCallback() {
            @Override
            public void onUserUpdate(ZegoUserState[] userList, int updateType) {
                if (binder != null && binder.getActivity() != null && !binder.isActivityGone()) {

                }
            }

            @Override
            public void onRecvBigRoomMessage(String roomId, ZegoBigRoomMessage[] messageList) {
                if (messageList == null || messageList.length == 0) {
                    return;
                }
                try {
                    for (int i = 0; i < messageList.length; i++) {
                        if (messageList[i].messageType == 101) {
                            CcpLogHelper.logJson("onRecvCustomCommand", messageList[i].content);
                            GameUCMessageCustom<?> msg = GameUCMessageCustom
                                    .createFromJSONObject(messageList[i].content);
                            dispatchCustomMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRecvRoomMessage(String roomId, ZegoRoomMessage[] messageList) {
            }

            @Override
            public void onUpdateOnlineCount(String roomId, int count) {
            }
        });
    }

    private void unbindZegoCallbacks() {
        // Only the four callbacks set in bindZegoCallbacks are cleared here.
        zegoLiveRoom.setZegoRoomCallback(null);
        zegoLiveRoom.setZegoLivePublisherCallback(null);
        zegoLiveRoom.setZegoLivePlayerCallback(null);
        zegoLiveRoom.setZegoAudioPrepCallback2(null);
    }

    public VoiceMatchRoomInfo getRoomInfo() {
        // Room info is kept in the shared roomState, not in the service.
        return AppInitializer.getInstance().roomState.getVoiceMatchInfo();
    }

    public void setRoomInfo(VoiceMatchRoomInfo roomInfo) {
        AppInitializer.getInstance().roomState.setVoiceMatchInfo(roomInfo);
    }

    /**
     * 扬声器是否开启，由 enableSpeaker/disableSpeaker 维护
     */
    public static boolean speakerEnabled;

    public void enableSpeaker() {
        if (zegoLiveRoom != null) {
            zegoLiveRoom.setBuiltInSpeakerOn(true);
        }
        // The flag is updated even without an engine, so joinRoom can apply it later.
        speakerEnabled = true;
    }

    public void disableSpeaker() {
        if (zegoLiveRoom != null) {
            zegoLiveRoom.setBuiltInSpeakerOn(false);
        }
        speakerEnabled = false;
    }

    public void enableMic() {
        if (zegoLiveRoom != null) {
            zegoLiveRoom.enableMic(true);
        }
        // Updated even without an engine, so the next joinRoom applies the choice.
        micEnabled = true;
    }

    public void disableMic() {
        if (zegoLiveRoom != null) {
            zegoLiveRoom.enableMic(false);
        }
        micEnabled = false;
    }

    private void applySpeaker(boolean enable) {
        if (zegoLiveRoom != null) {
            // Calls the engine's enableSpeaker, separate from setBuiltInSpeakerOn used by
            // enableSpeaker.
            zegoLiveRoom.enableSpeaker(enable);
        }
    }

    private PhoneStateListener phoneStateListener;
    // 电话挂起
    private boolean callInProgress = false;

    /**
     * Ringing and off-hook both pause engine module 12; idle resumes it only if callInProgress was
     * set.
     */
    private class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    callInProgress = true;
                    if (zegoLiveRoom != null) {
                        zegoLiveRoom.pauseModule(12);
                    }
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // The idle state delivered at registration finds callInProgress false and
                    // resumes nothing.
                    if (callInProgress) {
                        callInProgress = false;
                        if (zegoLiveRoom != null) {
                            zegoLiveRoom.resumeModule(12);
                        }
                    }
                    break;
            }
        }
    }

    private void registerPhoneListener() {
        // A new listener per session; unregisterPhoneListener needs this same instance to stop
        // listening.
        phoneStateListener = new CallStateListener();
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void unregisterPhoneListener() {
        if (phoneStateListener == null) {
            return;
        }
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // LISTEN_NONE stops callbacks for this listener, and the null field makes a second call
        // return early.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        phoneStateListener = null;
    }

    // ---------------------------------------------------------------
    //  弹窗相关方法
    // ---------------------------------------------------------------

    private void createFloatView(int layoutId, Intent intent, int leftMargin,
                                 int bottomMargin) {
        // Inflated without a parent; the window manager becomes its parent in showFloat.
        floatView = LayoutInflater.from(this).inflate(layoutId, null);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        floatLayoutParams = new WindowManager.LayoutParams();
        // Android O and later require TYPE_APPLICATION_OVERLAY for app overlay windows; older
        // versions use TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            floatLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            floatLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // Not focusable and not modal, so keyboard focus and touches outside the bubble stay with
        // the windows below.
        floatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        floatLayoutParams.format = PixelFormat.TRANSLUCENT;
        floatLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        floatLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        floatLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        floatLayoutParams.x = leftMargin;
        floatLayoutParams.y = bottomMargin;

        // The click starts the intent given on creation; later showFloat calls with another intent
        // do not change it because the view is reused.
        floatWindow = new DraggableView
                (this, getWindowManager(), floatLayoutParams, floatView, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivity(intent);
                    }
                });
    }

    private WindowManager getWindowManager() {
        // Lazily fetched; createFloatView also sets it.
        if (windowManager == null) {
            windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        }
        return windowManager;
    }


    /**
     * 离开页面但保留通话：请求悬浮窗，由 shouldRun/onTimeout 显示
     */
    public void resumeRoom() {
        // Only raises the flag; the overlay appears once the running PeriodicRunner finds
        // shouldRun true and calls onTimeout.
        floatRequested = true;
    }

    public boolean showFloat(int layoutId, Intent intent, int leftMargin, int bottomMargin) {
        floatRequested = true;
        // An attached overlay counts as success without redrawing.
        if (floatShowing && floatView != null && floatView.getParent() != null) {
            return true;
        }
        try {
            // Starting the runner lets shouldRun and onTimeout restore the overlay later if it
            // gets detached.
            if (repeatMonitor != null) {
                repeatMonitor.start();
            }

            if (floatView == null) {
                createFloatView(layoutId, intent, leftMargin, bottomMargin);
            }
            floatView.setClickable(true);
            // 波纹颜色区分
            int rippleColor = TextUtils.isEmpty(MmkvUtils.getString3("PREF_VOICE_MATCH_IS_LOVE",""))
                    && getRoomInfo() != null
                    && getRoomInfo().getLeftTime() == 60 ?
                    R.color.voice_match_ripple_color : R.color.white_tr_20;
            // 刷新视图
            updateFloatStyle(floatView, rippleColor);
            getWindowManager().addView(floatView, floatLayoutParams);
            floatShowing = true;
            return true;
        } catch (Exception e) {
            // On failure floatShowing stays false while floatRequested stays true, so a later
            // runner tick can try again.
            logEvent("error", "float", e.getMessage(), 3);
            e.printStackTrace();
        }
        return false;
    }


    private void updateFloatStyle(View float_view, int rippleColor) {
        // Without room info the view is left as it was.
        if (getRoomInfo() == null) {
            return;
        }
        ImageView iv_user_icon = float_view.findViewById(R.id.iv_room_float_image);
        ImageView iv_user_icon_bg = float_view.findViewById(R.id.iv_room_float_image_bg);
        RippleView ivAvatarRipple = float_view.findViewById(R.id.iv_room_float_avatar_ripple);
        ivAvatarRipple.setCoreColor(rippleColor);
        // The ripple core size follows the background image's layout width.
        ivAvatarRipple.setCoreSize(iv_user_icon_bg.getLayoutParams().width);
        ivAvatarRipple.startAnimation();
        // Friend state 4 shows the user's own head icon; any other state shows an anonymous icon
        // chosen by the user's gender.
        if (getRoomInfo() != null && getRoomInfo().getAddFriendState() == 4) {
            ImageLoader.displayImageWithScaleType(iv_user_icon, UserSession.getHeadIconUrl(),
                    R.drawable.default_portrait);
        } else {
            iv_user_icon.setImageResource(UserSession.getSex() == Gender.male.value ?
                    R.drawable.voive_match_icon_anonymous_2 : R.drawable.voive_match_icon_anonymous_1);
        }
    }


    public boolean isFloatShowing() {
        return floatShowing;
    }

    public void hideFloatIfAttached() {
        // Only an attached view is removed; a detached one is left for reuse.
        if (floatView != null && floatView.getParent() != null) {
            removeFloatView(floatView);
        }
    }

    private void removeFloatView(View view) {
        // Clearing the request stops the runner from showing the overlay again.
        floatRequested = false;
        if (view != null) {
            floatShowing = false;
            try {
                // If the window manager refuses, the view is removed from its parent directly as a
                // fallback.
                getWindowManager().removeViewImmediate(view);
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    if (view.getParent() != null) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }


    public void refreshFloatRipple() {
        // Forces the ripple colour without checking the love flag or left time.
        if (floatView != null) {
            updateFloatStyle(floatView, R.color.voice_match_ripple_color);
        }
    }


    // ---------------------------------------------------------------
    //  广播相关方法
    // ---------------------------------------------------------------



    private void registerBroadcastReceivers() {
        // Local broadcasts stay inside this app. The six actions all go to MatchBroadcastReceiver
        // and then messageDispatcher.
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        callReceiver = new MatchBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("VOICE_MATCH_SUCC");
        filter.addAction("VOICE_MATCH_FAIL");
        filter.addAction("VOICE_MATCH_START");
        filter.addAction("VOICE_MATCH_COUNT_DOWN");
        filter.addAction("VOICE_MATCH_ADD_FRIEND");
        filter.addAction("VOICE_MATCH_BECOME_FRIENDS");
        localBroadcastManager.registerReceiver(callReceiver, filter);
    }

    public void unregisterBroadcastReceivers() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        if (localBroadcastManager != null && callReceiver != null) {
            // callReceiver is nulled so a second call is a no-op.
            localBroadcastManager.unregisterReceiver(callReceiver);
            callReceiver = null;
        }
    }

    // ---------------------------------------------------------------
    //  房间流相关操作
    // ---------------------------------------------------------------


    public static interface MessageListener {
        /**
         * Receives room messages that are not custom, each with the binder of this service.
         */
        void onRoomMessage(VoiceMatchService.VoiceMatchBinder binder, GameUCMessageRoom msg);

        /**
         * Receives parsed custom messages, including the synthetic ROOM_MIC_STATE built from sound
         * levels.
         */
        void onCustomMessage(VoiceMatchService.VoiceMatchBinder binder, GameUCMessageCustom<?> msg);
    }

    /**
     * Held weakly, so the page must keep its own strong reference or callbacks silently stop.
     */
    private WeakReference<MessageListener> messageListenerRef;

    public void setMessageListener(VoiceMatchService.MessageListener listener) {
        // Replaces any earlier listener; only one is held at a time.
        this.messageListenerRef = new WeakReference<>(listener);
    }

    private void joinRoom() {
        if (loginState != 0) {
            // 只有未登录情况下可以登录，防止重复登陆
            return;
        }
        // Nothing happens when NumberParser counts zero for roomId.
        if (NumberParser.getInstance().countOf(roomId) == 0) {
            return;
        }
        // Marked as logging in before the asynchronous login, so an overlapping joinRoom returns
        // early.
        loginState = 1;
        ZegoLiveRoom.setUser(UserSession.getUidString(), UserSession.currentUser.getNickname());

        // The static speaker and mic flags are applied before login so the call starts with the
        // saved choices.
        zegoLiveRoom.setBuiltInSpeakerOn(speakerEnabled);
        zegoLiveRoom.enableMic(micEnabled);
        // Callbacks and the sound monitor are set up before login so events right after login are
        // caught.
        bindZegoCallbacks();
        startSoundLevelMonitor();
        loginRoom();
    }

    private void loginRoom() {
        // Trace with MAX_LOGIN_COUNT 3: attempts 1, 2 and 3 log in; the fourth resets loginState,
        // shows a toast and asks a live page to exit.
        loginAttempts++;
        if (zegoLiveRoom == null || loginAttempts > MAX_LOGIN_COUNT) {
            if (loginAttempts > MAX_LOGIN_COUNT) {
                loginState = 0;
                CommonUtils.showToastRes(R.string.tips_room_more_cnt_login_fail);
                logZego("other_err", "out by login failed, loginCount=" + loginAttempts, 3);
                if (binder != null && !binder.isActivityGone()) {
                    binder.getActivity().exitRoom();
                }
            }
            return;
        }
        logZego("login", "login go", 1);
        zegoLiveRoom.loginRoom(roomId, "", 2,
                new IZegoLoginCompletionCallback() {
                    @Override
                    public void onLoginCompletion(int errorCode,
                                                  ZegoStreamInfo[] streams) {
                        // Cleared room info means the session was released, so the result is
                        // ignored.
                        if (getRoomInfo() == null) {
                            return;
                        }
                        if (errorCode == 0) {
                            loginState = 2;
                            logZego("login",
                                    roomId + ",login succ, streamCnt="
                                            + (streams == null ? 0 : streams.length), 1);
                            // The love state becomes the room id, which hasLoveState then reports
                            // as present.
                            setLoveState(roomId);
                            loginAttempts = 0;
                            AnalyticsUtil.reportEventValue("ZEGO_LOGIN_SUCC", "code", "login code=" + errorCode);
                            // Streams present at login are tracked, and the own stream is
                            // published, from here.
                            onLoginStreams(streams);
                        } else {
                            logZego("login_err", "login error:" + errorCode, 3);
                            AnalyticsUtil.reportEventValue("ZEGO_LOGIN_ERR", "code", "login code=" + errorCode);
                            // Failed logins retry after 3 s through loginRetryTask.
                            AppInitializer.getInstance().mainHandler.postDelayed(loginRetryTask, 3000);
                        }
                    }
                });

    }

    /**
     * Binder holding weak references to the service and the room page.
     */
    public static class VoiceMatchBinder extends Binder {
        /**
         * Set by the room page through setContext and held weakly so the page can be collected.
         */
        private WeakReference<Context> contextRef;
        private WeakReference<VoiceMatchService> serviceRef;

        public VoiceMatchBinder(VoiceMatchService service) {
            // Holds the service weakly; getService returns null once it is collected.
            this.serviceRef = new WeakReference<>(service);
        }

        public VoiceMatchService getService() {
            return serviceRef.get();
        }

        public void setContext(Context context) {
            this.contextRef = new WeakReference<>(context);
        }

        public VoiceMatchRoomActivity getActivity() {
            // Casts to the room activity, so only that activity should be passed to setContext.
            return contextRef != null && (contextRef.get() != null) ? (VoiceMatchRoomActivity) contextRef.get() : null;
        }

        public boolean isActivityGone() {
            // True when no page is attached or the page is finishing.
            return getActivity() == null || getActivity().isFinishing();
        }


    }

    public String getRoomId() {
        return roomId;
    }

    public void onEventMainThread(RoomSeatsLoadEvent event) {
        // The first seat load after login with a page attached drops stale streams; seatsLoaded
        // then becomes true in every case.
        if (loginState == 2 && !seatsLoaded && binder != null && binder.getActivity() != null) {
            stopCorpseStreams();
        }
        seatsLoaded = true;
    }

    /**
     * 收到挂断事件后打开评价页并结束通话
     */
    public void onEventMainThread(VoiceMatchHangUpEvent event) {
        // Without a love state no room was joined in this session, so the event is ignored.
        if (!hasLoveState()) {
            return;
        }
        // The appraise page opens only if it is not already on the stack, with NEW_TASK because it
        // starts from the application context.
        if (getApplicationContext() != null && !PageStack.containsClass(VoiceMatchAppraiseActivity.class)) {
            Intent intent = new Intent(getApplicationContext(),
                    VoiceMatchAppraiseActivity.class);
            intent.putExtra("INTENT_VOICE_MATCH_INFO",
                    AppInitializer.getInstance().roomState.getRoomInfo());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getApplicationContext().startActivity(intent);
        }
        // The room is left and the service stopped before the room page is finished.
        stopAll("15秒心跳结束，关闭页面");
        PageStack.finishByClass(VoiceMatchRoomActivity.class);
    }

    /**
     * 启动命令
     */
    public static final int CMD_START = 1, CMD_HTTP_OUT = 2, CMD_MAX = 2;

    public static final int ROOM_STATE_IDLE = 0; //空闲
    public static final int ROOM_STATE_MATCHING = 1; //匹配中
    public static final int ROOM_STATE_MATCHED = 2; //已匹配
    public static final int SEAT_STATE_NONE = 0; //未上座
    public static final int SEAT_STATE_ON = 1; //已上座
    public static final int SEAT_STATE_OFF = 2; //已下座
    public static final String KEY_OPEN_PAGE = "openPage",
            KEY_CMD = "cmd",
            KEY_STREAM_ID = "streamId",
            KEY_ROOM_INFO = "voicematchRoominfo",
            KEY_ZEGO_ROOM_ID = "zegoRoomId",
            KEY_P_TYPE = "pType",
            KEY_FOREGROUND = "foreground",
            KEY_HTTP_OUT = "httpOut";
    /**
     * Upper bound on login attempts per session, checked by loginRoom.
     */
    public static final int MAX_LOGIN_COUNT = 3;

    public List<String> stopCorpseStreams() {
        // The tracker drops ids whose users have left according to room info, and their fail
        // counts rise so later add and login filters can skip them.
        List<String> uIds = streamManager.removeLeftVoiceUsers(getRoomInfo());
        streamManager.increaseFailCounts(uIds);
        // The null check covers the tracker returning null; each returned id is stopped and
        // logged.
        if (uIds != null && !uIds.isEmpty()) {
            for (String userId : uIds) {
                zegoLiveRoom.stopPlayingStream(userId);
                logZego("play", "corpse stop:" + userId, 1);
            }
        }
        return uIds;
    }

    /**
     * 将消息继续发送给到房间页面
     *
     * @param msg
     */
    public void dispatchRoomMessage(GameUCMessageRoom msg) {
        if (msg == null) {
            return;
        }
        // The filtered JSON is used both for sending and for parsing, so both paths see the same
        // content.
        String json = GameUCMessageCustom.filterJsonString(msg.getContent());
        sendRoomMessage(msg, json);
        try {
            // Type 101 is parsed as a custom message; every other type goes to the listener as a
            // room message.
            if (msg.getMessageType() != 101) {
                if (messageListenerRef != null && messageListenerRef.get() != null) {
                    messageListenerRef.get().onRoomMessage(binder, msg);
                }
            } else {
                GameUCMessageCustom<?> customMsg = GameUCMessageCustom.createFromJSONObject(json);
                if (messageListenerRef != null && messageListenerRef.get() != null) {
                    messageListenerRef.get().onCustomMessage(binder, customMsg);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendRoomMessage(GameUCMessageRoom msg, String json) {
        if (zegoLiveRoom != null) {
            // fastjson's toJSONString on a String yields a quoted, escaped JSON string, so the
            // content is sent as a string value; the callback only logs the result.
            zegoLiveRoom.sendBigRoomMessage(msg.getMessageType(), 1, JSONObject.toJSONString(json),
                    new IZegoBigRoomMessageCallback() {
                        @Override
                        public void onSendBigRoomMessage(int errorCode,
                                                         String roomId, String messageId) {
                            CcpLogHelper.debug("onSendBigRoomMessage", "listMsg[i].content=" + errorCode + "," + roomId + "," + messageId);
                        }
                    });
        }
    }

}
