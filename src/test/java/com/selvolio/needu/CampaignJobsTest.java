package com.selvolio.needu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.module.act.ui.ActEnrollActivity;
import com.selvolio.needu.module.act.ui.ActEnrollApplyActivity;
import com.selvolio.needu.module.act.ui.ActRankActivity;
import com.selvolio.needu.module.act.ui.EditReceivingAddressActivity;
import com.selvolio.needu.module.chat.helper.RoomEnterHelper2;
import com.selvolio.needu.module.chat.service.RoomService;
import com.selvolio.needu.module.chat.ui.room.RoomForVoiceActivity;
import com.selvolio.needu.module.common.ui.Main;
import com.selvolio.needu.module.common.widget.MyUrlSpan;
import com.selvolio.needu.module.user.ui.UserActInfoActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.selvolio.needu.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The campaigns: the room contest's enrollment and ranks, the reward's delivery address. */
@RunWith(RobolectricTestRunner.class)
public class CampaignJobsTest {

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
    private static long signIn(String phone, String nickname) throws Exception {
        return TestServer.signIn(phone, nickname).getLongValue("uid");
    }

    @Test
    public void roomOwnerEnrollsHisRoomFromTheActivityList() throws Exception {
        // 消息 → 活动信息 lists the running contest
        long me = signIn("13600000101", "阿明");
        TestServer.call("room.create", me, "room_type", "1", "room_name", "阿明的歌房");
        Activity acts = GroupJobsTest.fromMessagesTab(RoomJobsTest.startApp(), R.string.activity_info, UserActInfoActivity.class);
        assertTrue("activities: " + listed(acts.getWindow().getDecorView()) + "; " + toast(), shows(acts, "语音房争霸赛", 30));
        UserJobsTest.row(acts.findViewById(R.id.act_recycler_view), 0).performClick();
        Activity enroll = open(ActEnrollActivity.class, next(ActEnrollActivity.class));
        assertTrue("enroll page shows " + text(enroll), shows(enroll, "阿明的歌房", 10));
        click(enroll, R.id.tv_act_enroll);
        Activity apply = open(ActEnrollApplyActivity.class, next(ActEnrollApplyActivity.class));
        click(apply, R.id.fl_act_enroll_apply_time);
        click(ShadowDialog.getLatestDialog(), R.id.btn_myinfo_sure);
        String time = ((TextView) apply.findViewById(R.id.tv_act_enroll_apply_playtime)).getText().toString();
        ((EditText) apply.findViewById(R.id.et_act_enroll_apply_content)).setText("我们房间每晚八点都有好听的歌，欢迎大家来捧场支持！");
        click(apply, R.id.tv_enroll_apply);
        assertTrue("not enrolled; " + toast(), TestServer.idleUntil(() -> TestServer.server.getStore().count("enroll",
                e -> e.getLongValue("uid") == me && e.getIntValue("state") == 2) == 1, 30));
        assertEquals(time, TestServer.server.getStore().first("enroll", e -> e.getLongValue("uid") == me).getString("playTime"));
    }

    @Test
    public void userWithoutARoomIsToldToMakeOneFirst() throws Exception {
        // Enrollment needs the user's own room; without one the enroll button only says so
        signIn("13600000107", "阿明");
        Activity acts = open(UserActInfoActivity.class);
        assertTrue(shows(acts, "语音房争霸赛", 30));
        UserJobsTest.row(acts.findViewById(R.id.act_recycler_view), 0).performClick();
        Activity enroll = open(ActEnrollActivity.class, next(ActEnrollActivity.class));
        click(enroll, R.id.tv_act_enroll);
        assertEquals(enroll.getString(R.string.act_enroll_no_room_tips), toastText());
        assertTrue(shadowOf(app()).getNextStartedActivity() == null);
    }

    @Test
    public void contestInItsAuditionsShowsTheRoomRanks() throws Exception {
        signIn("13600000102", "阿明");
        long owner = TestServer.newUser("13600000103", "小雨").getLongValue("uid");
        long room = TestServer.call("room.create", owner, "room_type", "1", "room_name", "小雨的电台")
                .getJSONObject("data").getLongValue("room_id");
        // A contest that started eight days ago (its auditions run), with that room enrolled.
        long start = System.currentTimeMillis() - 8 * 24 * 3600 * 1000L;
        long act = TestServer.server.getStore().add("act", new JSONObject(true).fluentPut("name", "秋季好声音")
                .fluentPut("startTime", start).fluentPut("endTime", start + 28 * 24 * 3600 * 1000L)).getLongValue("id");
        TestServer.server.getStore().add("enroll", new JSONObject(true).fluentPut("uid", owner).fluentPut("act_id", act)
                .fluentPut("roomId", room).fluentPut("state", 2));
        Activity main = open(Main.class);
        MyUrlSpan.clickAction(main, MyUrlSpan.PAGE_ACT_VYING + "?pId=" + act + "&seq=0");
        Activity rank = open(ActRankActivity.class, next(ActRankActivity.class));
        assertTrue("ranks: " + listed(rank.getWindow().getDecorView()) + "; " + toast(), shows(rank, "小雨的电台", 30));
        assertTrue("title: " + text(rank), shows(rank, rank.getString(R.string.act_rank_title_, "秋季好声音"), 1));
    }

    @Test
    public void voteInAnEnrolledRoomCountsForItsRank() throws Exception {
        // The vote button of a room in the contest sends the contest's gift to its owner
        long owner = TestServer.newUser("13900000101", "小雨").getLongValue("uid");
        String room = TestServer.call("room.create", owner, "room_type", "0", "room_name", "小雨的歌房")
                .getJSONObject("data").getString("room_id");
        TestServer.call("act.enroll", owner, "periodId", "1", "startTime", "20:00", "description", "每晚八点唱歌给大家听，欢迎来捧场");
        long me = signIn("13900000102", "阿明");
        TestServer.server.getStore().get("user", me).put("coins", 100);
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);   // a voice room asks for the microphone
        new RoomEnterHelper2(open(Main.class)).enterRoomById(room, 0);
        Intent page = next(RoomForVoiceActivity.class);
        startService(RoomService.class);
        Activity roomPage = open(RoomForVoiceActivity.class, page);
        assertTrue("room shows " + text(roomPage), TestServer.idleUntil(() -> roomPage.findViewById(R.id.room_act_vote).isShown(), 30));
        click(roomPage, R.id.room_act_vote);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_rightbtn);
        assertTrue("no vote; " + toast(), TestServer.idleUntil(() -> TestServer.server.getStore().count("giftlog",
                g -> g.getLongValue("from") == me && g.getLongValue("room_id") == Long.parseLong(room)) == 1, 30));
    }

    @Test
    public void rewardAddressLinkSavesTheDeliveryAddress() throws Exception {
        long me = signIn("13600000104", "阿明");
        Activity main = open(Main.class);
        MyUrlSpan.clickAction(main, MyUrlSpan.PAGE_EDIT_ADDRESS + "?rewardId=7");
        Activity edit = open(EditReceivingAddressActivity.class, next(EditReceivingAddressActivity.class));
        ((EditText) edit.findViewById(R.id.et_edit_address_name)).setText("王阿明");
        ((EditText) edit.findViewById(R.id.et_edit_address_phone)).setText("13600000104");
        ((EditText) edit.findViewById(R.id.et_edit_address_detail)).setText("广东省深圳市南山区科技园1号");
        click(edit, R.id.tv_edit_address_save);
        assertTrue("no address; " + toast(), TestServer.idleUntil(() -> TestServer.server.getStore().count("recipient",
                a -> a.getLongValue("uid") == me && a.getLongValue("rewardId") == 7 && "王阿明".equals(a.getString("recipientName"))) == 1, 30));
        assertEquals("广东省深圳市南山区科技园1号", TestServer.server.getStore().first("recipient", a -> a.getLongValue("uid") == me)
                .getString("recipientAddress"));
    }
}
