package com.selvolio.needu;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.service.VoiceMatchService;
import com.selvolio.needu.module.chat.ui.room.VoiceMatchRoomActivity;
import com.selvolio.needu.module.chat.ui.Chat;
import com.selvolio.needu.module.chat.ui.ChatAtActivity;
import com.selvolio.needu.module.chat.ui.LotteryActivity;
import com.selvolio.needu.module.chat.ui.LotteryNewActivity;
import com.selvolio.needu.module.chat.ui.LotteryRankActivity;
import com.selvolio.needu.module.chat.ui.room.InviteActivity;
import com.selvolio.needu.module.chat.service.RoomMicService;
import com.selvolio.needu.module.chat.service.RoomService;
import com.selvolio.needu.module.chat.ui.room.RoomForVoiceActivity;
import com.selvolio.needu.module.chat.ui.room.RoomForMicActivity;
import com.selvolio.needu.module.chat.ui.room.RoomForMicMatchingActivity;
import com.selvolio.needu.module.chat.ui.room.RoomForTextActivity;
import com.selvolio.needu.module.chat.ui.room.RoomMessageActivity;
import com.selvolio.needu.module.chat.helper.ChatCooldownGuard;
import com.selvolio.needu.module.chat.helper.RoomEnterHelper2;
import com.selvolio.needu.module.chat.service.DatingRoomService;
import com.selvolio.needu.module.chat.ui.DatingApplyActivity;
import com.selvolio.needu.module.chat.ui.DatingInputDataActivity;
import com.selvolio.needu.module.chat.ui.room.DatingRoomForVoiceActivity;
import com.selvolio.needu.module.chat.ui.room.RoomRankActivity;
import com.selvolio.needu.module.chat.ui.room.RoomStatisticsActivity;
import com.selvolio.needu.module.chat.ui.room.RoomSupportApply2Activity;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.ui.Main;
import com.selvolio.needu.module.user.ui.UserAuthEditActivity;
import com.selvolio.needu.module.common.widget.wheelview.WheelView;

import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import static com.selvolio.needu.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rooms' further jobs: dating rooms and hosts, mic and text rooms, ranks, lottery, sharing, support, matching. */
@RunWith(RobolectricTestRunner.class)
public class RoomMoreJobsTest {
    private static int phones = 0;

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

    private static String phone() {
        return "1330000" + String.format("%04d", ++phones);
    }

    private static JSONObject user(long uid) {
        return TestServer.server.getStore().get("user", uid);
    }

    private static JSONObject room(long id) {
        return TestServer.server.getStore().get("room", id);
    }

    /** The app user enters the room as the hall does (RoomEnterHelper2), and its room service starts. */
    private static Intent enter(String roomId, int type, Class<? extends Activity> page) throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Main main = open(Main.class);
        new RoomEnterHelper2(main).enterRoomById(roomId, type);
        return next(page);
    }

    private static boolean inRoom(String roomId, long uid) {
        return room(Long.parseLong(roomId)).getJSONArray("members").toString().contains(String.valueOf(uid));
    }

    /** The texts the IM group holds, as the relay keeps them. */
    private static String groupHistory(String group) {
        try {
            return TestServer.relay("history", new JSONObject().fluentPut("uid", "0").fluentPut("group", group).fluentPut("count", 50)).toJSONString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The C2C messages between the two users at the relay, their custom elements decoded. */
    private static String chatHistory(long uid, long peer) {
        try {
            JSONObject h = TestServer.relay("history", new JSONObject().fluentPut("uid", uid).fluentPut("peer", peer).fluentPut("count", 50));
            StringBuilder sb = new StringBuilder(h.toJSONString());
            for (String part : h.toJSONString().split("\"data\":\"")) {
                try {
                    sb.append(new String(Base64.getDecoder().decode(part.substring(0, part.indexOf('"'))), java.nio.charset.StandardCharsets.UTF_8));
                } catch (IllegalArgumentException notBase64) { }
            }
            return sb.toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The newest dialog showing that view. */
    private static Dialog dialogWith(int id) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) return shown.get(i);
        return null;
    }

    @Test
    public void datingRoomEnterAndApplyForSeat() throws Exception {
        long host = TestServer.newUser(phone(), "红娘").getLongValue("uid");
        String roomId = TestServer.call("room.create", host, "room_type", "7", "room_name", "周末相亲").getJSONObject("data").getString("room_id");
        long me = TestServer.signIn(phone(), "小明").getLongValue("uid");

        View tabs = RoomJobsTest.startApp().findViewById(R.id.tab_group);
        clickText(tabs, "相亲");   // the hall's dating tab, then the room's row in its list
        ViewPager pager = ((View) tabs.getParent()).findViewById(R.id.pager);
        View list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        assertTrue(text(list), TestServer.idleUntil(() -> find(list, "周末相亲") != null, 30));
        RoomJobsTest.tapRow(list, "周末相亲");
        Intent page = next(DatingRoomForVoiceActivity.class);
        startService(DatingRoomService.class);
        Activity dating = open(DatingRoomForVoiceActivity.class, page);
        assertTrue("the server does not hold me in the room", TestServer.idleUntil(() -> inRoom(roomId, me), 30));
        assertTrue(text(dating), shows(dating, "周末相亲", 10));
        click(dating, R.id.apply_up_seat_layout);
        click(dialogWith(R.id.tv_dating_upmirco_apply), R.id.tv_dating_upmirco_apply);
        assertTrue("no seat request; " + toast(), TestServer.idleUntil(() -> room(Long.parseLong(roomId)).getJSONArray("dating_wait").contains(me), 30));
        TestServer.call("dating.invite.microup", host, "room_id", roomId, "uid", String.valueOf(me));   // the host invites me up (IM 292)
        assertTrue("no invitation shown", TestServer.idleUntil(() -> text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(app().getString(R.string.invite_up_mirco_hint)), 30));
    }

    @Test
    public void datingQueueOfTwoFromBeforeATypeChangeLandsInOneList() throws Exception {   // A late queue change of two, sent before the dating type changed
        long host = TestServer.newUser(phone(), "换型红娘").getLongValue("uid");
        String roomId = TestServer.call("room.create", host, "room_type", "7", "room_name", "换型相亲").getJSONObject("data").getString("room_id");
        TestServer.signIn(phone(), "小东");
        Intent page = enter(roomId, 7, DatingRoomForVoiceActivity.class);
        DatingRoomService service = startService(DatingRoomService.class);
        open(DatingRoomForVoiceActivity.class, page);
        int type = service.getRoomInfo().datingType;
        ChatCooldownGuard.clearAll();   // the notices below carry seqs 1 and 2, under the stand-in's (its clock)
        toRoom(roomId, Message.IMMessageType.MSG_TYPE_DATING_TYPE_SET, Message.IMDatingTypeSet.newBuilder().setSeq(2)
                .setRoomId(Integer.parseInt(roomId)).setDatingType(1 - type).setMsg("换了").build().toByteString());
        assertTrue(TestServer.idleUntil(() -> service.getRoomInfo().datingType == 1 - type, 30));
        toRoom(roomId, Message.IMMessageType.MSG_TYPE_DATING_WAIT_LIST_CHANGED, Message.IMDatingWaitListChanged.newBuilder().setSeq(1)
                .setRoomId(Integer.parseInt(roomId)).setDatingType(type).setType(0).setOperate(0)
                .addChangedList(Message.DatingWaitInfo.newBuilder().setUid(901).setNickName("甲"))
                .addChangedList(Message.DatingWaitInfo.newBuilder().setUid(902).setNickName("乙")).build().toByteString());
        assertTrue(TestServer.idleUntil(() -> service.getRoomInfo().getPartnerList() != null && service.getRoomInfo().getPartnerList().size()
                + (service.getRoomInfo().getGuestList() == null ? 0 : service.getRoomInfo().getGuestList().size()) == 2, 30));
        assertEquals(2, service.getRoomInfo().getPartnerList().size());
    }

    /** A notice to the room's group, as the server sends it. */
    private static void toRoom(String roomId, Message.IMMessageType type, com.google.protobuf.ByteString body) throws Exception {
        Message.IMMessage m = Message.IMMessage.newBuilder().setMessageType(type).setBody(body).build();
        JSONObject element = new JSONObject().fluentPut("type", "Custom").fluentPut("desc", "").fluentPut("ext", "")
                .fluentPut("data", Base64.getEncoder().encodeToString(m.toByteArray()));
        TestServer.relay("send", new JSONObject().fluentPut("from", "admin").fluentPut("group", "chatroom" + roomId)
                .fluentPut("payload", new JSONObject().fluentPut("elements", new JSONArray().fluentAdd(element))));
    }

    @Test
    public void datingHostStartsTheDate() throws Exception {   // The host's side, a queue, too few guests, then two
        long me = TestServer.signIn(phone(), "月老").getLongValue("uid");
        String roomId = TestServer.call("room.create", me, "room_type", "7", "room_name", "周五相亲").getJSONObject("data").getString("room_id");
        long[] guests = new long[3];
        for (int i = 0; i < 3; i++) TestServer.call("chat.room.in", guests[i] = TestServer.newUser(phone(), "嘉宾" + i).getLongValue("uid"), "room_id", roomId);
        TestServer.call("chat.room.micro.up", guests[0], "room_id", roomId, "micro_index", "1");
        TestServer.call("chat.room.micro.up", guests[1], "room_id", roomId, "micro_index", "7");
        Intent page = enter(roomId, 7, DatingRoomForVoiceActivity.class);
        startService(DatingRoomService.class);
        Activity dating = open(DatingRoomForVoiceActivity.class, page);
        assertTrue(text(dating), shows(dating, "开始游戏", 30));
        TestServer.call("dating.apply.microup", guests[2], "room_id", roomId);   // a guest queues for a seat
        assertTrue("queue shows " + text(dating), TestServer.idleUntil(() -> text(dating.findViewById(R.id.apply_up_seat)).contains("1" + app().getString(R.string.user_waiting)), 30));
        clickText(dating.getWindow().getDecorView(), "开始游戏");   // one guest is too few
        assertEquals(app().getString(R.string.tips_dating_acting_start_game), toastText());
        TestServer.call("chat.room.micro.up", guests[2], "room_id", roomId, "micro_index", "2");
        TestServer.idleUntil(() -> false, 2);
        clickText(dating.getWindow().getDecorView(), "开始游戏");
        assertTrue("no stage shown; " + toast(), TestServer.idleUntil(() -> dating.findViewById(R.id.tv_ending_time).isShown() && find(dating.getWindow().getDecorView(), "下一步") != null, 30));
        TestServer.idleUntil(() -> false, 2);
        clickText(dating.getWindow().getDecorView(), "下一步");
        assertTrue(TestServer.idleUntil(() -> room(Long.parseLong(roomId)).getIntValue("stage") == 2, 30));
    }

    @Test
    public void becomeDatingHost() throws Exception {
        long me = TestServer.signIn(phone(), "小芳").getLongValue("uid");
        TestServer.call("user.identity.submit", me, "name", "张芳", "card_id", "110101199001011234");
        user(me).put("register_time", System.currentTimeMillis() / 1000 - 30 * 86400);

        Activity apply = open(DatingApplyActivity.class);
        assertTrue(text(apply), TestServer.idleUntil(() -> apply.findViewById(R.id.tv_apply_host).isEnabled(), 30));
        click(apply, R.id.tv_apply_host);
        Activity input = open(DatingInputDataActivity.class, next(DatingInputDataActivity.class));
        ((EditText) input.findViewById(R.id.et_blind_date_input_qq)).setText("12345678");
        ((EditText) input.findViewById(R.id.et_blind_date_input_phone)).setText("13300009999");
        ((EditText) input.findViewById(R.id.et_blind_date_input_desc)).setText("主持过两年相亲节目");
        click(input, R.id.tv_blind_date_input_commit);
        assertTrue("no application; " + toast(), TestServer.idleUntil(() -> user(me).getJSONObject("dating_master") != null, 30));
        assertEquals("13300009999", user(me).getJSONObject("dating_master").getString("mobilePhone"));
    }

    /** The voice room (type 0) entered, its service running: its page. */
    private static Activity voiceRoom(String roomId) throws Exception {
        Intent page = enter(roomId, 0, RoomForVoiceActivity.class);
        startService(RoomService.class);
        return open(RoomForVoiceActivity.class, page);
    }

    @Test
    public void roomRankAndIncome() throws Exception {
        long me = TestServer.signIn(phone(), "房主甲").getLongValue("uid");
        String roomId = TestServer.call("room.create", me, "room_type", "0").getJSONObject("data").getString("room_id");
        long fan = TestServer.newUser(phone(), "大方的粉丝").getLongValue("uid");
        user(fan).put("coins", 10000);
        long left = TestServer.call("virgift.send", fan, "vg_id", "4", "to_uid", String.valueOf(me), "room_id", roomId).getJSONObject("data").getLongValue("beans");
        long elsewhere = TestServer.newUser(phone(), "别家的粉丝").getLongValue("uid");   // a gift in another room
        user(elsewhere).put("coins", 10000);
        TestServer.call("virgift.send", elsewhere, "vg_id", "4", "to_uid", String.valueOf(fan), "room_id",
                TestServer.call("room.create", fan, "room_type", "0").getJSONObject("data").getString("room_id"));

        Activity room = voiceRoom(roomId);
        assertTrue("no top three", TestServer.idleUntil(() -> room.findViewById(R.id.ly_room_rank).isShown(), 30));
        click(room, R.id.ly_room_rank);
        Activity rank = open(RoomRankActivity.class, next(RoomRankActivity.class));
        assertTrue(text(rank), shows(rank, "大方的粉丝", 30));
        assertFalse(listed(rank.getWindow().getDecorView()), shows(rank, "别家的粉丝", 0));
        click(room, R.id.room_plus);
        RoomJobsTest.tapRow(room, app().getString(R.string.income_statistics));
        Activity income = open(RoomStatisticsActivity.class, next(RoomStatisticsActivity.class));
        assertTrue(text(income), shows(income, (10000 - left) + app().getString(R.string.gold), 30));   // the ring's 520
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertTrue("the gift's row: " + listed(income.getWindow().getDecorView()),
                TestServer.idleUntil(() -> listed(income.getWindow().getDecorView()).contains(today), 30));
        TestServer.call("chat.room.out", me, "room_id", roomId);   // out again, as the exit does (quick mic matching picks the fullest room)
    }

    @Test
    public void roomSupportApply() throws Exception {
        long me = TestServer.signIn(phone(), "房主乙").getLongValue("uid");
        TestServer.call("room.create", me, "room_type", "0");
        TestServer.server.getStore().add("banner", new JSONObject().fluentPut("title", "官方扶持")   // an operator's hall banner
                .fluentPut("img_url", "").fluentPut("link_url", "we://room_support"));
        Activity main = open(Main.class);   // the hall's banner, tapped
        View[] banner = new View[1];
        assertTrue(text(main), TestServer.idleUntil(() -> (banner[0] = main.findViewById(R.id.vp_cycle)) != null && banner[0].isShown(), 30));
        banner[0].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        banner[0].dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        Activity apply = open(RoomSupportApply2Activity.class, next(RoomSupportApply2Activity.class));
        ((EditText) apply.findViewById(R.id.apply_content_input)).setText("每晚唱歌");
        click(apply, R.id.play_time_view);
        Dialog time = dialogWith(R.id.btn_myinfo_sure);
        ((WheelView) time.findViewById(R.id.wv_first)).setCurrentItem(1);   // tomorrow
        click(time, R.id.btn_myinfo_sure);
        click(apply, R.id.apply_post);
        assertTrue("no application; " + toast(), TestServer.idleUntil(() -> user(me).getJSONObject("support") != null
                && user(me).getJSONObject("support").getIntValue("state") == 2, 30));
    }

    @Test
    public void micRoomEnter() throws Exception {
        long host = TestServer.newUser(phone(), "连麦主").getLongValue("uid");
        String roomId = TestServer.call("room.create", host, "room_type", "4", "room_name", "连麦小屋").getJSONObject("data").getString("room_id");
        long me = TestServer.signIn(phone(), "小刚").getLongValue("uid");

        Intent page = enter(roomId, 4, RoomForMicActivity.class);
        startService(RoomMicService.class);
        Activity mic = open(RoomForMicActivity.class, page);
        assertTrue("the server does not hold me in the room", TestServer.idleUntil(() -> inRoom(roomId, me), 30));
        assertTrue(text(mic), shows(mic, "连麦小屋", 10));
    }

    @Test
    public void micRoomLeftWithTheMicOffOpensTheNextWithItOn() throws Exception {   // The same service, still bound, runs the next room
        String first = TestServer.call("room.create", TestServer.newUser(phone(), "连麦主二").getLongValue("uid"), "room_type", "4", "room_name", "头一间").getJSONObject("data").getString("room_id");
        String second = TestServer.call("room.create", TestServer.newUser(phone(), "连麦主三").getLongValue("uid"), "room_type", "4", "room_name", "第二间").getJSONObject("data").getString("room_id");
        long me = TestServer.signIn(phone(), "小刘").getLongValue("uid");
        Intent page = enter(first, 4, RoomForMicActivity.class);
        RoomMicService service = startService(RoomMicService.class);
        Activity mic = open(RoomForMicActivity.class, page);
        click(mic, R.id.room_mic);   // the mic off
        click(mic, R.id.room_more);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "退出房间");
        toMicService(service);
        page = enter(second, 4, RoomForMicActivity.class);
        toMicService(service);
        assertTrue("the mic is still off", open(RoomForMicActivity.class, page).findViewById(R.id.room_mic).isSelected());
        for (String roomId : new String[]{first, second}) TestServer.call("chat.room.out", me, "room_id", roomId);   // the stand-in still holds me, not the mic matching's next pick
    }

    /** The app's next start of RoomMicService, given to the service that runs. */
    private static void toMicService(RoomMicService service) throws Exception {
        Intent[] started = new Intent[1];
        assertTrue(TestServer.idleUntil(() -> (started[0] = shadowOf(app()).getNextStartedService()) != null
                && RoomMicService.class.getName().equals(started[0].getComponent().getClassName()), 30));
        service.onStartCommand(started[0], 0, 2);
    }

    @Test
    public void textRoomSendsToTheGroup() throws Exception {
        long host = TestServer.newUser(phone(), "文字房主").getLongValue("uid");
        String roomId = TestServer.call("room.create", host, "room_type", "1", "room_name", "文字聊天室").getJSONObject("data").getString("room_id");
        long me = TestServer.signIn(phone(), "小李").getLongValue("uid");

        Activity room = open(RoomForTextActivity.class, enter(roomId, 1, RoomForTextActivity.class));
        assertTrue("the server does not hold me in the room", TestServer.idleUntil(() -> inRoom(roomId, me), 30));
        ((EditText) room.findViewById(R.id.txtMessage)).setText("大家晚上好");
        click(room, R.id.btnSendMessage);
        assertTrue("the room's group got no text", TestServer.idleUntil(() -> groupHistory("chatroom" + roomId).contains("大家晚上好"), 30));
    }

    @Test
    public void textRoomMentionListKeepsItsMembersWhenTurned() throws Exception {   // "@" typed in the text room, then the phone turned
        long host = TestServer.newUser(phone(), "点名房主").getLongValue("uid");
        String roomId = TestServer.call("room.create", host, "room_type", "1", "room_name", "点名聊天室").getJSONObject("data").getString("room_id");
        TestServer.call("chat.room.in", host, "room_id", roomId);
        long me = TestServer.signIn(phone(), "小孙").getLongValue("uid");
        Activity room = open(RoomForTextActivity.class, enter(roomId, 1, RoomForTextActivity.class));
        assertTrue("the server does not hold me in the room", TestServer.idleUntil(() -> inRoom(roomId, me), 30));
        ((EditText) room.findViewById(R.id.txtMessage)).setText("@");
        ActivityController<ChatAtActivity> at = Robolectric.buildActivity(ChatAtActivity.class, next(ChatAtActivity.class)).setup();
        assertTrue("the members show " + listed(at.get().findViewById(R.id.at_member_layout)), listed(at.get().findViewById(R.id.at_member_layout)).contains("点名房主"));
        at.recreate();
        assertTrue("the turned page shows " + listed(at.get().findViewById(R.id.at_member_layout)), listed(at.get().findViewById(R.id.at_member_layout)).contains("点名房主"));
        at.pause().stop().destroy();
        for (long uid : new long[]{host, me}) TestServer.call("chat.room.out", uid, "room_id", roomId);   // else the mic matching's next pick
    }

    @Test
    public void roomMessagesShowConversations() throws Exception {
        JSONObject friend = TestServer.newUser(phone(), "老同学");
        String myUid = TestServer.signIn(phone(), "小王").getString("uid");
        Message.IMMessage text = Message.IMMessage.newBuilder().setMessageType(Message.IMMessageType.MSG_TYPE_NORMAL)
                .setItemType(Message.IMItemType.ITEM_TYPE_TEXT)
                .setBody(Message.IMString.newBuilder().setContent("好久不见").build().toByteString()).build();
        JSONObject element = new JSONObject().fluentPut("type", "Custom").fluentPut("desc", "").fluentPut("ext", "")
                .fluentPut("data", Base64.getEncoder().encodeToString(text.toByteArray()));
        TestServer.relay("send", new JSONObject().fluentPut("from", friend.getString("uid")).fluentPut("to", myUid)
                .fluentPut("payload", new JSONObject().fluentPut("elements", new JSONArray().fluentAdd(element))));

        Activity messages = open(RoomMessageActivity.class);
        assertTrue(text(messages), shows(messages, "好久不见", 30));
    }

    @Test
    public void quickMicMatchingEntersAFreeSeatRoom() throws Exception {
        long host = TestServer.newUser(phone(), "等人连麦").getLongValue("uid");
        String roomId = TestServer.call("room.create", host, "room_type", "4").getJSONObject("data").getString("room_id");
        long me = TestServer.signIn(phone(), "小赵").getLongValue("uid");
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);

        Activity matching = open(RoomForMicMatchingActivity.class, RoomForMicMatchingActivity.EXTRA_STATICS_ID, 2);
        click(matching, R.id.tv_room_mic_matching);
        TestServer.idleUntil(() -> false, 3);
        next(RoomForMicActivity.class);
        assertTrue("the server does not hold me in the room", TestServer.idleUntil(() -> inRoom(roomId, me), 30));
    }

    @Test
    public void roomSearchWithNoRowsClearsTheLastResults() throws Exception {   // The hall's search, a hit, then a keyword no room has
        long host = TestServer.newUser(phone(), "月光房主").getLongValue("uid");
        TestServer.call("room.create", host, "room_type", "0", "room_name", "月光小屋");
        TestServer.signIn(phone(), "小搜");
        Main main = open(Main.class);
        View search = RoomJobsTest.searchTheHall(main, "月光");
        assertTrue("found: " + listed(search) + "; " + toast(), TestServer.idleUntil(() -> listed(search).contains("月光小屋"), 30));
        ((EditText) search.findViewById(R.id.edit_search)).setText("无此房间");
        search.findViewById(R.id.btn_search).performClick();
        assertTrue("the last search's rows stay: " + listed(search), TestServer.idleUntil(() -> !listed(search).contains("月光小屋"), 20));
    }

    @Test
    public void lotteryDrawAndRank() throws Exception {
        // ARouter starts once per JVM and keeps that test's application: it starts again with this one's
        ARouter.getInstance().destroy();
        app().onCreate();
        long me = TestServer.signIn(phone(), "手气王").getLongValue("uid");
        String roomId = TestServer.call("room.create", me, "room_type", "0").getJSONObject("data").getString("room_id");
        user(me).put("coins", 1000);   // the test's own balance (a top-up answers unpaid)

        open(LotteryActivity.class, LotteryActivity.EXTRA_ROOM_ID, roomId);   // the draw page, with its first price tip
        click(voiceRoom(roomId), R.id.lottery);
        Activity lottery = open(LotteryNewActivity.class, next(LotteryNewActivity.class));
        TestServer.idleUntil(() -> false, 3);   // the tiers and the balance load
        click(lottery, R.id.ib_lottery);
        assertTrue("no draw; " + toast(), TestServer.idleUntil(() -> TestServer.server.getStore().count("luckdraw", d -> d.getLongValue("uid") == me) == 1, 30));
        assertTrue(user(me).getLongValue("coins") < 1000);
        click(lottery, R.id.tv_rank);
        Activity rank = open(LotteryRankActivity.class, next(LotteryRankActivity.class));
        assertTrue(text(rank), shows(rank, "手气王", 30));
        TestServer.call("chat.room.out", me, "room_id", roomId);   // out again, as the exit does (quick mic matching picks the fullest room)
    }

    @Test
    public void inviteAFriendToTheRoom() throws Exception {
        long friend = TestServer.newUser(phone(), "好朋友").getLongValue("uid");
        String myPhone = phone();
        long me = TestServer.newUser(myPhone, "邀请人").getLongValue("uid");
        TestServer.befriend(me, friend);
        TestServer.signIn(myPhone, "邀请人");   // the sign-in fetches the friends list
        String roomId = TestServer.call("room.create", me, "room_type", "0", "room_name", "一起唱歌").getJSONObject("data").getString("room_id");
        assertTrue("the friend is not listed; " + toast(), TestServer.idleUntil(() -> AppInitializer.getInstance().loverMessageHelper.indexOfLover((int) friend) >= 0, 30));

        Activity room = voiceRoom(roomId);
        click(room, R.id.room_plus);
        RoomJobsTest.tapRow(room, app().getString(R.string.share));
        Activity invite = open(InviteActivity.class, next(InviteActivity.class));
        ListView friends = invite.findViewById(R.id.my_friend_listview);
        assertTrue(listed(friends), listed(friends).contains("好朋友"));
        int row = 0;   // the friend's row (an earlier test's love-god pairing may be listed too)
        while (find(friends.getAdapter().getView(row, null, friends), "好朋友") == null) row++;
        clickText(friends.getAdapter().getView(row, null, friends), "邀请");
        assertTrue("the friend got no invitation", TestServer.idleUntil(() -> chatHistory(me, friend).contains("chat_room?id=" + roomId), 30));
        TestServer.call("chat.room.out", me, "room_id", roomId);   // out again, as the exit does (quick mic matching picks the fullest room)
    }

    /** The pairing tab's voice-match entry (CPPListFragment), tapped once it shows the count left: the match page it opens. */
    private static Intent requestVoiceMatch() throws Exception {
        Activity main = open(Main.class, Main.EXTRA_CURRENT, "CPMainFragment");
        assertTrue(text(main), TestServer.idleUntil(() -> main.findViewById(R.id.layout_voice_match).isShown(), 30));
        click(main, R.id.layout_voice_match);
        return next(VoiceMatchRoomActivity.class);
    }

    @Test
    public void voiceMatchWaitsThenCancels() throws Exception {
        long me = TestServer.signIn(phone(), "想聊天").getLongValue("uid");
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent page = requestVoiceMatch();
        assertTrue("I am not waiting for a match", TestServer.server.getStore().count("vmqueue", q -> q.getLongValue("uid") == me) == 1);
        bindableService(VoiceMatchService.class);
        ShadowChoreographer.setPaused(true);   // frames only as the clock moves: the page's endless animations would hold idle()
        Activity matching = open(VoiceMatchRoomActivity.class, page);
        click(matching, R.id.iv_left);
        assertTrue("still waiting after leaving", TestServer.idleUntil(() -> TestServer.server.getStore().count("vmqueue", q -> q.getLongValue("uid") == me) == 0, 30));
    }

    @Test
    public void voiceMatchPageClosesWhenSignedOut() throws Exception {   // The match page reopened after signing out
        TestServer.signOut();
        Activity matching = open(VoiceMatchRoomActivity.class, VoiceMatchRoomActivity.newIntent(app()));
        assertTrue("the match page stays open", matching.isFinishing());
    }

    @Test
    public void voiceMatchPairedCallThenHungUp() throws Exception {   // The IM match messages pair us, the call page, hang-up
        long peer = TestServer.newUser("13900000201", "也在等人").getLongValue("uid");
        long me = TestServer.signIn("13900000202", "等配对").getLongValue("uid");
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Intent page = requestVoiceMatch();
        VoiceMatchService service = bindableService(VoiceMatchService.class, new Intent(app(), VoiceMatchService.class)
                .putExtra("voicematchRoominfo", page.getSerializableExtra("INTENT_VOICE_MATCH_INFO")));   // as the page binds it
        ShadowChoreographer.setPaused(true);   // the pages' endless animations would hold idle()
        VoiceMatchRoomActivity matching = open(VoiceMatchRoomActivity.class, page);
        TestServer.call("match.voice.apply", peer);   // the peer's app asks too: the server pairs us (IM 295)
        Intent[] start = new Intent[1];   // the pairing starts the service on the match's voice room
        assertTrue("no call started; " + toast(), TestServer.idleUntil(() -> (start[0] = shadowOf(app()).getNextStartedService()) != null
                && start[0].getIntExtra("cmd", 0) == 1, 30));
        service.onStartCommand(start[0], 0, 2);
        TestServer.call("match.voice.call.result", peer, "type", "1");   // the peer hears me: the call is on (IM 297)
        assertTrue("call page shows " + text(matching), TestServer.idleUntil(() -> matching.findViewById(R.id.tv_voice_match_hang_up) != null
                && matching.findViewById(R.id.tv_voice_match_hang_up).isShown() && matching.getRoomInfo().getMatchUser().getUid() == peer, 30));
        TestServer.call("match.voice.friend.apply", peer, "uid", String.valueOf(me));   // the peer asks to be friends (IM 300): the page offers to agree
        assertTrue("no friend request: " + text(matching), TestServer.idleUntil(() -> matching.getRoomInfo().getAddFriendState() == 3, 30));
        click(matching, R.id.tv_voice_match_hang_up);
        assertTrue("the call goes on at the server", TestServer.idleUntil(() -> TestServer.server.getStore().count("vmatch",
                m -> m.getLongValue("a") == me && m.getLongValue("b") == peer && m.getIntValue("state") == 2) == 1, 30));
    }

    @Test
    public void cupidMatchAgreed() throws Exception {
        long me = TestServer.signIn(phone(), "被丘比特选中").getLongValue("uid");
        long newcomer = TestServer.newUser(phone(), "新来的").getLongValue("uid");
        TestServer.call("userinfo.update.info", newcomer, "sex", "1");
        open(Main.class);
        ShadowChoreographer.setPaused(true);   // frames only as the clock moves: the dialog's endless ripple would hold idle()
        // the newcomer's app asks the love god for a match (LoveGodMatchTask) until it names me
        while (TestServer.call("match.lead.autoRequestMatch", newcomer).getJSONObject("data").getLongValue("uid") != me) { }

        assertTrue("no match dialog; " + toast(), TestServer.idleUntil(() -> dialogWith(R.id.match_action1_layout) != null, 30));
        click(dialogWith(R.id.match_action1_layout), R.id.match_action1_layout);
        assertEquals(newcomer, next(Chat.class).getIntExtra("friendUid", 0));   // paired: the chat with the newcomer opens
        assertEquals(1, TestServer.server.getStore().count("leadmatch", m -> m.getLongValue("from") == newcomer && m.getLongValue("to") == me && m.getIntValue("state") == 1));
    }

    @Test
    public void datingHostNeedsRealNameAndLotteryNeedsBalance() throws Exception {
        TestServer.signIn(phone(), "没实名");
        Activity apply = open(DatingApplyActivity.class);
        assertTrue(text(apply), shows(apply, "请先完成实名认证", 30));
        assertFalse(apply.findViewById(R.id.tv_apply_host).isEnabled());
        click(apply, R.id.tv_apply_user_unauth_state);   // 去认证
        next(UserAuthEditActivity.class);

        long me = UserSession.userUid;
        user(me).put("coins", 100);   // enough when the page loads
        Activity lottery = open(LotteryNewActivity.class, LotteryActivity.EXTRA_ROOM_ID, "10001");
        TestServer.idleUntil(() -> false, 3);
        user(me).put("coins", 0);   // spent on another phone before the draw: the server refuses it
        click(lottery, R.id.ib_lottery);
        assertTrue(toast(), dialogWith(R.id.dialog_rightbtn) != null
                && text(dialogWith(R.id.dialog_rightbtn).getWindow().getDecorView()).contains(app().getString(R.string.balance_insufficient_hint)));
        assertEquals(0, TestServer.server.getStore().count("luckdraw", d -> d.getLongValue("uid") == me));
    }
}
