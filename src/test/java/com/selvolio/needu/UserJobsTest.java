package com.selvolio.needu;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.ui.Main;
import com.selvolio.needu.module.user.ui.MyFollowActivity;
import com.selvolio.needu.module.user.ui.PersonPageActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.selvolio.needu.Screens.*;
import static org.junit.Assert.assertTrue;

/** The user's own jobs (jobs.md section H): the Me tab, profiles, album, follows, sign-in, props, invites, identity, feedback. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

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

    /** A user signed in on the app, as after its start (StartActivity marks the process started). */
    private static JSONObject signIn(String phone, String nickname) throws Exception {
        JSONObject me = TestServer.signIn(phone, nickname);
        UserSession.userState = 0;
        return me;
    }

    private static JSONObject store(String table, long id) {
        return TestServer.server.getStore().get(table, id);
    }

    @Test
    public void meTabShowsProfileAndCoinsAndOpensFans() throws Exception {
        // H1
        JSONObject me = signIn("13600000001", "阿明");
        store("user", me.getLongValue("uid")).put("coins", 520);
        Activity main = open(Main.class, Main.EXTRA_CURRENT, "MineFragment");
        assertTrue("Me tab shows " + text(main) + "; " + toast(), shows(main, "ID：" + me.getString("uid"), 30));
        assertTrue(shows(main, "阿明", 1));
        assertTrue("coins: " + text(main), shows(main, "520", 30));
        click(main, R.id.ll_fans);
        next(MyFollowActivity.class);
    }

    @Test
    public void personPageShowsTheUserAndFollows() throws Exception {
        // H2
        long me = signIn("13600000002", "阿明").getLongValue("uid");
        JSONObject other = TestServer.newUser("13600000003", "小云");
        long uid = other.getLongValue("uid");
        TestServer.call("bbs.post.add", uid, "text", "今天的晚霞真好看");
        Activity page = open(PersonPageActivity.class, PersonPageActivity.EXTRA_UID, (int) uid);
        assertTrue("person page shows " + text(page) + "; " + toast(), shows(page, "小云", 30));
        assertTrue("posts: " + listed(page.getWindow().getDecorView()), shows(page, "今天的晚霞真好看", 30));
        click(page, R.id.ly_personpage_focus_on);
        assertTrue("not followed; " + toast(), TestServer.idleUntil(() -> TestServer.server.getStore().count("follow",
                f -> f.getLongValue("uid") == me && f.getLongValue("touid") == uid) == 1, 30));
        assertTrue(shows(page, page.getString(R.string.has_focus_on), 10));
    }
}
