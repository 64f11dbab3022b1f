package com.selvolio.needu;

import android.app.Activity;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.ui.Chat;
import com.selvolio.needu.module.common.helper.FriendChatRefreshHelper;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;

import static com.selvolio.needu.Screens.*;
import static org.junit.Assert.assertTrue;

/** Private chat and calls (jobs.md section E), through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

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

    /** Whether the relay holds a message between the two users whose payload contains the text. */
    static boolean relayed(String uid, String peer, String text) throws Exception {
        JSONArray messages = TestServer.relay("history", new JSONObject().fluentPut("uid", uid).fluentPut("peer", peer))
                .getJSONArray("messages");
        return messages != null && messages.toJSONString().contains(text);
    }

    /** A text in the app's own IM format (a custom element with the Base64 of an IMMessage). */
    static JSONObject imText(String text) {
        Message.IMMessage m = Message.IMMessage.newBuilder()
                .setMessageType(Message.IMMessageType.MSG_TYPE_NORMAL)
                .setItemType(Message.IMItemType.ITEM_TYPE_TEXT)
                .setBody(Message.IMString.newBuilder().setContent(text).build().toByteString())
                .build();
        JSONObject element = new JSONObject().fluentPut("type", "Custom").fluentPut("desc", "").fluentPut("ext", "")
                .fluentPut("data", Base64.getEncoder().encodeToString(m.toByteArray()));
        return new JSONObject().fluentPut("elements", new JSONArray().fluentAdd(element));
    }

    @Test
    public void loverChatSendsAndShowsTexts() throws Exception {
        // E1: the harem list opens the chat with a lover; a text goes out, the lover's answer shows.
        JSONObject lover = TestServer.newUser("13400000102", "小红");
        String loverUid = lover.getString("uid");
        String me = TestServer.signIn("13400000101", "小明").getString("uid");
        TestServer.call("pretendLovers.apply.composite", lover.getLongValue("uid"), "uid", me, "reason", "你好");
        TestServer.call("pretendLovers.approve.composite", Long.parseLong(me), "uid", loverUid);
        FriendChatRefreshHelper.refresh();   // the harem list, as Main loads it
        TestServer.idleUntil(() -> AppInitializer.getInstance().loverMessageHelper.indexOf(loverUid) >= 0, 10);
        Activity chat = open(Chat.class, "friendUid", lover.getIntValue("uid"), "friendNickname", "小红",
                "friendIcon", lover.getString("headimgurl"), "LOVER_HEAD_KEY", true, "isLoversSweet", true);
        ((EditText) chat.findViewById(R.id.txtMessage)).setText("今晚一起看电影吗");
        click(chat, R.id.btnSendMessage);
        assertTrue("the lover got no text; " + toast(), TestServer.idleUntil(() -> {
            try { return relayed(me, loverUid, "今晚一起看电影吗"); } catch (Exception e) { throw new AssertionError(e); }
        }, 30));
        assertTrue("the sent text does not show: " + listed(chat.getWindow().getDecorView()), shows(chat, "今晚一起看电影吗", 10));

        TestServer.relay("send", new JSONObject().fluentPut("from", loverUid).fluentPut("to", me).fluentPut("payload", imText("好呀，七点见")));
        assertTrue("the lover's answer does not show: " + text(chat), shows(chat, "好呀，七点见", 30));
    }
}
