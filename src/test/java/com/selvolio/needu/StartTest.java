package com.selvolio.needu;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedList;
import java.util.List;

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
    private final List<ActivityController<?>> screens = new ArrayList<>();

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
        assertTrue("the room hall does not show the backend's room; showing " + text(main) + "; " + toast(),
                TestServer.idleUntil(() -> text(main).contains(ROOM) || listed(main.getWindow().getDecorView()).contains(ROOM), 30));
        assertTrue("profile " + JSONObject.toJSONString(UserSession.currentUser), UserSession.isProfileComplete());

        // The next start: the app is closed, its process memory gone, and the launcher opens it again.
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).pause().stop().destroy();
        while (shadowOf(app).getNextStartedActivity() != null) { }
        UserSession.userUid = 0;
        UserSession.currentUser = null;
        app.onCreate();
        open(StartActivity.class, launcher);
        Activity again = open(Main.class, next(Main.class));
        assertTrue("Main after the next start shows " + text(again), TestServer.idleUntil(() -> text(again).contains(ROOM) || listed(again.getWindow().getDecorView()).contains(ROOM), 30));
    }

    /** Waits for the next activity the app starts, and checks that it is the one expected. */
    private Intent next(Class<? extends Activity> expected) throws Exception {
        Intent[] started = new Intent[1];
        TestServer.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, 30);
        assertNotNull("nothing started instead of " + expected.getSimpleName() + "; " + toast(), started[0]);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    private static void click(Activity activity, int id) throws Exception {
        click(activity.getWindow().getDecorView(), id);
    }

    private static void click(Dialog dialog, int id) throws Exception {
        assertNotNull("no dialog", dialog);
        click(dialog.getWindow().getDecorView(), id);
    }

    private static void click(View root, int id) throws Exception {
        View view = root.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        TestServer.idleUntil(() -> false, 1);
    }

    private static void clickText(View view, String text) throws Exception {
        View found = find(view, text);
        assertNotNull("no button " + text, found);
        (found.isClickable() || !(found.getParent() instanceof View) ? found : (View) found.getParent()).performClick();
        TestServer.idleUntil(() -> false, 1);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts that show on the activity's window. */
    private static String text(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        collect(view, sb, true);
    }

    private static void collect(View view, StringBuilder sb, boolean onScreen) {
        if (onScreen ? !view.isShown() : view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) sb.append(((TextView) view).getText()).append('|');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), sb, onScreen);
        }
    }

    /**
     * The texts of the rows the screen's lists hold, each row made by the list's own adapter (a list
     * that the layout leaves no height gets no rows laid out).
     */
    @SuppressWarnings("unchecked")
    private static String listed(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView list = (RecyclerView) view;
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(row, i);
                collect(row.itemView, sb, false);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) sb.append(listed(((ViewGroup) view).getChildAt(i)));
        }
        return sb.toString();
    }

    private static String toast() {
        return "last toast: " + ShadowToast.getTextOfLatestToast();
    }
}
