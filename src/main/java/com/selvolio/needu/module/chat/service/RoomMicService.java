/*
 * Keeps a voice-chat room session alive in a foreground service. It joins the room through the
 * Zego AVRoom client, passes broadcast text messages to the bound room activity and to a
 * RoomBroadcastHandler, and polls the local capture level once a second to broadcast mic on/off
 * changes. The current room is stored in AppInitializer's shared roomState, so the static helpers
 * and other components read the same room as the service. Work arrives through onStartCommand,
 * whose cmd extra asks to enter or leave, and through onBind, which creates the room client and
 * the binder. The leave path in onPixReceived runs leaveRoom, then teardown, then stopSelf, and
 * the stopped flag makes teardown run once per session.
 */
package com.selvolio.needu.module.chat.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.PageStack;
import com.selvolio.needu.R;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.http.callback.JsonResponseHandler;
import com.selvolio.needu.common.net.request.RequestParams;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.analyze.Analytics;
import com.selvolio.needu.lib.im.message.model.NotificationHelper;
import com.selvolio.needu.lib.interactive.CipherKeys;
import com.selvolio.needu.module.BaseService;
import com.selvolio.needu.module.chat.helper.DraggableView;
import com.selvolio.needu.module.chat.helper.GroupEnterHelper;
import com.selvolio.needu.module.chat.helper.ImOnlineReporter;
import com.selvolio.needu.module.chat.helper.PeriodicRunner;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.presenter.RoomBroadcastHandler;
import com.selvolio.needu.module.chat.ui.room.RoomForMicActivity;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.game.model.GameUCMessageCustom;
import com.zego.AVRoom;
import com.zego.AVRoomCallback;
import com.zego.RoomUser;
import com.zego.TextMsg;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

/**
 * As the PeriodicRunner listener, shouldRun and onTimeout decide when the floating overlay is
 * shown again after the room screen leaves the page stack.
 */
public class RoomMicService extends BaseService implements PeriodicRunner.PeriodicListener {

    private WindowManager windowManager;
    private LayoutParams layoutParams;
    private View floatView;
    private Timer micTimer;
    private TimerTask micTask;
    /**
     * Created in initAvRoom with a 5000 ms interval, with this service as its listener; showFloat
     * starts it and teardown stops it.
     */
    private PeriodicRunner enterCountdown;
    private ChatMessageReceiver chatReceiver;
    private RoomMicService.RoomMicBinder binder;
    private RoomBroadcastHandler servicePresenter;
    /**
     * methodName and configName become the request path and group for reportRoomExit. They are
     * only overwritten by non-empty extras, so values from an earlier enter command stay in use.
     */
    private String methodName;
    private String configName;
    private AVRoom zegoRoom;
    private DraggableView floatWindow;
    private static final int ZEGO_APP_ID = 0;
    public static final int CONTENT_REQUEST_CODE = 100;
    public static final int NOTIFICATION_ID = 1011;
    public static final int CMD_ENTER_ROOM = 1;
    public static final int CMD_LEAVE_ROOM = 0;
    public static final int MAX_ENTER_ATTEMPTS = 3;
    public static final String CMD_KEY = "cmd";
    public static final String HTTP_OUT_KEY = "httpOut";
    public static final String METHOD_KEY = "method";
    public static final String CONFIG_KEY = "config";
    public static final String FOREGROUND_KEY = "foreground";
    public static final String ENABLE_MIC_KEY = "enableMic";
    public static final String ENABLE_SPEAK_KEY = "enableSpeak";
    /**
     * Static so the flags outlive a service instance; saveState and restoreState carry them
     * through a Bundle, teardown resets both to true, and MicLevelTask reads micEnabled.
     */
    public static boolean micEnabled = true;
    public static boolean speakerEnabled = true;
    /**
     * Read and written only inside the synchronized startMicPolling and stopMicPolling, so a
     * second start while polling is a no-op.
     */
    private boolean micPolling;
    private boolean notificationShown = false;
    /**
     * Makes initAvRoom run once per session; teardown clears it so the next enter builds a fresh
     * AVRoom.
     */
    private boolean initialized = false;
    private boolean stopped = false;
    /**
     * Counts GetInRoom calls for the current join and is reset to 0 after a successful join;
     * enterRoom gives up once it exceeds MAX_ENTER_ATTEMPTS.
     */
    private int enterAttempts = 0;
    private boolean floatShowing;
    /**
     * Gate for the periodic overlay: showFloat sets it, while hideFloat, teardown and initAvRoom
     * clear it, and shouldRun returns false without it.
     */
    private boolean floatAllowed = false;
    /**
     * Checked by updateForeground to decide whether onStartCommand must call startForeground
     * again; teardown clears it.
     */
    protected boolean inForeground = false;
    /*
     * Zego 语音房间回调
     */
    private AVRoomCallback zegoCallback = new AVRoomCallback() {
        //进入房间结果回调
        @Override
        public void OnGetInResult(int ErrCode, int ErrReason) {
            super.OnGetInResult(ErrCode, ErrReason);
            // A non-zero ErrCode retries at once through enterRoom. Trace: the first call from
            // onStartCommand makes the count 1, two failures make it 2 and 3, and a third failure
            // makes it 4, which is above 3, so the user sees a toast and the room is left; that
            // gives three GetInRoom calls in all.
            if (ErrCode != 0) {
                enterRoom();
            } else {
                // 启动定时器
                AppInitializer.getInstance().mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        enterAttempts = 0;
                        startMicPolling();
                    }
                });
            }
        }

        @Override
        public void OnReceiveBroadcastTextMsg(final TextMsg Msg) {
            // The text is read before posting, then parsed on the main thread; a null parse result
            // or any exception drops the message.
            final String msgText = Msg.Msg;
            AppInitializer.getInstance().mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        final GameUCMessageCustom messageCustom =
                            GameUCMessageCustom.createFromJSONObject(msgText);
                        if (null == messageCustom) {
                            return;
                        }
                        dispatchMessage(messageCustom);
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * Sends CMD_LEAVE_ROOM with the httpOut flag, so the service leaves the current room. On
     * Android O and later it must use startForegroundService, and onCreate then calls
     * startForeground. A null context does nothing.
     */
    public static void start(Context context, boolean httpOut) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RoomMicService.class);
        intent.putExtra(CMD_KEY, CMD_LEAVE_ROOM);
        intent.putExtra(HTTP_OUT_KEY, httpOut);
        // 8.0特性
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.putExtra(FOREGROUND_KEY, true);
            context.startForegroundService(intent);
            CcpLogHelper.writeToFile("RoomMicService startForegroundService");
        } else {
            context.startService(intent);
        }
        // Keep-alive is set and online reporting stopped right away, before the service has
        // handled the command.
        AppInitializer.getInstance().roomState.setRoomKeepAlive(true);
        ImOnlineReporter.getInstance().stop();
    }

    /**
     * The first bind creates the AVRoom client and the binder; later binds return the same binder
     * because both steps are guarded.
     */
    @Nullable @Override public IBinder onBind(Intent intent) {
        initAvRoom();
        initBinder();
        return binder;
    }

    /**
     * Static because the flags it saves are static; a null Bundle is ignored.
     */
    public static void saveState(Bundle outState) {
        if (outState == null) return;
        Analytics.getInstance().track("error", "memory", "memory recycle, RoomMicService need save state", 1);
        outState.putBoolean(ENABLE_MIC_KEY, micEnabled);
        outState.putBoolean(ENABLE_SPEAK_KEY, speakerEnabled);
    }

    /**
     * Only the keys present in the Bundle are applied, so a missing key keeps the current static
     * value.
     */
    public static void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;
        try {
            Analytics.getInstance().track("error", "memory", "memory alive, RoomMicService need reSave state", 1);
            if (savedInstanceState.containsKey(ENABLE_MIC_KEY)) {
                micEnabled = savedInstanceState.getBoolean(ENABLE_MIC_KEY);
            }
            if (savedInstanceState.containsKey(ENABLE_SPEAK_KEY)) {
                speakerEnabled = savedInstanceState.getBoolean(ENABLE_SPEAK_KEY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Passing false always calls startForeground, meeting the O+ rule after
        // startForegroundService; the room may still be null here, so the title can be empty.
        updateForeground(false);
    }

    @Override public void unbindService(ServiceConnection conn) {
        super.unbindService(conn);
    }

    @Override public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing cmd extra counts as leave. Entering needs the room to be in roomState already,
        // because nothing happens when getRoom() is null.
        updateForeground(true);
        if (intent != null && getRoom() != null) {
            switch (intent.getIntExtra(CMD_KEY, CMD_LEAVE_ROOM)) {
                case CMD_ENTER_ROOM:
                    // Keep-alive is cleared for a fresh enter; readIntentExtras must run before a
                    // later exit report uses methodName and configName.
                    setRoomKeepAlive(false);
                    readIntentExtras(intent);
                    initAvRoom();
                    enterRoom();
                    break;
                case CMD_LEAVE_ROOM:
                    // When httpOut is absent it defaults to true, so the exit is reported to the
                    // server.
                    onPixReceived(Boolean.valueOf(intent.getBooleanExtra(HTTP_OUT_KEY, true)));
                    break;
            }
        }
        // After a leave, teardown has already cleared the room, so this runs too, but teardown
        // returns early because stopped is set.
        if (getRoom() == null) {
            teardown();
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * The binder and the presenter are created together, so servicePresenter is non-null exactly
     * when binder is.
     */
    private void initBinder() {
        if (binder == null) {
            binder = new RoomMicBinder(this);
            servicePresenter = new RoomBroadcastHandler(binder);
        }
    }

    /**
     * Condition reads (O+ and from onStartCommand and not inForeground) or not from
     * onStartCommand: onCreate always starts foreground, and onStartCommand does so only on O+
     * while inForeground is false. It uses notification id 200, separate from NOTIFICATION_ID
     * 1011.
     */
    private void updateForeground(boolean isOnStartCmd) {
        /*兼容 刚启动getRoom() == null */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isOnStartCmd && !inForeground
                || !isOnStartCmd) {   //8.0特性
            CcpLogHelper.verboseAlways("", "RoomMicService onStartCommand");
            final Notification notification = NotificationHelper.buildNotification(this,
                    getRoom() == null ? "" : getRoom().getName(), "");
            startForeground(200, notification);
        }
    }

    /**
     * Empty or missing extras leave the earlier values in place.
     */
    private void readIntentExtras(Intent intent) {
        // read params method & config
        String tempValue = intent.getStringExtra(METHOD_KEY);
        if (!TextUtils.isEmpty(tempValue)) {
            this.methodName = tempValue;
        }
        tempValue = intent.getStringExtra(CONFIG_KEY);
        if (!TextUtils.isEmpty(tempValue)) {
            this.configName = tempValue;
        }
    }

    /**
     * Resets the per-session flags, builds and configures a new AVRoom, re-registers the chat
     * receiver, and creates a fresh 5 s countdown; the initialized guard makes repeat calls no-ops
     * until teardown.
     */
    private void initAvRoom() {
        if (initialized) return;
        floatAllowed = false;
        initialized = true;
        stopped = false;
        notificationShown = false;
        zegoRoom = new AVRoom();
        zegoRoom.SetCallback(zegoCallback);
        zegoRoom.SetLogLevel(getApplicationContext(), 4, null);
        zegoRoom.Init(ZEGO_APP_ID, CipherKeys.cipherBytesB, getApplicationContext());
        zegoRoom.EnableSpeaker(true);
        registerChatReceiver();
        enterCountdown = new PeriodicRunner(this);
        enterCountdown.setInterval(5000L);
    }

    private void enterRoom() {
        // The counter goes up before the null check, so a call made while there is no client or
        // room still uses up an attempt.
        enterAttempts++;
        if (zegoRoom == null || getRoom() == null) {
            return;
        }
        if (enterAttempts > MAX_ENTER_ATTEMPTS) {
            CommonUtils.showToastRes(R.string.zego_enter_room_failed);
            onPixReceived(Boolean.valueOf(true));
            return;
        }
        // 进入房间
        RoomUser user = new RoomUser();
        WEUserInfo userInfo = UserSession.currentUser;
        // The numeric uid is turned into a string by concatenating it with an empty string.
        user.strID = "" + UserSession.userUid;
        user.strName = userInfo != null ? userInfo.getNickname() : "";
        zegoRoom.GetInRoom(getRoom().zego_room_id, user);
        CcpLogHelper.error("", "avRoom enter room go: zegoRoomId=" + getRoom().zego_room_id);
    }

    public boolean isRoomOwner() {
        // False when no room is set; otherwise compares the signed-in uid with the room's uid.
        return getRoom() != null && UserSession.getUid() == getRoom().uid;
    }

    private void leaveRoom(boolean reportExit) {
        // Polling is stopped first so MicLevelTask does not keep reading the level of a room that
        // is being left.
        stopMicPolling();
        if (zegoRoom != null) {
            zegoRoom.SetCallback(null);
            zegoRoom.LeaveRoom();
            CcpLogHelper.error("", "avRoom leave room");
        }
        if (reportExit)
            reportRoomExit();
        // Non-owners also leave the IM group "chatroom" plus the room id. getRoomId needs the
        // room, which is why onPixReceived calls leaveRoom before teardown clears it.
        if (!isRoomOwner()) {
            final String groupId = "chatroom" + getRoomId();
            GroupEnterHelper.getInstance().exitGroup(groupId);
        }
    }

    /**
     * The static flag is updated even when there is no client, so MicLevelTask still sees the
     * requested state.
     */
    public void enableMic() {
        if (zegoRoom != null) {
            zegoRoom.EnableMic(true);
        }
        micEnabled = true;
    }

    public void disableMic() {
        if (zegoRoom != null) {
            zegoRoom.EnableMic(false);
        }
        micEnabled = false;
    }

    public void unmuteSpeaker() {
        if (zegoRoom != null) {
            zegoRoom.EnableMute(false);
        }
        speakerEnabled = true;
    }

    /**
     * EnableMute(true) mutes playback, and speakerEnabled records that for saveState.
     */
    public void muteSpeaker() {
        if (zegoRoom != null) {
            zegoRoom.EnableMute(true);
        }
        speakerEnabled = false;
    }

    /**
     * Used as the leave handler. A non-Boolean argument, null included, counts as true, so the
     * exit is reported; keep-alive set here is cleared again by teardown.
     */
    @Override public void onPixReceived(Object pixReceived) {
        setRoomKeepAlive(true);
        leaveRoom(pixReceived instanceof Boolean ? ((Boolean) pixReceived) : true);
        teardown();
        stopSelf();
    }

    /**
     * Idempotent through stopped. Exceptions from removing the notification or overlay are caught
     * so the remaining resets still run. It clears the shared room and restores the mic and
     * speaker defaults, but leaves the AVRoom object and the receiver to initAvRoom and onDestroy.
     */
    public void teardown() {
        if (stopped) return;
        inForeground = false;
        stopped = true;
        initialized = false;
        setRoom((RoomInfo) null);
        try {
            cancelNotification();
            hideFloat();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setRoomKeepAlive(false);
        micEnabled = true;
        speakerEnabled = true;
        floatAllowed = false;
        if (enterCountdown != null)
            enterCountdown.stop();
    }

    public String getRoomId() {
        // Returns an empty string when no room is set, so callers such as the group id and request
        // parameters never get null from here.
        return getRoom() == null ? "" : getRoom().room_id;
    }

    /**
     * Static and read from the shared roomState, so it works without a service instance.
     */
    public static boolean isInRoom() {
        return AppInitializer.getInstance().roomState.getRoom() != null;
    }

    public static boolean isCurrentRoom(String roomId) {
        return AppInitializer.getInstance().roomState.getRoom() != null
                && TextUtils.equals(AppInitializer.getInstance().roomState.getRoom().room_id,
                roomId);
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered here and not in teardown, so it stays registered between a
        // leave and the service being destroyed.
        unregisterChatReceiver();
        if (!stopped)
            this.teardown();
        super.onDestroy();
    }

    /**
     * Picks the overlay window type by API level. The flags let touches outside the view go to the
     * windows beneath, and with RIGHT|BOTTOM gravity x and y are offsets from the right and bottom
     * edges. The target intent is captured once, so later shows reuse this view and its intent.
     */
    private void createFloatView(final int layoutId, final Intent intent, int x, int y) {
        floatView = LayoutInflater.from(this).inflate(layoutId, null);
        windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        layoutParams = new LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0新特性
            layoutParams.type = LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = LayoutParams.TYPE_SYSTEM_ALERT;
        }
        layoutParams.flags =
                LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        layoutParams.x = x;
        layoutParams.y = y;
        floatWindow = new DraggableView(this, windowManager, layoutParams, floatView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long time = System.currentTimeMillis();
                long delta = time - lastClickTime;
                // Clicks at 1000 ms and 1200 ms: the second has delta 200 and is ignored.
                // lastClickTime changes only on accepted clicks, so a click at 1350 ms (delta 350)
                // opens the activity.
                if (delta <= 300) {// 300 毫秒内的重复点击忽略
                    return;
                }
                lastClickTime = time;
                startActivity(intent);
            }
        });
    }

    /**
     * floatAllowed is set before the early return, so an overlay already attached still re-arms
     * the countdown gate. Exceptions from creating or adding the view are swallowed, leaving
     * floatShowing false, and every path returns true.
     */
    public boolean showFloat(int layoutId, Intent intent, int x, int y) {
        floatAllowed = true;
        if (floatShowing && floatView != null && floatView.getParent() != null)
            return true;
        try {
            if (enterCountdown != null)
                enterCountdown.start();
            if (floatView == null)
                createFloatView(layoutId, intent, x, y);
            bindFloatView(floatView);
            windowManager.addView(floatView, layoutParams);
            floatShowing = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private long lastClickTime = 0;

    public boolean isFloatShowing() {
        return floatShowing;
    }

    /**
     * floatAllowed is cleared even when nothing is showing, so the countdown's shouldRun stops
     * re-showing the overlay.
     */
    public void hideFloat() {
        floatAllowed = false;
        if (!floatShowing)
            return;
        if (floatView != null && floatView.getParent() != null)
            windowManager.removeView(floatView);
        floatShowing = false;
    }

    /**
     * Rebinds the current room's image and name on each show; it does nothing without a room,
     * keeping what was shown before.
     */
    private void bindFloatView(final View floatView) {
        if (getRoom() == null) return;
        ImageView avatar = (ImageView) floatView.findViewById(R.id.room_float_image);
        TextView name = (TextView) floatView.findViewById(R.id.tv_room_float_name);
        ImageView close = (ImageView) floatView.findViewById(R.id.iv_room_float_close);
        ImageLoader.displayImageWithPlaceholder(avatar, getRoom().getImage(),
                R.drawable.default_null_big);
        name.setText(getRoom().getName());
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close button deletes the room's local group data with type 4, then sends the
                // leave command with httpOut true so the exit is reported.
                ChatDbManager.getInstance().deleteGroupData(getRoomId(), 4);
                RoomMicService.start(RoomMicService.this, true);
            }
        });
    }

    /**
     * show a notification to return to chatting
     */
    public void showNotification(Intent target, String ticker, String text) {
        // Shown at most once until cancelNotification clears the flag. Request code 100 with
        // FLAG_UPDATE_CURRENT replaces the extras of an earlier PendingIntent, and the
        // notification is ongoing and not auto-cancelled.
        if (notificationShown)
            return;
        notificationShown = true;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "needu_message");
        PendingIntent contentIntent =
                PendingIntent.getActivity(this, CONTENT_REQUEST_CODE, target, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(contentIntent);
        builder.setSmallIcon(R.drawable.icon_notify_small);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon_notify_large));
        builder.setShowWhen(true);
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setAutoCancel(false);
        builder.setWhen(System.currentTimeMillis());
        builder.setVisibility(Notification.VISIBILITY_PUBLIC);
        builder.setContentTitle(ticker);
        builder.setContentText(text);
        builder.setTicker("");
        builder.setOngoing(true);
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    public void cancelNotification() {
        // Does nothing unless showNotification ran, so teardown can call it every time.
        if (!notificationShown)
            return;
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        notificationManager.cancel(NOTIFICATION_ID);
        notificationShown = false;
    }

    /**
     * Handle messages from chat (service)
     */
    private class ChatMessageReceiver extends BroadcastReceiver {
        /**
         * Broadcasts that arrive before the first bind, when there is no presenter, are dropped.
         */
        @Override public void onReceive(Context context, Intent intent) {
            if (servicePresenter != null)
                servicePresenter.onReceive(context, intent);
        }
    }

    public void unregisterChatReceiver() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        if (localBroadcastManager != null && chatReceiver != null) {
            localBroadcastManager.unregisterReceiver(chatReceiver);
            chatReceiver = null;
        }
    }

    protected void registerChatReceiver() {
        // Unregistering first keeps a single receiver when initAvRoom runs again in a new session.
        unregisterChatReceiver();
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
        chatReceiver = new ChatMessageReceiver();
        IntentFilter intentFilter = new IntentFilter("Group_Message_Action_Receive");
        intentFilter.addAction("Group_Message_Action_Send");
        intentFilter.addAction("GROUP_MSG_STATE");
        intentFilter.addAction("GROUP_USER_KICK");
        intentFilter.addAction("VOICE_ROOM_MIC_CHANGE");
        intentFilter.addAction("GROUP_USER_JOINED");
        intentFilter.addAction("Lovers_Direct_Noti");
        intentFilter.addAction("ACTION_HAREM_LIST_ADD");
        intentFilter.addAction("ROOM_UPDATE_CONF");
        localBroadcastManager.registerReceiver(chatReceiver, intentFilter);
    }

    public RoomInfo getRoom() {
        // Room state is not held by the service; it is read from and written to AppInitializer's
        // roomState.
        return AppInitializer.getInstance().roomState.getRoom();
    }

    public void setRoom(RoomInfo roomInfo) {
        AppInitializer.getInstance().roomState.setRoom(roomInfo);
    }


    public boolean isMicRoomKeptAlive() {
        return AppInitializer.getInstance().roomState.isMicRoomKeptAlive();
    }

    public void setRoomKeepAlive(boolean keepAlive) {
        AppInitializer.getInstance().roomState.setRoomKeepAlive(keepAlive);
    }

    //获得当前自己的索引
    private int getMySeatIndex() {
        // -100 is the no-room sentinel that MicLevelTask checks before it broadcasts a seat state.
        if (getRoom() == null)
            return -100;
        return getRoom().getSeatIndex(UserSession.userUid);
    }

    /**
     * 退出房间后调用，通知服务器将此用户退出此聊天室。
     */
    private void reportRoomExit() {
        // Sends room_id using the path and group from the last enter intent; success and failure
        // are both ignored.
        if (getRoom() == null)
            return;
        final RequestParams requestParams = new RequestParams();
        requestParams.setPath(methodName).setGroup(configName);
        requestParams.putParam("room_id", getRoomId());
        RequestManager.getInstance().send(requestParams, new JsonResponseHandler() {
            @Override public void onFail(JSONObject data, int failCode, String failDesc) throws Exception {

            }

            @Override public void onSuccess(JSONObject data, Object extension) throws Exception {

            }
        });
    }

    /**
     * Serializes with fastjson and broadcasts through zegoRoom, which must already exist;
     * andDispatch also delivers the message locally through dispatchMessage.
     */
    public void sendMessage(GameUCMessageCustom ucMsg, boolean andDispatch) {
        if (ucMsg == null) return;
        String msgText = JSONObject.toJSONString(ucMsg);
        zegoRoom.SendBroadcastTextMsg(msgText);
        if (andDispatch) {
            dispatchMessage(ucMsg);
        }
    }

    private void dispatchMessage(final GameUCMessageCustom messageCustom) {
        // The activity handles the message only while it is set and not finishing; independently,
        // a message that maps to a room intent also goes to the presenter.
        if (binder != null && !binder.isActivityGone()) {
            binder.getActivity().handleCustomMessage(messageCustom);
        }
        final Intent intent = GameUCMessageCustom.getRoomIntentFromZegoMessage(
                getRoomId(),
                messageCustom);
        if (null != intent && servicePresenter != null) {
            CcpLogHelper.error("", "zego message 走了 servicePresenter.onReceive： "
                + messageCustom.getType());
            servicePresenter.onReceive(RoomMicService.this, intent);
        }
    }


    /*
    * 1、对比自己的麦克风状态是否相同，相同忽略，不同则更新状态并广播。
    * 2、看不到自己的座位索引（已下麦）时取消任务和计时器。
    * */
    public static class MicLevelTask extends TimerTask {
        WeakReference<RoomMicService> serviceRef;

        public MicLevelTask(RoomMicService service) {
            this.serviceRef = new WeakReference<>(service);
        }

        @Override
        public void run() {
            final AppInitializer appInitializer = AppInitializer.getInstance();
            appInitializer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null == serviceRef.get() || null == serviceRef.get().binder
                            || serviceRef.get().binder.getService() == null) {
                        return;
                    }
                    // 检测micOpen状态
                    float micLevel = serviceRef.get().zegoRoom.GetCaptureSoundLevel();
                    int seatIndex = serviceRef.get().getMySeatIndex();
                    if (seatIndex == -100) {
                        serviceRef.get().stopMicPolling();   //下麦的时候 关闭任务和定时计时器
                        return;
                    }
                    // Open needs a level of at least 1 and micEnabled: a level of 0.5 gives 0, and
                    // a level of 3 with the mic disabled also gives 0.
                    int currentState =
                            micLevel >= 1 && RoomMicService.micEnabled ? 1 : 0;
                    // RoomInfo.micOpen holds the last broadcast state; start and stop reset it to
                    // -1, so the first tick after a start always broadcasts.
                    if (currentState == RoomInfo.micOpen)
                        return;
                    // 更新麦克风状态
                    RoomInfo.micOpen = currentState;
                    GameUCMessageCustom<GameUCMessageCustom.RoomMicState> ucMsg =
                            new GameUCMessageCustom<>();
                    GameUCMessageCustom.RoomMicState micState =
                            new GameUCMessageCustom.RoomMicState();
                    micState.index = seatIndex;
                    micState.open = currentState;
                    ucMsg.setSeq(0L);
                    ucMsg.setType("ROOM_MIC_STATE");
                    ucMsg.setData(micState);
                    // The update is broadcast to the room and also dispatched locally through the
                    // presenter and activity.
                    serviceRef.get().sendMessage(ucMsg, true);
                }
            });
        }
    }

    @Override
    public boolean shouldRun() {
        // True only when the overlay is not attached, no page on the stack ends with the room
        // activity's name, and floatAllowed is set.
        return !(floatShowing && floatView != null && floatView.getParent() != null) &&
                !PageStack.hasPageEndingWith(RoomForMicActivity.class.getSimpleName()) && floatAllowed;
    }

    @Override
    public void onTimeout() {
        // Places the overlay 10 dp from the right edge and 100 dp from the bottom edge, opening
        // the room activity on click.
        int x = ViewUtils.dpToPx(getApplicationContext(), 10.0F);
        int y = ViewUtils.dpToPx(getApplicationContext(), 100.0F);
        this.showFloat(R.layout.view_room_float,
                RoomForMicActivity.newIntent(this), x, y);
    }

    /*麦克风状态轮询器*/
    public synchronized void startMicPolling() {
        if (micPolling) {  //防止并发和重复开启
            return;
        }
        RoomInfo.micOpen = -1;
        micPolling = true;
        micTimer = new Timer(true);
        micTask = new RoomMicService.MicLevelTask(this);
        micTimer.schedule(micTask, 0, 1000);
    }

    public synchronized void stopMicPolling() {
        // Cancelling the Timer ends its task as well, and clearing micPolling lets the next start
        // create a new Timer.
        RoomInfo.micOpen = -1;
        micPolling = false;
        if (micTimer != null) {
            micTimer.cancel();
        }
    }

    /**
     * Holds the service and the room activity only by weak references; the activity registers
     * itself with setActivity so dispatchMessage can reach it.
     */
    public static class RoomMicBinder extends Binder {

        private WeakReference<RoomForMicActivity> activityRef;
        private WeakReference<RoomMicService> serviceRef;

        public RoomMicBinder(RoomMicService service) {
            serviceRef = new WeakReference<>(service);
        }

        public void setActivity(RoomForMicActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        public RoomForMicActivity getActivity() {
            // Returns null both before setActivity is called and after the activity has been
            // collected.
            return activityRef != null && activityRef.get() != null ? activityRef.get() : null;
        }

        public RoomMicService getService() {
            return this.serviceRef != null && this.serviceRef.get() != null ? this.serviceRef.get()
                    : null;
        }

        public boolean isActivityGone() {
            // True when no activity is registered or it is finishing, so dispatchMessage skips it.
            return null == getActivity() || getActivity().isFinishing();
        }

    }
}
