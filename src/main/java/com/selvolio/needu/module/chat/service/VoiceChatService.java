/*
 * Runs a voice call, one-to-one or group, as a foreground Android service built on the AVRoom SDK.
 * Requests arrive as a serialized ServiceRequest in onStartCommand, which fills the static
 * callInfo, opens VoiceCallActivity and joins a room through joinRoom. SDK callbacks then move the
 * call state and rebroadcast callInfo to the UI on ACTION_CALL. Call state, start times and the
 * running flag live in static fields, so they outlive any one service instance and are read by
 * static getters. A once-a-second heartbeat watches one-to-one calls, and most end paths funnel
 * into endCall, which leaves the room, hides the notification and floating icon, and stops the
 * service.
 */
package com.selvolio.needu.module.chat.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.customized.CountdownTimer;
import com.selvolio.needu.common.customized.UserItemManager;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.DateTimeUtils;
import com.selvolio.needu.common.util.GsonHolder;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.common.view.pagedgridview.VoiceCallMemberInfo;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.lib.interactive.CipherKeys;
import com.selvolio.needu.lib.interactive.InteractiveMicManager;
import com.selvolio.needu.lib.interactive.InteractiveMicMessages;
import com.selvolio.needu.lib.permission.overlay.PermissionSettings;
import com.selvolio.needu.module.BaseService;
import com.selvolio.needu.module.chat.helper.DraggableView;
import com.selvolio.needu.module.chat.hint.CallHintManager;
import com.selvolio.needu.module.chat.model.CallHint;
import com.selvolio.needu.module.chat.model.ZegoMessage;
import com.selvolio.needu.module.chat.presenter.GroupChatPresenter;
import com.selvolio.needu.module.chat.presenter.VoiceChatPresenter;
import com.selvolio.needu.module.chat.ui.VoiceCallActivity;
import com.selvolio.needu.module.common.helper.UserSession;
import com.zego.AVRoom;
import com.zego.AVRoomCallback;
import com.zego.AuxData;
import com.zego.CustomMsg;
import com.zego.RoomUser;
import com.zego.TextMsg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * BaseService supplies the page tracking calls and the onPixReceived hook overridden below.
 */
public class VoiceChatService extends BaseService {

    /**
     * Broadcast action for call updates: a "type" extra of 1 carries the full callInfo under
     * "update", while 0 carries only a hint text under "notification".
     */
    public static final String ACTION_CALL = "me.czhd.venus.call";

    /**
     * Broadcast action for lightweight per-user updates, sent with EXTRA_UID and
     * EXTRA_IS_SPEAKING, where 2 means speaking, 1 muted and 0 unmuted but silent.
     */
    public static final String ACTION_GAME = "me.czhd.venus.game";

    public static final String EXTRA_UID = "uid";

    public static final String EXTRA_IS_SPEAKING = "isSpeaking";


    public static final String EXTRA_FOREGROUND = "foreground";

    /**
     * Intent extra key under which callers pass a serialized ServiceRequest; onStartCommand
     * rejects the intent when it is missing or its action is -1.
     */
    public static final String EXTRA_SERVICE_REQUEST = "service_request";

    /**
     * Static so isRunning can be asked without a bound instance; set true in onCreate and false in
     * onDestroy.
     */
    private static boolean running;

    /**
     * Id of the ongoing call notification posted by showNotification.
     */
    private static final int NOTIFICATION_ID = 10001;

    /**
     * Used both as the foreground-service notification id and as the request code of the call
     * notification's PendingIntent.
     */
    private static int foregroundNotificationId = 10010;

    private WindowManager windowManager;
    private boolean notificationShown = false;
    private boolean floatViewShown = false;
    private DraggableView floatViewHelper;
    private WindowManager.LayoutParams layoutParams;
    private TelephonyManager telephonyManager;
    private AVRoom room;
    private NotificationManager notificationManager;
    private Notification notification;
    private View floatView;
    private LocalBinder binder;
    /**
     * Start of the first connected period of the current call, kept while later CONNECTED writes
     * restamp startTime; volatile so the static getCallDuration sees the latest write.
     */
    private volatile static long callStartMillis;

    /**
     * Wall-clock stamps in milliseconds, zero meaning not yet set: lastActiveTime marks the last
     * sign of life from the peer (set on connect and on a heartbeat message), lastTickTime the
     * last local tick, lastBroadcastTime the last send-result callback, lastRequestTime the last
     * group join request, lastHangupTime the last handled hang-up.
     */
    private long lastActiveTime = 0, lastTickTime = 0, lastBroadcastTime = 0, lastRequestTime = 0, lastHangupTime = 0;

    /**
     * True until setCallState records callStartMillis on the first switch to CONNECTED; any other
     * state sets it back, so the next connect starts a new duration.
     */
    private static boolean firstConnect = true;

    /**
     * Set once onStartCommand has promoted the service on API 26 and later, so later start
     * commands skip startForeground; cleared in onDestroy.
     */
    protected boolean foregroundStarted = false;

    /**
     * Caches avatar URLs by user id for group members; sendCallBroadcast fills gaps from it and
     * asks it to fetch the rest.
     */
    private UserItemManager avatarCache = new UserItemManager();


    /**
     * Queue of transient hints for the call UI; its listener turns each hint change into a type-0
     * ACTION_CALL broadcast.
     */
    private CallHintManager callHintQueue = new CallHintManager();

    private CallHintManager.HintListener hintListener = new CallHintManager.HintListener() {
        @Override
        public void onHintChanged(String hint) {
            sendNotificationBroadcast(hint);
        }
    };
    /**
     * When fetched avatars arrive, rebroadcasts callInfo so the UI picks up the new URLs, but only
     * while the call is connected or outgoing and has a member list.
     */
    private UserItemManager.OnDataChangedListener avatarListener = new UserItemManager.OnDataChangedListener() {
        @Override
        public void onDataChanged() {
            if (callInfo != null && callInfo.getMembers() != null && (getCallState() == CallStates.STATE_CONNECTED || getCallState() == CallStates.STATE_OUTGOING)) {
                sendCallBroadcast();
            }
        }
    };


    /**
     * Ends the voice call when the phone goes off-hook for a cellular call: an incoming voice call
     * is declined, while a connected or outgoing one is hung up. Ringing and idle phone states are
     * ignored.
     */
    private PhoneStateListener phoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int incomingState, String incomingNumber) {
            super.onCallStateChanged(incomingState, incomingNumber);
            switch (incomingState) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    switch (getCallState()) {
                        case CallStates.STATE_INCOMING:
                            declineCall();
                            break;
                        case CallStates.STATE_CONNECTED:
                            handleHangUp();
                            break;
                        case CallStates.STATE_OUTGOING:
                            handleHangUp();
                            break;

                    }
                    break;
            }
        }
    };

    /**
     * Heartbeat with a 1000 ms tick and a duration of Long.MAX_VALUE, so in practice it runs until
     * cancelled. Each tick refreshes the float timer first, so group calls and unconnected calls
     * still get updated timer text.
     */
    private CountdownTimer heartbeatTimer = new CountdownTimer(Long.MAX_VALUE, 1000) {
        // Counts ticks since the last start; onStart zeroes it.
        int tickCount;
        // Latches after the 30-second timeout so the call is ended only once; onReset and onStart
        // clear it.
        boolean timedOut;

        @Override
        public void onTick(long duration) {
            refreshFloatTimer();
            if (isGroupCall() || callInfo.status() != CallStates.STATE_CONNECTED) {
                // Everything after the timer refresh is only for connected one-to-one calls.
                return;
            }
            tickCount++;
            if (room != null) {
                // Sends the TIC heartbeat to everyone in the room (target 0); the SDK's
                // send-result callback then updates lastBroadcastTime.
                room.SendBroadcastTextMsg(TIC_MESSAGE_JSON);
            }
            lastTickTime = System.currentTimeMillis();

            // If the last send result is more than 3000 ms older than this tick, for example a
            // result at 10000 and a tick at 13500, the user is told for 2000 ms that their own
            // network is unstable.
            if (lastBroadcastTime != 0 && (lastTickTime - lastBroadcastTime) > 3000 && !timedOut) {
                callHintQueue.updateHint(new CallHint(CallCodes.MY_NETWORK_UNSTABLE, 2000, true, null));
            }
            // Peer timeout: with lastActiveTime at 0 ms of call time and a tick at 31000, 31000 >
            // 30000, so the call ends with end reason 6 and mic message 5. A lastActiveTime of
            // zero means no activity recorded yet, and the check stays off.
            if (lastActiveTime != 0 && (System.currentTimeMillis() - lastActiveTime) > 30000 && !timedOut) {
                timedOut = true;
                callInfo.setStatus(CallStates.STATE_ENDED);
                callInfo.setEndReason(6);
                sendCallBroadcast();
                sendCallMessage(5);
                endCall();
            }

        }

        // Called when a peer heartbeat arrives, so a later silence can time out again.
        @Override
        public void onReset() {
            timedOut = false;
        }

        @Override
        public void onCancel() {

        }

        // Clearing lastActiveTime keeps the timeout off until the connect path stamps it after
        // start.
        @Override
        public void onStart() {
            tickCount = 0;
            timedOut = false;
            lastActiveTime = 0;
        }

        @Override
        public void onFinish() {
        }
    };
    /**
     * Static so call state survives across service instances; onDestroy resets only its status and
     * room id, and its other fields carry over to the next call.
     */
    private static VoiceChatPresenter.VoiceCallState callInfo = new VoiceChatPresenter.VoiceCallState();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns the same LocalBinder for every intent; it is created in onCreate.
        return getBinder(intent);
    }

    public static boolean isRunning() {
        return running;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Promotes to the foreground at once with an empty notification; onStartCommand calls
        // updateForeground(true) again later.
        updateForeground(false);
        ensureRoom();
        running = true;
        binder = new LocalBinder();
        // Status 0 matches none of the CallStates, so indicators and timer text treat the service
        // as idle until a request arrives.
        callInfo.setStatus(0);
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // onDestroy unregisters this listener with LISTEN_NONE.
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        callHintQueue.setListener(hintListener);
        startPageTracking();
    }

    /**
     * With inBackground false, startForeground is always called. With true, it is called only on
     * API 26 and later and only until foregroundStarted is set, so repeated start commands don't
     * repost it.
     */
    private void updateForeground(boolean inBackground) {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && inBackground && !foregroundStarted) || !inBackground) {
            startForeground(foregroundNotificationId, NotificationHelper.buildNotification(this, VoiceChatConstants.EMPTY_TEXT, VoiceChatConstants.EMPTY_TEXT));
            if (inBackground) {
                foregroundStarted = true;
            }
        }
    }

    /**
     * Lazily creates the SDK room; endCall sets it to null, so the next joinRoom works on a fresh
     * instance.
     */
    private void ensureRoom() {
        if (room == null) {
            room = new AVRoom();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs before the null check, so every start command, even one without an intent, passes
        // through updateForeground.
        updateForeground(true);
        if (intent == null) {
            // A null intent skips all request handling and leaves call state untouched.
            return super.onStartCommand(intent, flags, startId);
        }
        ServiceRequest request = (ServiceRequest) intent.getSerializableExtra(EXTRA_SERVICE_REQUEST);
        if (request == null || request.getAction() == -1) {
            CommonUtils.showToast(VoiceChatConstants.EMPTY_TEXT);
            return START_NOT_STICKY;
        }
        // Each accepted request starts with the mic on and the request's group flag; some actions
        // below override the group flag.
        callInfo.setMicEnabled(true);
        callInfo.setGroup(request.isGroup());
        switch (request.getAction()) {

            // Action 2: incoming one-to-one call. State becomes INCOMING and the call screen opens
            // with type 1. If the mic session then ends, a connected call ends with reason 2
            // through endCall, and an incoming one ends with reason 0 and only hides the
            // indicators.
            case 2: {
                setCallState(CallStates.STATE_INCOMING);
                callInfo.setStatus(getCallState());
                callInfo.setMembers(request.getMembers());
                callInfo.setGroup(false);
                callInfo.setIncoming(false);
                callInfo.setRoomId(request.getRoomId());
                Intent requestIntent = new Intent(this, VoiceCallActivity.class);
                requestIntent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                requestIntent.putExtra("type", 1);
                requestIntent.putExtra("update", callInfo);

                startActivity(requestIntent);

                InteractiveMicManager.getInstance().setListener(new InteractiveMicManager.InteractiveMicListener() {
                    @Override
                    public void onSessionEnded(int reason) {

                        if (getCallState() == CallStates.STATE_CONNECTED) {
                            setCallState(CallStates.STATE_ENDED);
                            callInfo.setStatus(CallStates.STATE_ENDED);
                            callInfo.setEndReason(2);
                            sendCallBroadcast();
                            endCall();
                        } else if (getCallState() == CallStates.STATE_INCOMING) {
                            setCallState(CallStates.STATE_ENDED);
                            callInfo.setStatus(CallStates.STATE_ENDED);
                            callInfo.setEndReason(0);
                            sendCallBroadcast();
                            // Unlike endCall, this keeps the room, the heartbeat and the service
                            // running.
                            hideCallIndicators();
                        }
                    }

                    @Override
                    public void onRoomReady(String serviceParams, String roomId) {

                    }
                });
            }
            break;

            // Action 4: joins the group room straight away as OUTGOING with the request's members,
            // without opening the call screen.
            case 4: {
                callInfo.setStatus(CallStates.STATE_OUTGOING);
                callInfo.setGroup(true);
                callInfo.setRoomId(request.getRoomId());
                callInfo.setUid((int) request.getUid());
                callInfo.setIncoming(true);
                callInfo.setMembers(request.getMembers());
                joinRoom(request.getRoomId());
            }
            break;
            // Action 5: hang-up request, debounced inside handleHangUp.
            case 5: {
                handleHangUp();
            }
            break;
            // Action 1: outgoing one-to-one call. The call screen opens, a mic session is started
            // with the first member's id, and the room is joined only when the session reports
            // onRoomReady. The request's members must be non-empty, or get(0) throws.
            case 1: {
                setCallState(CallStates.STATE_OUTGOING);
                Intent requestIntent = new Intent(this, VoiceCallActivity.class);
                callInfo.setStatus(CallStates.STATE_OUTGOING);
                callInfo.setMembers(request.getMembers());
                callInfo.setIncoming(false);
                requestIntent.putExtra("update", callInfo);
                requestIntent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(requestIntent);

                InteractiveMicManager.getInstance().setListener(new InteractiveMicManager.InteractiveMicListener() {
                    @Override
                    public void onRoomReady(String serviceParams, String roomId) {
                        // Integer.parseInt throws NumberFormatException if the room id string is
                        // not a decimal int.
                        joinRoom(Integer.parseInt(roomId));
                    }
                    @Override
                    public void onSessionEnded(int reason) {
                        if (getCallState() == CallStates.STATE_CONNECTED) {
                            callInfo.setStatus(CallStates.STATE_ENDED);
                            callInfo.setEndReason(2);
                            sendCallBroadcast();
                            endCall();
                        } else if (getCallState() == CallStates.STATE_OUTGOING) {
                            if (reason == 2) {
                                callInfo.setEndReason(7);
                            } else {
                                callInfo.setEndReason(4);
                            }
                            callInfo.setStatus(CallStates.STATE_ENDED);
                            sendCallBroadcast();
                            endCall();
                        }
                    }
                });

                InteractiveMicManager.getInstance().startSession((int) callInfo.getMembers().get(0).getId());
            }
            break;
            // Action 3: join a group room. lastRequestTime makes handleHangUp ignore hang-ups for
            // 1500 ms afterwards. An already connected call keeps its callInfo and only reopens
            // the screen and rejoins.
            case 3: {
                lastRequestTime = System.currentTimeMillis();
                if (getCallState() != CallStates.STATE_CONNECTED) {
                    callInfo.setStatus(CallStates.STATE_OUTGOING);
                    callInfo.setGroup(true);
                    callInfo.setIncoming(false);
                    callInfo.setRoomId(request.getRoomId());
                    callInfo.setUid((int) request.getUid());
                    // The group name comes from the local chat database, falling back to empty
                    // text when the group is unknown.
                    GroupDetailInfo groupDetailInfo = ChatDbManager.getInstance().findGroup(String.valueOf(request
                            .getUid()));
                    callInfo.setRoomName(groupDetailInfo == null ? VoiceChatConstants.EMPTY_TEXT : groupDetailInfo
                            .getCircle_name());
                }
                Intent i = new Intent(this, VoiceCallActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("type", 1);
                i.putExtra("update", callInfo);
                startActivity(i);
                joinRoom(request.getRoomId());
            }
            break;
            default:
                break;
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Returns the live static object, so changes made by callers affect the service.
     */
    public static VoiceChatPresenter.VoiceCallState getCallInfo() {
        return callInfo;
    }

    public static boolean isGroupCall() {
        return callInfo.isGroup();
    }

    public static long getStartTime() {
        return callInfo.startTime();
    }

    /**
     * Milliseconds since the first connect of the call; only meaningful once the call has
     * connected, because callStartMillis is written only then and is never cleared.
     */
    public static long getCallDuration() {
        return System.currentTimeMillis() - callStartMillis;
    }

    /**
     * Builds the ongoing notification that reopens VoiceCallActivity with type 1; the title
     * depends on whether the call is outgoing. Assigning FLAG_ONGOING_EVENT replaces every flag
     * the builder set.
     */
    private void buildNotification() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // On API 26 and later the notification only shows if a channel with this id exists.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "needu_message");
        Intent intent = new Intent(this, VoiceCallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("type", 1);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, foregroundNotificationId,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.icon_notify_small);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_notify_group));
        if (getCallState() == CallStates.STATE_OUTGOING) {
            builder.setContentTitle(VoiceChatConstants.EMPTY_TEXT);
        } else {
            builder.setContentTitle("\u8fde\u9ea6\u6b63\u5728\u8fdb\u884c\u4e2d");
        }
        builder.setContentText("\u70b9\u51fb\u67e5\u770b\u8be6\u60c5");
        builder.setTicker(VoiceChatConstants.EMPTY_TEXT);
        builder.setAutoCancel(false);
        notification = builder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
    }

    /**
     * Rebuilds only when the notification is already showing, so a state change updates its title
     * without posting one the user was not shown.
     */
    private void refreshNotification() {
        if (notificationShown) {
            buildNotification();
            showNotification();
        }
    }


    private void showNotification() {
        if (notification == null) {
            buildNotification();
        }
        // Relies on buildNotification having set notificationManager.
        notificationManager.notify(NOTIFICATION_ID, notification);
        notificationShown = true;
    }

    private void cancelNotification() {
        if (notificationManager != null) {
            // cancelAll removes every notification this app posted, not just NOTIFICATION_ID.
            notificationManager.cancelAll();
        }
        notificationShown = false;
    }

    /**
     * Inflates a 60 by 60 dp icon placed 30 dp from the right and 150 dp from the bottom as a
     * system overlay window. TYPE_APPLICATION_OVERLAY is required on API 26 and later, and
     * TYPE_PHONE is used before that. The window is not touch-modal and not focusable, so touches
     * outside it reach the app below. DraggableView handles dragging and forwards taps to the
     * listener that reopens the call screen.
     */
    private void createFloatView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        floatView = inflater.inflate(R.layout.view_call_icon, null);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.width = ViewUtils.dpToPx(getApplicationContext(), 60f);
        layoutParams.height = ViewUtils.dpToPx(getApplicationContext(), 60f);
        layoutParams.format = 1;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        layoutParams.x = ViewUtils.dpToPx(getApplicationContext(), 30f);
        layoutParams.y = ViewUtils.dpToPx(getApplicationContext(), 150f);
        floatViewHelper = new DraggableView(this, windowManager, layoutParams, floatView,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent requestIntent = new Intent(VoiceChatService.this, VoiceCallActivity.class);
                        requestIntent.setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        requestIntent.putExtra("type", 1);
                        startActivity(requestIntent);
                    }
                });
    }

    /**
     * Needs the overlay permission; without it nothing is shown and floatViewShown stays false, so
     * a later call can try again.
     */
    public synchronized void showFloatView() {
        if (floatViewShown || !PermissionSettings.getInstance().hasPermission(this)) {
            return;
        }
        // Set before the parent check, so a view that is already attached still counts as shown.
        floatViewShown = true;
        if (floatView == null) {
            createFloatView();
        }
        refreshFloatTimer();
        if (floatView.getParent() != null) {
            return;
        }

        // If addView throws, the error is only logged and floatViewShown stays true.
        try {
            windowManager.addView(floatView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public synchronized void hideFloatView() {
        if (!floatViewShown) {
            return;
        }
        if (floatView != null) {
            if (floatView.getParent() != null) {
                windowManager.removeView(floatView);
            }
        }
        floatViewShown = false;
    }

    /**
     * Only connected, incoming and outgoing calls get indicators; status 0 or ENDED returns early.
     */
    private void showCallIndicators() {
        if (CallStates.STATE_CONNECTED != getCallState() && CallStates.STATE_INCOMING != getCallState() && CallStates.STATE_OUTGOING != getCallState()) {
            return;
        }
        showNotification();
        // In room-linked mode these helpers never show or hide the floating icon.
        if (!isInBackground()) {
            showFloatView();
        }
    }

    /**
     * Returns callInfo's room-linked flag. Many paths use it to skip UI work such as the float
     * view, hint resets, hint broadcasts and avatar filling.
     */
    private boolean isInBackground() {
        if (callInfo == null) {
            return false;
        }
        return callInfo.isRoomLinked();
    }

    private void hideCallIndicators() {
        cancelNotification();
        if (!isInBackground()) {
            hideFloatView();
        }
    }


    /**
     * isSpeaking codes used in this class: 2 speaking, 1 muted, 0 silent and unmuted.
     */
    private void sendSpeakingBroadcast(int isSpeaking, long id) {
        Intent intent = new Intent();
        intent.setAction(ACTION_GAME);
        intent.putExtra(EXTRA_UID, id);
        intent.putExtra(EXTRA_IS_SPEAKING, isSpeaking);
        sendBroadcast(intent);
    }

    /**
     * Always sends the full callInfo under "update" with type 1. For a group call outside
     * room-linked mode, members without an avatar URL take one from the cache when it has one. The
     * rest are fetched in one batch, and avatarListener rebroadcasts when they arrive.
     */
    public void sendCallBroadcast() {
        Intent intent = new Intent();
        intent.setAction(ACTION_CALL);
        intent.putExtra("type", 1);
        if (isGroupCall() && !isInBackground()) {
            if (callInfo.getMembers() != null && callInfo.getMembers().size() != 0) {
                List<String> uids = new ArrayList<>();
                for (int i = 0; i < callInfo.getMembers().size(); i++) {
                    if (callInfo.getMembers().get(i).getAvatarUrl() == null) {
                        if (avatarCache.getHeadImgUrl(callInfo.getMembers().get(i).getId()) != null) {
                            callInfo.getMembers().get(i).setAvatarUrl(avatarCache.getHeadImgUrl(callInfo.getMembers()
                                    .get(i).getId()));
                        } else {
                            uids.add(String.valueOf(callInfo.getMembers().get(i).getId()));
                        }
                    }
                }
                if (uids.size() > 0) {
                    avatarCache.fetchUsers(uids);
                }
            }
        }
        intent.putExtra("update", callInfo);
        sendBroadcast(intent);
    }

    @Nullable
    public LocalBinder getBinder(Intent intent) {
        return binder;
    }


    @Override
    public void onPixReceived(Object object) {

        // Any pix event stops the service.
        stopSelf();

    }

    /**
     * Stops the heartbeat and the phone listener, then resets static state so isRunning and
     * getCallState read idle.
     */
    @Override
    public void onDestroy() {
        stopPageTracking();
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
        }
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        running = false;
        foregroundStarted = false;
        callInfo.setStatus(0);
        callInfo.setRoomId(0);
        super.onDestroy();

    }

    /**
     * Packs the talk state into one number string, with bit 0 for onOff and bit 1 for speaking:
     * onOff true and speaking false gives "1", and both true gives "3". id is the message target,
     * and 0 addresses everyone.
     */
    private void broadcastTalkState(long id, boolean onOff, boolean speaking) {
        if (room != null) {
            room.SendBroadcastTextMsg(ZegoMessage.getNewJson(VoiceChatConstants.EMPTY_TEXT, id, String.valueOf
                    ((onOff == true ? 1 : 0) + (speaking == true ? 2 : 0))));
        }
    }

    /**
     * Hands the full user list to the main handler, so callInfo members are replaced on the main
     * thread rather than in the calling thread.
     */
    private void postMemberListUpdate(RoomUser[] users) {
        AppInitializer.getInstance().mainHandler.post(new MemberListTask(users));
    }

    /**
     * Same hand-off for group room updates, which also move the call state and start the
     * heartbeat.
     */
    private void postRoomUsersUpdate(RoomUser[] users) {
        AppInitializer.getInstance().mainHandler.post(new RoomUsersTask(users));
    }

    /**
     * Makes callInfo members match the room. It first removes members missing from users, walking
     * backward so a removal doesn't shift indexes not yet visited, then appends users not yet
     * present. Example: members 5 and 8 with users 8 and 9 leave 8 and 9. Null or empty users
     * leave the list unchanged, and every strID must parse as a long or NumberFormatException is
     * thrown.
     */
    private synchronized void syncMembers(RoomUser[] users) {
        if (users == null || users.length == 0) {
            return;
        }
        if (callInfo.getMembers() == null) {
            return;
        }
        synchronized (callInfo.getMembers()) {
            for (int i = callInfo.getMembers().size() - 1; i >= 0; i--) {
                if (!containsUser(callInfo.getMembers().get(i).getId(), users)) {
                    callInfo.getMembers().remove(i);
                }
            }
            for (int i = 0; i < users.length; i++) {
                if (!containsMember(Long.parseLong(users[i].strID), callInfo.getMembers())) {
                    callInfo.getMembers().add(new VoiceCallMemberInfo(users[i]));
                }
            }
        }

    }

    /**
     * Linear search by parsed id; returns false for a null or empty array.
     */
    private boolean containsUser(long id, RoomUser[] users) {
        if (users == null || users.length == 0) {
            return false;
        }
        for (int i = 0; i < users.length; i++) {
            if (id == Long.parseLong(users[i].strID)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear search by member id; returns false for a null list.
     */
    private boolean containsMember(long id, List<VoiceCallMemberInfo> members) {
        if (members == null) {
            return false;
        }
        for (int i = 0; i < members.size(); i++) {
            if (id == members.get(i).getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Updates the icon text only while the icon is attached and the call has not ended. Connected
     * calls show the time elapsed since getStartTime, formatted by DateTimeUtils, and incoming or
     * outgoing calls show empty text.
     */
    private void refreshFloatTimer() {
        if (floatView != null && floatView.getParent() != null && getCallState() != CallStates.STATE_ENDED) {
            String text = VoiceChatConstants.EMPTY_TEXT;
            switch (getCallState()) {
                case CallStates.STATE_INCOMING:
                    text = VoiceChatConstants.EMPTY_TEXT;
                    break;
                case CallStates.STATE_CONNECTED:
                    text = DateTimeUtils.formatMinutesSeconds(System.currentTimeMillis() - getStartTime());
                    break;
                case CallStates.STATE_OUTGOING:
                    text = VoiceChatConstants.EMPTY_TEXT;
                    break;
            }
            TextView tv = (TextView) floatView.findViewById(R.id.tv_voicecall_icon);
            tv.setText(text);
        }
    }

    /**
     * The callback must be chosen before GetInRoom so the join result reaches the right handler.
     * Group calls get groupCallback and point the avatar cache at the group uid, and other calls
     * get voiceCallback. The room id is saved so voiceCallback can rejoin it after a disconnect.
     */
    public void joinRoom(int id) {
        if (!isInBackground()) {
            callHintQueue.reset();
        }
        ensureRoom();
        if (callInfo.isGroup()) {
            room.SetCallback(groupCallback);
            avatarCache.setCurrentUid(callInfo.getUid());
            avatarCache.setListener(avatarListener);
        } else {
            room.SetCallback(voiceCallback);
        }
        room.SetLogLevel(getApplicationContext(), 4, null);
        // The SDK is initialised on every join, because endCall discards the room.
        room.Init(378994944, CipherKeys.cipherBytesA,
                getApplicationContext());
        callInfo.setRoomId(id);
        room.EnableSpeaker(callInfo.isSpeakerOn());
        room.GetInRoom(id, buildSelfRoomUser());
    }

    /**
     * Type-0 hint broadcast; suppressed in room-linked mode.
     */
    private void sendNotificationBroadcast(String hint) {
        if (isInBackground()) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(ACTION_CALL);
        intent.putExtra("notification", hint);
        intent.putExtra("type", 0);
        sendBroadcast(intent);
    }

    /**
     * Order matters here. The heartbeat stops first so no tick touches the room. The group
     * voice-user list is updated while room users can still be read. The callback is cleared
     * before LeaveRoom so leave events don't re-enter the handlers. Then the indicators hide, the
     * state goes to ENDED, the uid clears and the service stops.
     */
    private void endCall() {
        heartbeatTimer.cancel();
        if (!isInBackground()) {
            callHintQueue.stop();
        }
        if (room != null) {
            if (callInfo.isGroup() && !callInfo.isRoomLinked()) {
                GroupChatPresenter.removeVoiceUsers(String.valueOf(callInfo.getUid()), getOtherUserIds());
            }
            room.SetCallback(null);
            room.LeaveRoom();
            room = null;
        }
        hideCallIndicators();
        setCallState(CallStates.STATE_ENDED);
        callInfo.setUid(0);
        stopSelf();
    }

    /**
     * Builds a comma-separated list of the other room users' ids. It returns "-1" when there is no
     * room or no user list and null when at most one user is present. Otherwise, for example,
     * users 7, 9 and 12 with own uid 7 give "9,12" once the trailing comma is cut off.
     */
    private String getOtherUserIds() {
        RoomUser[] members = null;
        if (room != null) {
            members = room.GetRoomUsers();
        }
        if (members == null) {
            return "-1";
        }
        if (members.length <= 1) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < members.length; i++) {
            if (Integer.valueOf(members[i].strID) == UserSession.userUid) {
                continue;
            }
            builder.append(members[i].strID + ",");
        }
        String result = builder.toString();
        return builder.toString().substring(0, result.length() - 1);
    }

    /**
     * Does nothing without a current mic session. Otherwise it sends the mic-level message with
     * the reason, then an IM message to the first member with display text and a flag of 2 for a
     * locally ended reason or 1 otherwise, and finally finishes the session. It needs a non-empty
     * member list.
     */
    private void sendCallMessage(int reason) {
        InteractiveMicManager.MicSession session = InteractiveMicManager.getInstance().currentSession;
        if (session == null) {
            return;
        }

        InteractiveMicManager.getInstance().sendMicMessage(reason);

        int senderId = UserSession.userUid;
        int receiverId = (int) callInfo.getMembers().get(0).getId();

        String serviceParams = session == null ? "" : session.sessionId;
        String displayText = InteractiveMicMessages.getOverDialogText(senderId, reason);
        IMMessageSender.sendMessage(senderId, receiverId, IMMessageSender.buildInteractiveMic(serviceParams, displayText,
                InteractiveMicMessages.isLocalOverReason(senderId, reason) ? 2 : 1));

        InteractiveMicManager.getInstance().onSessionFinished(reason);
    }

    private static final String TIC_MESSAGE_JSON = "{\"type\":\"TIC\",\"target\":0}";

    /**
     * Lets bound clients show the notification and float icon again and refresh the timer text.
     */
    public void refreshCallState() {
        showCallIndicators();
        refreshFloatTimer();
    }

    /**
     * Hides the indicators, then replays the current hint.
     */
    public void dismissCallUi() {
        hideCallIndicators();
        callHintQueue.dispatchCurrentHint();
    }

    /**
     * The setting is stored first, so a later joinRoom applies the same speaker state.
     */
    public void setSpeakerEnabled(boolean speakerOn) {
        callInfo.setSpeakerOn(speakerOn);
        if (room != null) {
            room.EnableSpeaker(callInfo.isSpeakerOn());
        }
    }

    /**
     * Stores !micOn as the mic flag and applies it to the room, then broadcasts onOff as !micOn to
     * everyone; group calls also resend callInfo.
     */
    public void setMicEnabled(boolean micOn) {
        callInfo.setMicEnabled(!micOn);
        if (room != null) {
            room.EnableMic(callInfo.isMicEnabled());
        }
        broadcastTalkState(0, !micOn, false);
        if (VoiceChatService.isGroupCall()) {
            sendCallBroadcast();
        }
    }

    /**
     * Debounced: ignored within 1500 ms of a group join request. Within 2500 ms of the previous
     * hang-up it only rebroadcasts, as it does once the call has ended; for example a hang-up at
     * 10000 followed by one at 11200 is 1200 ms apart, so the second only broadcasts.
     */
    public void handleHangUp() {
        if ((System.currentTimeMillis() - lastRequestTime) < 1500) {
            return;
        }


        if ((lastHangupTime != 0) && (System.currentTimeMillis() - lastHangupTime) < 2500) {
            sendCallBroadcast();
            return;
        }
        if (getCallState() == CallStates.STATE_ENDED) {
            sendCallBroadcast();
            return;
        }
        lastHangupTime = System.currentTimeMillis();

        // Group calls end without an end reason or mic message, and endCall runs before the
        // broadcast.
        if (callInfo.isGroup()) {
            callInfo.setStatus(CallStates.STATE_ENDED);
            endCall();
            sendCallBroadcast();
            return;
        }
        // One-to-one mapping: a connected call ends with reason 3 and mic message 4, an outgoing
        // one with reason 1 and message 3, and any other state with 3 and 3.
        if (getCallState() == CallStates.STATE_CONNECTED) {
            callInfo.setStatus(CallStates.STATE_ENDED);
            callInfo.setEndReason(3);
            sendCallBroadcast();
            sendCallMessage(4);
        } else if (getCallState() == CallStates.STATE_OUTGOING) {
            callInfo.setStatus(CallStates.STATE_ENDED);
            callInfo.setEndReason(1);
            sendCallBroadcast();
            sendCallMessage(3);
        } else {
            callInfo.setStatus(CallStates.STATE_ENDED);
            callInfo.setEndReason(3);
            sendCallBroadcast();
            sendCallMessage(3);
        }
        endCall();
    }

    /**
     * Rejects an incoming call with end reason 5 and mic message 1, then tears everything down.
     */
    public void declineCall() {
        setCallState(CallStates.STATE_ENDED);
        callInfo.setStatus(CallStates.STATE_ENDED);
        callInfo.setEndReason(5);
        sendCallBroadcast();
        sendCallMessage(1);
        endCall();
    }


    /**
     * Identifies this user to the SDK by uid string and nickname; UserSession.currentUser must be
     * set.
     */
    private RoomUser buildSelfRoomUser() {
        RoomUser selfUser = new RoomUser();
        WEUserInfo user = UserSession.currentUser;
        selfUser.strID = "" + UserSession.userUid;
        selfUser.strName = user.getNickname();
        return selfUser;
    }

    /**
     * Builds a fresh list in the SDK's order, used to replace members wholesale.
     */
    private List<VoiceCallMemberInfo> toMemberList(RoomUser[] users) {
        List<VoiceCallMemberInfo> infos = new ArrayList<>();
        for (int i = 0; i < users.length; i++) {
            infos.add(new VoiceCallMemberInfo(users[i]));
        }
        return infos;
    }

    /**
     * Entering CONNECTED stamps startTime every time but sets callStartMillis only on the first
     * connect: CONNECTED writes at 1000 and then 5000 leave callStartMillis at 1000 and startTime
     * at 5000. Any other state sets startTime to -1 and rearms firstConnect.
     */
    private static void setCallState(int callingState) {
        callInfo.setStatus(callingState);
        if (callInfo.status() == CallStates.STATE_CONNECTED) {
            callInfo.setStartTime(System.currentTimeMillis());
            if (firstConnect) {
                firstConnect = false;
                callStartMillis = callInfo.startTime();
            }
            // A connected call also stops the mic manager's network check.
            InteractiveMicManager.getInstance().stopNetworkCheck();
        } else {
            firstConnect = true;
            callInfo.setStartTime(-1L);
        }
    }

    public static int getCallState() {
        return callInfo.status();
    }

    /**
     * Shared text constants; EMPTY_TITLE is an alias of EMPTY_TEXT.
     */
    public interface VoiceChatConstants {

        String EMPTY_TITLE = VoiceChatConstants.EMPTY_TEXT;

        String EMPTY_TEXT = "";
    }


    /**
     * Values stored as callInfo status; status 0 is used for idle.
     */
    public interface CallStates {

        int STATE_INCOMING = 1;

        int STATE_CONNECTED = 2;

        int STATE_OUTGOING = 3;

        int STATE_ENDED = 4;

        int STATE_5 = 5;

    }

    /**
     * Hint codes passed to CallHint and shown through callHintQueue.
     */
    public interface CallCodes {

        int NULL = 0;

        int MY_NETWORK_UNSTABLE = 1;

        int OTHERS_NETWORK_UNSTABLE = 2;

        int OTHERS_MICROPHONE_MUTED = 3;

        int OTHERS_MICROPHONE_ENABLED = 4;
    }

    /**
     * Request passed through EXTRA_SERVICE_REQUEST. The action picks the branch in onStartCommand:
     * 1 outgoing, 2 incoming, 3 group join with the call screen, 4 group join without it, 5
     * hang-up, and -1 is rejected.
     */
    public static class ServiceRequest implements Serializable {
        private long uid;
        private boolean group;
        private int action;
        private int roomId;
        private List<VoiceCallMemberInfo> members;

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public boolean isGroup() {
            return group;
        }

        public void setGroup(boolean group) {
            this.group = group;
        }

        public int getAction() {
            return action;
        }

        public void setAction(int action) {
            this.action = action;
        }

        public int getRoomId() {
            return roomId;
        }

        public void setRoomId(int roomId) {
            this.roomId = roomId;
        }

        public List<VoiceCallMemberInfo> getMembers() {
            return members;
        }

        public void setMembers(List<VoiceCallMemberInfo> members) {
            this.members = members;
        }
    }

    /**
     * Handed to bound clients so they can call the service's public methods directly.
     */
    public class LocalBinder extends Binder {

        public VoiceChatService getService() {
            return VoiceChatService.this;
        }
    }

    /**
     * Runs on the main thread for group full-user lists. More than one user connects the call and
     * starts the heartbeat, which for group calls only refreshes the float timer. Members are then
     * replaced, the local talk state is announced and callInfo is rebroadcast.
     */
    private class RoomUsersTask implements Runnable {
        private RoomUser[] users;

        public RoomUsersTask(RoomUser[] users) {
            this.users = users;
        }

        @Override
        public void run() {
            if (this.users.length > 1) {
                refreshNotification();
                setCallState(CallStates.STATE_CONNECTED);
                heartbeatTimer.start();
            }
            callInfo.setMembers(toMemberList(users));
            broadcastTalkState(0, callInfo.isMicEnabled(), true);
            sendCallBroadcast();

        }
    }

    /**
     * Runs on the main thread and replaces members from a full list, for group calls only;
     * one-to-one members stay as the request gave them.
     */
    private class MemberListTask implements Runnable {
        private RoomUser[] users;

        public MemberListTask(RoomUser[] users) {
            this.users = users;
        }

        @Override
        public void run() {
            if (callInfo.isGroup()) {
                List<VoiceCallMemberInfo> members = new ArrayList<VoiceCallMemberInfo>();
                for (int i = 0; i < this.users.length; i++) {
                    members.add(new VoiceCallMemberInfo(this.users[i]));
                }
                callInfo.setMembers(members);
            }
        }
    }

    /**
     * Room callbacks used for one-to-one calls.
     */
    private AVRoomCallback voiceCallback = new AVRoomCallback() {
        @Override
        public void OnGetInResult(int result, int roomid) {
            super.OnGetInResult(result, roomid);
            // On a successful entry (result 0) it applies the speaker again, stops the mic
            // manager's countdown, updates the reconnect hint, sends the room id to the session
            // when calling out, and connects an incoming call.
            if (result == 0) {
                room.EnableSpeaker(callInfo.isSpeakerOn());
                InteractiveMicManager.getInstance().stopCountdown();
                callHintQueue.updateHint(new CallHint(CallHint.Type.MINE_RECONNECTING, 0, false, null));
                if (getCallState() == CallStates.STATE_OUTGOING) {
                    InteractiveMicManager.getInstance().sendStopMessage(VoiceChatConstants.EMPTY_TEXT + roomid);
                }
                if (getCallState() == CallStates.STATE_INCOMING) {
                    refreshNotification();
                    setCallState(CallStates.STATE_CONNECTED);
                    heartbeatTimer.start();
                    // Must follow heartbeatTimer.start(), whose onStart zeroes lastActiveTime;
                    // stamping it here arms the 30-second timeout.
                    lastActiveTime = System.currentTimeMillis();
                    callInfo.setStartTime(getStartTime());
                    callInfo.setStatus(getCallState());
                    sendCallBroadcast();
                }
            }

        }

        @Override
        public void OnSendBroadcastTextMsgResult(int errorcode, String text, long timestamp) {
            super.OnSendBroadcastTextMsgResult(errorcode, text, timestamp);
            // Every send result, success or error, counts as recent network activity for the
            // unstable-network check.
            lastBroadcastTime = System.currentTimeMillis();
        }

        @Override
        public void OnRoomUsersUpdate(RoomUser[] joinRoomuser, RoomUser[] leaveRoomuser) {
            super.OnRoomUsersUpdate(joinRoomuser, leaveRoomuser);

            // Outgoing call: the first user to join connects the call.
            if (getCallState() == CallStates.STATE_OUTGOING && joinRoomuser.length > 0) {

                refreshNotification();
                setCallState(CallStates.STATE_CONNECTED);
                heartbeatTimer.start();
                // Stamped after the heartbeat starts, for the same reason as on incoming connect.
                lastActiveTime = System.currentTimeMillis();
                callInfo.setStartTime(getStartTime());
                callInfo.setStatus(getCallState());
                // If the user muted before the peer joined, everyone is told the mic is off with
                // data "0".
                if (!callInfo.isMicEnabled() && room != null) {
                    room.SendBroadcastTextMsg(ZegoMessage.getNewJson(VoiceChatConstants.EMPTY_TEXT, 0, callInfo.isMicEnabled() ? "1" : "0"));
                }
                sendCallBroadcast();
            } else if (getCallState() == CallStates.STATE_CONNECTED) {

                if (leaveRoomuser.length > 0) {
                }
            }
        }

        @Override
        public void OnRoomUserUpdateAll(RoomUser[] users) {
            super.OnRoomUserUpdateAll(users);
            // MemberListTask ignores this list for one-to-one calls.
            postMemberListUpdate(users);
        }


        @Override
        public void OnReceiveBroadcastTextMsg(TextMsg msg) {
            super.OnReceiveBroadcastTextMsg(msg);
            try {
                // Messages are ZegoMessage JSON, and only those targeted at this user or at
                // everyone (0) are handled; any parse or handling error is caught and logged.
                ZegoMessage<String> message = GsonHolder.getGson().fromJson(msg.Msg, new TypeToken<ZegoMessage<String>>() {
                }.getType());
                if (message.getTarget() == UserSession.userUid || message.getTarget() == 0) {
                    String type = message.getType();
                    int typeHash = type.hashCode();
                    if (typeHash == 76327 && type.equals("")) {
                        long id;
                        try {
                            id = Long.parseLong(msg.SendUser.strID);
                        } catch (NumberFormatException e) {
                            return;
                        }
                        // Own messages are ignored.
                        if (id == UserSession.userUid) {
                            return;
                        }
                        // Decodes broadcastTalkState's number: bit 0 clear means muted and bit 1
                        // set means speaking, so "2" gives muted and speaking, while "1" gives
                        // unmuted and silent.
                        boolean onOff = (GsonHolder.getGson().fromJson(message.getData(), Integer.class) & 1) == 0;
                        boolean speaking = (GsonHolder.getGson().fromJson(message.getData(), Integer.class) & 2) != 0;
                        callInfo.setMuted(id, onOff);
                        if (speaking) {
                            // Answers a speaking peer with this user's mic state, sending speaking
                            // as false so the reply prompts no reply in turn.
                            broadcastTalkState(id, callInfo.isMicEnabled(), false);
                        }
                        // Hints read the first member's mute flag.
                        if (!callInfo.getMembers().get(0).isMuted()) {
                            callHintQueue.updateHint(new CallHint(CallCodes.OTHERS_MICROPHONE_MUTED, 0, false, VoiceChatConstants.EMPTY_TEXT));
                        }
                        callHintQueue.updateHint(new CallHint(callInfo.getMembers().get(0).isMuted() ? CallCodes.OTHERS_MICROPHONE_MUTED : CallCodes.OTHERS_MICROPHONE_ENABLED,
                                callInfo.getMembers().get(0).isMuted() ? 0 : 2000, true,
                                VoiceChatConstants.EMPTY_TEXT));
                    } else if (typeHash == 83054 && type.equals("")) {
                        lastActiveTime = System.currentTimeMillis();
                        // Clears the timeout latch so a later silence can end the call again.
                        heartbeatTimer.onReset();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void OnReceiveCustomBroadcastMsg(CustomMsg msg) {
            super.OnReceiveCustomBroadcastMsg(msg);
        }

        @Override
        public void OnDisconnected(int roomid) {
            super.OnDisconnected(roomid);
            // Shows a reconnecting hint, starts the mic manager's countdown and rejoins the saved
            // room; a successful OnGetInResult stops the countdown again.
            callHintQueue.updateHint(new CallHint(CallHint.Type.MINE_RECONNECTING, 0, true, null));
            InteractiveMicManager.getInstance().startCountdown();

            if (room != null) {
                room.GetInRoom(callInfo.getRoomId(), buildSelfRoomUser());
            }
        }

        @Override
        public void OnError(int errorcode, String deviceName) {
            super.OnError(errorcode, deviceName);
        }

        @Override
        public void OnSelfBeginTalking() {
            super.OnSelfBeginTalking();
        }

        @Override
        public void OnSelfKeepTalking() {
            super.OnSelfKeepTalking();
        }

        @Override
        public void OnSelfEndTalking() {
            super.OnSelfEndTalking();
        }

        @Override
        public void OnOthersBeginTalking(RoomUser user) {
            if (room != null && (room.GetSpeakerState() != callInfo.isMicEnabled())) {
                room.EnableSpeaker(callInfo.isSpeakerOn());
            }
            super.OnOthersBeginTalking(user);
        }

        @Override
        public void OnOthersKeepTalking(RoomUser user) {
            super.OnOthersKeepTalking(user);
        }

        @Override
        public void OnOthersEndTalking(RoomUser user) {
            super.OnOthersEndTalking(user);
        }

        @Override
        public void OnKickOut(int errorcode, String description) {
            super.OnKickOut(errorcode, description);
        }

        @Override
        public AuxData OnAuxCallback(int size) {
            return super.OnAuxCallback(size);
        }

        @Override
        public void OnRecorderCallback(byte[] pusharray, int inDataLen, int bytesPerSample, int numChannels, int
                sampleRate) {
            super.OnRecorderCallback(pusharray, inDataLen, bytesPerSample, numChannels, sampleRate);
        }
    };

    /**
     * Room callbacks used for group calls.
     */
    private AVRoomCallback groupCallback = new AVRoomCallback() {
        @Override
        public void OnGetInResult(int result, int roomid) {
            super.OnGetInResult(result, roomid);
            if (result == 0) {
                // Registers the group as having an active voice room; endCall removes the entry
                // when not room-linked.
                GroupChatPresenter.putVoiceUser(String.valueOf(callInfo.getUid()));
            }
        }

        @Override
        public void OnSendBroadcastTextMsgResult(int errorcode, String text, long timestamp) {
            super.OnSendBroadcastTextMsgResult(errorcode, text, timestamp);
        }

        @Override
        public void OnRoomUsersUpdate(RoomUser[] joinRoomuser, RoomUser[] leaveRoomuser) {
            super.OnRoomUsersUpdate(joinRoomuser, leaveRoomuser);
            // Reads the room's full user list on each update to resync members.
            syncMembers(room.GetRoomUsers());
            if (getCallState() == CallStates.STATE_OUTGOING && joinRoomuser.length >= 1) {
                refreshNotification();
                setCallState(CallStates.STATE_CONNECTED);
                heartbeatTimer.start();
            } else if (getCallState() == CallStates.STATE_CONNECTED && room.GetRoomUsers().length == 1) {
                setCallState(CallStates.STATE_OUTGOING);
            }
            if (joinRoomuser != null && joinRoomuser.length > 0) {
                // Only the first joiner's and first leaver's names are shown.
                callHintQueue.updateHint(new CallHint(CallHint.Type.OTHERS_ENTER_ROOM, 2000, true, joinRoomuser[0].strName));
            }
            if (leaveRoomuser != null && leaveRoomuser.length > 0) {
                callHintQueue.updateHint(new CallHint(CallHint.Type.OTHERS_LEFT_ROOM, 2000, true, leaveRoomuser[0].strName));
            }
            sendCallBroadcast();

        }

        @Override
        public void OnRoomUserUpdateAll(RoomUser[] users) {
            super.OnRoomUserUpdateAll(users);
            postRoomUsersUpdate(users);
        }


        @Override
        public void OnReceiveBroadcastTextMsg(TextMsg msg) {
            super.OnReceiveBroadcastTextMsg(msg);
            ZegoMessage<String> message = GsonHolder.getGson().fromJson(msg.Msg, new TypeToken<ZegoMessage<String>>() {
            }.getType());
            // Only messages targeted at this user or at everyone (0) are handled.
            if (message.getTarget() == UserSession.userUid || message.getTarget() == 0) {
                String type = message.getType();
                if (type.hashCode() == 76327 && type.equals("")) {
                    long id;
                    try {
                        id = Long.parseLong(msg.SendUser.strID);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    if (id == UserSession.userUid) {
                        return;
                    }
                    // Decodes with arithmetic: an even number means muted and a quotient of 1
                    // means speaking, so 2 gives muted and speaking, 3 unmuted and speaking, and 1
                    // unmuted and silent.
                    boolean onOff = GsonHolder.getGson().fromJson(message.getData(), Integer.class) % 2 == 0;
                    boolean speaking = GsonHolder.getGson().fromJson(message.getData(), Integer.class) / 2 == 1;
                    callInfo.setMuted(id, onOff);
                    if (speaking) {
                        broadcastTalkState(id, callInfo.isMicEnabled(), false);
                    }
                    // A mic hint is shown unless the peer is unmuted and speaking.
                    if (!speaking || onOff) {
                        callHintQueue.updateHint(new CallHint(onOff ? CallCodes.OTHERS_MICROPHONE_MUTED : CallCodes.OTHERS_MICROPHONE_ENABLED,
                                2000, true,
                                msg.SendUser.strName));
                    }
                    sendCallBroadcast();
                    // The per-user broadcast goes out only for known members.
                    if (callInfo.indexOfMember(id) != -1) {
                        sendSpeakingBroadcast(onOff ? 1 : 0, id);
                    }
                }
            }
        }

        @Override
        public void OnReceiveCustomBroadcastMsg(CustomMsg msg) {
            super.OnReceiveCustomBroadcastMsg(msg);
        }

        @Override
        public void OnDisconnected(int roomid) {
            super.OnDisconnected(roomid);
        }

        @Override
        public void OnError(int errorcode, String deviceName) {
            super.OnError(errorcode, deviceName);
        }

        @Override
        public void OnSelfBeginTalking() {
            super.OnSelfBeginTalking();
            // Outside room-linked mode the speaking flag goes into callInfo with a full broadcast;
            // in room-linked mode a lightweight ACTION_GAME broadcast with code 2 is sent instead.
            if (!VoiceChatService.this.isInBackground()) {
                callInfo.setSpeaking(Long.parseLong(UserSession.getUidString()), true);
                sendCallBroadcast();
            } else {
                sendSpeakingBroadcast(2, Long.parseLong(UserSession.getUidString()));
            }
        }

        @Override
        public void OnSelfKeepTalking() {
            super.OnSelfKeepTalking();
            if (!isInBackground()) {
                callInfo.setSpeaking(Long.parseLong(UserSession.getUidString()), true);
                sendCallBroadcast();
            } else {
                sendSpeakingBroadcast(2, Long.parseLong(UserSession.getUidString()));
            }
        }

        @Override
        public void OnSelfEndTalking() {
            super.OnSelfEndTalking();
            if (!isInBackground()) {
                callInfo.setSpeaking(Long.parseLong(UserSession.getUidString()), false);
                sendCallBroadcast();
            } else {
                // On stopping in room-linked mode, reports 0 if the mic is on and 1 if it is
                // muted.
                sendSpeakingBroadcast(callInfo.isMicEnabled() ? 0 : 1, Long.parseLong(UserSession.getUidString()));
            }

        }

        @Override
        public void OnOthersBeginTalking(RoomUser user) {
            // Same split as for self talking, keyed by the speaker's parsed strID.
            if (!isInBackground()) {
                if (room.GetSpeakerState() != callInfo.isMicEnabled()) {
                    room.EnableSpeaker(callInfo.isSpeakerOn());
                }
                callInfo.setSpeaking(Long.parseLong(user.strID), true);
                sendCallBroadcast();
            } else {
                sendSpeakingBroadcast(2, Long.parseLong(user.strID));
            }
            super.OnOthersBeginTalking(user);
        }

        @Override
        public void OnOthersKeepTalking(RoomUser user) {
            super.OnOthersKeepTalking(user);
            if (!isInBackground()) {
                callInfo.setSpeaking(Long.parseLong(user.strID), true);
                sendCallBroadcast();
            } else {
                sendSpeakingBroadcast(2, Long.parseLong(user.strID));
            }
        }

        @Override
        public void OnOthersEndTalking(RoomUser user) {
            super.OnOthersEndTalking(user);
            if (!isInBackground()) {
                callInfo.setSpeaking(Long.parseLong(user.strID), false);
                sendCallBroadcast();
            } else {
                // In room-linked mode, the end of a peer's talk reports that member's mute state,
                // and only for a known member.
                int index = callInfo.indexOfMember(Long.parseLong(user.strID));
                if (index != -1) {
                    sendSpeakingBroadcast(callInfo.getMembers().get(index).isMuted() ? 1 : 0, Long.parseLong(user.strID));
                }
            }
        }

        @Override
        public void OnKickOut(int errorcode, String description) {
            super.OnKickOut(errorcode, description);
        }

        @Override
        public AuxData OnAuxCallback(int size) {
            return super.OnAuxCallback(size);
        }

        @Override
        public void OnRecorderCallback(byte[] pusharray, int inDataLen, int bytesPerSample, int numChannels, int
                sampleRate) {
            super.OnRecorderCallback(pusharray, inDataLen, bytesPerSample, numChannels, sampleRate);
        }
    };

}
