package com.selvolio.needu;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.lib.emoji.ui.EmojiManageActivity;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.service.RoomService;
import com.selvolio.needu.module.chat.service.VoiceChatService;
import com.selvolio.needu.module.chat.ui.Chat;
import com.selvolio.needu.module.chat.ui.ChatRecord;
import com.selvolio.needu.module.chat.ui.PrivateChat;
import com.selvolio.needu.module.chat.ui.VoiceCallActivity;
import com.selvolio.needu.module.chat.ui.room.RoomForVoiceActivity;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.widget.AutoRefreshListView;
import com.selvolio.needu.module.lover.ui.SearchMoreUser;
import com.selvolio.needu.module.lover.ui.gift.VoucherCenter;
import com.selvolio.needu.module.user.ui.ComplainFinish;
import com.selvolio.needu.module.user.ui.ComplainOther;
import com.selvolio.needu.module.user.ui.PersonPageActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import static com.selvolio.needu.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Private chat and calls, through the app's screens against the backend stand-in. */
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

    /** I sign in on the app with a lover (the lover applied, I approved); the user search finds the lover, whose "开始聊天" opens the chat. */
    static Activity loverChat(String myPhone, String loverPhone) throws Exception {
        String name = "小红" + loverPhone.substring(8);
        JSONObject lover = TestServer.newUser(loverPhone, name);
        String me = TestServer.newUser(myPhone, "小明").getString("uid");
        TestServer.call("pretendLovers.apply.composite", lover.getLongValue("uid"), "uid", me, "reason", "你好");
        TestServer.call("pretendLovers.approve.composite", Long.parseLong(me), "uid", lover.getString("uid"));
        TestServer.signIn(myPhone, "小明");
        Activity found = open(SearchMoreUser.class, "search_content", name, "search_type", 1);
        assertTrue("the search shows " + listed(found.getWindow().getDecorView()), shows(found, name, 30));
        clickListed(found.getWindow().getDecorView(), "开始聊天");
        return open(Chat.class, next(Chat.class));
    }

    /** The types of the IM messages (in the app's format) that the relay carried from uid to peer. */
    static List<Message.IMMessageType> sentTypes(String uid, String peer) throws Exception {
        List<Message.IMMessageType> types = new ArrayList<>();
        for (Message.IMMessage m : sentMessages(uid, peer)) types.add(m.getMessageType());
        return types;
    }

    /** The IM messages (in the app's format) that the relay carried from uid to peer. */
    static List<Message.IMMessage> sentMessages(String uid, String peer) throws Exception {
        List<Message.IMMessage> sent = new ArrayList<>();
        JSONArray messages = TestServer.relay("history", new JSONObject().fluentPut("uid", uid).fluentPut("peer", peer))
                .getJSONArray("messages");
        for (int i = 0; messages != null && i < messages.size(); i++) {
            if (!uid.equals(messages.getJSONObject(i).getString("from"))) continue;
            JSONArray elements = messages.getJSONObject(i).getJSONObject("payload").getJSONArray("elements");
            for (int j = 0; j < elements.size(); j++) {
                if ("Custom".equals(elements.getJSONObject(j).getString("type"))) {
                    sent.add(Message.IMMessage.parseFrom(Base64.getDecoder().decode(elements.getJSONObject(j).getString("data"))));
                }
            }
        }
        return sent;
    }

    static boolean sent(String uid, String peer, Message.IMMessageType type) {
        try { return sentTypes(uid, peer).contains(type); } catch (Exception e) { throw new AssertionError(e); }
    }

    @Test
    public void loverChatSendsAndShowsTexts() throws Exception {
        // The user search opens the chat with a lover; a text goes out, the lover's answer shows.
        Activity chat = loverChat("13400000101", "13400000102");
        String me = UserSession.getUidString(), lover = String.valueOf(chat.getIntent().getIntExtra("friendUid", 0));
        assertFalse("the header shows " + text(chat), text(chat).matches("(?s).*在一起\\d+天.*"));   // together since the approval, seconds ago
        ((EditText) chat.findViewById(R.id.txtMessage)).setText("今晚一起看电影吗");
        click(chat, R.id.btnSendMessage);
        assertTrue("the lover got no text; " + toast(), TestServer.idleUntil(() -> {
            try { return relayed(me, lover, "今晚一起看电影吗"); } catch (Exception e) { throw new AssertionError(e); }
        }, 30));
        assertTrue("the sent text does not show: " + listed(chat.getWindow().getDecorView()), shows(chat, "今晚一起看电影吗", 10));

        TestServer.relay("send", new JSONObject().fluentPut("from", lover).fluentPut("to", me).fluentPut("payload", imText("好呀，七点见")));
        assertTrue("the lover's answer does not show: " + text(chat), shows(chat, "好呀，七点见", 30));
    }

    @Test
    public void voiceTakeThatCannotBeSavedIsReportedFailed() throws Exception {
        // Hold-to-talk in the lover chat while a file stands where the take's folder goes: the take fails, and says so.
        Activity chat = loverChat("13400000103", "13400000104");
        assertTrue(new File(ImageUtil.buildDirPath(String.valueOf(UserSession.getUidString().hashCode()))).createNewFile());
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {   // the microphone gives 20 ms a frame
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                try { Thread.sleep(20); } catch (InterruptedException e) { }
                return size;
            }
        });
        click(chat, R.id.voice);
        View talk = chat.findViewById(R.id.btnVoice);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        TestServer.idleUntil(() -> false, 2);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue("no failure shown; " + toast(), TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("录音失败，请重试"), 10));
    }

    @Test
    public void olderHistoryLoadsWhenScrolledToTheTop() throws Exception {
        // Texts the lover sent that another phone of mine already took come from the IM history, older ones on scrolling up.
        String me = TestServer.newUser("13400000111", "小明").getString("uid");
        JSONObject lover = TestServer.newUser("13400000112", "小红0112");
        TestServer.call("pretendLovers.apply.composite", lover.getLongValue("uid"), "uid", me, "reason", "你好");
        TestServer.call("pretendLovers.approve.composite", Long.parseLong(me), "uid", lover.getString("uid"));
        long seq = 0;
        for (int i = 1; i <= 15; i++) {
            seq = TestServer.relay("send", new JSONObject().fluentPut("from", lover.getString("uid")).fluentPut("to", me)
                    .fluentPut("payload", imText(String.format("旧话%02d号", i)))).getLongValue("seq");
        }
        TestServer.relay("poll", new JSONObject().fluentPut("uid", me).fluentPut("since", seq).fluentPut("wait", 0));   // taken on the other phone
        TestServer.signIn("13400000111", "小明");
        Activity found = open(SearchMoreUser.class, "search_content", "小红0112", "search_type", 1);
        assertTrue("the search shows " + listed(found.getWindow().getDecorView()), shows(found, "小红0112", 30));
        clickListed(found.getWindow().getDecorView(), "开始聊天");
        Intent intent = next(Chat.class);
        Activity chat = open(Chat.class, intent);
        TestServer.relay("send", new JSONObject().fluentPut("from", lover.getString("uid")).fluentPut("to", me).fluentPut("payload", imText("还在吗")));
        assertTrue("the lover's text does not show: " + text(chat), shows(chat, "还在吗", 30));
        closeAll();
        Activity again = open(Chat.class, intent);
        assertTrue("the newest page does not show: " + listed(again.getWindow().getDecorView()), shows(again, "旧话15号", 30));
        AutoRefreshListView list = again.findViewById(R.id.msgListView);
        list.setSelection(0);
        TestServer.idleUntil(() -> false, 1);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);   // scrolled up to the top
        assertTrue("the oldest text does not show: " + listed(again.getWindow().getDecorView()), shows(again, "旧话01号", 30));
    }

    @Test
    public void strangerChatSendsText() throws Exception {
        // A person page opens the private chat with a stranger; the text reaches the stranger.
        JSONObject stranger = TestServer.newUser("13400000202", "路人甲");
        String strangerUid = stranger.getString("uid");
        String me = TestServer.signIn("13400000201", "小明").getString("uid");
        Activity page = open(PersonPageActivity.class, PersonPageActivity.EXTRA_UID, stranger.getIntValue("uid"));
        assertTrue("the person page shows " + text(page) + "; " + toast(), shows(page, "路人甲", 30));
        assertTrue("last active: " + text(page), shows(page, "刚刚活跃", 10));   // the stranger signed up just now
        clickText(page.getWindow().getDecorView(), "私聊");
        Activity chat = open(PrivateChat.class, next(PrivateChat.class));
        assertTrue("the chat does not show the stranger: " + text(chat) + "; " + toast(), shows(chat, "路人甲", 10));
        assertEquals("刚刚", ((TextView) chat.findViewById(R.id.online)).getText().toString());
        ((EditText) chat.findViewById(R.id.txtMessage)).setText("你的帖子写得真好");
        click(chat, R.id.btnSendMessage);
        assertTrue("the stranger got no text; " + toast(), TestServer.idleUntil(() -> {
            try { return relayed(me, strangerUid, "你的帖子写得真好"); } catch (Exception e) { throw new AssertionError(e); }
        }, 30));
        assertTrue("the sent text does not show: " + listed(chat.getWindow().getDecorView()), shows(chat, "你的帖子写得真好", 10));
        click(chat, R.id.left_txt);   // the stranger's name in the header: back to the person page
        assertEquals(stranger.getIntValue("uid"), next(PersonPageActivity.class).getIntExtra(PersonPageActivity.EXTRA_UID, 0));
        closeAll();
        Activity again = open(PrivateChat.class, chat.getIntent());   // reopened, the chat still shows it
        assertTrue("the reopened chat shows " + listed(again.getWindow().getDecorView()), shows(again, "你的帖子写得真好", 10));
    }

    @Test
    public void voiceCallRingsTheLoverAndHangsUp() throws Exception {
        // The call button in the chat starts VoiceChatService, which opens the call screen and
        // sends the lover the IM handshake; hanging up sends the lover the end of the call. While it
        // rings the hall's rooms refuse the user; once it has ended and its service stopped they take the user.
        String roomId = RoomJobsTest.room("13400000503", "房主", 0, "通话后的夜聊");
        Activity chat = loverChat("13400000501", "13400000502");
        String me = UserSession.getUidString(), lover = String.valueOf(chat.getIntent().getIntExtra("friendUid", 0));
        TestServer.idleUntil(() -> false, 3);   // the lover's profile (client version) answers
        chat.getWindow().getDecorView().findViewWithTag("callMic").performClick();
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);   // the user allows the microphone
        startService(VoiceChatService.class);
        Activity call = open(VoiceCallActivity.class, next(VoiceCallActivity.class));
        assertTrue("the call screen shows " + text(call), shows(call, "小红", 10));
        assertTrue("the lover got no call", TestServer.idleUntil(() -> sent(me, lover, Message.IMMessageType.MSG_TYPE_INTERACTIVE_MIC_HANDSHAKE), 30));

        Activity main = RoomJobsTest.startApp();
        RoomJobsTest.scrollTo(main, "通话后的夜聊");
        RoomJobsTest.tapRow(main, "通话后的夜聊");
        assertEquals("正在连麦或通话中，不能进入房间", toastText());

        click(call, R.id.iv_voicecall_hangup);
        assertTrue("the lover was not told the call ended", TestServer.idleUntil(() -> sent(me, lover, Message.IMMessageType.MSG_TYPE_INTERACTIVE_MIC_OVER), 30));
        assertTrue("the call screen shows " + text(call), shows(call, "呼叫已取消", 10));
        assertTrue("the call screen stays", TestServer.idleUntil(call::isFinishing, 10));
        destroyStopped();
        RoomJobsTest.tapRow(main, "通话后的夜聊");
        Intent page = next(RoomForVoiceActivity.class);
        startService(RoomService.class);
        open(RoomForVoiceActivity.class, page);
        assertTrue("not in the room", TestServer.idleUntil(() -> TestServer.call("chat.room.user.list", Long.parseLong(me),
                "room_id", roomId).toJSONString().contains("小明"), 30));
    }

    @Test
    public void voiceCallAfterAnEndedOneStopsWhenAPhoneCallIsTaken() throws Exception {
        // A phone call taken hangs up the call that runs; the service of an earlier, ended call is no longer told.
        Activity chat = loverChat("13400000511", "13400000512");
        TestServer.idleUntil(() -> false, 3);   // the lover's profile (client version) answers
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        chat.getWindow().getDecorView().findViewWithTag("callMic").performClick();
        startService(VoiceChatService.class);
        Activity call = open(VoiceCallActivity.class, next(VoiceCallActivity.class));
        click(call, R.id.iv_voicecall_hangup);
        assertTrue("the call screen stays", TestServer.idleUntil(call::isFinishing, 10));
        destroyStopped();
        while (shadowOf(app()).getNextStartedService() != null) { }   // the call screen's bind
        TestServer.idleUntil(() -> false, 3);   // the next call, a little later
        chat.getWindow().getDecorView().findViewWithTag("callMic").performClick();
        VoiceChatService second = startService(VoiceChatService.class);
        open(VoiceCallActivity.class, next(VoiceCallActivity.class));
        TestServer.idleUntil(() -> false, 2);
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertTrue("the second call's service runs on", TestServer.idleUntil(() -> shadowOf(second).isStoppedBySelf(), 10));
    }

    @Test
    public void chatGiftReachesTheLover() throws Exception {
        // The gift button in the chat opens the gift panel; a rose sent costs a coin and the lover holds it.
        Activity chat = loverChat("13400000301", "13400000302");
        String me = UserSession.getUidString(), lover = String.valueOf(chat.getIntent().getIntExtra("friendUid", 0));
        new URL(TestServer.server.baseUrl() + "/admin/coins?uid=" + me + "&coins=100").openStream().close();
        chat.getWindow().getDecorView().findViewWithTag("gift").performClick();
        TestServer.idleUntil(() -> false, 2);
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickListed(panel, "玫瑰");
        click(panel, R.id.tv_git_show_dialog_send);
        assertTrue("the lover got no rose; " + toast(), TestServer.idleUntil(() ->
                TestServer.call("virgift.receive.list", Long.parseLong(lover)).toJSONString().contains("玫瑰"), 30));
        assertEquals(99, TestServer.call("userinfo.get.detail", Long.parseLong(me), "uid", me).getJSONObject("data").getIntValue("goldCount"));
    }

    @Test
    public void collectedStickerIsDeletedOnTheManageScreen() throws Exception {
        // The chat's emoji keyboard leads to the collected stickers; one is selected and deleted.
        long me = TestServer.newUser("13400000401", "小明").getLongValue("uid");
        TestServer.call("weshine.collect.save", me, "ws_id", "ws401");
        TestServer.signIn("13400000401", "小明");   // the login's daily refresh fetches the collected stickers
        JSONObject stranger = TestServer.newUser("13400000402", "路人乙");
        Activity chat = open(PrivateChat.class, "friendUid", stranger.getIntValue("uid"), "friendNickname", "路人乙",
                "friendIcon", stranger.getString("headimgurl"));
        TestServer.idleUntil(() -> chat.findViewById(R.id.btnFace) != null, 30);
        click(chat, R.id.btnFace);
        click(chat, R.id.iv_emoji_manage);
        Activity manage = open(EmojiManageActivity.class, next(EmojiManageActivity.class));
        assertTrue("the manage screen shows " + text(manage), shows(manage, "(1)", 10));
        click(manage, R.id.right_btn);   // tidy
        GridView grid = manage.findViewById(R.id.grid_emoji_manage);
        grid.getAdapter().getView(0, null, grid).performClick();
        click(manage, R.id.tv_emoji_manage_remove);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_rightbtn);
        assertTrue("the sticker is still collected; " + toast(), TestServer.idleUntil(() ->
                !TestServer.call("weshine.collect.list", me).toJSONString().contains("ws401"), 10));
    }

    @Test
    public void complaintReportsTheChosenMessage() throws Exception {
        // Orphan, opened at its start: a reason, then a message of the chat chosen and sent as a complaint.
        JSONObject other = TestServer.newUser("13400000602", "推销员");
        String me = TestServer.signIn("13400000601", "小明").getString("uid");
        TestServer.relay("send", new JSONObject().fluentPut("from", other.getString("uid")).fluentPut("to", me)
                .fluentPut("payload", imText("加我微信领红包")));
        TestServer.idleUntil(() -> !ChatDbManager.getInstance().listRecentMsgsExcludingInteraction(other.getString("uid")).isEmpty(), 30);
        WELoversUserInfo friend = new WELoversUserInfo();
        friend.setUid(other.getIntValue("uid"));
        friend.setNickname("推销员");
        Activity reasons = open(ComplainOther.class, new Intent(app(), ComplainOther.class).putExtra("friendinfo", friend));
        click(reasons, R.id.complain_ad_harass);
        Activity record = open(ChatRecord.class, next(ChatRecord.class));
        ListView list = record.findViewById(R.id.record_msgListView);
        assertTrue("the chat record shows " + listed(list), listed(list).contains("加我微信领红包"));
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.item_chat_ly).performClick();
        click(record, R.id.right_btn);
        next(ComplainFinish.class);
        JSONObject report = TestServer.server.getStore().first("report", r -> "message.complaint".equals(r.getString("method")));
        assertEquals(other.getString("uid"), report.getString("to_uid"));
        assertEquals("2", report.getString("type"));   // ReportReason.ad, 广告骚扰
        assertTrue(report.getString("msgIds").length() > 0);
    }

    @Test
    public void chatRefusesAMissingOrUnknownFriend() throws Exception {
        // The chat's guards: no friend uid, or a user who is no friend ("用户不存在"): the chat closes.
        TestServer.signIn("13400000701", "小明");
        long stranger = TestServer.newUser("13400000702", "陌生人").getLongValue("uid");
        Activity none = open(Chat.class, "friendNickname", "无名");
        assertTrue(TestServer.idleUntil(none::isFinishing, 5));
        Activity unknown = open(Chat.class, "friendUid", (int) stranger, "friendNickname", "陌生人");
        assertTrue("no toast: " + toast(), TestServer.idleUntil(() -> "用户不存在".equals(toastText()), 5));
        assertTrue(unknown.isFinishing());
    }

    @Test
    public void giftWithoutCoinsOffersTopUp() throws Exception {
        // With no coins the server refuses (650); the panel offers the top-up page, the lover gets nothing.
        Activity chat = loverChat("13400000801", "13400000802");
        String lover = String.valueOf(chat.getIntent().getIntExtra("friendUid", 0));
        chat.getWindow().getDecorView().findViewWithTag("gift").performClick();
        TestServer.idleUntil(() -> false, 2);
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickListed(panel, "玫瑰");
        click(panel, R.id.tv_git_show_dialog_send);
        TestServer.idleUntil(() -> false, 2);
        assertTrue("no top-up offer: " + text(ShadowDialog.getLatestDialog().getWindow().getDecorView()),
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("余额不足，请先充值"));
        click(ShadowDialog.getLatestDialog(), R.id.dialog_rightbtn);
        next(VoucherCenter.class);
        assertTrue(!TestServer.call("virgift.receive.list", Long.parseLong(lover)).toJSONString().contains("玫瑰"));
    }

    @Test
    public void voiceCallConnectsWhenTheLoverAnswers() throws Exception {
        // The call's handshake: the lover's client answers the call (handshake state 2, the callee); the app takes an
        // audio room from the server, gets in and sends the lover the room (state 3).
        Activity chat = loverChat("13400000901", "13400000902");
        String me = UserSession.getUidString(), lover = String.valueOf(chat.getIntent().getIntExtra("friendUid", 0));
        TestServer.idleUntil(() -> false, 3);   // the lover's profile (client version) answers
        chat.getWindow().getDecorView().findViewWithTag("callMic").performClick();
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        startService(VoiceChatService.class);
        Activity call = open(VoiceCallActivity.class, next(VoiceCallActivity.class));
        assertTrue("the lover got no call", TestServer.idleUntil(() -> sent(me, lover, Message.IMMessageType.MSG_TYPE_INTERACTIVE_MIC_HANDSHAKE), 30));
        String session = "";
        for (Message.IMMessage m : sentMessages(me, lover)) {
            if (m.getMessageType() == Message.IMMessageType.MSG_TYPE_INTERACTIVE_MIC_HANDSHAKE) {
                session = Message.IMInteractiveMicHandshake.parseFrom(m.getBody()).getSessionId();
            }
        }
        Message.IMMessage answer = Message.IMMessage.newBuilder()
                .setMessageType(Message.IMMessageType.MSG_TYPE_INTERACTIVE_MIC_HANDSHAKE)
                .setItemType(Message.IMItemType.ITEM_TYPE_TEXT)
                .setBody(Message.IMInteractiveMicHandshake.newBuilder().setSessionId(session).setState(2).setVoiceRoomId("").build().toByteString())
                .build();
        JSONObject element = new JSONObject().fluentPut("type", "Custom").fluentPut("desc", "").fluentPut("ext", "")
                .fluentPut("data", Base64.getEncoder().encodeToString(answer.toByteArray()));
        TestServer.relay("send", new JSONObject().fluentPut("from", lover).fluentPut("to", me)
                .fluentPut("payload", new JSONObject().fluentPut("elements", new JSONArray().fluentAdd(element))));
        String room = TestServer.call("system.audio.room.id", Long.parseLong(me), "type", "1", "tid", me).getJSONObject("data").getString("audioRoomId");
        assertTrue("the lover was not sent the audio room " + room, TestServer.idleUntil(() -> roomSent(me, lover, room), 30));
        assertEquals(Integer.parseInt(room), VoiceChatService.getCallInfo().getRoomId());
        click(call, R.id.iv_voicecall_hangup);   // the call ends, as the next test needs
    }

    /** Whether the app sent the peer the handshake that names the voice room (state 3). */
    static boolean roomSent(String uid, String peer, String room) {
        try {
            for (Message.IMMessage m : sentMessages(uid, peer)) {
                if (m.getMessageType() != Message.IMMessageType.MSG_TYPE_INTERACTIVE_MIC_HANDSHAKE) continue;
                Message.IMInteractiveMicHandshake h = Message.IMInteractiveMicHandshake.parseFrom(m.getBody());
                if (h.getState() == 3 && room.equals(h.getVoiceRoomId())) return true;
            }
            return false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
