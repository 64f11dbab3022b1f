package com.selvolio.needu;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvevan.libs.analyze.WeAnalysis;
import com.melvevan.libs.analyze.WeAnalysisConfig;
import com.melvevan.libs.analyze.db.AnalyzeDbHelper;
import com.melvevan.libs.analyze.model.Stat;
import com.melvevan.libs.analyze.upload.store.StatStoreImpl;
import com.selvolio.needu.common.BroadcastHelper;
import com.selvolio.needu.common.NotificationClickReceiver;
import com.selvolio.needu.common.http.config.UrlUpdater;
import com.selvolio.needu.common.util.AppConstants;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.GradeIconMap;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.UpgradeManager;
import com.selvolio.needu.lib.im.ImManager;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.lib.im.third.HwPushMessageNewReceiver;
import com.selvolio.needu.lib.im.third.MiuiPushMessageReceiver;
import com.selvolio.needu.lib.im.third.VivoPushMessageReceiver;
import com.selvolio.needu.lib.qiniu.QiNiuManager;
import com.selvolio.needu.lib.qiniu.model.QiNiuResponse;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.ui.BBSNoteDetail;
import com.selvolio.needu.module.chat.helper.RoomEnterHelper2;
import com.selvolio.needu.module.chat.service.GradeService;
import com.selvolio.needu.module.chat.ui.Chat;
import com.selvolio.needu.module.chat.service.RoomService;
import com.selvolio.needu.module.chat.ui.LotteryNewActivity;
import com.selvolio.needu.module.chat.ui.LotteryRankActivity;
import com.selvolio.needu.module.chat.ui.room.RoomForVoiceActivity;
import com.selvolio.needu.module.common.helper.ExitHandler;
import com.selvolio.needu.module.common.helper.OnlineStatusReporter;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.ui.Browser;
import com.selvolio.needu.module.common.ui.LoginPhoneCodeActivity;
import com.selvolio.needu.module.common.ui.Main;
import com.selvolio.needu.module.common.ui.SpecPixActivity;
import com.selvolio.needu.module.common.ui.SplashMain;
import com.selvolio.needu.module.common.ui.StartActivity;
import com.selvolio.needu.module.common.ui.TTLoginCodeActivity;
import com.selvolio.needu.module.common.ui.TTLoginCodeInActivity;
import com.selvolio.needu.module.common.widget.MyUrlSpan;
import com.selvolio.needu.module.lover.ui.LoversListUpgrade;
import com.selvolio.needu.module.user.ui.PersonPageActivity;
import com.vivo.push.model.UPSNotificationMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

import static com.selvolio.needu.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's background jobs: broadcast receivers, services, push, IM dispatch,
 * server selection and reports, uploads, links and ARouter routes, each run the way the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        TestServer.stop();
    }

    @After
    public void closeScreens() throws Exception {
        TestServer.signOut();   // also drops this test's local receivers
        // The next test starts signed out, as after the process ended.
        ImManager.logout();
        ExitHandler.clearLoginInfo();
        UserSession.logout();
        ARouter.getInstance().destroy();   // the router keeps the application it started with
    }


    /** The app opened from its launcher, the privacy consent agreed; the screen it goes on to (not opened). */
    private static Intent startApp(Class<? extends Activity> goesTo) throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        open(StartActivity.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        if (!MmkvUtils.getBoolean3("agreeProto", false)) click(ShadowDialog.getLatestDialog(), R.id.dialog_rightbtn);
        return next(goesTo);
    }

    @Test
    public void arouterPathsOpenTheirScreens() throws Exception {
        // The code login screen sends the code, then goes on by the path /user/loginCodeIn with the phone.
        startApp(SplashMain.class);
        Activity login = open(TTLoginCodeActivity.class);
        ((EditText) login.findViewById(R.id.input_view)).setText("13812340001");
        click(login, R.id.action_view);
        Intent codeIn = next(TTLoginCodeInActivity.class);
        assertEquals("13812340001", codeIn.getStringExtra("phone"));
        assertNotNull(TestServer.server.lastSmsCode("13812340001"));

        // In a room, the lottery's rank button goes by the path /room/lottery/rank.
        TestServer.signIn("13812340002", "小李");
        Activity lottery = open(LotteryNewActivity.class, "roomId", "1");
        click(lottery, R.id.tv_rank);
        next(LotteryRankActivity.class);
    }

    /** Another IM client sends the app a message in its own format (a custom element with the Base64 of an IMMessage). */
    static void sendIm(String from, String to, Message.IMMessage message) throws Exception {
        JSONObject element = new JSONObject().fluentPut("type", "Custom").fluentPut("desc", "").fluentPut("ext", "")
                .fluentPut("data", Base64.getEncoder().encodeToString(message.toByteArray()));
        TestServer.relay("send", new JSONObject().fluentPut("from", from).fluentPut("to", to)
                .fluentPut("payload", new JSONObject().fluentPut("elements", new JSONArray().fluentAdd(element))));
    }

    @Test
    public void receivedMessageJoinsTheConversationList() throws Exception {
        String friend = TestServer.newUser("13812340009", "小美").getString("uid");
        String me = TestServer.signIn("13812340008", "小刘").getString("uid");
        // The friend's text is stored by the IM dispatch, whose broadcast the hub turns into a conversation.
        sendIm(friend, me, Message.IMMessage.newBuilder().setMessageType(Message.IMMessageType.MSG_TYPE_NORMAL)
                .setItemType(Message.IMItemType.ITEM_TYPE_TEXT)
                .setBody(Message.IMString.newBuilder().setContent("周末去爬山吗").build().toByteString()).build());
        assertTrue("no conversation with the friend", TestServer.idleUntil(
                () -> AppInitializer.getInstance().messageHelper.findByJid(friend) != null, 30));
        assertEquals("周末去爬山吗", AppInitializer.getInstance().messageHelper.findByJid(friend).getLastMsg());
    }

    // A tapped marquee's room
    @Test
    public void marqueeTapEntersItsRoom() throws Exception {
        long owner = TestServer.newUser("13812340019", "主播").getLongValue("uid");
        String roomId = TestServer.call("room.create", owner, "room_type", "0", "room_name", "星光舞台").getJSONObject("data").getString("room_id");
        long me = TestServer.signIn("13812340018", "小蒋").getLongValue("uid");
        open(Main.class, startApp(Main.class));
        // The marquee of a gift in that room is tapped: it hands the room to the hub, which enters it.
        Bundle tapped = new Bundle();
        tapped.putString("data", roomId);
        BroadcastHelper.sendBroadcast2(tapped, "ROOM_MARQUEE_INTO");
        next(RoomForVoiceActivity.class);
        JSONArray members = TestServer.server.getStore().get("room", Long.parseLong(roomId)).getJSONArray("members");
        assertTrue("not in the room", members.contains(me) || members.contains((int) me));
    }

    // A broadcast of two actions, as the harem request page sends its list and CP list refreshes
    @Test
    public void broadcastOfTwoActionsReachesTheReceiversOfEach() throws Exception {
        String[] got = new String[2];
        LocalBroadcastManager local = LocalBroadcastManager.getInstance(app());
        local.registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { got[0] = intent.getAction(); }
        }, new IntentFilter("ACTION_HAREM_LIST_REFRESH"));
        local.registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { got[1] = intent.getAction(); }
        }, new IntentFilter("REFREH_CP_LIST"));
        BroadcastHelper.sendBroadcast2(null, "ACTION_HAREM_LIST_REFRESH", "REFREH_CP_LIST");
        TestServer.idleUntil(() -> got[0] != null && got[1] != null, 5);
        assertEquals("ACTION_HAREM_LIST_REFRESH", got[0]);
        assertEquals("REFREH_CP_LIST", got[1]);
    }

    @Test
    public void imLogsInAgainWhenTheNetworkReturns() throws Exception {
        TestServer.signIn("13812340010", "小陈");
        ConnectivityManager network = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // The network drops, and the IM session with it.
        shadowOf(network).setActiveNetworkInfo(null);
        ImManager.logout();
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestServer.idleUntil(() -> false, 1);
        assertFalse(ImManager.isCurrentUserLoggedIn());
        shadowOf(network).setActiveNetworkInfo(online);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue("IM not logged in again", TestServer.idleUntil(ImManager::isCurrentUserLoggedIn, 30));
    }

    @Test
    public void recallNotificationOpensMainAndIsReported() throws Exception {
        String friend = TestServer.newUser("13812340012", "小杨").getString("uid");
        String me = TestServer.signIn("13812340011", "小林").getString("uid");
        sendIm(friend, me, Message.IMMessage.newBuilder().setMessageType(Message.IMMessageType.MSG_TYPE_MATCH_CARD_RECALL)
                .setBody(Message.IMString.newBuilder().setContent("有人给你发了配对卡片").build().toByteString()).build());
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue("no notification", TestServer.idleUntil(() -> shadowOf(notifications).getNotification(244) != null, 30));
        // The user taps it: the system hands its intent to the app's receiver.
        Intent tap = shadowOf(shadowOf(notifications).getNotification(244).contentIntent).getSavedIntent();
        new NotificationClickReceiver().onReceive(app(), tap);
        next(Main.class);
        assertTrue("no click report", TestServer.idleUntil(() -> TestServer.server.getStore().first("x:matchcard.recall",
                r -> friend.equals(r.getString("uid"))) != null, 30));
    }

    // The app's own notification kinds
    @Test
    public void roomAndDownloadNotificationTaps() throws Exception {
        long owner = TestServer.newUser("13812340021", "歌手").getLongValue("uid");
        String roomId = TestServer.call("room.create", owner, "room_type", "0", "room_name", "老歌回忆").getJSONObject("data").getString("room_id");
        TestServer.signIn("13812340016", "小孙");
        open(Main.class, startApp(Main.class));   // Main checks for updates, whose download the notice tells of
        NotificationClickReceiver receiver = new NotificationClickReceiver();
        // The notice of a room left: its tap opens the message tab.
        receiver.onReceive(app(), new Intent().putExtra("msgType", NotificationClickReceiver.TYPE_LEAVE_ROOM));
        assertEquals("HaremMainFragment", next(Main.class).getStringExtra(Main.EXTRA_CURRENT));
        // The notice of a room: its tap enters the room.
        receiver.onReceive(app(), new Intent().putExtra("msgType", NotificationClickReceiver.TYPE_NEW_ROOM).putExtra("room_id", roomId));
        next(RoomForVoiceActivity.class);
        // The notice of a downloaded update: its tap removes it and installs the package.
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        notifications.notify(9, new NotificationCompat.Builder(app(), "upgrade").setSmallIcon(R.drawable.icon_notify_small).build());
        File apk = new File(UpgradeManager.getApkPath(null));
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[10]);
        receiver.onReceive(app(), new Intent().putExtra("msgType", NotificationClickReceiver.TYPE_CANCEL_NOTIFICATION).putExtra("notifyCode", 9));
        assertNull(shadowOf(notifications).getNotification(9));
        Intent install = shadowOf(app()).getNextStartedActivity();
        assertNotNull("no install", install);
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void vendorPushTokenIsKeptAndATapOpensTheApp() throws Exception {
        long me = TestServer.newUser("13812340013", "小赵").getLongValue("uid");
        long lover = TestServer.newUser("13812340093", "小甜").getLongValue("uid");
        TestServer.call("my.harem.join.apply", lover, "other_half_uid", String.valueOf(me));
        TestServer.call("my.harem.join.reply", me, "uid", String.valueOf(me), "other_half_uid", String.valueOf(lover));
        LoverJobsTest.signIn("13812340013", "小赵");
        assertFalse("vivo's receiver is not declared", app().getPackageManager().queryBroadcastReceivers(
                new Intent("com.vivo.pushclient.action.RECEIVE").setPackage(app().getPackageName()), 0).isEmpty());
        // Huawei's push SDK hands the app its token: kept for the IM's offline pushes.
        new HwPushMessageNewReceiver().onToken(app(), "hw-13812340013", new Bundle());
        assertEquals("hw-13812340013", MmkvUtils.getString3("pref_hw_regid", ""));
        // A tap on a vivo push notification brings the app to the front.
        new VivoPushMessageReceiver().onNotificationMessageClicked(app(), new UPSNotificationMessage());
        next(StartActivity.class);
        // With Main open, a tap on a Mi push notice titled with a harem lover's name opens the lover's chat.
        View harem = LoverJobsTest.harem().getView();
        assertTrue("the harem shows " + listed(harem), TestServer.idleUntil(() -> listed(harem).contains("小甜"), 30));
        MiPushMessage push = new MiPushMessage();
        push.setTitle("小甜");
        new MiuiPushMessageReceiver().onNotificationMessageClicked(app(), push);
        assertEquals((int) lover, next(Chat.class).getIntExtra("friendUid", 0));
    }

    // A config update pushed by IM; the screen receiver then keeps the one-pixel page
    @Test
    public void configPushedByImTurnsOnTheScreenOffPage() throws Exception {
        String me = TestServer.signIn("13812340022", "小韩").getString("uid");
        sendIm("0", me, Message.IMMessage.newBuilder().setMessageType(Message.IMMessageType.MSG_TYPE_CONFIG_UPDATE)
                .setBody(Message.IMString.newBuilder().setContent("{\"and_pix\":1,\"annce_beans\":800}").build().toByteString()).build());
        assertTrue("config not updated", TestServer.idleUntil(() -> ConfigTable.config.getAnnce_beans() == 800, 30));
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Activity pix = open(SpecPixActivity.class, next(SpecPixActivity.class));
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        TestServer.idleUntil(() -> false, 1);
        assertTrue(pix.isFinishing());
    }

    @Test
    public void roomServiceTakesTheUserOutOfTheRoom() throws Exception {
        long owner = TestServer.newUser("13812340015", "房主").getLongValue("uid");
        String roomId = TestServer.call("room.create", owner, "room_type", "0", "room_name", "夜聊电台").getJSONObject("data").getString("room_id");
        long me = TestServer.signIn("13812340014", "小钱").getLongValue("uid");
        Activity main = open(Main.class, startApp(Main.class));
        new RoomEnterHelper2((BaseActivity) main).enterRoomById(roomId, 0);
        Intent page = next(RoomForVoiceActivity.class);
        // The system runs the room service the app started, and binds the room page to it.
        Intent start = nextService(RoomService.class, 1);
        ServiceController<RoomService> service = Robolectric.buildService(RoomService.class, start).create().startCommand(0, 1);
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), RoomService.class), service.get().onBind(start));
        Activity room = open(RoomForVoiceActivity.class, page);
        JSONArray members = TestServer.server.getStore().get("room", Long.parseLong(roomId)).getJSONArray("members");
        assertTrue("not in the room", members.contains(me) || members.contains((int) me));
        // The room page's exit button hands the leave to the room service, which takes the user out.
        click(room, R.id.iv_voicenew_exit);
        service.withIntent(nextService(RoomService.class, 2)).startCommand(0, 2);
        assertTrue("still in the room", TestServer.idleUntil(() -> !members.contains(me) && !members.contains((int) me), 30));
    }

    /** The app's next start of the room service with the command cmd (1 enter, 2 leave). */
    private static Intent nextService(Class<?> type, int cmd) {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null
                && !(type.getName().equals(intent.getComponent().getClassName()) && intent.getIntExtra("cmd", 0) == cmd)) { }
        assertNotNull("no " + type.getSimpleName() + " started", intent);
        return intent;
    }

    @Test
    public void gradeServiceCachesTheServersGradeBadges() throws Exception {
        startApp(SplashMain.class);
        // The start asks for the grade service; the system runs it.
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(GradeService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildIntentService(GradeService.class, service).create().startCommand(0, 1);
        assertTrue("no grade badge cached", TestServer.idleUntil(() -> GradeIconMap.getGradeImage("1") != 0, 30));
        for (Object o : TestServer.call("rank.bg", 0).getJSONArray("data")) {   // each level's badge, as the server names it
            JSONObject bg = (JSONObject) o;
            assertEquals("level " + bg.getString("level_id"), app().getResources().getIdentifier(bg.getString("bg_name"), "drawable",
                    app().getPackageName()), GradeIconMap.getGradeImage(bg.getString("level_id")));
        }
    }

    @Test
    public void startSelectsTheServerAndLoadsItsConfig() throws Exception {
        startApp(SplashMain.class);
        // The heartbeat to the server of the domain list makes it the app's server; its config is loaded.
        assertTrue("no server selected", TestServer.idleUntil(() -> UrlUpdater.urlUpdated, 30));
        assertEquals(TestServer.server.baseUrl() + "/system/", AppConstants.ApiConfig.CUSTOM_SYSTEM_HOST);
        assertTrue("config not loaded", TestServer.idleUntil(() -> ConfigTable.config.getAnnce_beans() == 500, 30));
    }

    // The online state report (nothing in the app calls it, so it runs directly)
    @Test
    public void onlineStateReachesTheServer() throws Exception {
        long me = TestServer.signIn("13812340020", "小沈").getLongValue("uid");
        JSONObject user = TestServer.server.getStore().get("user", me);
        OnlineStatusReporter.reportOnlineStatus(OnlineStatusReporter.ONLINE_STATUS);
        assertTrue("not online", TestServer.idleUntil(() -> user.getIntValue("online_status") == 1, 30));
        OnlineStatusReporter.reportOnlineStatus(OnlineStatusReporter.OFFLINE_STATUS);
        assertTrue("still online", TestServer.idleUntil(() -> user.getIntValue("online_status") == 0, 30));
    }

    // Clearing expired stats keeps those of the configured number of days (nothing in the app sets it, so it runs directly)
    @Test
    public void clearingExpiredStatsKeepsThoseOfTheKeptDays() throws Exception {
        WeAnalysis.getInstance().init(new WeAnalysisConfig.Builder(app()).setBatchSize(30).build());
        StatStoreImpl store = new StatStoreImpl();
        Stat yesterday = new Stat();
        yesterday.setTm(System.currentTimeMillis() - 24 * 60 * 60 * 1000L);
        store.saveStat(yesterday);
        store.clearExpired();
        assertEquals(1, AnalyzeDbHelper.getInstance().countStats());
    }

    @Test
    public void upgradeIsOfferedForANewerVersionOnly() throws Exception {
        TestServer.signIn("13812340003", "小周");
        Intent main = startApp(Main.class);
        // Another client runs a newer build, so the server knows of it: Main offers it.
        TestServer.call("system.checkVersion", 0, "type", "coscp", "versionCode", String.valueOf(CommonUtils.getBuildNumber() + 1));
        open(Main.class, main);
        assertTrue("no upgrade offered", TestServer.idleUntil(() -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> d.isShowing() && text(d.getWindow().getDecorView()).contains("立即升级")), 30));
    }

    @Test
    public void failedOneKeyLoginIsReportedToTheServer() throws Exception {
        Activity splash = open(SplashMain.class, startApp(SplashMain.class));
        // The one-key login can't get the number here: the app reports that and falls back to the code login.
        click(splash, R.id.splash_phone_login);
        next(LoginPhoneCodeActivity.class);
        assertTrue("no log report", TestServer.idleUntil(() -> {
            for (JSONObject log : TestServer.server.getStore().all("applog")) {
                try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(log.getString("content"))))) {
                    if (new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("one_key_login")) return true;
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
            return false;
        }, 30));
    }

    @Test
    public void uploadTaskSendsSmallAndLargeFiles() throws Exception {
        TestServer.signIn("13812340004", "小吴");
        File small = new File(app().getCacheDir(), "a.jpg"), large = new File(app().getCacheDir(), "b.mp4");
        Files.write(small.toPath(), new byte[1000]);
        Files.write(large.toPath(), new byte[QiNiuManager.BLOCK_SIZE + QiNiuManager.CHUNK_SIZE + 7]);   // past the block size: sent in parts
        QiNiuResponse[] done = new QiNiuResponse[1];
        String[] error = new String[1];
        QiNiuManager.getInstance().upload(new String[]{small.getPath(), large.getPath()}, new QiNiuManager.UploadListener() {
            @Override public void progress(String file, double percent) { }
            @Override public void success(QiNiuResponse ret) { done[0] = ret; }
            @Override public void failure(int err, String message) { error[0] = err + " " + message; }
        });
        assertTrue("upload failed: " + error[0], TestServer.idleUntil(() -> done[0] != null || error[0] != null, 60) && done[0] != null);
        assertEquals(2, done[0].getSrcUrls().length);
        assertEquals(large.length(), new URL(done[0].getSrcUrls()[1]).openConnection().getContentLengthLong());
    }

    // Uploads that can't be made are refused
    @Test
    public void uploadsOfNothingOrOfAMissingFileFail() throws Exception {
        TestServer.signIn("13812340017", "小冯");
        String[] result = new String[2];
        QiNiuManager.UploadListener listener = new QiNiuManager.UploadListener() {
            @Override public void progress(String file, double percent) { }
            @Override public void success(QiNiuResponse ret) { result[0] = "uploaded"; }
            @Override public void failure(int err, String message) { result[1] = String.valueOf(err); }
        };
        QiNiuManager.getInstance().upload(new String[0], listener);
        assertEquals(String.valueOf(QiNiuManager.UploadListener.ERROR_INVALID_PARAMS), result[1]);
        result[1] = null;
        QiNiuManager.getInstance().upload(new String[]{new File(app().getCacheDir(), "gone.jpg").getPath()}, listener);
        assertTrue("no answer", TestServer.idleUntil(() -> result[0] != null || result[1] != null, 60));
        assertNull(result[0]);
    }

    @Test
    public void linksOpenTheirPages() throws Exception {
        long friend = TestServer.newUser("13812340006", "阿花").getLongValue("uid");
        TestServer.signIn("13812340005", "小郑");
        Activity main = open(Main.class, startApp(Main.class));
        View link = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);   // a view of the screen
        new MyUrlSpan("we://user?uid=" + friend).onClick(link);
        Activity person = open(PersonPageActivity.class, next(PersonPageActivity.class));
        assertTrue("person page shows " + text(person), shows(person, "阿花", 30));
        // A link this version does not know asks for an upgrade.
        new MyUrlSpan("we://no_such_page?id=1").onClick(link);
        assertTrue(toastText(), TestServer.idleUntil(() -> app().getString(R.string.sys_upgrade_need).equals(toastText()), 5));
    }

    // The link forms carry their ids
    @Test
    public void linkFormsCarryTheirTargets() throws Exception {
        Activity splash = open(SplashMain.class, startApp(SplashMain.class));
        View link = ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        new MyUrlSpan("uid:1234|name:" + URLEncoder.encode("小 明", "UTF-8")).onClick(link);
        Intent person = next(PersonPageActivity.class);
        assertEquals(1234, person.getIntExtra("INTENT_UID", 0));
        assertEquals("小 明", person.getStringExtra("INTENT_NICKNAME"));
        new MyUrlSpan("we://bbs_detail?id=56").onClick(link);
        assertEquals(56, next(BBSNoteDetail.class).getIntExtra("bbs_id", 0));
        new MyUrlSpan("lfuid:78").onClick(link);
        assertEquals("78", next(LoversListUpgrade.class).getStringExtra("friendUid"));
        new MyUrlSpan(TestServer.server.baseUrl() + "/files/help.html?md5=1").onClick(link);
        assertTrue(next(Browser.class).getBooleanExtra("isDirectClose", false));
    }

    @Test
    public void headsetPlugSwitchesVoicePlayback() throws Exception {
        ChatJobsTest.loverChat("13812340007", "13812340024");   // the chat's voice player listens while the chat is resumed
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        audio.setMode(AudioManager.MODE_IN_COMMUNICATION);   // playing on the earpiece
        app().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        TestServer.idleUntil(() -> false, 1);
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
        assertFalse(audio.isSpeakerphoneOn());
        // Unplugged: the speaker plays.
        audio.setMode(AudioManager.MODE_IN_COMMUNICATION);
        app().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        TestServer.idleUntil(() -> false, 1);
        assertTrue(audio.isSpeakerphoneOn());
    }
}
