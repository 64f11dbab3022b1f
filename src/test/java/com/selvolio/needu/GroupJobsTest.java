package com.selvolio.needu;

import android.Manifest;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.common.util.TempDataStore;
import com.selvolio.needu.module.chat.ui.group.ApplyGroupActivity;
import com.selvolio.needu.module.chat.ui.group.GroupCategoryActivity;
import com.selvolio.needu.module.chat.ui.group.GroupCategoryChoose;
import com.selvolio.needu.module.chat.ui.group.GroupChat;
import com.selvolio.needu.module.chat.ui.group.GroupCreateInfo;
import com.selvolio.needu.module.chat.ui.group.GroupCreateInfoExt;
import com.selvolio.needu.module.chat.ui.group.GroupCreateNew;
import com.selvolio.needu.module.chat.ui.group.GroupCreateResult;
import com.selvolio.needu.module.chat.service.VoiceChatService;
import com.selvolio.needu.module.chat.ui.VoiceCallActivity;
import com.selvolio.needu.module.chat.ui.group.GroupDetail;
import com.selvolio.needu.module.chat.ui.group.GroupGameAllRank;
import com.selvolio.needu.module.chat.ui.group.GroupGameRank;
import com.selvolio.needu.module.chat.ui.group.GroupInvitation;
import com.selvolio.needu.module.chat.ui.group.GroupInvitationForInner;
import com.selvolio.needu.module.chat.ui.group.GroupManage;
import com.selvolio.needu.module.chat.ui.group.GroupMembers;
import com.selvolio.needu.module.chat.ui.group.GroupNews;
import com.selvolio.needu.module.chat.ui.group.GroupNotify;
import com.selvolio.needu.module.chat.ui.group.GroupReceiveGiftDetail;
import com.selvolio.needu.module.chat.ui.group.GroupsActivity;
import com.selvolio.needu.module.chat.ui.group.SearchMoreGroup;
import com.selvolio.needu.module.chat.ui.group.SetGroupNameCardActivity;
import com.selvolio.needu.module.chat.ui.group.VoiceCallGroupWaitActivity;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.ui.AlbumListActivity;
import com.selvolio.needu.module.common.ui.Cropper;
import com.selvolio.needu.module.chat.ui.room.InviteActivity;
import com.selvolio.needu.module.chat.model.SimpleRoomInfo;
import com.selvolio.needu.module.user.ui.UserGroupsActivity;
import com.selvolio.needu.module.lover.ui.HaremsAdd;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedList;

import static com.selvolio.needu.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Group (circle) chat, through the app's screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {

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

    /** A circle that another user owns; with member, I sign in on the app as a member of it. Its id. */
    static String circle(String ownerPhone, String myPhone, String name, boolean member) throws Exception {
        long owner = TestServer.newUser(ownerPhone, "圈主").getLongValue("uid");
        String id = TestServer.call("circle.create", owner, "circle_name", name, "type_id", "1", "description", "一起玩")
                .getJSONObject("data").getString("circle_id");
        long me = TestServer.signIn(myPhone, "小明").getLongValue("uid");
        if (member) join(me, id);
        return id;
    }

    /** The user asks to join the circle, and its owner agrees. */
    static void join(long uid, String circleId) {
        TestServer.call("circle.add.request", uid, "circle_id", circleId, "reason", "我想加入");
        String notify = TestServer.call("circle.notify.list", owner(circleId)).getJSONArray("data").getJSONObject(0).getString("notify_id");
        TestServer.call("handle.circle.apply", owner(circleId), "notify_id", notify, "state", "1");
    }

    static long owner(String circleId) {
        return TestServer.call("circle.info", 0, "circle_id", circleId).getJSONObject("data").getLongValue("owner_uid");
    }

    /** Main's messages tab, a tap on its built-in row of that name: the page the row opens. */
    static <T extends Activity> T fromMessagesTab(Activity main, int row, Class<T> page) throws Exception {
        click(main, R.id.main_tab_msg);
        clickListed(main.getWindow().getDecorView(), main.getString(row));
        return open(page, next(page));
    }

    @Test
    public void groupChatSendsAndShowsTexts() throws Exception {
        // A member finds his group with the group search of the messages tab's "+" and enters it; a text goes to
        // the group, a member's answer shows.
        String id = circle("13400001101", "13400001102", "周末桌游", true);
        click(open(HaremsAdd.class), R.id.addgroup_search);
        View search = shadowOf(app()).getLatestPopupWindow().getContentView();
        ((EditText) search.findViewById(R.id.edit_search)).setText("桌游");
        search.findViewById(R.id.btn_search).performClick();
        assertTrue("found: " + text(search) + "; " + toast(), TestServer.idleUntil(() -> find(search, "进群") != null, 30));
        clickText(search, "进群");
        Activity chat = open(GroupChat.class, next(GroupChat.class));
        assertTrue("the chat shows " + listed(chat.getWindow().getDecorView()), shows(chat, "小明加入了圈子", 10));   // the history has loaded
        ((EditText) chat.findViewById(R.id.txtMessage)).setText("今晚八点开一局");
        click(chat, R.id.btnSendMessage);
        assertTrue("the group got no text; " + toast(), TestServer.idleUntil(() -> {
            try {
                return TestServer.relay("history", new JSONObject().fluentPut("uid", UserSession.getUidString()).fluentPut("group", "circle" + id))
                        .toJSONString().contains("今晚八点开一局");
            } catch (Exception e) { throw new AssertionError(e); }
        }, 30));
        assertTrue("the sent text does not show: " + listed(chat.getWindow().getDecorView()), shows(chat, "今晚八点开一局", 30));

        TestServer.relay("send", new JSONObject().fluentPut("from", String.valueOf(owner(id))).fluentPut("group", "circle" + id)
                .fluentPut("payload", ChatJobsTest.imText("好，我带狼人杀")));
        assertTrue("the member's answer does not show: " + text(chat), shows(chat, "好，我带狼人杀", 30));
    }

    @Test
    public void ownerEditsTheGroupProfile() throws Exception {
        // The owner opens the group profile from the chat header, changes the introduction and saves it.
        long me = TestServer.signIn("13400001201", "小明").getLongValue("uid");
        String id = TestServer.call("circle.create", me, "circle_name", "读书会", "type_id", "1", "description", "每周一本")
                .getJSONObject("data").getString("circle_id");
        Activity detail = open(GroupDetail.class, "group_id", id);
        assertTrue("the profile shows " + text(detail) + "; " + toast(), shows(detail, "每周一本", 10));
        ((EditText) detail.findViewById(R.id.item_group_introduce)).setText("每周一本，周日线上交流");
        click(detail, R.id.item_group_action);
        assertTrue("the introduction was not saved; " + toast(), TestServer.idleUntil(() ->
                "每周一本，周日线上交流".equals(TestServer.call("circle.info", me, "circle_id", id).getJSONObject("data").getString("descript")), 10));
    }

    @Test
    public void memberSetsHisNameCard() throws Exception {
        // The member list of the group profile; a member's name card, set from the profile.
        String id = circle("13400001301", "13400001302", "跑步团", true);
        Activity detail = open(GroupDetail.class, "group_id", id);
        TestServer.idleUntil(() -> false, 2);   // the profile and the member's role answer
        click(detail, R.id.layout_item_group_name_card);
        Intent cardIntent = next(SetGroupNameCardActivity.class);
        Activity card = open(SetGroupNameCardActivity.class, cardIntent);
        ((EditText) card.findViewById(R.id.et_set_name_card)).setText("晨跑小明");
        click(card, R.id.right_btn);
        assertTrue("the name card was not saved; " + toast(), TestServer.idleUntil(() -> "晨跑小明".equals(
                TestServer.call("circle.info", UserSession.userUid, "circle_id", id).getJSONObject("data").getString("name_card")), 10));
        shadowOf(detail).receiveResult(cardIntent, shadowOf(card).getResultCode(), shadowOf(card).getResultIntent());
        assertTrue("the profile shows " + text(detail), shows(detail, "晨跑小明", 10));
        click(detail, R.id.layout_item_group_members);
        Activity members = open(GroupMembers.class, next(GroupMembers.class));
        assertTrue("the members show " + listed(members.getWindow().getDecorView()), shows(members, "圈主", 10));
    }

    @Test
    public void memberInvitesAFriend() throws Exception {
        // The "+" after the members on the group profile opens the invite page, then a friend chosen from the
        // friends list; the friend is invited.
        String id = circle("13400001401", "13400001402", "摄影社", true);
        long me = UserSession.userUid;
        long friend = TestServer.newUser("13400001403", "老同学").getLongValue("uid");
        TestServer.call("pretendLovers.apply.composite", friend, "uid", String.valueOf(me), "reason", "你好");
        TestServer.call("pretendLovers.approve.composite", me, "uid", String.valueOf(friend));
        Activity detail = open(GroupDetail.class, "group_id", id);
        LinearLayout members = detail.findViewById(R.id.item_group_members_views);
        assertTrue("no invite entry; " + toast(), TestServer.idleUntil(() ->
                members.getChildCount() > 0 && members.getChildAt(members.getChildCount() - 1).hasOnClickListeners(), 10));
        members.getChildAt(members.getChildCount() - 1).performClick();
        Activity invitation = open(GroupInvitation.class, next(GroupInvitation.class));
        click(invitation, R.id.group_inv_friend_image);
        Activity friends = open(GroupInvitationForInner.class, next(GroupInvitationForInner.class));
        assertTrue("the friends show " + listed(friends.getWindow().getDecorView()), shows(friends, "老同学", 10));
        clickListed(friends.getWindow().getDecorView(), "老同学");
        click(friends, R.id.right_btn);
        assertTrue("the friend got no invitation; " + toast(), TestServer.idleUntil(() ->
                TestServer.call("circle.notify.list", friend).toJSONString().contains("摄影社"), 10));
    }

    @Test
    public void searchFindsAGroupAndApplies() throws Exception {
        // The group search finds a group by its name; its profile's apply page sends a join request to its owner.
        String id = circle("13400001501", "13400001502", "汉服同袍会", false);
        Activity search = open(SearchMoreGroup.class, "search_content", "汉服");
        assertTrue("the search shows " + listed(search.getWindow().getDecorView()) + "; " + toast(), shows(search, "汉服同袍会", 10));
        clickListed(search.getWindow().getDecorView(), "汉服同袍会");
        Activity detail = open(GroupDetail.class, next(GroupDetail.class));
        TestServer.idleUntil(() -> false, 2);   // the profile answers: not a member yet
        click(detail, R.id.item_group_apply);
        Activity apply = open(ApplyGroupActivity.class, next(ApplyGroupActivity.class));
        ((EditText) apply.findViewById(R.id.et_apply_group_apply)).setText("我也喜欢汉服");
        click(apply, R.id.tv_submit_apply);
        assertTrue("the owner got no request; " + toast(), TestServer.idleUntil(() ->
                TestServer.call("circle.notify.list", owner(id)).toJSONString().contains("我也喜欢汉服"), 10));
    }

    /** The user picks a picture from the album and crops it, in the portrait dialog the screen opened. */
    static void pickPicture(Activity screen) throws Exception {
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        File picture = new File(app().getCacheDir(), "group.png");
        Files.write(picture.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        AlbumListActivity.AlbumImage image = new AlbumListActivity.AlbumImage();
        image.path = picture.getAbsolutePath();
        TempDataStore.put("photos_return", new LinkedList<>(Collections.singletonList(image)));
        shadowOf(screen).receiveResult(next(AlbumListActivity.class), Activity.RESULT_OK, new Intent());
        shadowOf(screen).receiveResult(next(Cropper.class), Activity.RESULT_OK, new Intent().putExtra("crop_image", picture.getAbsolutePath()));
    }

    @Test
    public void userCreatesAGroup() throws Exception {
        // The create flow from the group categories' "+": statement, category, icon and name, introduction; the group exists.
        long me = TestServer.signIn("13400001601", "小明").getLongValue("uid");
        Activity categories = open(GroupCategoryActivity.class);
        click(categories, R.id.right_btn_image);
        Activity statement = open(GroupCreateNew.class, next(GroupCreateNew.class));
        click(statement, R.id.group_create_action);
        Activity choose = open(GroupCategoryChoose.class, next(GroupCategoryChoose.class));
        ExpandableListView list = choose.findViewById(R.id.group_cate_expand_list_view);
        assertTrue("no categories; " + toast(), TestServer.idleUntil(() -> list.getExpandableListAdapter().getGroupCount() > 0, 30));
        list.expandGroup(0);
        int child = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0));
        list.performItemClick(list.getAdapter().getView(child, null, list), child, list.getAdapter().getItemId(child));
        Activity info = open(GroupCreateInfo.class, next(GroupCreateInfo.class));
        click(info, R.id.group_create_info_icon);
        pickPicture(info);
        ((EditText) info.findViewById(R.id.group_create_info_input)).setText("王者五排车队");
        assertTrue("the icon was not uploaded; " + toast(), TestServer.idleUntil(() -> info.findViewById(R.id.group_create_info_action).isEnabled(), 30));
        click(info, R.id.group_create_info_action);
        Activity ext = open(GroupCreateInfoExt.class, next(GroupCreateInfoExt.class));
        ((EditText) ext.findViewById(R.id.group_create_info_ext_input)).setText("每晚九点上分，欢迎加入");
        click(ext, R.id.group_create_info_ext_action);
        Activity result = open(GroupCreateResult.class, next(GroupCreateResult.class));
        assertTrue("the result shows " + text(result), shows(result, "王者五排车队", 10));
        assertTrue(TestServer.call("user.circle.list", me).toJSONString().contains("每晚九点上分，欢迎加入"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void ownerAgreesToAJoinRequest() throws Exception {
        // 消息 → 群消息 → 群通知 lists a join request to the owner's group; the owner agrees.
        long me = TestServer.signIn("13400001701", "小明").getLongValue("uid");
        String id = TestServer.call("circle.create", me, "circle_name", "吉他弹唱", "type_id", "1").getJSONObject("data").getString("circle_id");
        long applicant = TestServer.newUser("13400001702", "新同学").getLongValue("uid");
        TestServer.call("circle.add.request", applicant, "circle_id", id, "reason", "会弹民谣");
        Activity groups = fromMessagesTab(RoomJobsTest.startApp(), R.string.group_message, GroupsActivity.class);
        clickListed(groups.getWindow().getDecorView(), groups.getString(R.string.group_notify));
        Activity notify = open(GroupNotify.class, next(GroupNotify.class));
        assertTrue("the notifications show " + listed(notify.getWindow().getDecorView()), shows(notify, "会弹民谣", 10));
        RecyclerView list = notify.findViewById(R.id.list_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        row.itemView.findViewById(R.id.group_agree).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.dialog_rightbtn);
        assertTrue("the applicant did not join; " + toast(), TestServer.idleUntil(() ->
                TestServer.call("circle.user.list", me, "circle_id", id).toJSONString().contains("新同学"), 10));
    }

    @Test
    public void memberClaimsAGroupGift() throws Exception {
        // A gift packet sent to the group shows in the group chat; a member taps it, claims a gift and sees the claim page.
        String id = circle("13400001801", "13400001802", "猫咪俱乐部", true);
        long owner = owner(id);
        new URL(TestServer.server.baseUrl() + "/admin/coins?uid=" + owner + "&coins=100").openStream().close();
        Activity chat = open(GroupChat.class, "group_id", id, "room_game_name", "猫咪俱乐部", "group_user", 2, "group_category", 0);
        String rose = TestServer.call("virgift.ordinary.list", owner).getJSONArray("list").getJSONObject(0).getString("vg_id");
        TestServer.call("virgift.send", owner, "vg_id", rose, "count", "3", "circle_id", id, "receive_num", "3", "buy_type", "2");
        assertTrue("the packet does not show: " + listed(chat.getWindow().getDecorView()), shows(chat, "点击领取", 30));
        clickListed(chat.getWindow().getDecorView(), "送玫瑰 x 3\n点击领取");
        Activity claim = open(GroupReceiveGiftDetail.class, next(GroupReceiveGiftDetail.class));
        assertTrue("the claim page shows " + text(claim), shows(claim, "圈主", 10));
        assertTrue("the member holds no rose", TestServer.call("virgift.receive.list", UserSession.userUid).toJSONString().contains("玫瑰"));
    }

    @Test
    public void groupPostsShowFromTheProfile() throws Exception {
        // The group profile's posts entry opens the group's posts, which show a member's post.
        String id = circle("13400001901", "13400001902", "旅行搭子", true);
        TestServer.call("bbs.post.add", owner(id), "text", "五一去大理，有人一起吗", "circle_id", id);
        Activity detail = open(GroupDetail.class, "group_id", id);
        TestServer.idleUntil(() -> false, 2);   // the profile answers
        click(detail, R.id.layout_item_group_post);
        Activity news = open(GroupNews.class, next(GroupNews.class));
        assertTrue("the posts show " + listed(news.getWindow().getDecorView()) + "; " + toast(), shows(news, "五一去大理，有人一起吗", 10));
    }

    @Test
    public void personPageListsAUsersGroups() throws Exception {
        // A person page's "more groups" lists the groups that user is in; the room invite's groups page lists all of mine.
        long me = TestServer.newUser("13400002002", "小明").getLongValue("uid");
        TestServer.call("circle.create", me, "circle_name", "羽毛球队", "type_id", "1");
        TestServer.call("circle.create", me, "circle_name", "桌游之夜", "type_id", "1");
        TestServer.signIn("13400002002", "小明");
        Activity groups = open(UserGroupsActivity.class, "INTENT_USER_UID", (int) me);
        assertTrue("the groups show " + listed(groups.getWindow().getDecorView()) + "; " + toast(), shows(groups, "羽毛球队", 10));
        assertTrue(listed(groups.getWindow().getDecorView()).contains("桌游之夜"));

        Activity invite = open(InviteActivity.class, new Intent(app(), InviteActivity.class).putExtra(InviteActivity.EXTRA_ROOM_INFO, new SimpleRoomInfo()));
        click(invite, R.id.radio_family);   // the groups tab, which loads as it opens
        assertTrue("my groups show " + listed(invite.getWindow().getDecorView()), shows(invite, "桌游之夜", 30) && shows(invite, "羽毛球队", 1));
    }

    @Test
    public void messagesTabListsMyGroupsUnderTheNotices() throws Exception {
        // 消息 → 群消息 shows 群通知 on top, then my two groups, each with its last message; a group's row opens its chat.
        String reading = circle("13400002201", "13400002203", "读书会", true);
        long other = TestServer.newUser("13400002202", "圈主").getLongValue("uid");
        String running = TestServer.call("circle.create", other, "circle_name", "夜跑团", "type_id", "1").getJSONObject("data").getString("circle_id");
        join(UserSession.userUid, running);
        Activity main = RoomJobsTest.startApp();
        TestServer.relay("send", new JSONObject().fluentPut("from", String.valueOf(owner(reading))).fluentPut("group", "circle" + reading)
                .fluentPut("payload", ChatJobsTest.imText("周六下午读书分享")));
        TestServer.relay("send", new JSONObject().fluentPut("from", String.valueOf(other)).fluentPut("group", "circle" + running)
                .fluentPut("payload", ChatJobsTest.imText("今晚八点江边集合")));
        Activity groups = fromMessagesTab(main, R.string.group_message, GroupsActivity.class);
        assertTrue("the groups show " + listed(groups.getWindow().getDecorView()), shows(groups, "周六下午读书分享", 30)
                && shows(groups, "今晚八点江边集合", 10));
        String rows = listed(groups.getWindow().getDecorView());
        assertTrue(rows, rows.startsWith(groups.getString(R.string.group_notify) + "|") && rows.contains("读书会") && rows.contains("夜跑团"));
        clickListed(groups.getWindow().getDecorView(), "读书会");
        assertEquals(reading, next(GroupChat.class).getStringExtra("group_id"));
    }

    @Test
    public void appliedGroupShowsTheRequestWaiting() throws Exception {
        // While a join request waits, the profile shows "已申请", disabled; no second application opens.
        String id = circle("13400002101", "13400002102", "咖啡探店", false);
        TestServer.call("circle.add.request", UserSession.userUid, "circle_id", id, "reason", "爱喝咖啡");
        Activity detail = open(GroupDetail.class, "group_id", id);
        assertTrue("the profile shows " + text(detail), shows(detail, "已申请", 10));
        assertTrue(!detail.findViewById(R.id.item_group_apply).isEnabled());
        click(detail, R.id.item_group_apply);
        assertTrue("a second application page opened", shadowOf(app()).getNextStartedActivity() == null);
        assertTrue(TestServer.call("circle.notify.list", owner(id)).getJSONArray("data").size() == 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void ownerRemovesAMember() throws Exception {
        // The owner's member management: a member's row, "移出群", confirmed; the member is out.
        long me = TestServer.signIn("13400001311", "小明").getLongValue("uid");
        String id = TestServer.call("circle.create", me, "circle_name", "跑步团", "type_id", "1").getJSONObject("data").getString("circle_id");
        long member = TestServer.newUser("13400001312", "捣乱者").getLongValue("uid");
        TestServer.call("circle.add.request", member, "circle_id", id, "reason", "加我");
        TestServer.call("handle.circle.apply", me, "notify_id",
                TestServer.call("circle.notify.list", me).getJSONArray("data").getJSONObject(0).getString("notify_id"), "state", "1");
        Activity manage = open(GroupManage.class, "group_id", id);
        assertTrue("the members show " + listed(manage.getWindow().getDecorView()), shows(manage, "捣乱者", 10));
        RecyclerView list = manage.findViewById(R.id.list_view);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {   // the "管理" button of the member's row
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            if (find(row.itemView, "捣乱者") != null) row.itemView.findViewById(R.id.btn_add_harem).performClick();
        }
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "移出群");
        click(ShadowDialog.getLatestDialog(), R.id.dialog_rightbtn);
        assertTrue("the member is still in the group; " + toast(), TestServer.idleUntil(() ->
                !TestServer.call("circle.user.list", me, "circle_id", id).toJSONString().contains("捣乱者"), 10));
    }

    /** The nicknames of the users in the group's voice room, as the server holds them. */
    static String talking(String circleId) {
        return TestServer.call("user.circle.voiceinfo", owner(circleId), "circle_id", circleId).getJSONObject("data").getString("circle_users");
    }

    @Test
    public void memberJoinsAndLeavesTheGroupVoiceCall() throws Exception {
        // The owner talks in the group's voice room; the chat's mic label opens the waiting screen, joining
        // starts the call service, which puts the member into the room; hanging up takes him out, and he can join again.
        String id = circle("13910000101", "13910000102", "夜聊电台", true);
        TestServer.call("user.circle.voice.put", owner(id), "circle_id", id);
        Activity chat = open(GroupChat.class, "group_id", id, "room_game_name", "夜聊电台", "group_user", 2, "group_category", 0);
        assertTrue("no mic label; " + toast(), TestServer.idleUntil(() -> chat.findViewById(R.id.group_interactive_mic_state).isShown(), 30));
        click(chat, R.id.group_interactive_mic_state);
        Activity wait = open(VoiceCallGroupWaitActivity.class, next(VoiceCallGroupWaitActivity.class));
        assertTrue("the waiting screen shows " + text(wait), shows(wait, "圈主", 10));
        click(wait, R.id.voice_group_wait_join);
        shadowOf(app()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        startService(VoiceChatService.class);
        Activity call = open(VoiceCallActivity.class, next(VoiceCallActivity.class));
        assertTrue("the member is not in the voice room; " + toast(), TestServer.idleUntil(() -> talking(id).contains("小明"), 30));
        TestServer.idleUntil(() -> false, 2);   // a hang-up right after the start is ignored
        click(call, R.id.iv_voicecall_hangup);
        assertTrue("the member is still in the voice room", TestServer.idleUntil(() -> !talking(id).contains("小明"), 30));
        assertTrue("the call screen stays", TestServer.idleUntil(call::isFinishing, 10));
        destroyStopped();   // the ended call's service goes away: the mic label opens the waiting screen again
        click(chat, R.id.group_interactive_mic_state);
        next(VoiceCallGroupWaitActivity.class);
    }

    @Test
    public void waitingScreenPagesThroughABigCall() throws Exception {
        // 17 people in the group's voice room fill three pages of the waiting screen; paging to the last
        // page and back removes and rebuilds the first one.
        TestServer.signIn("13910000111", "小明");
        java.util.ArrayList<com.selvolio.needu.module.bbs.model.User> members = new java.util.ArrayList<>();
        for (int i = 0; i < 17; i++) {
            com.selvolio.needu.module.bbs.model.User user = new com.selvolio.needu.module.bbs.model.User();
            user.setNickname("成员" + i);
            members.add(user);
        }
        Intent intent = new Intent(app(), VoiceCallGroupWaitActivity.class)
                .putExtra(VoiceCallGroupWaitActivity.EXTRA_MEMBERS, members)
                .putExtra(VoiceCallGroupWaitActivity.EXTRA_GROUP_IDS, "1")
                .putExtra(VoiceCallGroupWaitActivity.EXTRA_VOICE_ROOM_NAME, "夜聊电台");
        Activity wait = open(VoiceCallGroupWaitActivity.class, intent);
        android.support.v4.view.ViewPager pager = wait.findViewById(R.id.voice_group_wait_viewpager);
        pager.setCurrentItem(2, false);
        pager.setCurrentItem(0, false);
        assertTrue("the first page shows " + text(wait), shows(wait, "成员0", 10));
    }

    @Test
    public void groupGameRanksOpenOneGamesRank() throws Exception {
        // Orphan GroupGameAllRank, opened at its start: the group's game ranks list each game's best; a game's
        // "more" opens that game's rank (pkgame.circle.top), which lists every member's best score.
        String id = circle("13910000201", "13910000202", "消消乐群", true);
        TestServer.call("pkgame.circle.score", owner(id), "other_half_uid", id, "game_id", "7", "score", "880", "type", "1");
        TestServer.call("pkgame.circle.score", UserSession.userUid, "other_half_uid", id, "game_id", "7", "score", "960", "type", "1");
        Activity ranks = open(GroupGameAllRank.class, "group_id", id);
        assertTrue("the ranks show " + listed(ranks.getWindow().getDecorView()) + "; " + toast(), shows(ranks, "游戏7", 10));
        clickListed(ranks.getWindow().getDecorView(), "更多");
        Activity rank = open(GroupGameRank.class, next(GroupGameRank.class));
        assertTrue("the rank shows " + listed(rank.getWindow().getDecorView()) + "; " + toast(), shows(rank, "960", 10) && shows(rank, "880", 1));
    }
}
