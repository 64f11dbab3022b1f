package com.selvolio.needu;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.ui.PrivateChat;
import com.selvolio.needu.module.lover.ui.HaremsAdd;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Base64;

import static com.selvolio.needu.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its tabs, the messages tab, the request inbox and the search. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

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

    /** A text from one user to another in the app's IM format, through the relay. */
    static void sendText(String from, String to, String content) throws Exception {
        Message.IMMessage m = Message.IMMessage.newBuilder().setMessageType(Message.IMMessageType.MSG_TYPE_NORMAL)
                .setItemType(Message.IMItemType.ITEM_TYPE_TEXT)
                .setBody(Message.IMString.newBuilder().setContent(content).build().toByteString()).build();
        JSONObject element = new JSONObject().fluentPut("type", "Custom").fluentPut("desc", "").fluentPut("ext", "")
                .fluentPut("data", Base64.getEncoder().encodeToString(m.toByteArray()));
        TestServer.relay("send", new JSONObject().fluentPut("from", from).fluentPut("to", to)
                .fluentPut("payload", new JSONObject().fluentPut("elements", new JSONArray().fluentAdd(element))));
    }

    @Test
    public void tabsOpenTheirPages() throws Exception {
        RoomJobsTest.room("13200000202", "房主", 0, "周五夜聊");
        TestServer.signIn("13200000201", "主页用户");
        Activity main = RoomJobsTest.startApp();
        click(main, R.id.main_tab_mine);
        assertTrue("me tab shows " + text(main), shows(main, "主页用户", 15));
        click(main, R.id.main_tab_room);
        assertTrue("rooms tab shows " + text(main), TestServer.idleUntil(() -> text(main).contains("周五夜聊"), 30));
    }

    @Test
    public void messagesTabListsAConversation() throws Exception {
        // Two texts from a new contact, delivered at login, both count; a third, sent while the tab is open,
        // updates the row; a tap on the row opens the chat, which lists each text once, oldest first, then the tip
        String friend = TestServer.newUser("13200000211", "来信人").getString("uid");
        String me = TestServer.newUser("13200000212", "收信人").getString("uid");
        sendText(friend, me, "在吗");
        Thread.sleep(1100);   // the IM's times are in seconds: the second text is the newer one
        sendText(friend, me, "周末一起开黑吗");
        TestServer.signIn("13200000212", "收信人");
        Activity main = RoomJobsTest.startApp();
        click(main, R.id.main_tab_msg);
        assertTrue("messages tab shows " + text(main), shows(main, "周末一起开黑吗", 20));
        assertTrue("unread: " + listed(main.getWindow().getDecorView()), listed(main.getWindow().getDecorView()).contains("2|来信人|"));
        sendText(friend, me, "我上线了");
        assertTrue("messages tab shows " + text(main), shows(main, "我上线了", 20));
        assertTrue("unread: " + listed(main.getWindow().getDecorView()), listed(main.getWindow().getDecorView()).contains("3|来信人|"));
        sendText(friend, me, "还在吗");   // a second one with the tab open counts on from the third
        assertTrue("unread: " + listed(main.getWindow().getDecorView()), shows(main, "4|来信人|", 20));
        clickListed(main.getWindow().getDecorView(), "来信人");
        Activity chat = open(PrivateChat.class, next(PrivateChat.class));
        assertEquals(Integer.parseInt(friend), chat.getIntent().getIntExtra("friendUid", 0));
        TestServer.idleUntil(() -> false, 5);   // the history the chat asks the IM for is handled
        assertEquals("在吗|周末一起开黑吗|我上线了|还在吗|请注意保护个人信息，谨防诈骗|", listed(chat.getWindow().getDecorView())
                .replaceAll("(?s).*?(在吗\\||周末一起开黑吗\\||我上线了\\||还在吗\\||请注意保护个人信息，谨防诈骗\\||$)", "$1"));
    }

    @Test
    public void userFoundBySearchGetsAHaremRequest() throws Exception {
        long other = TestServer.newUser("13200000231", "月光宝盒").getLongValue("uid");
        TestServer.signIn("13200000232", "搜索者");
        RoomJobsTest.startApp();
        Activity add = open(HaremsAdd.class);   // the messages tab's "+"
        click(add, R.id.search);
        View search = shadowOf(app()).getLatestPopupWindow().getContentView();
        ((EditText) search.findViewById(R.id.edit_search)).setText("月光");
        search.findViewById(R.id.btn_search).performClick();
        assertTrue("found: " + text(search) + "; " + toast(), TestServer.idleUntil(() -> find(search, "月光宝盒") != null, 30));
        search.findViewById(R.id.btn_add_harem).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.dialog_rightbtn);
        assertTrue("no request; " + toast(), TestServer.idleUntil(() ->
                TestServer.server.getStore().count("loverreq", q -> q.getLongValue("touid") == other) == 1, 15));
    }
}
