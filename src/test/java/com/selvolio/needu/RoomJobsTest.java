package com.selvolio.needu;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.module.chat.helper.DatingRoom;
import com.selvolio.needu.module.chat.model.RoomInfo;
import com.selvolio.needu.module.chat.service.BigRoomService;
import com.selvolio.needu.module.chat.service.RadioStationRoomService;
import com.selvolio.needu.module.chat.service.RoomService;
import com.selvolio.needu.module.chat.ui.room.BigRoomForVoiceActivity;
import com.selvolio.needu.module.chat.ui.room.RadioStationRoomForVoiceActivity;
import com.selvolio.needu.module.chat.ui.room.RoomAdminListActivity;
import com.selvolio.needu.module.chat.ui.room.MusicLibNetActivity;
import com.selvolio.needu.module.chat.ui.room.RoomForVoiceActivity;
import com.selvolio.needu.module.chat.ui.room.RoomMusicActivity;
import com.selvolio.needu.module.chat.ui.room.RoomNoticeActivity;
import com.selvolio.needu.module.chat.ui.room.RoomSetBackgroundActivity;
import com.selvolio.needu.module.chat.ui.room.RoomSetAdminActivity;
import com.selvolio.needu.module.chat.ui.room.RoomOnlineMemberActivity;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.module.common.ui.StartActivity;
import com.selvolio.needu.module.common.ui.Main;
import com.selvolio.needu.module.common.widget.EnterRoomInfoDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import static com.selvolio.needu.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The voice rooms against the backend stand-in; the voice engine is a stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RoomJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        TestServer.stop();
    }

    static Service service;

    @After
    public void close() {
        closeAll();
        if (service != null) service.onDestroy();
        service = null;
    }

    /** A voice room of a new user (room_type 0 standard, 5 PK, 6 radio); its id. */
    static String room(String phone, String owner, int type, String name) {
        long uid = TestServer.newUser(phone, owner).getLongValue("uid");
        return TestServer.call("room.create", uid, "room_type", String.valueOf(type), "room_name", name).getJSONObject("data").getString("room_id");
    }

    /** The app's user, signed in. */
    static long signIn(String phone, String nickname) throws Exception {
        return TestServer.signIn(phone, nickname).getLongValue("uid");
    }

    /** The app started from the launcher by the signed-in user (consent given before, the config kept): Main. */
    static Activity startApp() throws Exception {
        MmkvUtils.putBoolean3("agreeProto", true);
        ConfigTable.requestUpdate();   // the hall's tabs are the config's room types, read when Main opens
        TestServer.idleUntil(() -> ConfigTable.config.getRoom_type() != null, 30);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        open(StartActivity.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        return open(Main.class, next(Main.class));
    }

    /** The room as the server holds it (its RoomInfo), seen by uid. */
    static JSONObject held(String roomId, long uid) {
        return TestServer.call("room.search", uid, "keyword", roomId).getJSONObject("data").getJSONArray("id_result").getJSONObject(0);
    }

    /** Runs the room service the app started (or hands a running one its new command; binds are not starts). */
    static <T extends Service> T runService(Class<T> type) {
        Intent intent;
        do intent = shadowOf(app()).getNextStartedService();
        while (intent != null && !(type.getName().equals(intent.getComponent().getClassName()) && intent.hasExtra("cmd")));
        assertNotNull(type.getSimpleName() + " not started", intent);
        if (type.isInstance(service)) {
            service.onStartCommand(intent, 0, 2);
            return type.cast(service);
        }
        service = Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
        shadowOf(app()).setComponentNameAndServiceForBindService(intent.getComponent(), service.onBind(intent));
        return type.cast(service);
    }

    /** The app started, the room tapped in the hall: the room's page, with its service running. */
    static <A extends Activity> A enter(String name, Class<A> page, Class<? extends Service> type) throws Exception {
        Activity main = startApp();
        scrollTo(main, name);
        tapRow(main, name);
        Intent intent = next(page);
        runService(type);
        A room = open(page, intent);
        assertTrue("room shows " + text(room), shows(room, name, 20));
        return room;
    }

    /** Scrolls the screen's lists, as a user does, until a row shows the text. */
    static void scrollTo(Activity activity, String text) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<View> lists = new ArrayList<>();
        assertTrue("no " + text + " in " + text(root) + "; " + toast(), TestServer.idleUntil(() -> {
            if (find(root, text) != null) return true;
            lists.clear();
            collectLists(root, lists);
            for (View v : lists) {
                if (v.canScrollVertically(1)) v.scrollBy(0, v.getHeight());
                else ((RecyclerView) v).scrollToPosition(0);
            }
            return false;
        }, 30));
    }

    static void collectLists(View v, List<View> found) {
        if (v instanceof RecyclerView) found.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectLists(((ViewGroup) v).getChildAt(i), found);
    }

    /** The room page's seat i (0: the owner's): its avatar, which a user taps. */
    static View seat(Activity room, int i) {
        List<View> found = new ArrayList<>();
        collect(room.findViewById(R.id.ll_seats), R.id.iv_voicemember_avatar, found);
        assertTrue("seats: " + found.size(), found.size() > i);
        return found.get(i);
    }

    static void collect(View v, int id, List<View> found) {
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
    }

    /** Taps the list row (or button) that shows the text: its nearest clickable holder. */
    static void tapRow(Activity activity, String text) throws Exception {
        tapRow(activity.getWindow().getDecorView(), text);
    }

    static void tapRow(View root, String text) throws Exception {
        View v = find(root, text);
        assertNotNull("no row " + text + " in " + text(root), v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        TestServer.idleUntil(() -> false, 1);
    }

    /** Opens the hall's search from its icon and searches the keyword; the popup's view. */
    static View searchTheHall(Activity main, String keyword) {
        ViewGroup icon = (ViewGroup) ((ViewGroup) main.findViewById(R.id.head_right_layout)).getChildAt(0);
        icon.getChildAt(0).performClick();   // the hall's search icon
        View search = shadowOf(app()).getLatestPopupWindow().getContentView();
        ((EditText) search.findViewById(R.id.edit_search)).setText(keyword);
        search.findViewById(R.id.btn_search).performClick();
        return search;
    }

    @Test
    public void hallRoomTapEntersTheVoiceRoom() throws Exception {
        String roomId = room("13200000001", "房主一", 0, "夜聊电台一号");
        long me = signIn("13200000002", "听众一");
        enter("夜聊电台一号", RoomForVoiceActivity.class, RoomService.class);
        assertTrue(TestServer.call("chat.room.user.list", me, "room_id", roomId).toJSONString().contains("听众一"));
    }

    @Test
    public void roomDropsAMicEmojiResultOfNoKnownGame() throws Exception {
        // A seat's result whose game is none of the mic emoji games is not kept; the dice result after it shows
        long owner = TestServer.newUser("13200000003", "房主骰子").getLongValue("uid");
        String roomId = TestServer.call("room.create", owner, "room_type", "0", "room_name", "骰子房").getJSONObject("data").getString("room_id");
        signIn("13200000004", "听众骰子");
        Activity room = enter("骰子房", RoomForVoiceActivity.class, RoomService.class);
        for (String[] result : new String[][]{{"wuxiao", "摇出了怪东西"}, {"saizi", "掷出了骰子"}}) {
            Message.IMMessage m = Message.IMMessage.newBuilder().setMessageType(Message.IMMessageType.MSG_TYPE_NORMAL)
                    .setItemType(Message.IMItemType.ITEM_TYPE_CHATROOM_MIC_EMOJI_RESULT)
                    .setBody(Message.IMChatRoomMicEmojiResult.newBuilder().setRes(result[0]).setValue(3).setContent(result[1]).build().toByteString()).build();
            JSONObject element = new JSONObject().fluentPut("type", "Custom").fluentPut("desc", "").fluentPut("ext", "")
                    .fluentPut("data", Base64.getEncoder().encodeToString(m.toByteArray()));
            TestServer.relay("send", new JSONObject().fluentPut("from", String.valueOf(owner)).fluentPut("group", "chatroom" + roomId)
                    .fluentPut("payload", new JSONObject().fluentPut("elements", new JSONArray().fluentAdd(element))));
        }
        assertTrue("the dice result does not show: " + text(room), shows(room, "掷出了骰子", 30));
        assertFalse("the unknown result shows: " + text(room), shows(room, "摇出了怪东西", 1));
    }

    @Test
    public void radioRoomFollowedThenLeft() throws Exception {
        String roomId = room("13200000011", "主播二", 6, "午夜电台");
        long me = signIn("13200000012", "听众二");
        Activity room = enter("午夜电台", RadioStationRoomForVoiceActivity.class, RadioStationRoomService.class);
        click(room, R.id.iv_voicenew_follow_button);
        assertTrue(TestServer.idleUntil(() -> TestServer.call("chat.room.follow.list", me).toJSONString().contains("午夜电台"), 30));
        click(room, R.id.iv_voicenew_exit);
        runService(RadioStationRoomService.class);
        assertTrue("still in the room", TestServer.idleUntil(() -> !TestServer.call("chat.room.user.list", me, "room_id", roomId).toJSONString().contains("听众二"), 30));
    }

    @Test
    public void listenerTakesAFreeSeat() throws Exception {
        String roomId = room("13200000021", "房主三", 0, "麦序房三");
        long me = signIn("13200000022", "麦上三");
        Activity room = enter("麦序房三", RoomForVoiceActivity.class, RoomService.class);
        seat(room, 1).performClick();
        assertTrue("not on the seat; " + toast(), TestServer.idleUntil(() -> TestServer.call("chat.room.micro.user.list", me, "room_id", roomId)
                .getJSONObject("data").getJSONArray("micro_list").getJSONObject(1).getLongValue("uid") == me, 20));
        assertTrue("seat 1 shows " + text((View) seat(room, 1).getParent()), TestServer.idleUntil(() -> text((View) seat(room, 1).getParent()).contains("麦上三"), 30));
    }

    @Test
    public void ownerBlacklistsASeatedGuest() throws Exception {
        // Moderation
        long guest = TestServer.newUser("13200000031", "捣乱者").getLongValue("uid");
        long me = signIn("13200000032", "房主四");
        String roomId = TestServer.call("room.create", me, "room_type", "0", "room_name", "管理房四").getJSONObject("data").getString("room_id");
        TestServer.call("chat.room.in", guest, "room_id", roomId);
        TestServer.call("chat.room.micro.up", guest, "room_id", roomId, "micro_index", "2");
        Activity room = enter("管理房四", RoomForVoiceActivity.class, RoomService.class);
        assertTrue(TestServer.idleUntil(() -> text((View) seat(room, 2).getParent()).contains("捣乱者"), 30));
        click(room, R.id.room_plus);
        tapRow(room.findViewById(R.id.room_plus_layout), "全部锁麦");   // every guest seat muted at once
        assertTrue("seats not muted; " + toast(), TestServer.idleUntil(() -> TestServer.call("chat.room.micro.user.list", me, "room_id", roomId)
                .getJSONObject("data").getJSONArray("micro_list").getJSONObject(2).getIntValue("speak_state") == -1, 10));
        seat(room, 2).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "加入黑名单");
        click(ShadowDialog.getLatestDialog(), R.id.dialog_rightbtn);
        assertTrue("guest not blacklisted; " + toast(), TestServer.idleUntil(() ->
                TestServer.call("chat.room.black.list", me, "room_id", roomId).toJSONString().contains("捣乱者"), 10));
        assertFalse(TestServer.call("chat.room.user.list", me, "room_id", roomId).toJSONString().contains("捣乱者"));
    }

    @Test
    public void onlineMembersListed() throws Exception {
        String roomId = room("13200000041", "房主五", 0, "在线房五");
        long other = TestServer.newUser("13200000042", "旁听者五").getLongValue("uid");
        TestServer.call("chat.room.in", other, "room_id", roomId);
        signIn("13200000043", "听众五");
        Activity room = enter("在线房五", RoomForVoiceActivity.class, RoomService.class);
        assertTrue("no members in the strip", TestServer.idleUntil(() -> ((RecyclerView) room.findViewById(R.id.rv_members)).getAdapter().getItemCount() > 0, 30));
        click(room, R.id.tv_members_tag);
        Activity members = open(RoomOnlineMemberActivity.class, next(RoomOnlineMemberActivity.class));
        assertTrue("members: " + listed(members.getWindow().getDecorView()), shows(members, "旁听者五", 15));
        assertTrue(shows(members, "听众五", 1));
    }

    @Test
    public void membersKeepTheirCpButtonAfterAPullDown() throws Exception {
        String roomId = room("13200000044", "房主六", 0, "在线房六");
        long other = TestServer.newUser("13200000045", "旁听者六").getLongValue("uid");
        TestServer.call("chat.room.in", other, "room_id", roomId);
        signIn("13200000046", "听众六");
        Activity room = enter("在线房六", RoomForVoiceActivity.class, RoomService.class);
        assertTrue(TestServer.idleUntil(() -> ((RecyclerView) room.findViewById(R.id.rv_members)).getAdapter().getItemCount() > 0, 30));
        click(room, R.id.tv_members_tag);
        RoomOnlineMemberActivity members = open(RoomOnlineMemberActivity.class, next(RoomOnlineMemberActivity.class));
        assertTrue(shows(members, "旁听者六", 15) && shows(members, "听众六", 1));
        String before = text(members);
        assertTrue(before, before.contains("收入后宫"));
        TestServer.call("chat.room.out", other, "room_id", roomId);   // one listener leaves, another comes: the rows shift
        TestServer.call("chat.room.in", TestServer.newUser("13200000047", "新听众六").getLongValue("uid"), "room_id", roomId);
        members.onRefresh(null);   // the user pulls the list down
        assertTrue(shows(members, "新听众六", 15));
        assertEquals("rows before: " + before, before.split("收入后宫", -1).length, text(members).split("收入后宫", -1).length);
    }

    @Test
    public void ownerMakesAMemberAdmin() throws Exception {
        long guest = TestServer.newUser("13200000051", "候选管理").getLongValue("uid");
        long me = signIn("13200000052", "房主六");
        String roomId = TestServer.call("room.create", me, "room_type", "0", "room_name", "管理员房六").getJSONObject("data").getString("room_id");
        TestServer.call("chat.room.in", guest, "room_id", roomId);
        Activity room = enter("管理员房六", RoomForVoiceActivity.class, RoomService.class);
        click(room, R.id.room_plus);
        tapRow(room, "管理员");
        Activity admins = open(RoomAdminListActivity.class, next(RoomAdminListActivity.class));
        click(admins, R.id.tv_room_admin_add);
        Activity add = open(RoomSetAdminActivity.class, next(RoomSetAdminActivity.class));
        assertTrue("members: " + text(add), TestServer.idleUntil(() -> find(add.getWindow().getDecorView(), "候选管理") != null, 30));
        click(add, R.id.tv_item_room_admin_add);
        assertTrue("not admin; " + toast(), TestServer.idleUntil(() ->
                TestServer.call("chat.room.admin.list", me, "room_id", roomId).toJSONString().contains("候选管理"), 10));
    }

    @Test
    public void ownerSetsNoticeAndBackground() throws Exception {
        long me = signIn("13200000061", "房主七");
        String roomId = TestServer.call("room.create", me, "room_type", "0", "room_name", "公告房七").getJSONObject("data").getString("room_id");
        Activity room = enter("公告房七", RoomForVoiceActivity.class, RoomService.class);
        click(room, R.id.room_plus);
        tapRow(room, "房间公告");
        Activity notice = open(RoomNoticeActivity.class, next(RoomNoticeActivity.class));
        ((EditText) notice.findViewById(R.id.et_room_notice_edit)).setText("每晚八点开唱");
        click(notice, R.id.tv_room_notice_ok);
        assertTrue("notice not saved; " + toast(), TestServer.idleUntil(() -> "每晚八点开唱".equals(held(roomId, me).getString("room_notice")), 30));
        click(room, R.id.room_plus);
        tapRow(room, "背景");
        Activity bg = open(RoomSetBackgroundActivity.class, next(RoomSetBackgroundActivity.class));
        assertTrue("backgrounds: " + text(bg), TestServer.idleUntil(() -> find(bg.getWindow().getDecorView(), "背景3") != null, 30));
        tapRow(bg, "背景3");
        click(bg, R.id.right_btn);
        assertTrue("background not set; " + toast(), TestServer.idleUntil(() -> held(roomId, me).getIntValue("bg_id") == 3, 30));
    }

    @Test
    @Config(qualifiers = "h1500dp")   // the gift panel's layout lists all its parts one under another
    public void listenerSendsAGiftToTheSeatedOwner() throws Exception {
        long owner = TestServer.newUser("13200000071", "房主八").getLongValue("uid");
        String roomId = TestServer.call("room.create", owner, "room_type", "0", "room_name", "礼物房八").getJSONObject("data").getString("room_id");
        TestServer.call("chat.room.in", owner, "room_id", roomId);
        long me = signIn("13200000072", "送礼八");
        TestServer.server.getStore().get("user", me).put("coins", 10000);
        Activity room = enter("礼物房八", RoomForVoiceActivity.class, RoomService.class);
        click(room, R.id.room_gift);
        View gifts = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue("gifts: " + text(gifts) + " / " + listed(gifts), TestServer.idleUntil(() -> find(gifts, "玫瑰") != null, 30));
        tapRow(gifts, "玫瑰");
        ((View) find(gifts, "房主").getParent()).performClick();   // the seated owner's row (its seat box says 房主)
        click(gifts, R.id.tv_git_show_dialog_gift_count);
        tapRow(shadowOf(app()).getLatestPopupWindow().getContentView(), "1314");   // the count: 1314 roses
        click(gifts, R.id.tv_git_show_dialog_send);
        assertTrue("no gift; " + toast(), TestServer.idleUntil(() -> TestServer.server.getStore().count("giftlog", l -> l.getLongValue("to") == owner) > 0, 30));
        TestServer.idleUntil(() -> false, 2);
        assertEquals("1314 roses, one coin each", 10000 - 1314, TestServer.server.getStore().get("user", me).getLongValue("coins"));
        assertTrue("the room's messages: " + listed(room.findViewById(R.id.msg_list_view)), shows(room, "给房主八送出x1314", 10));   // the gift's row, its image in place of 出
    }

    @Test
    public void roomFoundBySearchAndEntered() throws Exception {
        String roomId = room("13200000081", "房主九", 0, "星空小屋九");
        long me = signIn("13200000082", "找房九");
        Activity main = startApp();
        View search = searchTheHall(main, "星空");
        assertTrue("found: " + listed(search) + "; " + toast(), TestServer.idleUntil(() -> listed(search).contains("星空小屋九"), 30));
        search.requestLayout();   // the popup lays its rows out on its next pass
        assertTrue("shown: " + text(search), TestServer.idleUntil(() -> find(search, "星空小屋九") != null, 30));
        tapRow(search, "星空小屋九");
        runService(RoomService.class);
        Activity room = open(RoomForVoiceActivity.class, next(RoomForVoiceActivity.class));
        assertTrue(shows(room, "星空小屋九", 20));
        assertTrue(TestServer.call("chat.room.user.list", me, "room_id", roomId).toJSONString().contains("找房九"));
    }

    @Test
    public void userCreatesARoomFromTheHall() throws Exception {
        long me = signIn("13200000091", "新房主十");
        Activity main = startApp();
        // The followed-rooms page (关注) heads its list with the user's own room: with none yet, a blank row creates it.
        List<View> lists = new ArrayList<>();
        assertTrue(TestServer.idleUntil(() -> { lists.clear(); collect(main.getWindow().getDecorView(), R.id.multiplayer_game_recyclerView, lists);
            return !lists.isEmpty() && ((ViewGroup) lists.get(0)).getChildCount() > 0; }, 30));
        ((ViewGroup) lists.get(0)).getChildAt(0).performClick();
        Intent intent = next(BigRoomForVoiceActivity.class);
        runService(BigRoomService.class);
        Activity room = open(BigRoomForVoiceActivity.class, intent);
        JSONObject mine = TestServer.server.getStore().first("room", o -> o.getLongValue("uid") == me);
        assertNotNull("no room created; " + toast(), mine);
        assertTrue(shows(room, mine.getString("room_name"), 20));
        assertTrue(TestServer.call("chat.room.user.list", me, "room_id", mine.getString("id")).toJSONString().contains("新房主十"));
    }

    @Test
    public void roomInfoDialogCreatesWithTheTypedName() throws Exception {
        signIn("13200000092", "新房主十一");
        Activity main = open(Main.class);
        DatingRoom.RoomInfo2[] made = new DatingRoom.RoomInfo2[1];
        EnterRoomInfoDialog dialog = new EnterRoomInfoDialog(() -> main, new EnterRoomInfoDialog.OnEnterRoomInfoClickListener() {
            public void onSubmitClicked(String name, String type) { }
            public void onEnterClicked(RoomInfo roomInfo) { }
            public void onRoomInfoChanged(RoomInfo roomInfo) { }
            public void createRoom(DatingRoom.RoomInfo2 roomInfo) { made[0] = roomInfo; }
        });
        dialog.show();
        ((EditText) dialog.findViewById(R.id.tv_enter_room_title)).setText("月光小屋");   // the user names the room
        click(dialog, R.id.tv_enter_room_enter);
        assertEquals("月光小屋", made[0].roomName);
    }

    @Test
    public void hallKeepsItsPagesWhenTheIdentityStateChanges() throws Exception {
        // The Me tab's identity entry finds the identity submitted meanwhile, which reloads the hall's room kinds;
        // the hall keeps its pages
        long me = signIn("13200000093", "大厅十一");
        Activity main = startApp();
        TestServer.call("user.identity.submit", me, "name", "张三", "card_id", "110101199003071234", "life_photo", "x");
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.multiplayer_main_view_pager);
        assertTrue(TestServer.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0, 30));
        int pages = pager.getAdapter().getCount();
        click(main, R.id.main_tab_mine);
        click(main, R.id.fl_user_auth);
        TestServer.idleUntil(() -> false, 2);
        assertEquals(pages, pager.getAdapter().getCount());
    }

    @Test
    public void hallKindTabOpensItsPage() throws Exception {
        signIn("13200000094", "大厅十二");
        Activity main = startApp();
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.multiplayer_main_view_pager);
        assertTrue(TestServer.idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 1, 30));
        View tabs = main.findViewById(R.id.head_left_layout);
        clickText(tabs, "首页");
        clickText(tabs, "热门");   // the tab of the hall's room kind
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void ownerStartsAPkAndSeesItsResult() throws Exception {
        // The owner starts a PK from the plus menu, shortens it, and sees the result with the seated singer
        long guest = TestServer.newUser("13200000102", "蓝方歌手").getLongValue("uid");
        long me = signIn("13200000101", "PK房主");
        String roomId = TestServer.call("room.create", me, "room_type", "5", "room_name", "PK擂台").getJSONObject("data").getString("room_id");
        TestServer.call("chat.room.in", guest, "room_id", roomId);
        TestServer.call("chat.room.micro.up", guest, "room_id", roomId, "micro_index", "1");
        Activity room = enter("PK擂台", BigRoomForVoiceActivity.class, BigRoomService.class);
        click(room, R.id.room_plus);
        tapRow(room.findViewById(R.id.room_plus_layout), "PK");
        click(ShadowDialog.getLatestDialog(), R.id.dialog_next_action);   // 礼物PK
        click(ShadowDialog.getLatestDialog(), R.id.dialog_next_action);   // 1v1: 发起PK
        assertTrue("no PK panel; " + toast(), TestServer.idleUntil(() -> room.findViewById(R.id.ll_pk).isShown(), 30));
        click(room, R.id.tv_pk_count_down);
        click(ShadowDialog.getLatestDialog(), R.id.btn_myinfo_sure);   // the picker's preset: 0分5秒
        assertTrue("no result; " + toast(), TestServer.idleUntil(() -> shadowOf(app()).getLatestPopupWindow() != null
                && find(shadowOf(app()).getLatestPopupWindow().getContentView(), "蓝方歌手") != null, 30));
        assertEquals(0, TestServer.server.getStore().get("room", Long.parseLong(roomId)).getJSONObject("pk").getIntValue("pk_status"));
    }

    @Test
    public void fourOnFourPkWithoutTheOwnerCountsSeatFourBlue() throws Exception {
        // A 4v4 PK without the owner pits seats 1-4 against 5-8; a vote for blue finds the singer on seat 4
        long guest = TestServer.newUser("13200000104", "四号歌手").getLongValue("uid");
        long me = signIn("13200000103", "四人PK房主");
        String roomId = TestServer.call("room.create", me, "room_type", "5", "room_name", "四人擂台").getJSONObject("data").getString("room_id");
        TestServer.call("chat.room.in", guest, "room_id", roomId);
        TestServer.call("chat.room.micro.up", guest, "room_id", roomId, "micro_index", "4");
        BigRoomForVoiceActivity room = enter("四人擂台", BigRoomForVoiceActivity.class, BigRoomService.class);
        click(room, R.id.room_plus);
        tapRow(room.findViewById(R.id.room_plus_layout), "PK");
        click(ShadowDialog.getLatestDialog(), R.id.dialog_next_action);   // 礼物PK
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "4v4");   // the owner's box stays unticked
        click(ShadowDialog.getLatestDialog(), R.id.dialog_next_action);   // 发起PK
        assertTrue("no PK panel; " + toast(), TestServer.idleUntil(() -> room.findViewById(R.id.ll_pk).isShown(), 30));
        click(room, R.id.iv_pk_vote_blue);
        android.support.v4.app.Fragment gifts = room.getSupportFragmentManager().findFragmentByTag(BigRoomForVoiceActivity.class.getSimpleName());
        assertTrue("no gift panel for seat 4; " + toast(), gifts != null && String.valueOf(guest).equals(gifts.getArguments().getString("friendUid")));
    }

    @Test
    public void ownerAddsASongFromTheMusicLibrary() throws Exception {
        // A song another room played is in the library; the owner adds it to the room's playlist
        File song = new File(TestServer.dataDir, "files/qingtian.mp3");
        song.getParentFile().mkdirs();
        Files.write(song.toPath(), new byte[2048]);
        String other = room("13200000111", "别的房主", 0, "别的房间");
        long otherUid = TestServer.server.getStore().first("room", o -> o.getString("id").equals(other)).getLongValue("uid");
        TestServer.call("chatroom.music.upload", otherUid, "room_id", other, "music_info", "晴天&&&" + TestServer.server.baseUrl() + "/files/qingtian.mp3&&&240&&&周董");
        long me = signIn("13200000112", "音乐房主");
        String roomId = TestServer.call("room.create", me, "room_type", "0", "room_name", "音乐房").getJSONObject("data").getString("room_id");
        Activity room = enter("音乐房", RoomForVoiceActivity.class, RoomService.class);
        click(room, R.id.room_plus);
        tapRow(room, "音乐");
        Activity music = open(RoomMusicActivity.class, next(RoomMusicActivity.class));
        click(music, R.id.room_music_add);
        Activity lib = open(MusicLibNetActivity.class, next(MusicLibNetActivity.class));
        assertTrue("library shows " + text(lib), TestServer.idleUntil(() -> find(lib.getWindow().getDecorView(), "晴天") != null, 30));
        click(lib, R.id.music_net_state);
        assertTrue("not added; " + toast(), TestServer.idleUntil(() ->
                TestServer.call("chatroom.music.list", me, "room_id", roomId).toJSONString().contains("晴天"), 20));
        click(room, R.id.room_plus);
        tapRow(room, "音乐");   // the room's music page again: the song with its sharer
        Activity again = open(RoomMusicActivity.class, next(RoomMusicActivity.class));
        assertTrue(text(again), shows(again, app().getString(R.string.sharer_, "音乐房主"), 30));
    }

    @Test
    public void lockedRoomAsksForItsPassword() throws Exception {
        // A short password is refused by the app, a wrong one by the server, the right one enters
        String roomId = room("13200000121", "锁房主", 0, "密室十二");
        long owner = TestServer.server.getStore().get("room", Long.parseLong(roomId)).getLongValue("uid");
        TestServer.call("room.update", owner, "room_id", roomId, "pwd", "1234");
        long me = signIn("13200000122", "访客十二");
        Activity main = startApp();
        scrollTo(main, "密室十二");
        tapRow(main, "密室十二");
        for (String wrong : new String[]{"12", "9999"}) {
            ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_password)).setText(wrong);
            click(ShadowDialog.getLatestDialog(), R.id.dialog_rightbtn);
            TestServer.idleUntil(() -> false, 2);
            assertNull(wrong + " let in", shadowOf(app()).peekNextStartedActivity());
            assertFalse(TestServer.call("chat.room.user.list", me, "room_id", roomId).toJSONString().contains("访客十二"));
        }
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_password)).setText("1234");
        click(ShadowDialog.getLatestDialog(), R.id.dialog_rightbtn);
        next(RoomForVoiceActivity.class);
        assertTrue(TestServer.call("chat.room.user.list", me, "room_id", roomId).toJSONString().contains("访客十二"));
    }

    @Test
    public void lockedSeatIsRefused() throws Exception {
        // A seat the owner closed takes nobody; the next free one does
        String roomId = room("13200000131", "房主十三", 0, "锁麦房十三");
        long owner = TestServer.server.getStore().get("room", Long.parseLong(roomId)).getLongValue("uid");
        TestServer.call("chat.room.micro.switch", owner, "room_id", roomId, "micro_index", "1", "enable", "0");
        long me = signIn("13200000132", "想上麦");
        Activity room = enter("锁麦房十三", RoomForVoiceActivity.class, RoomService.class);
        seat(room, 1).performClick();
        TestServer.idleUntil(() -> false, 3);
        JSONArray seats = TestServer.call("chat.room.micro.user.list", me, "room_id", roomId).getJSONObject("data").getJSONArray("micro_list");
        assertEquals(0, seats.getJSONObject(1).getLongValue("uid"));
        seat(room, 2).performClick();
        assertTrue("not on seat 2; " + toast(), TestServer.idleUntil(() -> TestServer.call("chat.room.micro.user.list", me, "room_id", roomId)
                .getJSONObject("data").getJSONArray("micro_list").getJSONObject(2).getLongValue("uid") == me, 15));
    }

    @Test
    @Config(qualifiers = "h1500dp")
    public void giftBeyondTheBalanceAsksForATopUp() throws Exception {
        // The server refuses a gift the balance can't pay (650); the panel offers a top-up
        long owner = TestServer.newUser("13200000141", "房主十四").getLongValue("uid");
        String roomId = TestServer.call("room.create", owner, "room_type", "0", "room_name", "穷房十四").getJSONObject("data").getString("room_id");
        TestServer.call("chat.room.in", owner, "room_id", roomId);
        long me = signIn("13200000142", "没钱十四");
        TestServer.server.getStore().get("user", me).put("coins", 100);
        Activity room = enter("穷房十四", RoomForVoiceActivity.class, RoomService.class);
        click(room, R.id.room_gift);
        View gifts = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(TestServer.idleUntil(() -> find(gifts, "钻戒") != null, 30));
        tapRow(gifts, "钻戒");
        ((View) find(gifts, "房主").getParent()).performClick();
        click(gifts, R.id.tv_git_show_dialog_send);
        TestServer.idleUntil(() -> false, 2);
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("余额不足，请先充值"));
        assertEquals(0, TestServer.server.getStore().count("giftlog", l -> l.getLongValue("to") == owner));
        assertEquals(100, TestServer.server.getStore().get("user", me).getLongValue("coins"));
    }
}
