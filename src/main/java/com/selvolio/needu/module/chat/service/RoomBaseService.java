/*
 * Runs a voice chat room as a background Android service, keeping the room's state in the app-wide
 * roomState so pages and static helpers can read it. onStartCommand and onBind both pass the
 * intent to processIntent, which stores the RoomInfo, starts the session once (SDK setup,
 * broadcast receiver, phone listener, PeriodicRunner) and then logs into the live-audio room
 * through liveRoom; the login callback decides whether this user publishes a stream and which
 * remote streams to play. Local broadcasts, EventBus events and SDK callbacks are then folded into
 * the shared RoomInfo (seats, mic, dating, PK, music, background). Exit runs onPixReceived, then
 * finishRoomSession, teardownRoom and stopSelf, and onDestroy tears down only if that path was
 * skipped. Pages reach the service through RoomBinder and get messages through a weakly held
 * RoomMessageListener.
 */
package com.selvolio.needu.module.chat.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.AnalyticsUtil;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ConfigUtil;
import com.selvolio.needu.common.util.HtmlUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.StreamConfig;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.analyze.Analytics;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.BaseService;
import com.selvolio.needu.module.chat.audio.AudioDecoder;
import com.selvolio.needu.module.chat.helper.ChatCooldownGuard;
import com.selvolio.needu.module.chat.helper.DefineCmxHelper;
import com.selvolio.needu.module.chat.helper.DefineMessageHelper;
import com.selvolio.needu.module.chat.helper.DraggableView;
import com.selvolio.needu.module.chat.helper.GroupEnterHelper;
import com.selvolio.needu.module.chat.helper.PeriodicRunner;
import com.selvolio.needu.module.chat.helper.RoomMusicPlayer;
import com.selvolio.needu.module.chat.helper.RoomMusicManager;
import com.selvolio.needu.module.chat.hint.SeatUserTracker;
import com.selvolio.needu.module.chat.model.AudioPCMBean;
import com.selvolio.needu.module.chat.model.DatingUser;
import com.selvolio.needu.module.chat.model.RoomDatingCountDownInfo;
import com.selvolio.needu.module.chat.model.RoomDatingLightOutsInfo;
import com.selvolio.needu.module.chat.model.RoomDatingResultInfo;
import com.selvolio.needu.module.chat.model.RoomDatingStageInfo;
import com.selvolio.needu.module.chat.model.RoomDatingWaitListChangedInfo;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.model.RoomMusicPlayInfo;
import com.selvolio.needu.module.chat.model.RoomPkCountDownInfo;
import com.selvolio.needu.module.chat.model.RoomPkInfo;
import com.selvolio.needu.module.chat.model.RoomPkResultInfo;
import com.selvolio.needu.module.chat.model.RoomPkStarting;
import com.selvolio.needu.module.chat.model.RoomPkVotesInfo;
import com.selvolio.needu.module.chat.model.RoomSilent;
import com.selvolio.needu.module.chat.model.VoiceRoomSeat;
import com.selvolio.needu.module.chat.model.event.DatingCheckEvent;
import com.selvolio.needu.module.chat.model.event.IMGroupEnterEvent;
import com.selvolio.needu.module.chat.model.event.RoomMicStateChange;
import com.selvolio.needu.module.chat.model.event.RoomSeatEnableEvent;
import com.selvolio.needu.module.chat.model.event.RoomSeatsLoadEvent;
import com.selvolio.needu.module.chat.model.event.RoomSetBgEvent;
import com.selvolio.needu.module.chat.model.event.RoomSilentEvent;
import com.selvolio.needu.module.chat.presenter.RoomActionHandler;
import com.selvolio.needu.module.chat.ui.room.DatingRoomForVoiceActivity;
import com.selvolio.needu.module.chat.ui.room.RoomForVoiceBaseActivity;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.game.model.GameUCMessageCustom;
import com.selvolio.needu.module.game.model.GameUCMessageRoom;
import com.selvolio.needu.module.game.timer.UndercoverMessageHandler;
import com.zego.zegoaudioroom.ZegoAuxData;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoAudioPrepCallback2;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.entity.AuxData;
import com.zego.zegoliveroom.entity.ZegoAudioFrame;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Subclasses supply the IM callback setup, sound-level monitoring, the transport behind
 * sendRoomMessage(message, content) and closeFloat; the PeriodicListener contract is what lets the
 * PeriodicRunner created in startRoomSession call back into the service.
 */
public abstract class RoomBaseService extends BaseService
		implements PeriodicRunner.PeriodicListener {
	/**
	 * Held weakly so a listener, which may be a page, is not kept alive by the service; every use
	 * checks get() for null because the referent can be collected at any time.
	 */
	protected WeakReference<RoomMessageListener> listenerRef;
	/**
	 * Fixed bitrate used only for game rooms in configureZego; every other room takes its bitrate
	 * from ConfigTable.
	 */
	private static final int GAME_AUDIO_BITRATE = 16384;

	/**
	 * Read from the start intent and used later as the request path (outMethod) and group
	 * (outConfig) of the exit report in reportRoomEntry.
	 */
	protected String outMethod;
	protected String outConfig;
	protected static final int PROTECTED_2 = 2;
	protected static final int PROTECTED_3 = 3;

	protected PhoneStateListener phoneStateListener;

	/**
	 * Per-stream bookkeeping of known remote streams, which of them are playing ("on seat") and
	 * their retry and fail counts; emptied on leaveRoom, kick-out and disconnect so a new login
	 * starts from a clean list.
	 */
	protected SeatUserTracker seatTracker = new SeatUserTracker();

	/**
	 * Static so a page can call it from its own state-saving hook; only speakerOn is saved, a null
	 * bundle is ignored and any exception is printed and swallowed, and each call also records an
	 * analytics event.
	 */
	public static void saveState(Bundle outState) {
		if (outState == null) return;
		try {
			trackEvent("error","memory","memory recycle, need save state",1);
			outState.putBoolean(ENABLE_SPEAK_KEY, speakerOn);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Restores speakerOn only when the key is present, so a bundle saved without it leaves the
	 * current value (true by default) in place.
	 */
	public static void restoreState(Bundle savedInstanceState) {
		if (savedInstanceState == null) return;
		try {
			trackEvent("error","memory","memory alive, need reSave state",1);
			if (savedInstanceState.containsKey(ENABLE_SPEAK_KEY)) {
				speakerOn = savedInstanceState.getBoolean(ENABLE_SPEAK_KEY);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binding does not force a reload: RoomInfo is read from the intent only when none is stored
	 * yet, but an existing room still goes through start and login, each of which is a no-op when
	 * already running; the floating window is removed because a page is now attached.
	 */
	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		processIntent(intent, false);
		ensureBinder();
		hideFloat();
		return binder;
	}

	/**
	 * Each extra overwrites its field only when non-empty, so a later intent that lacks a key
	 * keeps the value from an earlier intent.
	 */
	private void readIntentExtras(Intent intent) {
		String extraOutMethod = intent.getStringExtra(OUT_METHOD_KEY);
		if (!TextUtils.isEmpty(extraOutMethod)) {
			outMethod = extraOutMethod;
		}
		String extraOutConfig = intent.getStringExtra(OUT_CONFIG_KEY);
		if (!TextUtils.isEmpty(extraOutConfig)) {
			outConfig = extraOutConfig;
		}
		String extraZegoRoomId = intent.getStringExtra(ZEGO_ROOM_ID_KEY);
		if (!TextUtils.isEmpty(extraZegoRoomId)) {
			zegoRoomId = extraZegoRoomId;
		}
		String extraParam1 = intent.getStringExtra(PARAM1_KEY);
		if (!TextUtils.isEmpty(extraParam1)) {
			param1 = extraParam1;
		}
	}

	/**
	 * EventBus registration is what delivers the onEventMainThread handlers below; a failed
	 * registration is ignored. updateForeground(false) always calls startForeground, so the
	 * service is foreground from creation.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		try {
			EventBus.getDefault().register(this);
		} catch (Exception e) {
		}

		updateForeground(false);
	}

	public static final String ROOM_INFO_KEY = "roomInfo";

	public static final String PARAM1_KEY = "param1";

	public static final String OUT_METHOD_KEY = "outMethod";

	public static final String OUT_CONFIG_KEY = "outConfig";

	public static final String STREAM_ID_KEY = "streamId";

	public static final String P_TYPE_KEY = "pType";

	public static final String CMD_KEY = "cmd";

	public static final String HTTP_OUT_KEY = "httpOut";

	public static final String FOREGROUND_KEY = "foreground";

	/**
	 * Written into the shared roomState: processIntent sets STARTED, onPixReceived sets EXITING,
	 * and isRoomExiting compares against EXITING.
	 */
	public static final int ROOM_STATE_STARTED = 0;

	public static final int ROOM_STATE_EXITING = 1;

	/**
	 * A missing cmd extra reads as 0 and matches neither case. CMD_START forces a reload of
	 * RoomInfo from the intent; CMD_HTTP_OUT exits the room, with HTTP_OUT_KEY defaulting to true
	 * so the exit report is sent unless the sender passes false. START_REDELIVER_INTENT makes the
	 * system hand the last intent back if the process is killed and the service restarted.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		updateForeground(true);
		if (null != intent) {
			int cmd = intent.getIntExtra(CMD_KEY, 0);
			switch (cmd) {
				case CMD_START:
					processIntent(intent, true);
					break;
				case CMD_HTTP_OUT:
					onPixReceived(Boolean.valueOf(intent.getBooleanExtra(HTTP_OUT_KEY, true)));
					break;
				default:
					break;
			}
		}
		return START_REDELIVER_INTENT;
	}

	// 从 onCreate 调用时总是进入前台；onStartCommand 在 API 26+ 上只进入一次
	private void updateForeground(boolean isForeground) {
		// && binds tighter than ||, so this reads (API 26+ and isForeground and not yet started)
		// or not isForeground. Trace: onCreate passes false and always starts foreground;
		// onStartCommand on API 25 passes true and skips; on API 26+ the first onStartCommand
		// starts it and sets foregroundStarted, later ones skip until teardownRoom clears the
		// flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isForeground && !foregroundStarted || !isForeground) {
			// The notification title is the room name, or empty when no RoomInfo is stored yet, as
			// is the case when onCreate runs before any intent has been read.
			startForeground(NOTIFICATION_ID, NotificationHelper.buildNotification(RoomBaseService.this, getRoomInfo() == null ? "" : getRoomInfo().getName(), ""));
			if (isForeground) {
				foregroundStarted = true;
			}
		}
	}

	/**
	 * Marking the room STARTED first makes isRoomExiting false again even for a service that was
	 * exiting. Without forced, an already stored RoomInfo wins over the intent's; with no RoomInfo
	 * at all nothing starts. enterRoomSession receives param1, which becomes the running room id
	 * after a successful login.
	 */
	private void processIntent(Intent intent, boolean forced) {
		setRoomState(ROOM_STATE_STARTED);
		if ((forced || getRoomInfo() == null) && intent != null) {
			saveRoomInfoAndListen((RoomInfo) intent.getSerializableExtra(ROOM_INFO_KEY));
			readIntentExtras(intent);
		}
		if (getRoomInfo() != null) {
			startRoomSession();
			enterRoomSession(param1);
		}
	}


	/**
	 * The started flag makes repeated start commands skip receiver, listener and runner creation;
	 * only teardownRoom clears it. Resetting loginCount gives the new session its full three login
	 * attempts.
	 */
	private void startRoomSession() {
		if (started) {
			return;
		}
		floatRequested = false;
		stopping = false;
		started = true;
		loginCount = 0;
		ensureBinder();
		// The live-room object comes from AppInitializer and is handed back by releaseLiveRoom in
		// leaveRoom.
		liveRoom = AppInitializer.getInstance().obtainLiveRoom(false);
		configureZego();

		startPageTracking();

		ChatCooldownGuard.clearAll();
		registerActionReceiver();
		registerPhoneListener();

		// A new runner is made for each session and stopped in teardownRoom; showFloat restarts
		// it.
		periodicRunner = new PeriodicRunner(this);
		periodicRunner.start();

		checkGroupJoined();
	}

	/**
	 * Game rooms get device mode 1, latency mode 1, no echo cancellation on headsets and the fixed
	 * game bitrate; other rooms get mode 2, latency mode 0, headset echo cancellation and the
	 * configured bitrate. Both then turn the camera off and echo cancellation, gain control and
	 * noise suppression on, so every room is audio only.
	 */
	private void configureZego() {
		if (getRoomInfo().is_game == RoomInfo.ROOM_IS_GAME) {
			ZegoLiveRoom.setAudioDeviceMode(1);
			liveRoom.setLatencyMode(1);
			liveRoom.enableAECWhenHeadsetDetected(false);
			liveRoom.setAudioBitrate(GAME_AUDIO_BITRATE);
		} else {
			ZegoLiveRoom.setAudioDeviceMode(2);
			liveRoom.setLatencyMode(0);
			liveRoom.enableAECWhenHeadsetDetected(true);
			liveRoom.setAudioBitrate(ConfigTable.config.getZego_voice_rate());
		}
		liveRoom.enableCamera(false);
		liveRoom.enableAEC(true);
		liveRoom.enableAGC(true);
		liveRoom.enableNoiseSuppress(true);

		CcpLogHelper.debug("", "version=" + ZegoLiveRoom.version() + ", version2="
				+ ZegoLiveRoom.version2());

		// Init completes asynchronously; a non-zero errorCode is only logged, and nothing here
		// blocks the login that follows.
		liveRoom.initSDK(StreamConfig.seedValue, StreamConfig.encodedKeyBytes, new IZegoInitSDKCompletionCallback() {

			@Override
			public void onInitSDK(int errorCode) {
				if (errorCode != 0) {
					CcpLogHelper.error("other_err", "zego sdk init error:" + errorCode);
				}
			}
		});
	}

	/**
	 * 切换 黑场景
	 */
	public void switchDarkMode(final int newStatus) {
		if (getRoomInfo() == null) {
			return;
		}
		if (binder.getActivity() != null && !binder.isActivityGone()) {
			binder.getActivity().showLoading();
		}
		if (newStatus == 1) {
			ConfigUtil.saveGroupMsg(getString(R.string.room_darkmodeing_tips), getRoomId(), -2, true);
		} else {
			ConfigUtil.saveGroupMsg(getString(R.string.close_room_darkmodeing_tips), getRoomId(), -2, true);
		}
		leaveRoom();
		configureZego();
		enterRoomSession(param1);
		if (binder.getActivity() != null && !binder.isActivityGone()) {
			binder.getActivity().hideLoading();
		}

	}

	/**
	 * Process-wide speaker preference shared by every room: applied at login, changed by
	 * enable/disableSpeaker, reset to true in teardownRoom and carried across process death by
	 * saveState/restoreState.
	 */
	public static boolean speakerOn = true;

	/**
	 * The running room id in roomState is set only after a successful login and cleared in
	 * teardownRoom, so these helpers report a room only while one is logged in.
	 */
	public static String getCurrentRoomId() {
		return AppInitializer.getInstance().roomState.getRunningRoomId();
	}

	public static boolean isCurrentRoom(String rid) {
		return TextUtils.equals(AppInitializer.getInstance().roomState.getRunningRoomId(), rid);
	}

	public static boolean hasCurrentRoom() {
		return !TextUtils.isEmpty(AppInitializer.getInstance().roomState.getRunningRoomId());
	}

	public static boolean isRoomExiting() {
		return AppInitializer.getInstance().roomState.getRoomState() == ROOM_STATE_EXITING;
	}

	protected RoomBinder binder;
	protected ZegoLiveRoom liveRoom;

	/**
	 * started guards startRoomSession and stopping guards teardownRoom; each makes its method run
	 * once per session, and startRoomSession clears stopping for the next session.
	 */
	protected boolean started = false;
	protected boolean stopping = false;

	/**
	 * Set by showFloat and syncRoomState, cleared by removeFloatView and at session start and
	 * teardown.
	 */
	protected boolean floatRequested = false;
	protected boolean floatAttached;
	protected View floatRootView;
	protected WindowManager windowManager;
	protected LayoutParams floatLayoutParams;
	protected DraggableView draggableView;
	/**
	 * Login attempts since the last success; loginRoom gives up once it passes 3, and a successful
	 * login resets it.
	 */
	protected int loginCount = 0;
	/**
	 * Consecutive publish failures; a publish retry is scheduled only while it is at most 2, and a
	 * successful publish resets it.
	 */
	protected int publishFailCount = 0;
	protected boolean publishing = false;
	protected PeriodicRunner periodicRunner;
	protected AudioDecoder audioDecoder = AudioDecoder.getInstance();
	protected RoomActionHandler actionHandler;

	/**
	 * loginState moves from IDLE (0) to CONNECTING (1) in enterRoomSession and to CONNECTED (2) in
	 * the login callback, and back to IDLE on logout, kick-out, disconnect or giving up.
	 */
	public static final int STATE_CONNECTED = 2;

	public int loginState = 0;

	public static final int STATE_CONNECTING = 1;

	/**
	 * Set by RoomSeatsLoadEvent and cleared in teardownRoom; together with a connected login and a
	 * bound page it decides whether stream handling first drops streams of departed users.
	 */
	public boolean seatsLoaded = false;

	/**
	 * Ensures the "failed to enter IM group" tip is saved at most once for this service instance.
	 */
	protected boolean enterGroupFailed = false;

	/**
	 * Written into the shared room state by onDestroy.
	 */
	public static final int STATE_CLOSED = 2;

	/**
	 * Limits the onStartCommand startForeground call to once per session on API 26 and above;
	 * cleared in teardownRoom.
	 */
	protected boolean foregroundStarted = false;

	public static final int STATE_IDLE = 0;

	private static void trackEvent(String event_type,String act,String label,int value){
		Analytics.getInstance().track(event_type,act,label,value);
	}

	protected void clearRoomId() {
		AppInitializer.getInstance().roomState.setRunningRoomId(null);
	}

	protected void setRoomId(String roomId) {
		AppInitializer.getInstance().roomState.setRunningRoomId(roomId);
	}

	/**
	 * Posted 3 seconds after a login error. If the shared room state already equals
	 * STATE_CONNECTED it resets loginState and stops; otherwise it logs in again with getRoomId().
	 * Each attempt increments loginCount first, so attempts 1 to 3 reach the SDK and the fourth
	 * call exits the room.
	 */
	private Runnable loginRetryTask = new Runnable() {
		@Override
		public void run() {
			if (getRoomState() == STATE_CONNECTED) {
				loginState = STATE_IDLE;
				return;
			}
			loginRoom(getRoomId());
		}
	};

	/**
	 * Posted 2 seconds after a publish failure. It republishes the last stream id stored by
	 * publishStream. Trace: first failure sets the count to 1 and retries, the second sets 2 and
	 * retries, the third sets 3 and nothing more is scheduled.
	 */
	private Runnable publishRetryTask = new Runnable() {
		@Override
		public void run() {
			if (getRoomState() == STATE_CONNECTED) {
				return;
			}
			if (publishFailCount <= 2) {
				publishStream(RoomInfo.getMyStreamId());
			}
		}
	};

	/**
	 * Sends the message over the subclass's transport; content is the message text already passed
	 * through filterJsonString.
	 */
	protected abstract void sendRoomMessage(GameUCMessageRoom message, String content);

	public static final int RESERVED_100 = 100;

	public static final int RESERVED_1011 = 1011;

	/**
	 * Values read from CMD_KEY in onStartCommand.
	 */
	public static final int CMD_START = 1;

	public static final int CMD_HTTP_OUT = 2;

	public static final int CMD_RESERVED = 2;

	public static final String OPEN_PAGE_KEY = "openPage";

	/**
	 * The same id is used by every startForeground call, so each call replaces the one
	 * notification instead of adding another.
	 */
	public static final int NOTIFICATION_ID = 200;

	public static final String RUNNING_RID_KEY = "runningRid";

	public static final String ENABLE_SPEAK_KEY = "enableSpeak";

	/**
	 * Room id passed to the live-room login; distinct from getRoomId(), which keys the IM group,
	 * the shared running room id and local messages.
	 */
	protected String zegoRoomId;

	/**
	 * Anything other than a Boolean counts as "report". The room is marked EXITING first so other
	 * code sees the exit in progress; finishRoomSession leaves the SDK room and sends the report
	 * while RoomInfo still holds the room, then teardownRoom resets local state, and stopSelf
	 * leads to onDestroy, which skips teardown because stopping is now set.
	 */
	@Override
	public void onPixReceived(Object data) {
		setRoomState(ROOM_STATE_EXITING);
		finishRoomSession(!(data instanceof Boolean) || ((Boolean) data).booleanValue());
		teardownRoom();
		stopSelf();
	}

	/**
	 * One shared instance collects pending stream ids, so several failures posted close together
	 * retry from one list.
	 */
	private StreamRetryTask streamRetryTask = new StreamRetryTask();

	/**
	 * Idempotent through stopping. All three delayed tasks are removed so no login, publish or
	 * play retry fires after exit; the mic preference and speakerOn go back to their defaults so
	 * the next room starts open, and the shared music player is stopped only when this user owns
	 * the room.
	 */
	private void teardownRoom() {
		if (stopping) {
			return;
		}
		foregroundStarted = false;
		stopping = true;
		seatsLoaded = false;
		started = false;
		GroupEnterHelper.getInstance().clearState("chatroom" + getRoomId());
		RoomMusicManager.getInstance().clearQueue();
		stopPageTracking();
		hideFloat();
		unregisterActionReceiver();
		try {
			stopMusic();
		} catch (Exception e) {
			e.printStackTrace();
		}
		AppInitializer.getInstance().mainHandler.removeCallbacks(
				loginRetryTask);
		AppInitializer.getInstance().mainHandler.removeCallbacks(
				publishRetryTask);
		AppInitializer.getInstance().mainHandler.removeCallbacks(streamRetryTask);
		clearRoomId();
		CommonUtils.setRoomMicEnabled(true);
		speakerOn = true;
		ChatCooldownGuard.clearAll();
		unregisterPhoneListener();
		floatRequested = false;
		if (periodicRunner != null) {
			periodicRunner.stop();
		}
		if (isRoomOwner()) {
			// 终止播放
			RoomMusicPlayer.getInstance().setListener((RoomMusicPlayer.ProgressListener) null);
			RoomMusicPlayer.getInstance().stop();
		}
	}

	/**
	 * Tears down only if the exit path has not. Unregistering the receiver again is harmless
	 * because unregisterActionReceiver nulls the field after the first call. RoomInfo is cleared
	 * last because teardown still needs it for getRoomId and isRoomOwner.
	 */
	@Override
	public void onDestroy() {
		if (!stopping) {
			teardownRoom();
		}
		unregisterActionReceiver();
		trackZego("service", "service stop", 1);
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {
		}
		setRoomState(STATE_CLOSED);
		saveRoomInfo(null);
		super.onDestroy();
	}

	protected boolean restartFlag = false;

	/**
	 * Pauses SDK module 12 while a phone call rings or is off-hook and resumes it when the call
	 * goes idle; pausedByCall makes the resume happen only if this listener did the pausing, so an
	 * idle state with no earlier call does nothing.
	 */
	private class CallStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				if (pausedByCall) {
					pausedByCall = false;
					// 恢复
					if (liveRoom != null) {
						liveRoom.resumeModule(12);
					}
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
			case TelephonyManager.CALL_STATE_OFFHOOK:
				pausedByCall = true;
				// 暂停
				if (liveRoom != null) {
					liveRoom.pauseModule(12);
				}
				break;
			default:
				break;
			}
		}
	}

	protected String param1;
	private boolean pausedByCall = false;

	/**
	 * A fresh listener is made for each session; unregisterPhoneListener switches it to
	 * LISTEN_NONE and nulls the field, so a second unregister does nothing.
	 */
	private void registerPhoneListener() {
		phoneStateListener = new CallStateListener();
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	private void unregisterPhoneListener() {
		if (phoneStateListener == null) return;
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		phoneStateListener = null;
	}

	/**
	 * Builds but does not attach the overlay. The window type depends on the API level;
	 * NOT_FOCUSABLE plus NOT_TOUCH_MODAL lets touches outside the bubble reach the app below. With
	 * bottom-right gravity, x and y are offsets from the right and bottom edges. A click opens the
	 * room page, then makes the view unclickable and removes it so a second tap cannot open the
	 * page twice.
	 */
	private void createFloatView(int layoutId, final Intent openIntent, int x, int y) {
		floatRootView = LayoutInflater.from(this).inflate(layoutId, null);
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		floatLayoutParams = new LayoutParams();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			floatLayoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
		} else {
			floatLayoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
		}
		floatLayoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
		floatLayoutParams.format = PixelFormat.TRANSLUCENT;
		floatLayoutParams.width = LayoutParams.WRAP_CONTENT;
		floatLayoutParams.height = LayoutParams.WRAP_CONTENT;
		floatLayoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
		floatLayoutParams.x = x;
		floatLayoutParams.y = y;

		draggableView = new DraggableView(this, getWindowManager(),
				floatLayoutParams, floatRootView, new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(openIntent);
				if (v != null) {
					v.setClickable(false);
					removeFloatView(v);
				}
			}
		});
	}

	/**
	 * Created lazily because removeFloatView and showFloat can run before createFloatView has set
	 * the field.
	 */
	private WindowManager getWindowManager() {
		if (windowManager == null) {
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		}
		return windowManager;
	}

	/**
	 * Always records the request, and returns true at once when the view is already attached. The
	 * view is created only on the first call, so later calls reuse the first call's layout, intent
	 * and position. The periodic runner is restarted before showing. Any exception from inflating
	 * or adding the window is tracked and reported as false.
	 */
	public boolean showFloat(int layoutId, final Intent openIntent, int x, int y) {
		floatRequested = true;
		if (floatAttached && floatRootView != null && floatRootView.getParent() != null) {
			return true;
		}
		try {
			if (periodicRunner != null) {
				periodicRunner.stop();
				periodicRunner.start();
			}
			if (floatRootView == null) {
				createFloatView(layoutId, openIntent, x, y);
			}
			floatRootView.setClickable(true);
			bindFloatView(floatRootView);
			getWindowManager().addView(floatRootView, floatLayoutParams);
			floatAttached = true;
			return true;
		} catch (Exception e) {
			trackEvent("error","float",e.getMessage(),3);
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Fills in the room image and name and wires the close button to the subclass's closeFloat;
	 * with no RoomInfo the views are left as they are.
	 */
	private void bindFloatView(View floatRootView) {
		if (getRoomInfo() == null) {
			return;
		}
		ImageView ivRoomFloatImage = (ImageView) floatRootView
				.findViewById(R.id.room_float_image);
		TextView tvRoomFloatName = (TextView) floatRootView
				.findViewById(R.id.tv_room_float_name);
		ImageView ivRoomFloatClose = (ImageView) floatRootView
				.findViewById(R.id.iv_room_float_close);
		ImageLoader.displayImageWithScaleType(ivRoomFloatImage, getRoomInfo()
				.getImage(), R.drawable.default_null_big);
		tvRoomFloatName.setText(getRoomInfo().getName());

		ivRoomFloatClose.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeFloat();
			}
		});
	}

	protected abstract void closeFloat();

	public boolean isFloatAttached() {
		return floatAttached;
	}

	/**
	 * Removes only when the view has a parent, so calling it with no float shown is a no-op.
	 */
	public void hideFloat() {
		if (floatRootView != null && floatRootView.getParent() != null) {
			removeFloatView(floatRootView);
		}
	}

	/**
	 * The request and attached flags are cleared before removal so they stay consistent even if
	 * removal throws; when removeViewImmediate fails, the view is detached from its parent
	 * ViewGroup instead, and a second failure is only printed.
	 */
	private void removeFloatView(View targetView) {
		floatRequested = false;
		if (targetView != null) {
			floatAttached = false;
			try {
				getWindowManager().removeViewImmediate(targetView);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					if (targetView.getParent() != null) {
						((ViewGroup) targetView.getParent()).removeView(targetView);
					}
				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
		}
	}

	/**
	 * Passes every matching local broadcast to actionHandler; exceptions are printed so one bad
	 * message does not break later deliveries.
	 */
	private class RoomActionReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (actionHandler != null) {
					actionHandler.dispatchIntent(context, intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected RoomActionReceiver actionReceiver;

	/**
	 * Local broadcasts reach only receivers in this process. Each call replaces the field with a
	 * new receiver, and the started guard in startRoomSession keeps it to one registration per
	 * session.
	 */
	protected void registerActionReceiver() {
		LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(this);
		actionReceiver = new RoomActionReceiver();
		IntentFilter filter = new IntentFilter(
				"Group_Message_Action_Receive");
		filter.addAction("Group_Message_Action_Send");
		filter.addAction("GROUP_MSG_STATE");
		filter.addAction("GROUP_USER_KICK");
		filter.addAction("GROUP_USER_JOINED");
		filter.addAction("Lovers_Direct_Noti");
		filter.addAction("ACTION_HAREM_LIST_ADD");
		filter.addAction("ROOM_UPDATE_CONF");
		filter.addAction("ROOM_SILENT");
		filter.addAction("VOICE_ROOM_SELF_MIC_ALERT");
		filter.addAction("ROOM_SETED_ADMIN");
		filter.addAction("VOICE_ROOM_MIC_CHANGE");
		filter.addAction("VOICE_ROOM_MIC_STATE_CHANGE");
		filter.addAction("VOICE_ROOM_SEAT_ENABLE");
		filter.addAction("VOICE_ROOM_ALL_MIC");
		filter.addAction("VOICE_ROOM_MIX_STREAM");
		filter.addAction("ROOM_MUSIC_PLAY");
		filter.addAction("ROOM_MUSIC_PAUSE");
		filter.addAction("ROOM_MUSIC_VOLUME");
		filter.addAction("ROOM_MUSIC_REMOVE_PLAYING");
		filter.addAction("ROOM_MUSIC_STOP");
		filter.addAction("ROOM_PK_START");
		filter.addAction("ROOM_PK_COUNT_DOWN");
		filter.addAction("ROOM_PK_VOTES");
		filter.addAction("ROOM_PK_RESULT");
		filter.addAction("ROOM_SEND_GIFT_SERIES");
		filter.addAction("ROOM_SWITCH_DARK_MODE");
		filter.addAction("ACTION_ROOM_ACT_START");
		filter.addAction("ACTION_ROOM_ACT_END");
		filter.addAction("ACTION_ROOM_ACT_SCORE");
		filter.addAction("ROOM_DATING_COUNT_DOWN");
		filter.addAction("ROOM_DATING_INTENT_STAGE");
		filter.addAction("ROOM_DATING_RESULT");
		filter.addAction("ROOM_DATING_LIGHT_OUTS");
		filter.addAction("ROOM_DATING_INVITE_UPMIRCO");
		filter.addAction("ROOM_DATING_WAIT_LIST_CHANGED");
		filter.addAction("ROOM_DATING_CHANGE_SET");
		filter.addAction("ROOM_USER_INFO_UPDATE");
		filter.addAction("VOICE_ROOM_MIC_INCOME_CHANGE");
		filter.addAction("VOICE_ROOM_MIC_GIFT_ST");
		lbm.registerReceiver(actionReceiver, filter);
	}

	/**
	 * Nulls the field after unregistering, so teardownRoom and onDestroy can both call it safely.
	 */
	public void unregisterActionReceiver() {
		LocalBroadcastManager lbm = LocalBroadcastManager
				.getInstance(this);
		if (lbm != null && actionReceiver != null) {
			lbm.unregisterReceiver(actionReceiver);
			actionReceiver = null;
		}
	}

	/**
	 * type 1 sets the seat's mic position state to 0, anything else to -1; an unknown index is
	 * ignored, but RoomInfo must be present.
	 */
	public void onSeatEnableChanged(RoomSeatEnableEvent event) {
		VoiceRoomSeat seat = getRoomInfo().getByIndex(event.getIndex());
		if (seat == null) return;
		seat.setMicPosState(event.getType() == 1 ? 0 : -1);
	}

	/**
	 * Room-wide toggle: type 1 sets micro_all_state to 1 and seat speak states to 0, other types
	 * give -1 to both. Seats with index 0 or below keep their speak state. The mic is changed only
	 * if this user sits on some seat: on type 1 it follows the user's own mic setting, otherwise
	 * it is turned off.
	 */
	public void onMicStateChange(RoomMicStateChange event) {
		RoomInfo room = getRoomInfo();
		room.micro_all_state = (event.getType() == 1 ? 1 : -1);
		VoiceRoomSeat seat = null;
		for (int i = 0; i < room.getSeats().size(); i++) {
			if (room.getSeats().get(i).getIndex() > 0) {
				room.getSeats().get(i)
						.setSpeakPosState(event.getType() == 1 ? 0 : -1);
			}
			if (room.getSeats().get(i).getUid() == UserSession.userUid) {
				seat = room.getSeats().get(i);
			}
		}
		if (null != seat) {
			if (event.getType() == 1)
				if (CommonUtils.isRoomMicEnabled())
					enableMic();
				else
					disableMic();
			else
				disableMic();
		}
	}

	/**
	 * Same rule as onMicStateChange for one seat: the seat's speak state follows type, and the mic
	 * is changed only when that seat is this user's.
	 */
	public void onSpeakStateChange(RoomMicStateChange event) {
		if (event == null) return;
		VoiceRoomSeat seat = getRoomInfo().getByIndex(event.getIndex());
		if (seat == null) return;
		seat.setSpeakPosState(event.getType() == 1 ? 0 : -1);
		if (seat.getUid() == UserSession.userUid) {
			if (event.getType() == 1)
				if (CommonUtils.isRoomMicEnabled())
					enableMic();
				else
					disableMic();
			else
				disableMic();
		}
	}

	/**
	 * Ignored until a binder exists, which happens on the first start or bind.
	 */
	public void onRoomSilent(RoomSilent event) {
		if (binder == null) return;
		applyRoomSilent(event);
	}

	/**
	 * uid -1 marks a room-wide text switch: type 0 closes text chat and deletes the room's stored
	 * chat-type-4 messages, any other type opens it. A non-empty content is then saved as a system
	 * message with a coloured label prefix and the current time.
	 */
	public void applyRoomSilent(RoomSilent event) {
		if (getRoomInfo() == null) {
			return;
		}
		if (event.getUid() == -1) {
			if (event.getType() == 0) {
				getRoomInfo().is_text = RoomInfo.ROOM_CLOSE_TEXT;
				ChatDbManager.getInstance().deleteGroupMsgs(getRoomId(), 4);
			} else {
				getRoomInfo().is_text = RoomInfo.ROOM_OPEN_TEXT;
			}
		}
		if (TextUtils.isEmpty(event.getContent()))
			return;
		String msg = event.getContent().replace("", "");
		msg = "<font color=\"#D9962C\">消息：</font>" + msg;
		ChatDbManager.getInstance().saveGroupSystemMessageDefault(
				getRoomId(), msg, System.currentTimeMillis(), 4);
	}

	/**
	 * Replaces any earlier listener, and holds it weakly like listenerRef's other users.
	 */
	public void setMessageListener(RoomMessageListener listener) {
		listenerRef = new WeakReference<>(listener);
	}

	/**
	 * Runs only from IDLE, so one login flow exists at a time; switching to CONNECTING first
	 * blocks re-entry until logout, kick-out, disconnect or giving up resets it. User identity,
	 * mic and speaker preferences and all callbacks are applied before loginRoom so that stream
	 * events arriving just after login are handled.
	 */
	private void enterRoomSession(String roomId) {

		if (loginState != STATE_IDLE) {
			return;
		}
		loginState = STATE_CONNECTING;
		ZegoLiveRoom.setUser(UserSession.getUidString(), UserSession
				.currentUser.getNickname());
		liveRoom.enableMic(CommonUtils.isRoomMicEnabled());
		liveRoom.enableSpeaker(speakerOn);
		setupZegoCallbacks();
		startSoundLevelMonitor();

		loginRoom(roomId);
	}

	/**
	 * loginCount rises before the check, so the fourth call (count 4) shows the failure toast,
	 * exits the bound page and returns without logging in. A null liveRoom also returns silently.
	 * The SDK login uses zegoRoomId; the roomId argument is only stored as the running room id on
	 * success.
	 */
	private void loginRoom(final String roomId) {
		loginCount++;
		if (liveRoom == null || loginCount > 3) {
			if (loginCount > 3) {
				loginState = STATE_IDLE;
				CommonUtils.showToastRes(R.string.tips_room_more_cnt_login_fail);
				trackZego("other_err", "out by login failed, loginCount="
						+ loginCount, 3);
				if (binder != null && !binder.isActivityGone()) {
					binder.getActivity().exitRoom();
				}
			}
			return;
		}
		trackZego("login", "login go", 1);
		liveRoom.loginRoom(zegoRoomId, "", 2,
				new IZegoLoginCompletionCallback() {

					@Override
					public void onLoginCompletion(int errorCode,
												  ZegoStreamInfo[] streamList) {
						// A callback arriving after RoomInfo was cleared in onDestroy is dropped.
						if (getRoomInfo() == null) {
							return;
						}
						// On success the login counter resets, initial streams are registered and
						// played, and the music-owner check runs against the same stream list; on
						// error a retry is posted 3 seconds later.
						if (errorCode == 0) {
							loginState = STATE_CONNECTED;
							trackZego("login",
									"" + zegoRoomId + ",login succ, streamCnt="
											+ (streamList == null ? 0
											: streamList.length), 1);
							setRoomId(roomId);
							loginCount = 0;
							AnalyticsUtil.reportEventValue("ZEGO_LOGIN_SUCC", "code", "login code=" + errorCode);
							onLoginStreams(streamList);
							checkMusicOwnerStreams(streamList);
						} else {
							trackZego("login_err", "login error:" + errorCode, 3);
							AnalyticsUtil.reportEventValue("ZEGO_LOGIN_ERR", "code", "login code=" + errorCode);
							AppInitializer.getInstance().mainHandler
									.postDelayed(loginRetryTask, 3000L);
						}
					}
				});
	}

	protected abstract void setupImCallback();

	protected abstract void startSoundLevelMonitor();

	protected abstract void stopSoundLevelMonitor();

	/**
	 * Created on first use by playDatingResultSound and then reused.
	 */
	MediaPlayNewHelper mediaHelper;

	/**
	 * Plays only in dating rooms and only while the speaker is on; a successful match picks the
	 * success sound, otherwise the failure sound.
	 */
	public void playDatingResultSound(RoomDatingResultInfo datingResultInfo) {
		if (getRoomInfo().room_type == RoomInfo.TYPE_DATING && speakerOn) {
			if (mediaHelper == null)
				mediaHelper = new MediaPlayNewHelper(getApplicationContext());
			mediaHelper.playRawResource(datingResultInfo.isSuccess() ? R.raw.date_succ_audio : R.raw.date_fail, 0, null, null);

		}
	}

	/**
	 * A start timestamp of 0 is replaced by the current time, so the countdown runs from when the
	 * message arrived. hasLightingGuests is a static flag the dating page reads, recomputed after
	 * every light change.
	 */
	public void onDatingCountDown(RoomDatingCountDownInfo info) {
		this.getRoomInfo().datingStage = info.getStage();
		this.getRoomInfo().startTimestamp = info.getStartTimestamp() == 0 ? System.currentTimeMillis()
				: info.getStartTimestamp();
		this.getRoomInfo().residueTime = info.getTime();
		List<VoiceRoomSeat> lightingGuests = getRoomInfo().getBlindDateLightingGuests();
		DatingRoomForVoiceActivity.hasLightingGuests = lightingGuests != null && lightingGuests.size() > 0;
	}

	/**
	 * Stage 1 lights each occupied seat (uid above 0) and darkens empty ones; the over stage
	 * darkens all. In stage 4 seats whose index, as a string, is in the light-on list stay lit,
	 * and seat 7 is always lit; for example list ["1","3"] lights seats 1, 3 and 7 and darkens the
	 * rest, while an empty list darkens every seat including 7. Other stages leave lights
	 * unchanged.
	 */
	public void onDatingStage(RoomDatingStageInfo info) {
		this.getRoomInfo().datingStage = info.getNextStage();
		this.getRoomInfo().startTimestamp = info.getStartTimestamp();
		this.getRoomInfo().residueTime = info.getTime();
		List<VoiceRoomSeat> seats = this.getRoomInfo().getSeats();
		if (seats != null && !seats.isEmpty()) {
			if (this.getRoomInfo().datingStage == RoomInfo.ROOM_DATING_STAGE_1) {
				for (int i = 0, bound = seats.size(); i < bound; i++) {
					VoiceRoomSeat voiceMicroInfo = seats.get(i);
					voiceMicroInfo.setLightState(voiceMicroInfo.getUid() > 0 ? 1 : 0);
				}
			} else if (this.getRoomInfo().datingStage == RoomInfo.ROOM_DATING_STAGE_OVER) {
				for (int i = 0; i < seats.size(); i++) {
					seats.get(i).setLightState(0);
				}
			} else if (this.getRoomInfo().datingStage == RoomInfo.ROOM_DATING_STAGE_4) {
				List<String> lightOpenIndexs = info.getLightOnIndexList();
				if (lightOpenIndexs != null && !lightOpenIndexs.isEmpty()) {
					Set<String> set = new HashSet<>(lightOpenIndexs);
					for (int i = 0; i < seats.size(); i++) {
						VoiceRoomSeat voiceMicroInfo = seats.get(i);
						if (!set.contains(String.valueOf(voiceMicroInfo.getIndex())) &&
								voiceMicroInfo.getIndex() != 7) {
							voiceMicroInfo.setLightState(0);
						} else {
							voiceMicroInfo.setLightState(1);
						}
					}
				} else {
					for (int i = 0; i < seats.size(); i++) {
						seats.get(i).setLightState(0);
					}
				}
			}
		}
		List<VoiceRoomSeat> lightingGuests = getRoomInfo().getBlindDateLightingGuests();
		DatingRoomForVoiceActivity.hasLightingGuests = lightingGuests != null && lightingGuests.size() > 0;
	}

	/**
	 * Uses -1, a state separate from 0 (off), for the seat that put its light out; the seat index
	 * must exist in RoomInfo.
	 */
	public void onDatingLightOuts(RoomDatingLightOutsInfo info) {
		VoiceRoomSeat seat = getRoomInfo().getByIndex(info.getMicroIndex());
		seat.setLightState(-1);
		List<VoiceRoomSeat> lightingGuests = getRoomInfo().getBlindDateLightingGuests();
		DatingRoomForVoiceActivity.hasLightingGuests = lightingGuests != null && lightingGuests.size() > 0;
	}

	/**
	 * When the incoming datingType differs from the room's, the info's type is flipped between 0
	 * and 1, and a type-set message is dispatched only when its seq is newer than the last time
	 * ChatCooldownGuard recorded for that key. Operate 0 adds the user to a waiting list chosen by
	 * the type, 1 removes them, other values do nothing.
	 */
	public void onDatingWaitListChanged(RoomDatingWaitListChangedInfo info) {
		List<DatingUser> list = info.getChangedList();
		if (list == null || list.isEmpty()) {
			return;
		}
		int oldType = info.getType();
		for (DatingUser user : list) {
			int newType = info.getDatingType();
			long oldT = ChatCooldownGuard.getLastTime("DATINGROOM_TYPE_SET", "");
			if (newType != getRoomInfo().datingType) {
				info.setType(oldType == 0 ? 1 : 0);

				if (info.getSeq() > oldT) {
					String msg = newType == 0 ? getString(R.string.dating_room_change_set_male)
							: getString(R.string.dating_room_change_set_female);
					Message.IMDatingTypeSet isSet = Message.IMDatingTypeSet.newBuilder().setSeq(info.getSeq()).setRoomId(NumberParser.getInstance()
							.parse(getRoomId())).setDatingType(newType).setMsg(msg).build();
					sendDatingTypeSet(isSet);
				}
			}
			if (info.getOperate() == 0) {
				addWaitingUser(info, user);
				continue;
			}
			if (info.getOperate() == 1) {
				removeDatingUser(user.getUid());
			}
		}
	}

	/**
	 * The uid is first removed from both lists so a user appears at most once; type 0 appends to
	 * the guest list, type 1 to the partner list, and other types only remove. A missing list is
	 * created as a LinkedList and stored back on RoomInfo.
	 */
	private void addWaitingUser(RoomDatingWaitListChangedInfo info, DatingUser user) {
		removeDatingUser(user.getUid());
		int type = info.getType();
		if (type == 0) {
			List<DatingUser> waitingList = getRoomInfo().getGuestList();
			if (waitingList == null) {
				waitingList = new LinkedList<>();
			}
			waitingList.add(user);
			getRoomInfo().setGuestList(waitingList);
		} else if (type == 1) {
			List<DatingUser> partnerList = getRoomInfo().getPartnerList();
			if (partnerList == null) {
				partnerList = new LinkedList<>();
			}
			partnerList.add(user);
			getRoomInfo().setPartnerList(partnerList);
		}
	}

	/**
	 * Built like a received ROOM_DATING_CHANGE_SET broadcast (data, group_id, chatType 4) but
	 * handed straight to actionHandler, so it is processed in this process without a broadcast
	 * round trip.
	 */
	private void sendDatingTypeSet(Message.IMDatingTypeSet msg) {
		Intent intent = new Intent();
		intent.setAction("ROOM_DATING_CHANGE_SET");
		Bundle bundle = new Bundle();
		bundle.putSerializable("data", msg);
		bundle.putString("group_id", getRoomId());
		bundle.putInt("chatType", 4);
		intent.putExtras(bundle);
		actionHandler.dispatchIntent(this, intent);
	}

	/**
	 * Removes only the first matching entry from each list; a null list is skipped.
	 */
	public void removeDatingUser(int uid) {
		List<DatingUser> waitingGuests = getRoomInfo().getGuestList();
		List<DatingUser> waitingPartner = getRoomInfo().getPartnerList();
		Iterator<DatingUser> iterGuest = null;
		Iterator<DatingUser> iterPartner = null;
		if (waitingGuests != null) {
			iterGuest = waitingGuests.iterator();
		}
		if (waitingPartner != null) {
			iterPartner = waitingPartner.iterator();
		}
		if (iterGuest != null) {
			while (iterGuest.hasNext()) {
				DatingUser user = iterGuest.next();
				if (user.getUid() == uid) {
					iterGuest.remove();
					break;
				}
			}
		}
		if (iterPartner != null) {
			while (iterPartner.hasNext()) {
				DatingUser user = iterPartner.next();
				if (user.getUid() == uid) {
					iterPartner.remove();
					break;
				}
			}
		}
	}

	/**
	 * On success the match count rises and, when guests are given, the partner's seat and seat 7
	 * are lit and every other seat darkened. On failure all seats go dark, and if the round should
	 * end the stage goes to 0 and a bound dating page refreshes. datingStarted is set in every
	 * case.
	 */
	public void onDatingResult(RoomDatingResultInfo info) {
		if (info.isSuccess()) {
			getRoomInfo().recentMatchSuccessPerson+=1;
			List<DatingUser> matchedGuests = info.getGuests();
			if (matchedGuests != null && !matchedGuests.isEmpty()) {
				int partnerId = findPartnerUid(matchedGuests);
				for (int i = 0; i < (getRoomInfo().getSeats() == null ? 0 : getRoomInfo().getSeats()
						.size()); i++) {

					VoiceRoomSeat microInfo = getRoomInfo().getSeats().get(i);
					if (microInfo.getUid() == partnerId ||
							microInfo.getIndex() == 7) {
						microInfo.setLightState(1);
					} else {
						microInfo.setLightState(0);
					}

				}
			}
		} else {
			for (int i = 0; i < (getRoomInfo().getSeats() == null ? 0 : getRoomInfo().getSeats()
					.size()); i++) {
				getRoomInfo().getSeats().get(i).setLightState(0);
			}

			// 是否 结束约会
			if (info.isShouldEndGame()) {
				getRoomInfo().setDatingStage(0);
				if (binder.getActivity() != null && !binder.isActivityGone() && binder.getActivity() instanceof DatingRoomForVoiceActivity) {
					((DatingRoomForVoiceActivity) binder.getActivity()).refreshDatingState();
				}
			}
		}
		DatingRoomForVoiceActivity.datingStarted = true;
	}

	/**
	 * 寻找配对成功的伙伴的 uid
	 */
	private int findPartnerUid(List<DatingUser> guests) {
		if (guests == null || guests.isEmpty()) {
			return 0;
		}
		VoiceRoomSeat partner = getRoomInfo().getByIndex(7);
		for (int j = 0, bound = guests.size(); j < bound; j++) {
			if (partner != null) {
				if (guests.get(j).getUid() != partner.getUid()) {
					return guests.get(j).getUid();
				}
			}
		}
		return 0;
	}

	/**
	 * 开始推流
	 *
	 * @param streamId
	 */
	private void publishStream(String streamId) {
		liveRoom.enableDTX(true);
		liveRoom.startPublishing(streamId, "", 0);
		trackZego("publish", "publish:" + streamId, 1);
		RoomInfo.setMyStreamId(streamId);
		publishing = true;
	}

	/**
	 * 停止推流
	 */
	private void stopPublish() {
		liveRoom.stopPublishing();
		publishing = false;
		trackZego("publish", "publish stop", 1);
	}

	public boolean isPublishing() {
		return publishing;
	}

	/**
	 * 设置辅助流（音乐）的音量。
	 *
	 * @param val 音量值
	 */
	public void setAuxVolume(int val) {
		if (liveRoom != null) {
			liveRoom.setAuxVolume(val);
			getRoomInfo().volume = val;
		}
	}

	public int getAuxVolume() {
		return getRoomInfo().volume;
	}

	/**
	 * One reusable runnable; startMusic overwrites its fields before posting, so the run uses the
	 * values of the latest call.
	 */
	private class MusicPlayTask implements Runnable {

		boolean needStart;
		long seekTime;
		String filePath;

		@Override
		public void run() {
			if (needStart && audioDecoder != null) {
				audioDecoder.start(filePath, needStart, seekTime);
			}
		}
	}

	private MusicPlayTask musicPlayTask = new MusicPlayTask();

	/**
	 * Aux is enabled first so the publisher starts pulling decoded PCM through onAuxCallback. A
	 * running decoder is stopped when seekTime is 0 or the file differs from the one it holds; the
	 * same file with a non-zero seek keeps it. The start is posted 500 ms later on the main
	 * handler.
	 */
	public void startMusic(String filePath, int playingMid, long seekTime) {
		getRoomInfo().playingMid = playingMid;
		enableAux(true);
		if (audioDecoder == null) {
			return;
		}
		if (seekTime == 0 || !TextUtils.equals(filePath, audioDecoder.getFilePath())) {
			if (audioDecoder.isRunning()) {
				CcpLogHelper.error("music", "endDecode");
				audioDecoder.stop();
			}
		}

		musicPlayTask.filePath = filePath;
		musicPlayTask.needStart = true;
		musicPlayTask.seekTime = seekTime;
		AppInitializer.getInstance().mainHandler.postDelayed(musicPlayTask, 500L);
	}

	/**
	 * 停止播放音乐
	 */
	public void stopMusic() {
		CcpLogHelper.verboseAlways("music", "cmd stop music");
		if (audioDecoder != null) {
			audioDecoder.stop();
		}
		AudioDecoder.getInstance().clearPcm();
		enableAux(false);
	}

	/**
	 * 暂停播放音乐
	 */
	public void pauseMusic() {
		if (audioDecoder != null) {
			audioDecoder.pause();
		}
		enableAux(false);
	}

	private void enableAux(boolean enable) {
		if (liveRoom == null) {
			return;
		}
		liveRoom.enableAux(enable);
	}

	public int getPlayingMid() {
		return getRoomInfo().playingMid;
	}

	/**
	 * Tracks under the "zego" category; the calls here pass status 1 for ordinary entries and 3
	 * for failures.
	 */
	private static void trackZego(String type, String note, int status) {
		Analytics.getInstance().track("zego", type, note, status);
	}

	/**
	 * The subclass's IM setup runs first, then the room, publisher, player and audio-prep
	 * callbacks are installed; clearZegoCallbacks removes all four in leaveRoom.
	 */
	private void setupZegoCallbacks() {
		setupImCallback();
		liveRoom.setZegoRoomCallback(new IZegoRoomCallback() {

			@Override
			public void onKickOut(int reason, String roomId, String CustomReason) {
				// The reason code picks one of three toasts; then login state and tracked streams
				// are reset and the bound page, if still alive, exits the room.
				if (TextUtils.equals(zegoRoomId, zegoRoomId)) {
					if (reason == 0x01000003) {
						CommonUtils.showToastRes(R.string.tips_auto_exit_room_kick_out_by_system);
					} else if (reason == 0x01000004) {
						CommonUtils.showToastRes(R.string.tips_kick_out_by_system);
					} else {
						CommonUtils.showToastRes(R.string.tips_auto_exit_room_kick_out);
					}
					loginState = STATE_IDLE;
					seatTracker.clearAll();
					trackZego("other_err", "out by kickOut:" + reason + "," + roomId
							+ "," + CustomReason, 3);
					if (binder != null && !binder.isActivityGone()) {
						binder.getActivity().exitRoom();
					}
				}
			}

			@Override
			public void onDisconnect(int errorCode, String roomId) {
				trackZego("other_err", "out by disconnect:" + errorCode + "," + roomId, 1);
				seatTracker.clearAll();
				loginState = STATE_IDLE;
				enterRoomSession(getRoomId());
			}

			@Override
			public void onStreamUpdated(int type, ZegoStreamInfo[] streamList,
										String roomId) {
				// Streams of users no longer in RoomInfo are dropped before the update is applied.
				// Type 2001 goes to onStreamAdded, 2002 to onStreamRemoved, and other types do
				// nothing beyond this cleanup.
				cleanCorpseStreams();
				if (type == 2001) {
					onStreamAdded(streamList);
				} else if (type == 2002) {
					onStreamRemoved(streamList);
				}
			}

			@Override
			public void onStreamExtraInfoUpdated(ZegoStreamInfo[] streamList,
												 String roomId) {
			}

			@Override
			public void onReconnect(int errorCode, String roomId) {
			}

			@Override
			public void onRecvCustomCommand(String userId, String userName,
											String content, String roomId) {
				// Content that fails to parse is printed and dropped.
				try {
					GameUCMessageCustom gameUCMessageCustom = GameUCMessageCustom
							.createFromJSONObject(content);
					onCustomMessage(gameUCMessageCustom);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}


			@Override
			public void onTempBroken(int i, String s) {

			}
		});

		liveRoom.setZegoLivePublisherCallback(new IZegoLivePublisherCallback() {

			@Override
			public void onPublishStateUpdate(int errorCode, String streamId,
											 HashMap<String, Object> map) {
				// Success resets the failure count and pushes stream extra info; failure clears
				// publishing and schedules a retry for at most the first two consecutive failures.
				if (errorCode == 0) {
					trackZego("publish", "success:" + errorCode + "," + streamId, 1);
					publishFailCount = 0;
					updateStreamExtra(getRoomId(), map);
				} else {
					publishing = false;
					trackZego("publish", "fail:" + errorCode + "," + streamId, 3);
					publishFailCount++;
					if (publishFailCount <= 2) {
						AppInitializer.getInstance().mainHandler
								.postDelayed(publishRetryTask, 2000L);
					}

				}
			}

			@Override
			public void onPublishQualityUpdate(String arg0,
											   ZegoPublishStreamQuality arg1) {
			}

			@Override
			public void onJoinLiveRequest(int arg0, String arg1, String arg2, String arg3) {
			}

			@Override
			public AuxData onAuxCallback(int bufferLen) {
				// The SDK asks for bufferLen bytes of aux audio. The size is recorded for the
				// decoder so its chunks match it; the next chunk is returned only when its length
				// equals bufferLen, otherwise null, and a polled chunk of another length is not
				// put back. Exceptions and Errors are swallowed so decoder problems do not
				// propagate into the SDK callback.
				if (bufferLen <= 0) {
					return null;
				}
				try {
					AudioDecoder.pcmBufferSize = bufferLen;

					AudioPCMBean bean = AudioDecoder.getInstance().pollPcm();
					if (bean != null && bean.getData() != null
							&& bean.getData().length == bufferLen) {
						ZegoAuxData auxData = new ZegoAuxData();
						auxData.dataBuf = bean.getData();
						auxData.sampleRate = bean.getSampleRate();
						auxData.channelCount = bean.getChannelCount();
						return auxData;
					}
				} catch (Exception | Error e) {
				}
				return null;
			}

			@Override
			public void onCaptureVideoSizeChangedTo(int arg0, int arg1) {
			}

			@Override
			public void onCaptureVideoFirstFrame() {
			}

			@Override
			public void onCaptureAudioFirstFrame() {
			}

			@Override
			public void onMixStreamConfigUpdate(int arg0, String arg1, HashMap<String, Object> map) {
			}
		});

		liveRoom.setZegoLivePlayerCallback(new IZegoLivePlayerCallback() {

			@Override
			public void onPlayStateUpdate(int errorCode, String streamId) {
				// Success marks the stream as on seat. A failure marks it off and, except for
				// error 12301004, queues a retry 2 seconds later while its retry count is below 3;
				// at 3 it is only reported.
				if (errorCode == 0) {
					seatTracker.setUserOnSeat(streamId, true);
					AnalyticsUtil.reportEventValue("ZEGO_PLAYER_SUCC", "code", "player code = " + errorCode);
				} else {
					seatTracker.setUserOnSeat(streamId, false);
					if (errorCode != 12301004) {
						if (seatTracker.getRetryCount(streamId) < 3) {
							streamRetryTask.addPending(streamId);
							AppInitializer.getInstance().mainHandler
									.postDelayed(streamRetryTask, 2000L);
						} else {
							AnalyticsUtil.reportEventValue("ZEGO_PLAYER_ERR", "code", "player code = " + errorCode);
						}
					}
				}
				trackZego(
						"play",
						"update streamState:" + streamId + "," + errorCode,
						1);
			}

			@Override
			public void onInviteJoinLiveRequest(int i, String s, String s1, String s2) {

			}

			@Override
			public void onRecvEndJoinLiveCommand(String s, String s1, String s2) {

			}

			@Override
			public void onVideoSizeChangedTo(String s, int i, int i1) {

			}

			@Override
			public void onPlayQualityUpdate(String arg0,
											ZegoPlayStreamQuality arg1) {
			}
		});

		// Frames are returned unchanged.
		liveRoom.setZegoAudioPrepCallback2(new IZegoAudioPrepCallback2() {
			@Override
			public ZegoAudioFrame onAudioPrep(ZegoAudioFrame zegoAudioFrame) {
				return zegoAudioFrame;
			}


		});
	}

	public void onCustomCommand(GameUCMessageCustom<?> data) {
	}


	/**
	 * Replays streams that failed to play. A run does nothing while the shared room state equals
	 * STATE_CONNECTED or the list is empty. Each pending stream not on seat with a retry count
	 * below 3 is started again; the others leave the list. The task does not raise retry counts
	 * itself.
	 */
	private class StreamRetryTask implements Runnable {

		List<String> pendingStreams = new ArrayList<>();

		/**
		 * Duplicates are ignored, so a stream failing twice before a run is retried once per run.
		 */
		public void addPending(String streamId) {
			if (!pendingStreams.contains(streamId)) {
				pendingStreams.add(streamId);
			}
		}

		@Override
		public void run() {
			if (getRoomState() == STATE_CONNECTED) {
				return;
			}
			if (pendingStreams == null || pendingStreams.isEmpty()) {
				return;
			}
			Iterator<String> iter = pendingStreams.iterator();
			while (iter.hasNext()) {
				String streamId = iter.next();
				if (!seatTracker.isOnSeat(streamId) && seatTracker.getRetryCount(streamId) < 3) {
					liveRoom.startPlayingStream(streamId, null);
				} else {
					iter.remove();
				}
			}
		}
	}

	/**
	 * 处理 zego 自定义消息
	 *
	 * @param customMessage
	 */
	public void onCustomMessage(GameUCMessageCustom<?> customMessage) {
		if (customMessage == null) {
			return;
		}
		switch (customMessage.getType()) {
		case "DEFINE_CMX":
			DefineCmxHelper.handleDefineCmx(this, customMessage);
			break;
		case "DEFINE_SZ":
			DefineMessageHelper.handleDefineRequest(this, customMessage);
			break;
		default:
			break;
		}
		if (actionHandler != null) {
			Intent intent = GameUCMessageCustom
					.getRoomIntentFromZegoMessage(getRoomId(), customMessage);
			actionHandler.dispatchIntent(this, intent);
		}
		if (listenerRef != null && listenerRef.get() != null) {
			listenerRef.get().onCustomMessage(binder, customMessage);
		}
	}

	/**
	 * After sending, the message is echoed locally: type 101 content is parsed as a custom
	 * message, any other type goes to onRoomMessage. A parse failure is printed, after the send
	 * has already happened.
	 */
	public void sendRoomMessage(GameUCMessageRoom message) {
		if (message == null) {
			return;
		}
		String content = GameUCMessageCustom.filterJsonString(message.getContent());
		sendRoomMessage(message, content);
		try {
			if (message.getMessageType() != 101) {
				if (listenerRef != null && listenerRef.get() != null) {
					listenerRef.get().onRoomMessage(binder, message);
				}
			} else {
				GameUCMessageCustom customMessage = GameUCMessageCustom.createFromJSONObject(content);
				if (listenerRef != null && listenerRef.get() != null) {
					listenerRef.get().onCustomMessage(binder, customMessage);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called after logout so no SDK callback reaches this service for a room it has left.
	 */
	private void clearZegoCallbacks() {
		liveRoom.setZegoRoomCallback(null);
		liveRoom.setZegoLivePublisherCallback(null);
		liveRoom.setZegoLivePlayerCallback(null);
		liveRoom.setZegoAudioPrepCallback2(null);
	}

	/**
	 * Holds the service and the page weakly so a client keeping the binder pins neither.
	 * setContext must be called before getActivity returns anything, and the stored context must
	 * be a RoomForVoiceBaseActivity for the cast to succeed.
	 */
	public static class RoomBinder extends Binder {
		private WeakReference<Context> contextRef;
		private WeakReference<RoomBaseService> serviceRef;

		public RoomBinder(RoomBaseService service) {
			serviceRef = new WeakReference<>(service);
		}

		public RoomBaseService getService() {
			return serviceRef.get();
		}

		public void setContext(Context context) {
			this.contextRef = new WeakReference<Context>(context);
		}

		public RoomForVoiceBaseActivity getActivity() {
			return contextRef == null || contextRef.get() == null ? null : (RoomForVoiceBaseActivity) contextRef.get();
		}

		/**
		 * True when no page is set, it has been collected, or it is finishing; callers use it
		 * before touching the page.
		 */
		public boolean isActivityGone() {
			return getActivity() == null || getActivity().isFinishing();
		}
	}

	/**
	 * Stored in the app-wide roomState, so it is null before processIntent stores one and after
	 * onDestroy clears it.
	 */
	public RoomInfo getRoomInfo() {
		return AppInitializer.getInstance().roomState.getRoomInfo();
	}

	public void saveRoomInfo(RoomInfo info) {
		AppInitializer.getInstance().roomState.setRoomInfo(info);
	}

	public int getRoomState() {
		return AppInitializer.getInstance().roomState.getRoomState();
	}

	public void setRoomState(int state) {
		AppInitializer.getInstance().roomState.setRoomState(state);
	}

	/**
	 * Changes only the SDK mic; the user's own mic preference in CommonUtils is left alone.
	 * liveRoom must be set.
	 */
	public void enableMic() {
		liveRoom.enableMic(true);
		CcpLogHelper.verboseAlways("room", "");
	}

	public void disableMic() {
		liveRoom.enableMic(false);
		CcpLogHelper.verboseAlways("room", "close mic");
	}

	/**
	 * Speaker changes also update speakerOn, which the next login and saveState use.
	 */
	public void enableSpeaker() {
		liveRoom.enableSpeaker(true);
		speakerOn = true;
	}

	public void disableSpeaker() {
		liveRoom.enableSpeaker(false);
		speakerOn = false;
	}
	/**
	 * Owner side only, while music plays: when a removed stream's getSeatIndex result matches the
	 * current music's uid and is not the owner's, a music error is reported for that uid.
	 */
	private void handleMusicUserStream(String streamId) {
		if (!isRoomOwner()) {
			return;
		}
		if(!isMusicPlaying()){
			return;
		}
		int uid = SeatUserTracker.getSeatIndex(streamId);
		RoomInfo roomInfo = getRoomInfo();
		if (uid == roomInfo.uid) {
			return;
		}
		if (roomInfo.getMusic().getUid() != uid) {
			return;
		}
		actionHandler.reportMusicError(uid);
	}
	public static final String ZEGO_ROOM_ID_KEY = "zegoRoomId";

	/**
	 * 房主的流离开时，由排序靠前的用户暂停音乐
	 *
	 * @param streamId
	 */
	private void checkMusicOwnerLeft(String streamId) {
		if (!isMusicPlaying()) {
			return;
		}
		if (isRoomOwner()) {// 主播不判断情况
			return;
		}
		RoomInfo roomInfo = getRoomInfo();
		int uid = SeatUserTracker.getSeatIndex(streamId);
		if (uid != roomInfo.uid) {
			return;
		}
		refreshMusicHost();
	}

	/**
	 * 初始化直播间时的检查
	 *
	 * @param streamList
	 */
	private void checkMusicOwnerStreams(ZegoStreamInfo[] streamList) {
		if (!isMusicPlaying()) {
			return;
		}
		if (isRoomOwner()) {// 主播不判断情况
			return;
		}
		boolean streamFound = false;
		if (streamList != null && streamList.length >= 1) {
			for (int i = 0; i < streamList.length; i++) {
				if (SeatUserTracker.getSeatIndex(streamList[i].streamID) == getRoomInfo().uid) {
					streamFound = true;
					break;
				}
			}
		}
		if (!streamFound) {
			refreshMusicHost();
		}
	}

	/**
	 * Sorts all user ids ascending and keeps at most the first two; this client pauses only if its
	 * uid is among them. Example: ids [42, 7, 19] become [7, 19], so user 19 pauses and user 42
	 * does not, limiting the pause to two clients.
	 */
	private void refreshMusicHost() {
		List ids = getRoomInfo().getAllUsersIdList();
		Collections.sort(ids);
		if (ids.size() > 2) {
			ids = ids.subList(0, 2);
		}
		if (ids == null || ids.contains(UserSession.getUid())) {
			actionHandler.pauseMusic();
		}
	}

	protected RoomMusicPlayer.ProgressListener musicProgressListener;

	/**
	 * Owner only; the listener is made once and reused. While music plays, a progress event whose
	 * mid equals the current music's mid makes actionHandler report with uid 0. teardownRoom
	 * detaches it for the owner.
	 */
	private void registerMusicProgress() {
		if (isRoomOwner()) {
			if (musicProgressListener == null) {
				musicProgressListener = new RoomMusicPlayer.ProgressListener() {

					@Override
					public void onProgress(RoomMusicPlayInfo info) {
						if (!isMusicPlaying()) {
							return;
						}
						if (info != null
								&& info.getMid() == getRoomInfo().getMusic()
										.getMid()) {
							actionHandler.reportMusicError(0);
						}
					}
				};
			}
			RoomMusicPlayer.getInstance().setListener(musicProgressListener);
		}
	}

	/**
	 * The tracker returns streams whose users are no longer in RoomInfo; their fail counts are
	 * raised, each is stopped in the SDK, and the list is returned.
	 */
	public List<String> cleanCorpseStreams() {
		List<String> corpseList = this.seatTracker.removeLeftUsers(getRoomInfo());
		seatTracker.increaseFailCounts(corpseList);
		if (corpseList != null && !corpseList.isEmpty()) {
			for (String streamId : corpseList) {
				liveRoom.stopPlayingStream(streamId);
				trackZego("play", "corpse stop:" + streamId, 1);
			}
		}
		return corpseList;
	}

	/**
	 * The tracker decides which id, if any, to play; an empty result starts nothing.
	 */
	public void playStream(String streamId) {
		String streamToPlay = seatTracker.registerSeatUser(streamId);
		if (!TextUtils.isEmpty(streamToPlay)) {
			liveRoom.startPlayingStream(streamToPlay, null);
			trackZego("play", "" + streamToPlay, 1);
		}
	}

	/**
	 * Needs at least two ids; fewer leaves the stream extra info unchanged. The first two become
	 * values under the StreamConfig keys, along with a "true" flag, serialized by Gson.
	 */
	private void updateStreamExtra(String roomId, HashMap<String, Object> extraMap) {
		List<String> list = extractStreamIds(extraMap);
		if (list.size() >= 2) {
			Map<String, String> outMap = new HashMap<>();
			outMap.put(StreamConfig.firstLabel, String.valueOf(true));
			outMap.put(StreamConfig.formatHls, list.get(0));
			outMap.put(StreamConfig.protocolRtmp, list.get(1));
			String text = new Gson().toJson(outMap);
			liveRoom.updateStreamExtraInfo(text);
		}
	}

	/**
	 * Takes the first element of each looked-up array, skipping absent or empty ones, so it yields
	 * at most two ids; values must be String arrays for the casts to hold.
	 */
	private List<String> extractStreamIds(HashMap<String, Object> map) {
		List<String> list = new ArrayList<>();
		if (map != null) {
			String[] array1 = (String[]) map.get("");
			if (array1 != null && array1.length > 0) {
				list.add(array1[0]);
			}
			String[] array3 = (String[]) map.get("");
			if (array3 != null && array3.length > 0) {
				list.add(array3[0]);
			}
		}
		return list;
	}

	/**
	 * The info is stored before registering because registerMusicProgress checks ownership against
	 * the stored RoomInfo.
	 */
	public void saveRoomInfoAndListen(RoomInfo info) {
		saveRoomInfo(info);
		registerMusicProgress();
	}

	/**
	 * Fire-and-forget request to outMethod/outConfig with the room id; both success and failure
	 * are ignored.
	 */
	private void reportRoomEntry() {
		RequestParams params = new RequestParams();
		params.setPath(outMethod).setGroup(outConfig);
		params.putParam("room_id", getRoomId());
		RequestManager.getInstance().send(params, new JsonResponseHandler() {
			@Override
			public void onSuccess(JSONObject response, Object tag) throws Exception {
			}

			@Override
			public void onFail(JSONObject response, int errorId, String errorString) throws Exception {

			}
		});
	}

	/**
	 * A forced call first drops streams of departed users. In mix rooms a playing mix stream is
	 * stopped and marked state 0 so a seated user hears the individual seat streams instead; every
	 * other case just starts the individual streams that are not yet on seat.
	 */
	private void onMicOn(boolean bForce) {
		if (bForce) {
			cleanCorpseStreams();
		}
		RoomInfo roomInfo = getRoomInfo();
		if (roomInfo != null && roomInfo.mix_stream == 1) {
			if (getRoomInfo().isMixStreamPlaying()) {
				liveRoom.stopPlayingStream(roomInfo.mix_stream_id);
				getRoomInfo().mix_stream_play_state = 0;
				startPlayingStreams("on mic stop mix: ");
			}
			startPlayingStreams("on mic (mix) start: ");
		} else {
			startPlayingStreams("on mic start: ");
		}
	}

	/**
	 * In mix rooms all individual streams are stopped and the single mix stream is started once,
	 * state 1 marking it as playing; rooms without mixing keep playing individual streams.
	 */
	private void onMicOff(boolean bForce) {
		if (bForce) {
			cleanCorpseStreams();
		}
		RoomInfo roomInfo = getRoomInfo();
		if (roomInfo != null && roomInfo.mix_stream == 1) {
			stopPlayingStreams("under mic, stop:");
			if (!getRoomInfo().isMixStreamPlaying()) {
				getRoomInfo().mix_stream_play_state = 1;
				liveRoom.startPlayingStream(getRoomInfo().mix_stream_id, null);
				trackZego("play", "under mic, play mix:", 1);
			}
		} else {
			startPlayingStreams("under mic play failed:");
		}
	}

	/**
	 * Starts each known stream that is not yet on seat; note only prefixes the log entry.
	 */
	private void startPlayingStreams(String note) {
		for (String streamId : seatTracker.getUserIds()) {
			if (seatTracker.isOnSeat(streamId)) {
				continue;
			}
			liveRoom.startPlayingStream(streamId, null);
			trackZego("play", note + streamId, 1);
		}
	}

	/**
	 * Stops every known stream, on seat or not; the tracker's list itself is left unchanged.
	 */
	private void stopPlayingStreams(String note) {
		for (String streamId : seatTracker.getUserIds()) {
			liveRoom.stopPlayingStream(streamId);
			trackZego("play", note + streamId, 1);
		}
	}

	/**
	 * On leaving, stops the mix stream in mix rooms, otherwise every individual stream.
	 */
	private void stopOverPlayback() {
		RoomInfo roomInfo = getRoomInfo();
		if (roomInfo != null && roomInfo.mix_stream == 1) {
			liveRoom.stopPlayingStream(roomInfo.mix_stream_id);
			getRoomInfo().mix_stream_play_state = 0;
			trackZego("play", "stop over mix:" + roomInfo.mix_stream_id, 1);
		} else {
			stopPlayingStreams("stop over for:");
		}
	}

	/**
	 * Fail counts of listed streams reset, then each stream not already known, not this user's own
	 * and under the fail limit is tracked. The room master publishes master_stream_id; a user
	 * whose seat index is not -100 (the value this code treats as "not seated") publishes their
	 * own id and goes mic-on, anyone else mic-off. The force flag holds only once seats are loaded
	 * and a page is bound; otherwise RoomSeatsLoadEvent does the cleanup later.
	 */
	private void onLoginStreams(ZegoStreamInfo[] streamList) {
		if (streamList != null && streamList.length >= 1) {
			for (int i = 0; i < streamList.length; i++) {
				seatTracker.clearFailCount(streamList[i].streamID);
				if (seatTracker.containsUser(streamList[i].streamID)) {
					continue;
				}
				if (TextUtils.equals(streamList[i].streamID, RoomInfo.getMyStreamId())) {
					continue;
				}
				if (seatTracker.isFailLimitExceeded(streamList[i].streamID)) {
					continue;
				}
				seatTracker.addUser(streamList[i].streamID);
			}
		}
		if(getRoomInfo() == null){
			return;
		}
		if (getRoomInfo().isMaster()) {
			publishStream(getRoomInfo().master_stream_id);
			onMicOn(loginState == STATE_CONNECTED && seatsLoaded && binder != null
					&& binder.getActivity() != null);
		} else {
			if (getRoomInfo().getSeatIndex(UserSession.getUid()) != -100) {
				publishStream(RoomInfo.getMyStreamId());
				onMicOn(loginState == STATE_CONNECTED && seatsLoaded && binder != null
						&& binder.getActivity() != null);
			} else {
				onMicOff(loginState == STATE_CONNECTED && seatsLoaded && binder != null
						&& binder.getActivity() != null);
			}
		}
	}

	/**
	 * New streams are tracked unless already playing, own, over the fail limit or already known;
	 * then every tracked stream not yet on seat is started, including older ones that had not
	 * started.
	 */
	private void onStreamAdded(ZegoStreamInfo[] streamList) {
		if (streamList == null || streamList.length == 0) {
			return;
		}
		for (int i = 0; i < streamList.length; i++) {
			String streamId = streamList[i].streamID;
			if (seatTracker.isOnSeat(streamId)) {
				continue;
			}
			if (TextUtils.equals(streamId, RoomInfo.getMyStreamId())) {
				continue;
			}
			if (seatTracker.isFailLimitExceeded(streamId)) {
				continue;
			}
			if (seatTracker.containsUser(streamId)) {
				continue;
			}
			seatTracker.addUser(streamId);
		}
		startPlayingStreams("new stream add");
	}

	/**
	 * Playback is stopped only for streams that were on seat, but every listed stream leaves the
	 * tracker; both music checks then run, each returning early unless its side (owner or
	 * listener) applies.
	 */
	private void onStreamRemoved(ZegoStreamInfo[] streamList) {
		if (streamList == null || streamList.length == 0) {
			return;
		}

		for (int i = 0; i < streamList.length; i++) {
			String streamId = streamList[i].streamID;
			if (seatTracker.isOnSeat(streamId)) {// 已经在上麦的人中了, 停止接受音频
				liveRoom.stopPlayingStream(streamId);
			}
			seatTracker.removeUser(streamId);
			trackZego("play", "old stream delete:" + streamId, 1);
			checkMusicOwnerLeft(streamId);
			handleMusicUserStream(streamId);
		}
	}

	/**
	 * Callbacks receive the binder so the listener can reach the service and its page.
	 */
	public interface RoomMessageListener {

		void onCustomMessage(RoomBinder binder, GameUCMessageCustom<?> customMessage);

		void onRoomMessage(RoomBinder binder, GameUCMessageRoom message);

	}

	/**
	 * Playing means RoomInfo and its music exist and getIsPlaying() is 1.
	 */
	private boolean isMusicPlaying() {
		return getRoomInfo() != null && getRoomInfo().getMusic() != null
				&& getRoomInfo().getMusic().getIsPlaying() == 1;
	}

	/**
	 * False whenever RoomInfo is missing.
	 */
	public boolean isRoomOwner() {
		return getRoomInfo() != null && UserSession.getUid() == getRoomInfo().uid;
	}

	/**
	 * The room owner stays in the IM group ("chatroom" plus room id); every other user leaves it.
	 * The report is sent after the SDK logout, while RoomInfo still exists.
	 */
	private void finishRoomSession(boolean needReport) {
		UndercoverMessageHandler.reset();
		leaveRoom();
		if (needReport) {
			reportRoomEntry();
		}
		if (!isRoomOwner()) {
			String groupId = "chatroom" + getRoomId();
			GroupEnterHelper.getInstance().exitGroup(groupId);
		}
	}



	/**
	 * 获取房间id
	 *
	 * @return
	 */
	public String getRoomId() {
		String rid = getRoomInfo() != null ? getRoomInfo().room_id : null;
		if (TextUtils.isEmpty(rid)) {
			rid = param1;
		}
		return rid;
	}

	/**
	 * Order matters: mic off and publishing stopped before playback stops and the logout, then
	 * callbacks are cleared so nothing fires for the old room. The live room is released and state
	 * reset even when liveRoom was never set, and IDLE lets enterRoomSession log in again.
	 */
	public void leaveRoom() {
		if (liveRoom != null) {
			disableMic();
			stopPublish();
			stopOverPlayback();
			liveRoom.logoutRoom();
			clearZegoCallbacks();
			stopSoundLevelMonitor();
		}
		AppInitializer.getInstance().releaseLiveRoom();
		loginState = STATE_IDLE;
		seatTracker.clearAll();
	}

	/**
	 * When GroupEnterHelper reports the room's group as joined and the tip has not been saved, the
	 * enter-group tip is saved as type -3 and enterGroupFailed is set so it is saved only once.
	 */
	private void checkGroupJoined() {
		RoomInfo info = getRoomInfo();
		if (info == null) {
			return;
		}
		String roomId = getRoomId();
		if (TextUtils.isEmpty(roomId)) {
			return;
		}
		String groupId = "chatroom" + roomId;
		boolean joined = GroupEnterHelper.getInstance().isJoined(groupId);
		if (joined && !enterGroupFailed) {
			enterGroupFailed = true;
			ConfigUtil.saveGroupMsg(getString(R.string.tips_enter_im_group_fail), roomId, -3, true);
		}
	}

	/**
	 * A non-zero result code for this room's group saves the same one-time tip as
	 * checkGroupJoined.
	 */
	public void onEventMainThread(IMGroupEnterEvent event) {
		if (event != null && TextUtils.equals(event.getGid(),
				"chatroom" + getRoomId())
				&& event.getCode() != 0) {
			if (!enterGroupFailed) {
				enterGroupFailed = true;
				ConfigUtil.saveGroupMsg(getString(R.string.tips_enter_im_group_fail), getRoomId(),
						-3, true);
			}
		}
	}

	/**
	 * binder must already exist; only a bound dating page is refreshed.
	 */
	public void onEventMainThread(DatingCheckEvent event) {
		if (event == null || binder.isActivityGone()) {
			return;
		}
		if (binder.getActivity() instanceof DatingRoomForVoiceActivity) {
			((DatingRoomForVoiceActivity) binder.getActivity()).refreshRoomSeats();
		}

	}

	/**
	 * The first load after a connected login with a bound page drops streams of departed users;
	 * seatsLoaded is set in every case.
	 */
	public void onEventMainThread(RoomSeatsLoadEvent event) {
		if (loginState == STATE_CONNECTED && !seatsLoaded && binder != null
				&& binder.getActivity() != null) {
			cleanCorpseStreams();
		}
		seatsLoaded = true;
	}

	/**
	 * The event carries the wanted silent states and gets the previous ones written back into it.
	 * Example: speakerOn true and speakSilent true: the event now holds speakSilent false (the
	 * speaker was on) and the speaker is disabled.
	 */
	public void onEventMainThread(RoomSilentEvent event) {
		if (event == null) {
			return;
		}
		boolean oldSpeak = event.isSpeakSilent();
		boolean oldMic = event.isMicSilent();
		event.setSpeakSilent(!speakerOn);
		event.setMicSilent(!CommonUtils.isRoomMicEnabled());
		if (oldSpeak) {
			disableSpeaker();
		} else {
			enableSpeaker();
		}
		if (oldMic) {
			disableMic();
		} else {
			enableMic();
		}
	}

	/**
	 * Only a background for the current room is applied to RoomInfo.
	 */
	public void onEventMainThread(RoomSetBgEvent event) {
		if (getRoomInfo() == null) {
			return;
		}
		if (event == null || event.getRoomBg() == null
				|| !TextUtils.equals(getRoomId(), event.getRoomBg().getRoomId())) {
			return;
		}
		getRoomInfo().bg_url = event.getRoomBg().getBg_url();
		getRoomInfo().bg_id = event.getRoomBg().getBg_id();
	}

	/**
	 * A no-op while already publishing. initSpeaker true enables the mic and false disables it;
	 * the stream is then published and a forced mic-on switches playback to seat streams.
	 */
	public void startPublish(String myStreamId, boolean initSpeaker) {
		if (publishing) {
			return;
		}
		if (initSpeaker)
			enableMic();
		else
			disableMic();
		publishStream(myStreamId);
		onMicOn(true);
	}

	/**
	 * Reverse of startPublish: does nothing unless publishing; after stopping, a forced mic-off
	 * moves mix rooms back to the mix stream.
	 */
	public void stopMicPublishing() {
		if (!publishing) {
			return;
		}
		stopPublish();
		onMicOff(true);
	}

	/**
	 * Acts only when this user's seat index is -100, the code's marker for having no seat.
	 */
	public void onUserOffSeat() {// 不在麦位上时切换为下麦播放
		if (getRoomInfo().getSeatIndex(UserSession.userUid) != -100) {
			return;
		}
		onMicOff(true);
	}

	/**
	 * 页面绑定房间后调用：请求悬浮窗，页面不在前台时由 PeriodicRunner（shouldRun/onTimeout）显示
	 */
	public void syncRoomState() {
		floatRequested = true;
	}

	/**
	 * The PK info is created lazily, and status 1 marks a PK in progress; resetPk later sets it
	 * back to 0.
	 */
	public void onPkStarting(RoomPkStarting event) {
		RoomPkInfo roomPkInfo = getRoomInfo().getPk();
		if (roomPkInfo == null) {
			roomPkInfo = new RoomPkInfo();
			getRoomInfo().setPk(roomPkInfo);
		}
		roomPkInfo.setMode(event.getMode());
		roomPkInfo.setPk_status(1);
		roomPkInfo.setPk_id(event.getPkId());
		roomPkInfo.setHolderJoin(event.getHolderJoin());
		roomPkInfo.setVotes(event.getVotes());
		roomPkInfo.setType(event.getType());
	}

	/**
	 * Creates the PK info if a countdown arrives before the start message.
	 */
	public void onPkCountDown(RoomPkCountDownInfo event) {
		RoomPkInfo roomPkInfo = getRoomInfo().getPk();
		if (roomPkInfo == null) {
			roomPkInfo = new RoomPkInfo();
			getRoomInfo().setPk(roomPkInfo);
		}

		roomPkInfo.setCount_down(event.getCountDown());
		roomPkInfo.setStart_timestamp(event.getStartTimestamp());
	}

	/**
	 * Same lazy creation as onPkCountDown.
	 */
	public void onPkVotes(RoomPkVotesInfo event) {
		RoomPkInfo roomPkInfo = getRoomInfo().getPk();
		if (roomPkInfo == null) {
			roomPkInfo = new RoomPkInfo();
			getRoomInfo().setPk(roomPkInfo);
		}

		roomPkInfo.setBlue_votes(event.getBlueVotes());
		roomPkInfo.setRed_votes(event.getRedVotes());
		roomPkInfo.setMicro_votes(event.getMicroVotes());
	}

	/**
	 * Builds the result text: a title by type (1 or other), then red win for wins 1, blue win for
	 * 2, otherwise a draw; then "blue : red" votes; then the winners' names, or both teams for a
	 * draw. Example: wins 2 with 5 blue and 3 red votes gives the blue-win line, "5 : 3" and the
	 * blue users' names. The text is saved as a type -2 message, and the PK is reset even when no
	 * PK info existed.
	 */
	public void onPkResult(RoomPkResultInfo event) {
		RoomPkInfo roomPkInfo = getRoomInfo().getPk();
		if (roomPkInfo != null) {
			StringBuilder sb = new StringBuilder();
			sb.append(getString(roomPkInfo.getType() == 1 ? R.string.pk_result_renqi
					: R.string.pk_result_gift));
			if (event.getWins() == 1) {
				sb.append(getString(R.string.pk_result_red_win));
			} else if (event.getWins() == 2) {
				sb.append(getString(R.string.pk_result_blue_win));
			} else {
				sb.append(getString(R.string.pk_result_pingju));
			}
			sb.append("\n");
			sb.append(getString(R.string.pk_result_ticket_vs));
			sb.append(event.getBlueVotes());
			sb.append(" : ");
			sb.append(event.getRedVotes());
			sb.append("\n");
			if (event.getWins() == 1 || event.getWins() == 2) {// 有可能出现票数一样多的情况，要特殊处理下
				sb.append(getString(R.string.pk_result_who_win));
				sb.append(joinNicknames(event.getWins() == 1 ? event
						.getRedUsers() : event.getBlueUsers()));
				sb.append("\n");
				sb.append("");
			} else {
				sb.append(getString(R.string.pk_result_who_are_blue));
				sb.append(joinNicknames(event.getBlueUsers()));
				sb.append("\n");
				sb.append(getString(R.string.pk_result_who_are_red));
				sb.append(joinNicknames(event.getRedUsers()));
			}
			ConfigUtil.saveGroupMsg(sb.toString(), getRoomId(), -2, true);
		}
		resetPk();
	}

	/**
	 * Users with uid 0 or below are skipped and nicknames are sanitized and escaped before
	 * joining; a separator string is appended after each and the last character of the joined text
	 * is then removed. No users gives an empty string.
	 */
	private String joinNicknames(List<WEUserInfo> users) {

		if (users == null || users.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (WEUserInfo user : users) {
			if (user.getUid() <= 0) {
				continue;
			}
			sb.append(HtmlUtils.escapeAngleBrackets(HtmlUtils
					.sanitizeLinkNames(user.getNickname())));
			sb.append("");
		}

		String p = sb.toString();
		if (p.length() > 0) {
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}

	/**
	 * Restores defaults: mode, status, countdown, votes and id 0, progress 50 and a fresh list of
	 * nine zero per-seat votes, creating the PK info if it is absent.
	 */
	private void resetPk() {
		RoomPkInfo roomPkInfo = getRoomInfo().getPk();
		if (roomPkInfo == null) {
			roomPkInfo = new RoomPkInfo();
			getRoomInfo().setPk(roomPkInfo);
		}
		roomPkInfo.setMode(0);
		roomPkInfo.setPk_status(0);
		roomPkInfo.setCount_down(0);
		roomPkInfo.setStart_timestamp(0L);
		roomPkInfo.setBlue_votes(0);
		roomPkInfo.setRed_votes(0);
		roomPkInfo.setProgress(50);
		List<Integer> micro_votes = new ArrayList<>();
		for (int i = 0; i < 9; i++) {
			micro_votes.add(0);
		}
		roomPkInfo.setMicro_votes(micro_votes);
		roomPkInfo.setPk_id(0L);
	}

	/**
	 * Binder and actionHandler are created together once, because the handler is built around the
	 * binder; both are kept for the service's lifetime.
	 */
	private void ensureBinder() {
		if (binder == null) {
			binder = new RoomBinder(this);
			actionHandler = new RoomActionHandler(binder);
		}
	}
}
