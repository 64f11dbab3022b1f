package com.selvolio.needu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.selvolio.needu.module.chat.ui.LotteryNewActivity;
import com.selvolio.needu.module.chat.ui.LotteryRankActivity;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.module.common.ui.SplashMain;
import com.selvolio.needu.module.common.ui.StartActivity;
import com.selvolio.needu.module.common.ui.TTLoginCodeActivity;
import com.selvolio.needu.module.common.ui.TTLoginCodeInActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.selvolio.needu.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's background jobs (jobs.md, area N): broadcast receivers, services, push, IM dispatch,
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
    public void closeScreens() {
        closeAll();
    }

    /** The app opened from its launcher, the privacy consent agreed; the screen it goes on to (not opened). */
    private static Intent startApp(Class<? extends Activity> goesTo) throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        open(StartActivity.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        if (!MmkvUtils.getBoolean3("agreeProto", false)) click(ShadowDialog.getLatestDialog(), R.id.dialog_rightbtn);
        return next(goesTo);
    }

    // N13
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
}
