package com.selvolio.needu;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.module.chat.ui.Chat;
import com.selvolio.needu.module.chat.ui.RequestMessageActivity;
import com.selvolio.needu.module.chat.ui.fragment.HaremAddFragment;
import com.selvolio.needu.module.chat.ui.fragment.HaremFragment;
import com.selvolio.needu.module.chat.ui.fragment.HaremRequestFragment;
import com.selvolio.needu.module.chat.ui.fragment.LoverRequestFragment;
import com.selvolio.needu.module.common.model.ConfigTable;
import com.selvolio.needu.common.util.TempDataStore;
import com.selvolio.needu.db.ChatDbManager;
import com.selvolio.needu.lib.im.model.Message;
import com.selvolio.needu.db.model.WELoversUserInfo;
import com.selvolio.needu.module.common.helper.LoversRefreshHelper;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.ui.AlbumListActivity;
import com.selvolio.needu.module.common.ui.Cropper;
import com.selvolio.needu.module.common.ui.Main;
import com.selvolio.needu.module.lover.ui.DisturbActivity;
import com.selvolio.needu.module.lover.ui.HaremTitle;
import com.selvolio.needu.module.lover.ui.HaremsAdd;
import com.selvolio.needu.module.lover.ui.MyCardActivity;
import com.selvolio.needu.module.lover.ui.MyExListActivity;
import com.selvolio.needu.module.lover.ui.MatchConditionLovers;
import com.selvolio.needu.module.lover.ui.RecommendLovers;
import com.selvolio.needu.module.lover.ui.Remark;
import com.selvolio.needu.module.lover.ui.SearchMoreUser;
import com.selvolio.needu.module.lover.ui.RequestMatching;
import com.selvolio.needu.module.lover.constant.RelationType;
import com.selvolio.needu.module.lover.ui.fragment.RequestMatchingFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import static com.selvolio.needu.Screens.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lover jobs (pairing, cards, CP requests, harem, relationships) from their screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoverJobsTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestServer.start();
    }

    @AfterClass
    public static void stopServer() {
        TestServer.stop();
    }

    @After
    public void close() throws Exception {
        TestServer.idleUntil(() -> !LoversRefreshHelper.isRequesting(), 10);   // a refresh left running would block the next test's
        closeAll();
    }

    /** A user signed in on the app as it is after its start (StartActivity marks the session live, loads the config). */
    static JSONObject signIn(String phone, String nickname) throws Exception {
        JSONObject user = TestServer.signIn(phone, nickname);
        ConfigTable.requestUpdate();
        TestServer.idleUntil(() -> ConfigTable.config.getApp_hougong_show() == 1, 30);
        return user;
    }

    /** The row of the list made by the list's own adapter. */
    static View row(View list, int position) {
        ListView listView = (ListView) list;
        return listView.getAdapter().getView(position, null, listView);
    }

    /** The screen's fragment of the type, also among the fragments' own children. */
    static <T extends Fragment> T fragment(Activity activity, Class<T> type) {
        List<Fragment> all = new ArrayList<>(((FragmentActivity) activity).getSupportFragmentManager().getFragments());
        for (int i = 0; i < all.size(); i++) {
            if (type.isInstance(all.get(i))) return type.cast(all.get(i));
            if (all.get(i).isAdded()) all.addAll(all.get(i).getChildFragmentManager().getFragments());
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The harem list on the Messages tab, which loads when it opens. */
    static HaremFragment harem() throws Exception {
        Activity main = open(Main.class, Main.EXTRA_CURRENT, "HaremMainFragment");
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        TestServer.idleUntil(() -> false, 1);
        return fragment(main, HaremFragment.class);
    }

    /** other joins my harem as a sweet lover: the harem's list, once it shows them by name. */
    static ListView haremWith(JSONObject me, JSONObject other, String name) throws Exception {
        TestServer.call("my.harem.join.apply", uid(other), "other_half_uid", me.getString("uid"));
        TestServer.call("my.harem.join.reply", uid(me), "uid", me.getString("uid"), "other_half_uid", other.getString("uid"));
        ListView list = harem().getView().findViewById(R.id.list_view);
        assertTrue("the harem shows " + listed(list), TestServer.idleUntil(() -> listed(list).contains(name), 30));
        return list;
    }

    static long uid(JSONObject user) {
        return user.getLongValue("uid");
    }

    /** Whether the backend holds a relation of the type between the two users. */
    static boolean related(long a, long b, String type) {
        return TestServer.server.getStore().first("relation", o -> o.getLongValue("uid") == a
                && o.getLongValue("touid") == b && type.equals(o.getString("type"))) != null;
    }

    @Test
    public void pairingTabListsPeople() throws Exception {
        JSONObject other = TestServer.newUser("13700100011", "配对小刚");
        TestServer.call("userinfo.update.info", uid(other), "sex", "1");   // the tab lists the other sex
        signIn("13700100010", "小明");
        Activity main = open(Main.class, Main.EXTRA_CURRENT, "CPMainFragment");
        assertTrue("the pairing tab shows " + text(main) + "; " + toast(), shows(main, "配对小刚", 30));
        assertTrue("no voice match count: " + text(main), shows(main, "语音匹配\n剩余", 30));
    }

    @Test
    public void pairingFilterListsTheChosenSex() throws Exception {   // The filter (CPPChooseEvent)
        TestServer.newUser("13700100131", "同性小红");
        signIn("13700100130", "小红");
        Activity main = open(Main.class, Main.EXTRA_CURRENT, "CPMainFragment");
        assertFalse(shows(main, "同性小红", 5));   // the other sex first
        main.getWindow().getDecorView().findViewWithTag("right_0").performClick();   // the filter icon
        View picker = shadowOf(app()).getLatestPopupWindow().getContentView();
        click(picker, R.id.ccp_choose_sex_woman);
        click(picker, R.id.cpp_choose_sure);
        assertTrue("the filtered tab shows " + text(main) + "; " + toast(), shows(main, "同性小红", 30));
    }

    @Test
    public void cpRequestIsAcceptedFromTheInbox() throws Exception {   // The request inbox
        JSONObject me = signIn("13700100020", "小明");
        JSONObject other = TestServer.newUser("13700100021", "求CP小红");
        Activity main = open(Main.class, Main.EXTRA_CURRENT, "HaremMainFragment");
        clickListed(main.getWindow().getDecorView(), "请求消息");
        Activity inbox = open(RequestMessageActivity.class, next(RequestMessageActivity.class));
        View list = fragment(inbox, LoverRequestFragment.class).getView().findViewById(R.id.lovers_request_listview);
        TestServer.call("directional.call.lover.request", uid(other), "uid", me.getString("uid"), "reason", "交个朋友");   // the open inbox hears it
        assertTrue("the inbox shows " + listed(list) + "; " + toast(), TestServer.idleUntil(() -> listed(list).contains("求CP小红"), 30));
        clickText(row(list, 0), "接受");
        assertTrue("not accepted; " + toast(), TestServer.idleUntil(() -> related(uid(me), uid(other), "pretend"), 30));
    }

    @Test
    public void cpRequestReachesAnInboxThatListsOne() throws Exception {   // The inbox already lists a request
        JSONObject me = signIn("13700100024", "小明");
        JSONObject first = TestServer.newUser("13700100025", "早到小红");
        JSONObject second = TestServer.newUser("13700100026", "晚到小丽");
        TestServer.call("directional.call.lover.request", uid(first), "uid", me.getString("uid"), "reason", "你好");
        Activity inbox = open(RequestMessageActivity.class);
        View list = fragment(inbox, LoverRequestFragment.class).getView().findViewById(R.id.lovers_request_listview);
        assertTrue("the inbox shows " + listed(list) + "; " + toast(), TestServer.idleUntil(() -> listed(list).contains("早到小红"), 30));
        TestServer.call("directional.call.lover.request", uid(second), "uid", me.getString("uid"), "reason", "交个朋友");
        assertTrue("the inbox shows " + listed(list), TestServer.idleUntil(() -> listed(list).contains("晚到小丽"), 30));
    }

    @Test
    public void haremRequestIsAcceptedIntoTheHarem() throws Exception {
        JSONObject me = signIn("13700100030", "小明");
        JSONObject other = TestServer.newUser("13700100031", "入宫小红");
        TestServer.call("my.harem.join.apply", uid(other), "other_half_uid", me.getString("uid"), "reason", "想进后宫");
        Activity inbox = open(RequestMessageActivity.class);
        ((ViewPager) inbox.findViewById(R.id.vp_request_message)).setCurrentItem(1);
        View list = fragment(inbox, HaremRequestFragment.class).getView().findViewById(R.id.lovers_request_listview);
        assertTrue("the harem requests show " + listed(list) + "; " + toast(), TestServer.idleUntil(() -> listed(list).contains("入宫小红"), 30));
        clickText(row(list, 0), "接受");
        assertTrue("not in the harem; " + toast(), TestServer.idleUntil(() -> related(uid(me), uid(other), "sweet"), 30));
    }

    @Test
    public void haremListShowsSweetLovers() throws Exception {
        JSONObject me = signIn("13700100040", "小明");
        JSONObject other = TestServer.newUser("13700100041", "后宫小红");
        TestServer.call("my.harem.join.apply", uid(other), "other_half_uid", me.getString("uid"));
        TestServer.call("my.harem.join.reply", uid(me), "uid", me.getString("uid"), "other_half_uid", other.getString("uid"));
        MainJobsTest.sendText(other.getString("uid"), me.getString("uid"), "想你了");
        View list = harem().getView();
        assertTrue("the harem shows " + listed(list) + "; " + toast(), TestServer.idleUntil(() -> listed(list).contains("后宫小红"), 30));
        View page = list.getRootView();   // with the messages tab
        assertTrue("unread: " + listed(page), TestServer.idleUntil(() -> listed(page).contains("1|后宫小红|想你了|"), 30));
        clickListed(list, "后宫小红");   // the lover's chat read, the messages tab counts the text no more
        open(Chat.class, next(Chat.class));
        assertTrue("unread: " + listed(page), TestServer.idleUntil(() -> listed(page).contains("后宫小红|想你了|")
                && !listed(page).contains("1|后宫小红|"), 10));
    }

    @Test
    public void haremLoverGetsARemark() throws Exception {
        JSONObject me = signIn("13700100050", "小明");
        JSONObject other = TestServer.newUser("13700100051", "备注小红");
        ListView list = haremWith(me, other, "备注小红");
        int row = find(row(list, 0), "备注小红") != null ? 0 : 1;
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, list.getAdapter().getItemId(row));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "备注");
        Activity remark = open(Remark.class, next(Remark.class));
        ((EditText) remark.findViewById(R.id.remark_et)).setText("小红红");
        click(remark, R.id.right_btn);
        assertTrue("no remark saved; " + toast(), TestServer.idleUntil(() -> TestServer.server.getStore().first("relation", o ->
                o.getLongValue("uid") == uid(me) && o.getLongValue("touid") == uid(other) && "小红红".equals(o.getString("remark"))) != null, 30));
    }

    @Test
    public void haremTabPlusOpensTheHaremAddPage() throws Exception {   // The "+" on the harem tab
        signIn("13700100055", "小明");
        View tab = harem().getParentFragment().getView();
        tab.findViewWithTag("right_0").performClick();
        assertTrue("not the harem page", next(HaremsAdd.class).getIntExtra("type", 0) == 1);   // the add screen's harem page
    }

    @Test
    public void personFoundByConditionIsAskedToTheHarem() throws Exception {
        JSONObject me = signIn("13700100060", "小明");
        JSONObject other = TestServer.newUser("13700100061", "条件小红");
        Activity add = open(HaremsAdd.class, "type", 0);
        click(fragment(add, HaremAddFragment.class).getView(), R.id.tv_condition_search);
        Activity condition = open(MatchConditionLovers.class, next(MatchConditionLovers.class));
        click(condition, R.id.match_find);
        Activity found = open(RecommendLovers.class, next(RecommendLovers.class));
        ListView list = found.findViewById(R.id.list_view);
        assertTrue("the search shows " + listed(list) + "; " + toast(), TestServer.idleUntil(() -> listed(list).contains("条件小红"), 30));
        int row = 0;
        while (find(row(list, row), "条件小红") == null) row++;
        click(row(list, row), R.id.act);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit)).setText("一起玩吧");
        click(ShadowDialog.getLatestDialog(), R.id.dialog_rightbtn);
        assertTrue("no request made; " + toast(), TestServer.idleUntil(() -> TestServer.server.getStore().first("loverreq", q ->
                q.getLongValue("uid") == uid(me) && q.getLongValue("touid") == uid(other) && q.getString("reason").endsWith("一起玩吧")) != null, 30));
        TestServer.call("directional.call.lover.accept", uid(other), "uid", me.getString("uid"));   // taken: my app hears it (IM 45) and keeps the lover
        assertTrue("the new lover is not kept", TestServer.idleUntil(() -> AppInitializer.getInstance().loverMessageHelper.indexOfLover((int) uid(other)) >= 0, 30));
    }

    @Test
    public void personFoundByNameIsAskedToTheHarem() throws Exception {   // SearchMoreUser, as the search's "more" opens it
        JSONObject me = signIn("13700100140", "小明");
        JSONObject other = TestServer.newUser("13700100141", "搜索小红");
        Activity found = open(SearchMoreUser.class, "search_content", "搜索小红", "search_type", 1);
        RecyclerView list = found.findViewById(R.id.list_view);
        assertTrue("the search shows " + listed(list) + "; " + toast(), TestServer.idleUntil(() -> listed(list).contains("搜索小红"), 30));
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(0));
        list.getAdapter().bindViewHolder(row, 0);
        click(row.itemView, R.id.btn_add_harem);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_rightbtn);
        assertTrue("no request made; " + toast(), TestServer.idleUntil(() -> TestServer.server.getStore().first("loverreq", q ->
                q.getLongValue("uid") == uid(me) && q.getLongValue("touid") == uid(other)) != null, 30));
    }

    @Test
    public void photoCardIsMade() throws Exception {
        JSONObject me = signIn("13700100070", "小明");
        Activity cards = open(MyCardActivity.class);
        RecyclerView list = cards.findViewById(R.id.card_create_recycler_view);
        assertTrue("the cards show " + listed(list) + "; " + toast(), TestServer.idleUntil(() -> listed(list).contains("照片"), 30));
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(1));
        list.getAdapter().bindViewHolder(row, 1);   // the photo card, not made yet
        row.itemView.performClick();
        click(ShadowDialog.getLatestDialog(), R.id.tv_create_card_upload_img);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        File picture = new File(cards.getCacheDir(), "card.png");
        Files.write(picture.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        AlbumListActivity.AlbumImage image = new AlbumListActivity.AlbumImage();
        image.path = picture.getAbsolutePath();
        TempDataStore.put("photos_return", new LinkedList<>(Collections.singletonList(image)));
        shadowOf(cards).receiveResult(next(AlbumListActivity.class), Activity.RESULT_OK, new Intent());
        shadowOf(cards).receiveResult(next(Cropper.class), Activity.RESULT_OK, new Intent().putExtra("crop_image", picture.getAbsolutePath()));
        assertTrue("no card made; " + toast(), TestServer.idleUntil(() -> TestServer.server.getStore().first("card", c ->
                c.getLongValue("uid") == uid(me) && c.getLongValue("category_id") == 2 && c.getString("url") != null) != null, 30));
    }

    @Test
    public void desireMatchingAsksAndAccepts() throws Exception {   // Orphan: RequestMatching is opened directly
        JSONObject me = signIn("13700100080", "小红");
        JSONObject other = TestServer.newUser("13700100081", "求配对小刚");
        TestServer.call("userinfo.update.info", uid(other), "sex", "1");
        TestServer.call("desireForMatch.requestMatch", uid(other));
        Activity matching = open(RequestMatching.class);
        click(matching, R.id.right_btn);
        assertTrue("no match asked; " + toast(), TestServer.idleUntil(() ->
                TestServer.server.getStore().first("desire", d -> d.getLongValue("uid") == uid(me)) != null, 30));
        View page = fragment(matching, RequestMatchingFragment.class).getView();   // the other sex first
        assertTrue("the page shows " + listed(page) + "; " + toast(), TestServer.idleUntil(() -> listed(page).contains("求配对小刚"), 30));
        click(row(page.findViewById(R.id.requestmatching_list), 0), R.id.request_matching_btn);
        assertTrue("not accepted; " + toast(), TestServer.idleUntil(() -> related(uid(me), uid(other), "pretend"), 30));
    }

    @Test
    public void haremLoverIsLeftAndAskedBackFromTheExList() throws Exception {   // Break-up, ex list
        JSONObject me = signIn("13700100090", "小明");
        JSONObject other = TestServer.newUser("13700100091", "前任小红");
        ListView list = haremWith(me, other, "前任小红");
        int row = find(row(list, 0), "前任小红") != null ? 0 : 1;
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, list.getAdapter().getItemId(row));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定分手");
        click(ShadowDialog.getLatestDialog(), R.id.dialog_rightbtn);
        assertTrue("still together; " + toast(), TestServer.idleUntil(() -> !related(uid(me), uid(other), "sweet"), 30));
        assertTrue("still kept sweet", TestServer.idleUntil(() -> ChatDbManager.getInstance().findLoversInfo((int) uid(other), RelationType.SWEET.code) == null, 10));

        clickListed(list, "前任列表");
        Activity exes = open(MyExListActivity.class, next(MyExListActivity.class));
        ListView exList = exes.findViewById(R.id.lv_ex_list);
        assertTrue("the ex list shows " + listed(exList) + "; " + toast(), TestServer.idleUntil(() -> listed(exList).contains("前任小红"), 30));
        click(row(exList, 0), R.id.tv_breakup_make_up);
        assertTrue("no make-up asked; " + toast(), TestServer.idleUntil(() -> TestServer.server.getStore().first("loverreq", q ->
                q.getLongValue("uid") == uid(me) && q.getLongValue("touid") == uid(other) && q.getIntValue("type") == 2) != null, 30));
    }

    @Test
    public void sweetLoverLeftFromTheChatIsNoLongerKeptSweet() throws Exception {   // Break-up from the sweet lover's chat menu
        JSONObject me = signIn("13700100910", "小明");
        JSONObject other = TestServer.newUser("13700100911", "甜心小红");
        ListView list = haremWith(me, other, "甜心小红");
        clickListed(list, "甜心小红");
        Activity chat = open(Chat.class, next(Chat.class));
        click(chat, R.id.ibtn_lovers_more);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定分手");
        click(ShadowDialog.getLatestDialog(), R.id.dialog_rightbtn);
        assertTrue("still together; " + toast(), TestServer.idleUntil(() -> !related(uid(me), uid(other), "sweet"), 30));
        assertTrue("still kept sweet", TestServer.idleUntil(() -> ChatDbManager.getInstance().findLoversInfo((int) uid(other), RelationType.SWEET.code) == null, 10));
    }

    @Test
    public void sweetLoverWhoLeftIsNoLongerKeptSweet() throws Exception {   // The sweet lover breaks up: my app hears it (IM 49)
        JSONObject me = signIn("13700100920", "小明");
        JSONObject other = TestServer.newUser("13700100921", "离开小红");
        haremWith(me, other, "离开小红");
        TestServer.call("break.sweetLover", uid(other), "other_half_uid", me.getString("uid"));
        Message.IMMessage notice = Message.IMMessage.newBuilder().setMessageType(Message.IMMessageType.MSG_TYPE_BREAK_SWEET_LOVER)
                .setBody(Message.IMBreakSweetLover.newBuilder().setFriendUid((int) uid(other)).build().toByteString()).build();
        BackgroundJobsTest.sendIm(other.getString("uid"), me.getString("uid"), notice);
        assertTrue("still kept sweet", TestServer.idleUntil(() -> ChatDbManager.getInstance().findLoversInfo((int) uid(other), RelationType.SWEET.code) == null, 30));
    }

    @Test
    public void haremLoverGetsATitle() throws Exception {   // Orphan: HaremTitle is opened with the harem row's user
        JSONObject me = signIn("13700100100", "小明");
        JSONObject other = TestServer.newUser("13700100101", "封号小红");
        TestServer.call("my.harem.join.apply", uid(other), "other_half_uid", me.getString("uid"));
        TestServer.call("my.harem.join.reply", uid(me), "uid", me.getString("uid"), "other_half_uid", other.getString("uid"));
        WELoversUserInfo lover = new WELoversUserInfo();
        lover.setUid(other.getIntValue("uid"));
        lover.setNickname("封号小红");
        Activity titles = open(HaremTitle.class, new Intent(app(), HaremTitle.class).putExtra("serializableUser", lover));
        assertTrue("the titles show " + text(titles) + "; " + toast(), shows(titles, "2级: 闺蜜", 30));
        click(titles, R.id.btn_harem_title);   // none chosen yet
        assertTrue(toast(), toast().contains("选择一个封号"));
        clickText(titles.getWindow().getDecorView(), "闺蜜");
        click(titles, R.id.btn_harem_title);
        assertTrue("no title given; " + toast(), TestServer.idleUntil(() -> TestServer.server.getStore().first("relation", o ->
                o.getLongValue("uid") == uid(me) && o.getLongValue("touid") == uid(other) && o.getIntValue("mt_id") == 2) != null, 30));
    }

    @Test
    public void doNotDisturbIsSwitched() throws Exception {   // Orphan: DisturbActivity is opened directly
        JSONObject me = signIn("13700100110", "小明");
        Activity disturb = open(DisturbActivity.class);
        click(disturb, R.id.disturb_check_current);
        assertTrue("not switched on; " + toast(), TestServer.idleUntil(() ->
                TestServer.server.getStore().get("user", uid(me)).getIntValue("disturb") == 1, 30));
        TestServer.idleUntil(() -> UserSession.currentUser.getDisturb() == 1, 30);
        click(disturb, R.id.disturb_check_current);
        assertTrue("not switched off; " + toast(), TestServer.idleUntil(() ->
                TestServer.server.getStore().get("user", uid(me)).getIntValue("disturb") == 0, 30));
    }

    @Test
    public void cpRequestsAreDeletedThenCleared() throws Exception {   // Delete one, clear all
        JSONObject me = signIn("13700100120", "小明");
        JSONObject a = TestServer.newUser("13700100121", "删除小红");
        JSONObject b = TestServer.newUser("13700100122", "清空小红");
        TestServer.call("directional.call.lover.request", uid(a), "uid", me.getString("uid"));
        TestServer.call("directional.call.lover.request", uid(b), "uid", me.getString("uid"));
        Activity inbox = open(RequestMessageActivity.class);
        ListView list = fragment(inbox, LoverRequestFragment.class).getView().findViewById(R.id.lovers_request_listview);
        assertTrue("the inbox shows " + listed(list), TestServer.idleUntil(() -> listed(list).contains("删除小红"), 30));
        int row = find(row(list, 0), "删除小红") != null ? 0 : 1;
        list.getOnItemLongClickListener().onItemLongClick(list, null, row, list.getAdapter().getItemId(row));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除");
        click(ShadowDialog.getLatestDialog(), R.id.dialog_rightbtn);
        assertTrue("not deleted; " + toast(), TestServer.idleUntil(() -> TestServer.server.getStore().count("loverreq", q -> q.getLongValue("touid") == uid(me)) == 1, 30));
        assertTrue(TestServer.server.getStore().first("loverreq", q -> q.getLongValue("uid") == uid(b)) != null);
        click(inbox, R.id.right_btn);   // 清空
        click(ShadowDialog.getLatestDialog(), R.id.dialog_rightbtn);
        assertTrue("not cleared; " + toast(), TestServer.idleUntil(() -> TestServer.server.getStore().count("loverreq", q -> q.getLongValue("touid") == uid(me)) == 0, 30));
    }
}
