package com.selvolio.needu;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.ui.Main;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.selvolio.needu.Screens.*;
import static org.junit.Assert.assertTrue;

/** The square (BBS): feed, publishing, post detail and comments, messages, topics, videos, follow feed. */
@RunWith(RobolectricTestRunner.class)
public class BbsJobsTest {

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

    /** A user signed in on the app, which was started through its launcher (that sets the user state). */
    static JSONObject signIn(String phone, String nickname) throws Exception {
        JSONObject user = TestServer.signIn(phone, nickname);
        UserSession.userState = 0;
        return user;
    }

    static long uid(JSONObject user) {
        return user.getLongValue("uid");
    }

    @Test
    public void squareFeedShowsPosts() throws Exception {   // G1
        JSONObject author = TestServer.newUser("13500000101", "阿花");
        TestServer.call("bbs.post.add", uid(author), "text", "今天的晚霞真好看");
        signIn("13500000102", "小明");
        Activity main = open(Main.class, Main.EXTRA_CURRENT, "BBSMainNewFragment");
        assertTrue("the square shows " + text(main) + "; " + toast(), shows(main, "今天的晚霞真好看", 30));
    }
}
