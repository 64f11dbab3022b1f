package com.selvolio.needu;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$room;
import com.alibaba.android.arouter.routes.ARouter$$Group$$user;
import com.zego.zegoaudioroom.ZegoAudioRoom;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.tencent.imsdk.TIMUserStatusListener;
import com.melvevan.third.AppLog;
import com.selvolio.needu.common.BroadcastActions;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.LocalBroadcastReceiver;
import com.selvolio.needu.common.MediaCache;
import com.selvolio.needu.common.WeBroadcastReceiver;
import com.selvolio.needu.common.http.RequestManager;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.model.LoverListHelper;
import com.selvolio.needu.common.model.MsgListHelper;
import com.selvolio.needu.common.model.WeToastBuilder;
import com.selvolio.needu.common.util.AppForegroundTracker;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.common.util.StreamConfig;
import com.selvolio.needu.common.util.TempDataStore;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.GroupDetailInfo;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.lib.analyze.Analytics;
import com.selvolio.needu.lib.analyze.WeAnalysisConfig;
import com.selvolio.needu.lib.im.ImConfig;
import com.selvolio.needu.lib.im.ImManager;
import com.selvolio.needu.lib.interactive.InteractiveMicManager;
import com.selvolio.needu.lib.phonetic.PhoneticManager;
import com.selvolio.needu.lib.phonetic.config.PhoneticConfig;
import com.selvolio.needu.lib.qiniu.QiNiuManager;
import com.selvolio.needu.lib.im.listener.GroupTipsListener;
import com.selvolio.needu.lib.im.listener.MessageUpdateListener;
import com.selvolio.needu.lib.im.listener.NewMessageListener;
import com.selvolio.needu.lib.im.listener.NoopLogListener;
import com.selvolio.needu.lib.im.listener.RevokedMessageListener;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.model.MessageCollection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's start-up (init, called from WeAppContext.onCreate) and the state it shares: the main
 * handler, the thread pool, the screen size, the message lists and the room state.
 */
public class AppInitializer {
    private static final AppInitializer instance = new AppInitializer();
    private static Application application;

    public static int screenWidth;
    public static int screenHeight;
    /** False for a debuggable (test) build, which uses the test domain config. */
    public static boolean online = true;
    public static ImConfig imConfig;
    /** IM messages stamped before this time (ms) are older than this run of the app. */
    public static long lastActiveTime;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ExecutorService threadPool = Executors.newCachedThreadPool();

    public final RoomStateHolder roomState = new RoomStateHolder();

    public final LoverListHelper loverMessageHelper = new LoverListHelper();
    public final MsgListHelper messageHelper = new MsgListHelper();
    public final MessageCollection<WELoversUserInfo> sweetMessages = new MessageCollection<>();
    public final MessageCollection<WELoversUserInfo> videoFriendMessages = new MessageCollection<>();
    public final MessageCollection<WELoversUserInfo> loversInfoHelper = new MessageCollection<>();
    public final MessageCollection<GroupDetailInfo> groupMessages = new MessageCollection<>();
    /** Rank level id to its background name. */
    public final Map<String, String> stringCache = new ConcurrentHashMap<>();

    private ZegoLiveRoom liveRoom;
    private ZegoAudioRoom audioRoom;

    public String deviceId;
    public String defaultChannel;
    public boolean initReady;
    private boolean stateFlag;

    public static AppInitializer getInstance() {
        return instance;
    }

    public static Application getApplication() {
        return application;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public void init(Application app) {
        application = app;
        online = (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
        lastActiveTime = System.currentTimeMillis();
        DisplayMetrics dm = app.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        if (!WeAppContext.isMainProcess(app)) {
            return;
        }
        MmkvUtils.migrateFromSharedPreferences(app);
        TempDataStore.init();
        MediaCache.getInstance().init();
        AppForegroundTracker.register(app);
        if (!online) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        try {
            // ARouter finds the route groups by scanning the dex files, which the JVM has not; on a phone
            // the scan finds these same groups again.
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
            LogisticsCenter.addRouteGroupDynamic("user", new ARouter$$Group$$user());
            LogisticsCenter.addRouteGroupDynamic("room", new ARouter$$Group$$room());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ARouter.init(app);
        RequestManager.getInstance().init(app);
        QiNiuManager.getInstance().init(new java.io.File(app.getCacheDir(), QiNiuManager.cacheName).getAbsolutePath());
        PhoneticManager.getInstance().init(app, new PhoneticConfig.PhoneticConfigBuilder()
                .setCacheDir(new java.io.File(app.getCacheDir(), "phonetic")).build());
        // the fixed users and entries of the message lists: assistant, activities, group messages, requests;
        // the ex list and the group notices on top of the harem and circle lists
        UserSession.initAssistantUser();
        UserSession.initAssistantMsg();
        UserSession.initSpecialUsers();
        UserSession.initSpecialMsgLists();
        UserSession.initPastLover();
        UserSession.initGroupNotify();
        GroupDetailInfo.initCircleInfos();
        WELoversUserInfo.initSweetsUserInfos();
        restoreSession();
        Analytics.getInstance().init(new WeAnalysisConfig.Builder(app)
                .setChannel(getChannel()).setUid(UserSession.getUid()).build());
        ConfigTable.init();
        initThirdKeys(app);
        registerReceivers(app);
        initImClient();
        InteractiveMicManager.getInstance().init();
        initReady = true;
    }

    /**
     * The user signed in at the last run: the uid of the login dict, the profile stored in the
     * database and the permissions, so that StartActivity finds the session and opens Main.
     */
    private void restoreSession() {
        UserSession.restoreLoginInfo();
        int uid = NumberParser.getInstance().parseInt(CommonUtils.getLoginUid());
        if (uid != 0 && !TextUtils.isEmpty(CommonUtils.getTokenValue())) {
            UserSession.setUid(uid);
            UserSession.currentUser = ChatDbManager.getInstance().findUserInfo(uid);
            UserSession.loadPermissions();
        }
    }

    /** The WeChat, QQ and Weibo keys come from the manifest's meta-data. */
    private void initThirdKeys(Application app) {
        AppLog.setWechatConfig(metaData(app, "WECHAT_APP_ID"), metaData(app, "WECHAT_APP_SECRET"));
        AppLog.setQqAppId(metaData(app, "QQ_APP_ID"));
        AppLog.setWeiboConfig(metaData(app, "WEIBO_APP_KEY"), metaData(app, "WEIBO_SCOPE"),
                metaData(app, "WEIBO_REDIRECT_URL"));
    }

    private static String metaData(Context context, String key) {
        try {
            Bundle data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = data == null ? null : data.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }

    private void registerReceivers(Application app) {
        IntentFilter local = new IntentFilter();
        String[] actions = {"event.conflict_need_logout", "event.need_relogin", "event.im_login",
                "action.refresh.red_point", "event.im_init", "action.open_interactive_mic_page",
                "action.close_interactive_mic", "Message_Action_Receive", "Message_Action_Send",
                "Group_Message_Action_Receive", "Group_Message_Action_Send", "ACTION_DISABLE_USER",
                "ACTION_MARQUEE", "Message_Action_Refresh", "ROOM_DATING_RECONNECT", "VOICE_MATCH_OVER",
                "LOVE_GOD_MATCH", "ROOM_MARQUEE_INTO"};
        for (String action : actions) {
            local.addAction(action);
        }
        LocalBroadcastManager.getInstance(app).registerReceiver(new LocalBroadcastReceiver(), local);

        IntentFilter system = new IntentFilter();
        system.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        system.addAction(Intent.ACTION_SCREEN_ON);
        system.addAction(Intent.ACTION_SCREEN_OFF);
        app.registerReceiver(new WeBroadcastReceiver(), system);
    }

    /** Sets up the IM SDK with this app's listeners; safe to call again. */
    public synchronized void initImClient() {
        if (imConfig == null) {
            File logDir = new File(application.getFilesDir(), ImConfig.LOG_DIR_NAME);
            logDir.mkdirs();
            imConfig = new ImConfig.Builder()
                    .setMessageListener(new NewMessageListener())
                    .setGroupEventListener(new GroupTipsListener())
                    .setMessageRevokedListener(new RevokedMessageListener())
                    .setMessageUpdateListener(new MessageUpdateListener())
                    .setLogListener(new NoopLogListener())
                    .setLogPath(logDir.getAbsolutePath())
                    .setLogLevel(ImConfig.LEVEL_3)
                    .enableLogPrint(!online)
                    .setReadReceiptEnabled(true)
                    .setUserStatusListener(new TIMUserStatusListener() {
                        // kicked off by a login elsewhere, or the IM sign expired: LocalBroadcastReceiver logs out
                        @Override
                        public void onForceOffline() {
                            BroadcastHelper.sendBroadcast2(null, BroadcastActions.eventConflictNeedLogout);
                        }

                        @Override
                        public void onUserSigExpired() {
                            BroadcastHelper.sendBroadcast2(null, BroadcastActions.eventNeedRelogin);
                        }
                    })
                    .build();
        }
        ImManager.init(application, imConfig);
    }

    /**
     * The one voice engine of the app, created on first use. With initSdk a new engine is also
     * initialised; otherwise the caller initialises it.
     */
    public synchronized ZegoLiveRoom obtainLiveRoom(boolean initSdk) {
        if (liveRoom == null) {
            liveRoom = new ZegoLiveRoom();
            if (initSdk) {
                liveRoom.initSDK(StreamConfig.seedValue, StreamConfig.encodedKeyBytes, null);
            }
        }
        return liveRoom;
    }

    public ZegoLiveRoom getLiveRoom() {
        return obtainLiveRoom(true);
    }

    public synchronized void releaseLiveRoom() {
        liveRoom = null;
    }

    public synchronized ZegoAudioRoom getAudioRoom() {
        if (audioRoom == null) {
            audioRoom = new ZegoAudioRoom();
        }
        return audioRoom;
    }

    public synchronized void releaseAudioRoom() {
        if (audioRoom != null) {
            audioRoom.logoutRoom();
            audioRoom = null;
        }
    }

    /** The app is in the foreground. */
    public boolean isAllowed() {
        return AppForegroundTracker.getInstance().isForeground();
    }

    public boolean isDebugEnabled() {
        return !online;
    }

    public boolean isLoggedIn() {
        return UserSession.hasUserSession();
    }

    /** Set once the user agreed to play video over mobile data. */
    public void setStateFlag(boolean flag) {
        stateFlag = flag;
    }

    public boolean isStateFlagSet() {
        return stateFlag;
    }

    public void showToast(final WeToastBuilder builder) {
        if (isMainThread()) {
            builder.show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    builder.show();
                }
            });
        }
    }

    /** The storage directory may have been removed while the app ran: resolve and create it again. */
    public void recreateTempDir() {
        ImageUtil.storageRootDir = "";
        new File(ImageUtil.getStorageDirPath()).mkdirs();
    }

    public static String getDeviceFingerprint() {
        String id = instance.deviceId;
        if (TextUtils.isEmpty(id)) {
            id = instance.deviceId = CommonUtils.getSignKey();
        }
        return id;
    }

    /** The channel, "coscp_office" when the package names none. */
    public static String getChannel() {
        return CommonUtils.getChannel(application, "coscp_office");
    }

    /** The app version sent with each request. */
    public static String getAppVersion() {
        return CommonUtils.getAppVersion();
    }

    /** The request session of the signed-in user. */
    public static String getSessionKey() {
        return CommonUtils.getRequestSession();
    }

    public static String getProcessName(Context context) {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return WeAppContext.getProcessName();
    }

    /** Drops the lovers, keeping the fixed entries. */
    public void resetLoverState(boolean notify) {
        removeUsers(loverMessageHelper, notify);
    }

    public void resetSweetMessages(boolean notify) {
        removeUsers(sweetMessages, notify);
    }

    public void resetVideoFriendState() {
        removeUsers(videoFriendMessages, true);
    }

    public void clearVideoFriendMessages() {
        videoFriendMessages.clear(true);
    }

    /** Drops the circles, keeping the circle notice at the head. */
    public void resetGroupState(boolean notify) {
        synchronized (groupMessages) {
            List<String> keys = new ArrayList<>();
            for (int i = GroupDetailInfo.CIRCLE_HEAD_COUNT; i < groupMessages.getSize(); i++) {
                keys.add(groupMessages.getItem(i).getMapKey());
            }
            removeKeys(groupMessages, keys, notify);
        }
    }

    private static void removeUsers(MessageCollection<WELoversUserInfo> list, boolean notify) {
        List<String> keys = new ArrayList<>();
        for (WELoversUserInfo user : list.getUserData()) {
            keys.add(user.getMapKey());
        }
        removeKeys(list, keys, notify);
    }

    private static <T extends com.selvolio.needu.module.common.model.ITForCollection> void removeKeys(
            MessageCollection<T> list, List<String> keys, boolean notify) {
        synchronized (list) {
            for (String key : keys) {
                T item = list.dataMap.remove(key);
                if (item != null) {
                    list.dataList.remove(item);
                }
            }
        }
        if (notify && !keys.isEmpty()) {
            list.maybeNotifyObservers();
        }
    }
}
