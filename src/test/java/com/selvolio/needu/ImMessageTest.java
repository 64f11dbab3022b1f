package com.selvolio.needu;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.MsgHistory;
import com.selvolio.needu.db.model.MsgList;
import com.selvolio.needu.lib.im.callback.MessageSendCallback;
import com.selvolio.needu.lib.im.message3.IMMessageSender;
import com.selvolio.needu.lib.im.message3.MessageSender;
import com.selvolio.needu.lib.im.model.IMTO;
import com.selvolio.needu.lib.im.model.Message;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * IM through the app's own code (lib.im) and the IM SDK replacement: a text the app sends reaches the
 * other user at the relay, and a message in the app's own format sent to the app reaches its
 * MessageParser, whose handler stores it in the chat history.
 */
@RunWith(RobolectricTestRunner.class)
public class ImMessageTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        TestServer.stop();
    }

    @Test
    public void messagesReachTheOtherUserAndTheApp() throws Exception {
        JSONObject friend = TestServer.newUser("13900000002", "小红");
        String friendUid = friend.getString("uid");
        // The app signs in by phone code, as its login screen does; that logs the IM in too.
        String myUid = TestServer.signIn("13900000001", "小明").getString("uid");

        // The app sends a text to the friend; the friend's client reads it from the relay.
        IMMessageSender.sendText(new MessageSender(friendUid, 1), "你好，在吗", new MessageSendCallback(),
                new IMTO(friendUid, "小红", ""));
        JSONObject poll = new JSONObject().fluentPut("uid", friendUid).fluentPut("since", 0).fluentPut("wait", 0);
        assertTrue("the friend got no message", TestServer.idleUntil(() -> {
            try {
                JSONArray messages = TestServer.relay("poll", poll).getJSONArray("messages");
                for (int i = 0; messages != null && i < messages.size(); i++) {
                    JSONObject m = messages.getJSONObject(i);
                    if (myUid.equals(m.getString("from")) && m.getString("payload").contains("你好，在吗")) return true;
                }
                return false;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 30));

        // The friend answers in the app's own format: a custom element with the Base64 of an IMMessage.
        Message.IMMessage answer = Message.IMMessage.newBuilder()
                .setMessageType(Message.IMMessageType.MSG_TYPE_NORMAL)
                .setItemType(Message.IMItemType.ITEM_TYPE_TEXT)
                .setBody(Message.IMString.newBuilder().setContent("在的，晚上一起开黑").build().toByteString())
                .build();
        JSONObject element = new JSONObject().fluentPut("type", "Custom").fluentPut("desc", "").fluentPut("ext", "")
                .fluentPut("data", Base64.getEncoder().encodeToString(answer.toByteArray()));
        TestServer.relay("send", new JSONObject().fluentPut("from", friendUid).fluentPut("to", myUid)
                .fluentPut("payload", new JSONObject().fluentPut("elements", new JSONArray().fluentAdd(element))));
        assertTrue("the app's parser did not store the friend's message", TestServer.idleUntil(() -> {
            try {
                for (MsgHistory h : ChatDbManager.getInstance().getMsgHistoryDao().queryForAll()) {
                    if ("在的，晚上一起开黑".equals(h.getContent()) && friendUid.equals(h.getFriendJid())) return true;
                }
                return false;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 30));
    }

    @Test
    public void aConversationKeepsItsNewerMessageWhenTheOlderIsSavedLast() throws Exception {
        // Two messages of a new contact, their profile fetches answered out of order: both new rows (no id yet).
        TestServer.signIn("13900000003", "小刚");
        MsgList newer = new MsgList();
        newer.setFriendJid("77");
        newer.setLastMsg("周末见");
        newer.setLastTimestamp(200);
        newer.setUnread(1);
        MsgList older = new MsgList();
        older.setFriendJid("77");
        older.setLastMsg("在吗");
        older.setLastTimestamp(100);
        older.setUnread(1);
        ChatDbManager.getInstance().saveMsgList(newer);
        ChatDbManager.getInstance().saveMsgList(older);
        MsgList row = ChatDbManager.getInstance().findMsgList("77");
        assertEquals("周末见", row.getLastMsg());
        assertEquals(2, row.getUnread());
    }

    @Test
    public void aChatListsItsMessagesByTimeWhenSavedOutOfOrder() throws Exception {
        // A new contact's first text saved after the later ones: the page and the page before a row go by time.
        TestServer.signIn("13900000004", "小丽");
        for (String[] m : new String[][]{{"乙", "2000"}, {"丙", "3000"}, {"甲", "1000"}}) {
            MsgHistory row = new MsgHistory();
            row.setFriendJid("78");
            row.setContent(m[0]);
            row.setTimestamp(Long.parseLong(m[1]));
            ChatDbManager.getInstance().saveMsg(row);
        }
        StringBuilder page = new StringBuilder(), before = new StringBuilder();
        List<MsgHistory> rows = ChatDbManager.getInstance().listRecentMsgs("78", 0, false);
        for (MsgHistory row : rows) page.append(row.getContent());
        for (MsgHistory row : ChatDbManager.getInstance().listRecentMsgs("78", rows.get(2).getId(), false)) before.append(row.getContent());
        assertEquals("甲乙丙", page.toString());
        assertEquals("甲乙", before.toString());
    }
}
