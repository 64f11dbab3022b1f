package com.selvolio.needu;

import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.selvolio.needu.db.model.WEUserInfo;
import com.selvolio.needu.lib.im.ImManager;
import com.selvolio.needu.module.common.helper.ExitHandler;
import com.selvolio.needu.module.common.helper.LoginHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.setting.LoverView;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' backend: the stand-in on a free port of 127.0.0.1, with a fresh data directory, and the app
 * pointed at it through needu.server (call start() in @BeforeClass, before any app class loads, and
 * stop() in @AfterClass). The app reads the setting once per class loader, so a later test class of
 * the same JVM gets its new server on the same port.
 */
public final class TestServer {
    public static BackendServer server;
    public static File dataDir;

    private TestServer() { }

    public static void start() throws Exception {
        dataDir = Files.createTempDirectory("needu-backend").toFile();
        server = new BackendServer(dataDir);
        server.start(Integer.getInteger("needu.test.port", 0));
        System.setProperty("needu.test.port", String.valueOf(server.getPort()));
        System.setProperty("needu.server", "127.0.0.1," + server.getPort() + ",0");
        forgetBroadcasts();
    }

    public static void stop() {
        if (server != null) server.stop();
        server = null;
    }

    /** Runs the main looper until the condition holds; the app's HTTP and IM calls answer on their own threads. */
    public static boolean idleUntil(BooleanSupplier condition, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        return condition.getAsBoolean();
    }

    /** Runs one API method on the server as the user uid (0: signed out), as another client would. */
    public static JSONObject call(String method, long uid, String... keyValues) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        JSONObject reply = server.call(method, params, String.valueOf(uid));
        if (reply.getIntValue("errCode") != 0) throw new AssertionError(method + ": " + reply);
        return reply;
    }

    /** Another user of the backend, signed up by phone code, with a complete profile; the login reply's user. */
    public static JSONObject newUser(String phone, String nickname) {
        call("system.phoneCode", 0, "phone", phone, "type", "phone_login");
        JSONObject user = call("login.phone.code", 0, "phone", phone, "verifyCode", server.lastSmsCode(phone))
                .getJSONObject("user");
        long uid = user.getLongValue("uid");
        call("userinfo.update.info", uid, "nickname", nickname, "sex", "2", "province", "广东", "city", "深圳");
        call("user.image.update", uid, "url", server.baseUrl() + "/files/head.png");
        return user;
    }

    /**
     * A user signed up at the backend (see newUser) and signed in on the app through its own phone-code
     * login, which also logs the IM in; the login reply's user.
     */
    public static JSONObject signIn(String phone, String nickname) throws Exception {
        JSONObject user = newUser(phone, nickname);
        UserSession.userState = 0;   // as the launcher (StartActivity) sets it at the app's start
        ImManager.setLoggingIn(false);   // an IM login the last test left in flight lost its answer with that test's main looper
        call("system.phoneCode", 0, "phone", phone, "type", "phone_login");
        String[] error = new String[1];
        LoginHelper.loginByPhoneCode(null, new LoverView() {
            @Override public void showLoading() { }
            @Override public void showUsers(List<WEUserInfo> users, String token) { error[0] = "several users"; }
            @Override public void showError(int code, String message) { error[0] = code + " " + message; }
        }, phone, server.lastSmsCode(phone), false);
        if (!idleUntil(() -> error[0] != null || (UserSession.userUid == user.getIntValue("uid") && ImManager.isCurrentUserLoggedIn()), 30)
                || error[0] != null) {
            throw new AssertionError("sign-in failed: " + error[0]);
        }
        return user;
    }

    /** Makes two users friends on the server: friend asks, me accepts (a directional lover request). */
    public static void befriend(long me, long friend) {
        call("directional.call.lover.request", friend, "uid", String.valueOf(me));
        call("directional.call.lover.accept", me, "uid", String.valueOf(friend));
    }

    /**
     * Ends a test's session (call it in @After): closes its screens, signs the app out as its own
     * logout does on the phone, and drops the local broadcast manager (the next test's application
     * registers its receivers anew).
     */
    public static void signOut() throws Exception {
        Screens.closeAll();
        UserSession.exitIm(new ExitHandler(Screens.app()).setNeedLogout(false));
        idleUntil(() -> UserSession.currentUser == null, 5);
        forgetBroadcasts();
    }

    /** Drops the process's local broadcast manager, which would hold the application of an ended test. */
    private static void forgetBroadcasts() throws Exception {
        Field manager = LocalBroadcastManager.class.getDeclaredField("mInstance");
        manager.setAccessible(true);
        manager.set(null, null);
    }

    /** A call to the IM relay (/im/path) with a JSON body, as another IM client would make it. */
    public static JSONObject relay(String path, JSONObject body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + "/im/" + path).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
