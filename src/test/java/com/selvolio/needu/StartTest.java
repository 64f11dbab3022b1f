package com.selvolio.needu;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.util.TempDataStore;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.ui.AlbumListActivity;
import com.selvolio.needu.module.common.ui.Cropper;
import com.selvolio.needu.module.common.ui.LoginPhoneCodeActivity;
import com.selvolio.needu.module.common.ui.Main;
import com.selvolio.needu.module.common.ui.SplashMain;
import com.selvolio.needu.module.common.ui.StartActivity;
import com.selvolio.needu.module.user.ui.PersonComplete;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.LinkedList;

import static com.selvolio.needu.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start as a new user finds it, against the backend stand-in: the launcher, the privacy
 * consent, sign-up by phone and SMS code, the profile, then Main showing a room the backend holds; the
 * next start lands on Main at once.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static final String PHONE = "13800138000";
    private static final String ROOM = "周末K歌房";

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        TestServer.stop();
    }

    @Test
    public void newUserSignsUpAndLandsOnMainThenStartsLoggedIn() throws Exception {
        assertTrue(app instanceof WeAppContext);
        JSONObject owner = TestServer.newUser("13700000001", "房主");
        TestServer.call("room.create", owner.getLongValue("uid"), "room_type", "1", "room_name", ROOM);
        // The user allows what the app asks for (storage, phone state).
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launcher);
        assertEquals(StartActivity.class.getName(), launcher.getComponent().getClassName());
        open(StartActivity.class, launcher);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_rightbtn);   // the privacy consent: agree

        Activity splash = open(SplashMain.class, next(SplashMain.class));
        click(splash, R.id.splash_phone_login);
        Activity login = open(LoginPhoneCodeActivity.class, next(LoginPhoneCodeActivity.class));
        ((EditText) login.findViewById(R.id.et_phone_login_phone)).setText(PHONE);
        click(login, R.id.getback_code_btn);
        assertTrue("no SMS code sent; " + toast(), TestServer.idleUntil(() -> TestServer.server.lastSmsCode(PHONE) != null, 30));
        ((EditText) login.findViewById(R.id.getback_verifycode)).setText(TestServer.server.lastSmsCode(PHONE));
        click(login, R.id.phone_code_next_btn);

        // A new account: the profile screen asks for a nickname, sex, area and head picture.
        Activity profile = open(PersonComplete.class, next(PersonComplete.class));
        ((EditText) profile.findViewById(R.id.com_username)).setText("小明");
        click(profile, R.id.radio_man);
        click(profile, R.id.com_area);
        click(ShadowDialog.getLatestDialog(), R.id.btn_myinfo_sure);
        click(profile, R.id.com_headimg);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        File picture = new File(app.getCacheDir(), "head.png");
        Files.write(picture.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        AlbumListActivity.AlbumImage image = new AlbumListActivity.AlbumImage();
        image.path = picture.getAbsolutePath();
        TempDataStore.put("photos_return", new LinkedList<>(java.util.Collections.singletonList(image)));
        shadowOf(profile).receiveResult(next(AlbumListActivity.class), Activity.RESULT_OK, new Intent());
        shadowOf(profile).receiveResult(next(Cropper.class), Activity.RESULT_OK,
                new Intent().putExtra("crop_image", picture.getAbsolutePath()));
        File uploads = new File(TestServer.dataDir, "files");
        assertTrue("head picture not uploaded; " + toast(), TestServer.idleUntil(() -> uploads.list() != null && uploads.list().length > 0, 30));
        TestServer.idleUntil(() -> false, 2);   // the upload's answer reaches the screen
        click(profile, R.id.btn_save);

        Activity main = open(Main.class, next(Main.class));
        assertTrue("the room hall does not show the backend's room; showing " + text(main) + "; " + toast(), shows(main, ROOM, 30));
        assertTrue("profile " + JSONObject.toJSONString(UserSession.currentUser), UserSession.isProfileComplete());

        // The next start: the app is closed, its process memory gone, and the launcher opens it again.
        Screens.closeAll();
        UserSession.userUid = 0;
        UserSession.currentUser = null;
        app.onCreate();
        open(StartActivity.class, launcher);
        Activity again = open(Main.class, next(Main.class));
        assertTrue("Main after the next start shows " + text(again), shows(again, ROOM, 30));
    }
}
