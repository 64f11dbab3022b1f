package com.selvolio.needu;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.module.chat.service.RoomService;
import com.selvolio.needu.module.chat.ui.room.RoomForVoiceActivity;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.module.common.ui.StartActivity;
import com.selvolio.needu.module.common.ui.Main;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.selvolio.needu.Screens.*;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The voice rooms (jobs C1-C12) against the backend stand-in; the voice engine is a stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        TestServer.stop();
    }

    @After
    public void close() {
        closeAll();
    }

    /** A voice room of a new user (room_type 0 standard, 5 PK, 6 radio); its id. */
    static String room(String phone, String owner, int type, String name) {
        long uid = TestServer.newUser(phone, owner).getLongValue("uid");
        return TestServer.call("room.create", uid, "room_type", String.valueOf(type), "room_name", name).getJSONObject("data").getString("room_id");
    }

    /** The app's user, signed in. */
    static long signIn(String phone, String nickname) throws Exception {
        return TestServer.signIn(phone, nickname).getLongValue("uid");
    }

    /** The app started from the launcher by the signed-in user (consent given before): Main. */
    static Activity startApp() throws Exception {
        MmkvUtils.putBoolean3("agreeProto", true);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        open(StartActivity.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        return open(Main.class, next(Main.class));
    }

    /** The room as the server holds it, seen by uid. */
    static JSONObject held(String roomId, long uid) {
        return TestServer.call("chat.room.hot.cnt", uid, "room_id", roomId);
    }

    /** Runs the room service the app started, and serves its binder to the pages that bind it. */
    static <T extends Service> T runService(Class<T> type) {
        Intent intent;
        do intent = shadowOf(app()).getNextStartedService();
        while (intent != null && !type.getName().equals(intent.getComponent().getClassName()));
        assertNotNull(type.getSimpleName() + " not started", intent);
        T service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        shadowOf(app()).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
        return service;
    }

    /** Taps the list row (or button) that shows the text: its nearest clickable holder. */
    static void tapRow(Activity activity, String text) throws Exception {
        View v = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no row " + text + " in " + text(activity), v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        TestServer.idleUntil(() -> false, 1);
    }

    @Test
    public void hallRoomTapEntersTheVoiceRoom() throws Exception {
        // C1, C4
        String roomId = room("13200000001", "房主一", 0, "夜聊电台一号");
        long me = signIn("13200000002", "听众一");
        Activity main = startApp();
        assertTrue("hall shows " + text(main), TestServer.idleUntil(() -> find(main.getWindow().getDecorView(), "夜聊电台一号") != null, 30));
        tapRow(main, "夜聊电台一号");
        Intent page = next(RoomForVoiceActivity.class);
        runService(RoomService.class);
        Activity room = open(RoomForVoiceActivity.class, page);
        assertTrue("room shows " + text(room), shows(room, "夜聊电台一号", 20));
        assertTrue(TestServer.call("chat.room.user.list", me, "room_id", roomId).toJSONString().contains("听众一"));
    }
}
