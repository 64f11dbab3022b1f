package com.selvolio.needu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.util.TempDataStore;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.common.helper.UserSession;
import com.selvolio.needu.module.common.ui.AlbumListActivity;
import com.selvolio.needu.module.common.ui.ImageViewer;
import com.selvolio.needu.module.common.ui.Main;
import com.selvolio.needu.module.common.widget.MyUrlSpan;
import com.selvolio.needu.module.user.ui.AskForToolsActivity;
import com.selvolio.needu.module.user.ui.DressUpCenterActivity;
import com.selvolio.needu.module.user.ui.EditAskInfoActivity;
import com.selvolio.needu.module.user.ui.Feedback;
import com.selvolio.needu.module.user.ui.InputInviteCodeActivity;
import com.selvolio.needu.module.user.ui.InviteIncomeActivity;
import com.selvolio.needu.module.user.ui.MyBadge;
import com.selvolio.needu.module.user.ui.MyDriverSeatActivity;
import com.selvolio.needu.module.user.ui.MyFollowActivity;
import com.selvolio.needu.module.user.ui.MyToolsActivity;
import com.selvolio.needu.module.user.ui.NewbieTask;
import com.selvolio.needu.module.user.ui.OfferTopic;
import com.selvolio.needu.module.user.ui.PersonHobby;
import com.selvolio.needu.module.user.ui.PersonPageActivity;
import com.selvolio.needu.module.user.ui.PersonPageEditActivity;
import com.selvolio.needu.module.user.ui.PersonVocation;
import com.selvolio.needu.module.user.ui.SignActivity;
import com.selvolio.needu.module.user.ui.ToolsStoreActivity;
import com.selvolio.needu.module.user.ui.UserActInfoActivity;
import com.selvolio.needu.module.user.ui.UserAuthDataActivity;
import com.selvolio.needu.module.user.ui.UserAuthEditActivity;
import com.selvolio.needu.module.user.ui.UserUpLoadPhotosActivity;
import com.selvolio.needu.module.user.ui.fragment.PersonEditFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedList;

import static com.selvolio.needu.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's own jobs: the Me tab, profiles, album, follows, sign-in, props, invites, identity, feedback. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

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

    /** A row the backend holds. */
    private static JSONObject store(String table, long id) {
        return TestServer.server.getStore().get(table, id);
    }

    @Test
    public void meTabShowsProfileAndCoinsAndOpensFans() throws Exception {
        JSONObject me = TestServer.signIn("13600000001", "阿明");
        store("user", me.getLongValue("uid")).put("coins", 520);
        Activity main = open(Main.class, Main.EXTRA_CURRENT, "MineFragment");
        assertTrue("Me tab shows " + text(main) + "; " + toast(), shows(main, "ID：" + me.getString("uid"), 30));
        assertTrue(shows(main, "阿明", 1));
        assertTrue("coins: " + text(main), shows(main, "520", 30));
        clickText(main.findViewById(R.id.persondata_fans_txt), "0");   // the fans count
        next(MyFollowActivity.class);
        clickText(main.getWindow().getDecorView(), main.getString(R.string.tools_store));
        next(ToolsStoreActivity.class);
    }

    @Test
    public void personPageShowsTheUserAndFollows() throws Exception {
        long me = TestServer.signIn("13600000002", "阿明").getLongValue("uid");
        JSONObject other = TestServer.newUser("13600000003", "小云");
        long uid = other.getLongValue("uid");
        TestServer.call("bbs.post.add", uid, "text", "今天的晚霞真好看");
        Activity page = open(PersonPageActivity.class, PersonPageActivity.EXTRA_UID, (int) uid);
        assertTrue("person page shows " + text(page) + "; " + toast(), shows(page, "小云", 30));
        assertTrue("posts: " + listed(page.getWindow().getDecorView()), shows(page, "今天的晚霞真好看", 30));
        clickText(page.getWindow().getDecorView(), page.getString(R.string.add_focus_on));
        assertTrue("not followed; " + toast(), TestServer.idleUntil(() -> TestServer.server.getStore().count("follow",
                f -> f.getLongValue("uid") == me && f.getLongValue("touid") == uid) == 1, 30));
        assertTrue(shows(page, page.getString(R.string.has_focus_on), 10));
        page = open(PersonPageActivity.class, PersonPageActivity.EXTRA_UID, (int) uid);   // reopened: the info comes from the cache
        assertTrue(shows(page, page.getString(R.string.has_focus_on), 10));
        clickText(page.findViewById(R.id.tv_head_personpage_fans), "1");   // the fans count, with me in it
        assertEquals(String.valueOf(uid), next(MyFollowActivity.class).getStringExtra("INTENT_UID"));
    }

    @Test
    public void personPageUnfollowsOnlyAfterConfirming() throws Exception {
        // A user followed elsewhere (server side) shows followed; a tap asks first; cancel keeps the follow, confirm ends it
        long me = TestServer.signIn("13600000028", "阿明").getLongValue("uid");
        long uid = TestServer.newUser("13600000029", "小云").getLongValue("uid");
        TestServer.call("user.follow.do", me, "uid", String.valueOf(uid));
        Activity page = open(PersonPageActivity.class, PersonPageActivity.EXTRA_UID, (int) uid);
        assertTrue(shows(page, "小云", 30));
        assertTrue(shows(page, page.getString(R.string.has_focus_on), 30));
        for (int button : new int[]{R.id.dialog_leftbtn, R.id.dialog_rightbtn}) {
            TestServer.idleUntil(() -> false, 1);   // past the tap debounce
            click(page, R.id.ly_personpage_focus_on);
            click(ShadowDialog.getLatestDialog(), button);
        }
        assertTrue("still followed; " + toast(), TestServer.idleUntil(() -> TestServer.server.getStore().count("follow",
                f -> f.getLongValue("uid") == me && f.getLongValue("touid") == uid) == 0, 30));
        assertTrue(shows(page, page.getString(R.string.add_focus_on), 10));
    }

    @Test
    public void personPageOfAFanPullsHimIntoTheBlacklist() throws Exception {
        // The page's menu (opened from the fans list): pull black, confirmed
        long me = TestServer.signIn("13600000039", "阿明").getLongValue("uid");
        long fan = TestServer.newUser("13600000040", "小云").getLongValue("uid");
        TestServer.call("user.follow.do", fan, "uid", String.valueOf(me));
        Activity page = open(PersonPageActivity.class, PersonPageActivity.EXTRA_UID, (int) fan,
                PersonPageActivity.EXTRA_FROM_TYPE, PersonPageActivity.FROM_TYPE_FANS);
        assertTrue(shows(page, "小云", 30));
        click(page, R.id.right_btn_image);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), page.getString(R.string.pull_black));
        click(ShadowDialog.getLatestDialog(), R.id.dialog_rightbtn);
        assertTrue("not blacklisted; " + toast(), TestServer.idleUntil(() -> TestServer.server.getStore().count("black",
                b -> b.getLongValue("uid") == me && b.getLongValue("touid") == fan) == 1, 30));
        assertEquals(0, TestServer.server.getStore().count("follow", f -> f.getLongValue("uid") == fan));
    }

    @Test
    public void editProfileSavesNameAndMood() throws Exception {
        long me = TestServer.signIn("13600000004", "阿明").getLongValue("uid");
        Activity edit = open(PersonPageEditActivity.class);
        assertEquals("阿明", ((EditText) edit.findViewById(R.id.et_edit_nickname)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_edit_nickname)).setText("阿明明");
        ((EditText) edit.findViewById(R.id.et_edit_mood)).setText("周末去爬山");
        click(edit, R.id.right_btn);
        assertTrue("not saved; " + toast(), TestServer.idleUntil(() -> "周末去爬山".equals(store("user", me).getString("mood")), 30));
        assertEquals("阿明明", store("user", me).getString("nickname"));
        assertTrue(TestServer.idleUntil(edit::isFinishing, 30));
        assertEquals("阿明明", UserSession.currentUser.getNickname());
    }

    @Test
    public void profileEditorSavesAPickedHobby() throws Exception {
        // PersonEditFragment, an orphan: hosted here by Main
        long me = TestServer.signIn("13600000038", "阿明").getLongValue("uid");
        BaseActivity main = open(Main.class);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonEditFragment()).commitNow();
        assertTrue("editor shows " + text(main) + "; " + toast(), shows(main, "深圳", 30));
        click(main, R.id.persondata_hobby);
        shadowOf(main).receiveResult(next(PersonHobby.class), Activity.RESULT_OK, new Intent().putExtra("tags", "3:旅行"));
        click(main, R.id.btn_save);
        assertTrue("hobbies not saved; " + toast(), TestServer.idleUntil(() ->
                String.valueOf(store("user", me).get("hobbies")).contains("旅行"), 30));
    }

    @Test
    public void profileEditorShowsTheSignOfALateDecemberBirthday() throws Exception {
        // PersonEditFragment, hosted by Main as above: a birthday after 21 December reads as the first sign
        long me = TestServer.signIn("13600002522", "阿明").getLongValue("uid");
        TestServer.call("userinfo.update.info", me, "birthday", "1995-12-25");
        BaseActivity main = open(Main.class);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonEditFragment()).commitNow();
        assertTrue("editor shows " + text(main) + "; " + toast(), shows(main, "摩羯座", 30));
    }

    @Test
    public void hobbyPickerReturnsTheChosenHobbiesUpToItsLimit() throws Exception {
        // The hobby picker, as the profile editor opens it (here with a limit of one)
        TestServer.signIn("13600000030", "阿明");
        Activity hobby = open(PersonHobby.class, "tags", "", "number", 1);
        assertTrue("hobbies: " + text(hobby) + "; " + toast(), shows(hobby, "旅行", 30));
        for (String name : new String[]{"旅行", "唱歌"}) {
            View tag = find(hobby.getWindow().getDecorView(), name);
            tag.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            tag.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        }
        click(hobby, R.id.right_btn);
        assertEquals("3:旅行", shadowOf(hobby).getResultIntent().getStringExtra("tags"));
    }

    @Test
    public void vocationPickerReturnsTheTappedJob() throws Exception {
        // The profile editor (hosted by Main as above) opens the job picker for a worker, shows the tapped job and saves its id
        long me = TestServer.signIn("13600000032", "阿明").getLongValue("uid");
        TestServer.call("userinfo.update.info", me, "category", "worker");
        BaseActivity main = open(Main.class);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonEditFragment()).commitNow();
        assertTrue("editor shows " + text(main) + "; " + toast(), shows(main, "深圳", 30));
        click(main, R.id.radio_work);
        click(main, R.id.persondata_industry);
        Intent picked = next(PersonVocation.class);
        Activity vocation = open(PersonVocation.class, picked);
        assertTrue("industries: " + text(vocation) + "; " + toast(), shows(vocation, "程序员", 30));
        View job = find(vocation.getWindow().getDecorView(), "程序员");
        View grid = job;
        while (!(grid instanceof GridView)) grid = (View) grid.getParent();
        ((GridView) grid).performItemClick(job, 0, 0);
        assertTrue(vocation.isFinishing());
        shadowOf(main).receiveResult(picked, Activity.RESULT_OK, shadowOf(vocation).getResultIntent());
        assertEquals("程序员", ((TextView) main.findViewById(R.id.persondata_industry_txt)).getText().toString());
        click(main, R.id.btn_save);
        assertTrue("job not saved: " + store("user", me).get("job_id") + "; " + toast(), TestServer.idleUntil(() ->
                "3".equals(String.valueOf(store("user", me).get("job_id"))), 30));   // 程序员 is job 3
    }

    @Test
    public void badgesShowTheUsersBadges() throws Exception {
        // My badges, as the profile editor opens them
        TestServer.signIn("13600000031", "阿明");
        Activity badges = open(MyBadge.class);
        assertTrue("badges: " + text(badges) + "; " + toast(), shows(badges, "魅力勋章", 30));
    }

    @Test
    public void albumUploadsAPhotoFromTheGallery() throws Exception {
        long me = TestServer.signIn("13600000005", "阿明").getLongValue("uid");
        Activity album = open(UserUpLoadPhotosActivity.class, new Intent(app(), UserUpLoadPhotosActivity.class)
                .putExtra(UserUpLoadPhotosActivity.INTENT_USERINFO_KEY, UserSession.currentUser));
        click(album, R.id.iv_edit_2);   // slot 1 holds the head picture
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        pickPicture(album, next(AlbumListActivity.class));
        assertTrue("no photo 2 in the album; " + toast(), TestServer.idleUntil(() -> {
            JSONArray photos = store("user", me).getJSONArray("photos");
            return photos != null && photos.stream().anyMatch(p -> ((JSONObject) p).getIntValue("number") == 2);
        }, 30));
    }

    @Test
    public void albumUploadsAgainWithANewTokenOnceTheOldOneLapsed() throws Exception {
        // The server refuses the upload token the app keeps; the app fetches a new one and the photo goes up
        long me = TestServer.signIn("13600000042", "阿明").getLongValue("uid");
        Activity album = open(UserUpLoadPhotosActivity.class, new Intent(app(), UserUpLoadPhotosActivity.class)
                .putExtra(UserUpLoadPhotosActivity.INTENT_USERINFO_KEY, UserSession.currentUser));
        click(album, R.id.iv_edit_2);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        pickPicture(album, next(AlbumListActivity.class));
        assertTrue("no photo 2 in the album; " + toast(), TestServer.idleUntil(() -> hasPhoto(me, 2), 30));
        TestServer.server.getStore().all("uptoken").forEach(t -> t.put("dead_line", 0L));   // lapsed on the server
        click(album, R.id.iv_edit_3);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        pickPicture(album, next(AlbumListActivity.class));
        assertTrue("no photo 3 in the album; " + toast(), TestServer.idleUntil(() -> hasPhoto(me, 3), 30));
    }

    private static boolean hasPhoto(long uid, int number) {
        JSONArray photos = store("user", uid).getJSONArray("photos");
        return photos != null && photos.stream().anyMatch(p -> ((JSONObject) p).getIntValue("number") == number);
    }

    @Test
    public void feedbackFromTheMeTabSendsTextAndPicture() throws Exception {
        long me = TestServer.signIn("13600000019", "阿明").getLongValue("uid");
        Activity main = open(Main.class, Main.EXTRA_CURRENT, "MineFragment");
        click(main, R.id.tv_feedback);
        Activity feedback = open(Feedback.class, next(Feedback.class));
        ((EditText) feedback.findViewById(R.id.content)).setText("房间里听不到声音");
        ((EditText) feedback.findViewById(R.id.contact)).setText("13600000019");
        click(feedback, R.id.image_plus);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        pickPicture(feedback, next(AlbumListActivity.class));
        click(feedback, R.id.btn_submit);
        assertTrue("no feedback; " + toast(), TestServer.idleUntil(() -> TestServer.server.getStore().count("report",
                r -> r.getLongValue("uid") == me && "feed.back.add".equals(r.getString("method"))) == 1, 30));
        JSONObject sent = TestServer.server.getStore().first("report", r -> r.getLongValue("uid") == me);
        assertEquals("房间里听不到声音", sent.getString("text"));
        assertTrue("pictures: " + sent, sent.getString("imgUrls").startsWith("http"));
        assertTrue(TestServer.idleUntil(feedback::isFinishing, 30));
    }

    @Test
    public void feedbackPictureTilesAre80dp() throws Exception {
        TestServer.signIn("13600000043", "阿明");
        Activity feedback = open(Feedback.class);
        click(feedback, R.id.image_plus);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        pickPicture(feedback, next(AlbumListActivity.class));
        ViewGroup tiles = feedback.findViewById(R.id.image_line_one);
        View picture = ((ViewGroup) tiles.getChildAt(0)).getChildAt(0);
        assertEquals(ViewUtils.dpToPx(feedback, 80), picture.getLayoutParams().width);
    }

    @Test
    public void albumDeletesAPhotoFromTheViewer() throws Exception {
        // A photo opened from its slot and deleted in the image viewer
        long me = TestServer.signIn("13600000027", "阿明").getLongValue("uid");
        Activity album = open(UserUpLoadPhotosActivity.class, new Intent(app(), UserUpLoadPhotosActivity.class)
                .putExtra(UserUpLoadPhotosActivity.INTENT_USERINFO_KEY, UserSession.currentUser));
        click(album, R.id.iv_edit_1);   // the head picture
        Intent shown = next(ImageViewer.class);
        Activity viewer = open(ImageViewer.class, shown);
        click(viewer, R.id.delete_img);
        assertTrue("not deleted; " + toast(), TestServer.idleUntil(() -> store("user", me).getJSONArray("photos").isEmpty(), 30));
        assertTrue(TestServer.idleUntil(viewer::isFinishing, 30));
        shadowOf(album).receiveResult(shown, Activity.RESULT_OK, shadowOf(viewer).getResultIntent());
        assertTrue(UserSession.currentUser.getPhotos() == null || UserSession.currentUser.getPhotos().isEmpty());
    }

    @Test
    public void feedbackAsksForTextAndContactFirst() throws Exception {
        // Nothing is sent without the text, then without a contact
        long me = TestServer.signIn("13600000035", "阿明").getLongValue("uid");
        Activity feedback = open(Feedback.class);
        click(feedback, R.id.btn_submit);
        assertEquals("内容不能为空", toastText());
        ((EditText) feedback.findViewById(R.id.content)).setText("房间里听不到声音");
        click(feedback, R.id.btn_submit);
        assertEquals("联系方式不能为空", toastText());
        assertEquals(0, TestServer.server.getStore().count("report", r -> r.getLongValue("uid") == me));
    }

    /** The gallery's answer to the screen that opened it: one PNG picked. */
    private static void pickPicture(Activity screen, Intent gallery) throws Exception {
        File picture = new File(app().getCacheDir(), "photo.png");
        Files.write(picture.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        AlbumListActivity.AlbumImage image = new AlbumListActivity.AlbumImage();
        image.path = picture.getAbsolutePath();
        TempDataStore.put("photos_return", new LinkedList<>(Collections.singletonList(image)));
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void fansListShowsAFanAndFollowsBack() throws Exception {
        long me = TestServer.signIn("13600000006", "阿明").getLongValue("uid");
        long fan = TestServer.newUser("13600000007", "小雨").getLongValue("uid");
        TestServer.call("user.follow.do", fan, "uid", String.valueOf(me));
        Activity fans = open(MyFollowActivity.class, "INTENT_FOLLOW_TYPE", MyFollowActivity.FOLLOW_TYPE_FANS,
                "INTENT_UID", String.valueOf(me));
        assertTrue("fans list shows " + listed(fans.getWindow().getDecorView()) + "; " + toast(), shows(fans, "小雨", 30));
        click(row(fans.findViewById(R.id.list_view), 0), R.id.tv_item_my_follow_action);
        assertTrue("not followed back; " + toast(), TestServer.idleUntil(() -> TestServer.server.getStore().count("follow",
                f -> f.getLongValue("uid") == me && f.getLongValue("touid") == fan) == 1, 30));
    }

    @Test
    public void dailySignInSignsTodayAndPays() throws Exception {
        long me = TestServer.signIn("13600000008", "阿明").getLongValue("uid");
        Activity sign = open(SignActivity.class);
        assertTrue("sign page shows " + text(sign) + "; " + toast(), shows(sign, "1天", 30));
        click(sign, R.id.tv_sign_head_sign);
        click(ShadowDialog.getLatestDialog(), R.id.tv_main_sign_action);
        assertTrue("not signed; " + toast(), TestServer.idleUntil(() ->
                LocalDate.now().toString().equals(store("user", me).getString("sign_date")), 30));
        assertTrue(store("user", me).getLongValue("coins") > 0);
        click(shadowOf(app()).getLatestPopupWindow().getContentView(), R.id.tv_pop_award_preview_action);   // 领取
        assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(sign.getString(R.string.get_signaward_hint_, "")));
        assertTrue("after signing " + text(sign), shows(sign, sign.getString(R.string.signed), 30));
    }

    @Test
    public void signInAwardIsPutToUse() throws Exception {
        // A received sign-in award is put to use, and stays so on the next visit
        long me = TestServer.signIn("13600000041", "阿明").getLongValue("uid");
        TestServer.call("dosign.get", me);
        Activity sign = open(SignActivity.class);
        assertTrue("awards: " + text(sign), shows(sign, sign.getString(R.string.goto_use), 30));
        clickText(sign.getWindow().getDecorView(), sign.getString(R.string.goto_use));
        assertTrue("not in use; " + toast(), TestServer.idleUntil(() -> store("user", me).getIntValue("dress_1") == 1, 30));
        closeAll();
        Activity again = open(SignActivity.class);
        assertTrue("awards: " + text(again), shows(again, again.getString(R.string.cancel_use), 30));
    }

    @Test
    public void dressUpCenterPutsOnADress() throws Exception {
        // Each tab lists the server's dresses of its type, and one of them is put on
        long me = TestServer.signIn("13600000009", "阿明").getLongValue("uid");
        Activity dress = open(DressUpCenterActivity.class);
        ViewPager pager = dress.findViewById(R.id.pager);
        String[] tabs = dress.getResources().getStringArray(R.array.dress_up_type);
        int[] types = {2, 1, 4, 3};   // frame, car, bubble, entrance effect: the tabs' order
        for (int i = 0; i < tabs.length; i++) {
            clickText(dress.findViewById(R.id.tab_group), tabs[i]);
            View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
            RecyclerView list = page.findViewById(R.id.list_view);
            JSONArray served = TestServer.call("dress.market", me, "award_type", String.valueOf(types[i])).getJSONArray("data");
            assertTrue(tabs[i] + " lists " + listed(list) + "; " + toast(), TestServer.idleUntil(() -> list.getAdapter().getItemCount() == served.size()
                    && served.stream().allMatch(d -> listed(list).contains(((JSONObject) d).getString("award_name"))), 30));
            if (i == 0) assertTrue(listed(list), listed(list).contains("头像框·星光") && !listed(list).contains("跑车"));   // the frames tab
            if (served.isEmpty()) continue;
            row(list, 0).performClick();
            click(page, R.id.btn_dress_up);
            long id = served.getJSONObject(0).getLongValue("award_id");
            assertTrue("not put on; " + toast(), TestServer.idleUntil(() -> store("user", me).getIntValue("dress_" + id) == 1, 30));
            assertTrue("button: " + text(page), text(page).contains(dress.getString(R.string.uninstall_dress_up)));
        }
    }

    @Test
    public void toolStoreBuysAProp() throws Exception {
        long me = TestServer.signIn("13600000010", "阿明").getLongValue("uid");
        store("user", me).put("coins", 120);
        Activity shop = open(ToolsStoreActivity.class);
        assertTrue("store shows " + listed(shop.getWindow().getDecorView()) + "; " + toast(), shows(shop, "改名卡", 30));
        click(row(shop.findViewById(R.id.list_view), 0), R.id.tv_tools_buy);
        assertTrue("not bought; " + toast(), TestServer.idleUntil(() -> TestServer.server.getStore().count("userprop",
                p -> p.getLongValue("uid") == me && p.getLongValue("prop_id") == 1) == 1, 30));
        assertEquals(70, store("user", me).getLongValue("coins"));
        assertTrue(TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("改名卡"), 10));
    }

    @Test
    public void myToolsTakesABoughtPropOutOfUse() throws Exception {
        // My tools
        long me = TestServer.signIn("13600000022", "阿明").getLongValue("uid");
        store("user", me).put("coins", 100);
        TestServer.call("virprop.buy", me, "propId", "1", "num", "1");   // bought and put in use
        Activity mine = open(MyToolsActivity.class);
        assertTrue("my tools: " + listed(mine.getWindow().getDecorView()) + "; " + toast(), shows(mine, "改名卡", 30));
        click(row(mine.findViewById(R.id.rv_my_tools), 0), R.id.tv_tools_ask);
        assertTrue("still in use; " + toast(), TestServer.idleUntil(() -> TestServer.server.getStore()
                .first("userprop", p -> p.getLongValue("uid") == me).getIntValue("state") == 0, 30));
    }

    @Test
    public void myToolsWithoutPropsOpensTheStore() throws Exception {
        // My tools opened from outside the store (a link or a chat message); its "to the store" row opens the store
        TestServer.signIn("13600002602", "阿明");
        Activity mine = open(MyToolsActivity.class);
        assertTrue("my tools: " + listed(mine.getWindow().getDecorView()) + "; " + toast(), shows(mine, "去道具商城", 30));
        click(row(mine.findViewById(R.id.rv_my_tools), 0), R.id.tv_item_my_tools_to_tools_store);
        next(ToolsStoreActivity.class);
    }

    @Test
    public void driverSeatShowsTheUsersCars() throws Exception {
        // A user's "driver seat", as the person page opens it
        TestServer.signIn("13600000023", "阿明");
        long owner = TestServer.newUser("13600000024", "小雨").getLongValue("uid");
        TestServer.server.getStore().get("user", owner).put("coins", 500);
        TestServer.call("virprop.buy", owner, "propId", "3", "num", "1");
        Activity seat = open(MyDriverSeatActivity.class, "INTENT_USER_UID", (int) owner, "INTENT_USER_NAME", "小雨");
        assertTrue("driver seat: " + listed(seat.getWindow().getDecorView()) + "; " + toast(), shows(seat, "进场座驾", 30));
        assertTrue("the car wall: " + listed(seat.getWindow().getDecorView()), shows(seat, "累计7天", 10));
    }

    @Test
    public void askAFriendForAProp() throws Exception {
        // The store's "ask for" button, a friend picked in the friends list, a message
        long friend = TestServer.newUser("13600000020", "小雨").getLongValue("uid");
        long me = TestServer.newUser("13600000021", "阿明").getLongValue("uid");
        TestServer.befriend(me, friend);
        TestServer.signIn("13600000021", "阿明");   // the sign-in fetches the friends list
        TestServer.idleUntil(() -> AppInitializer.getInstance().loverMessageHelper.indexOfLover((int) friend) >= 0, 30);
        Activity shop = open(ToolsStoreActivity.class);
        assertTrue("store shows " + listed(shop.getWindow().getDecorView()) + "; " + toast(), shows(shop, "喇叭", 30));
        click(row(shop.findViewById(R.id.list_view), 1), R.id.tv_tools_ask);
        Activity ask = open(AskForToolsActivity.class, next(AskForToolsActivity.class));
        clickListed(ask.findViewById(R.id.my_friend_listview), "小雨");
        Activity edit = open(EditAskInfoActivity.class, next(EditAskInfoActivity.class));
        ((EditText) edit.findViewById(R.id.et_ask_for_edit)).setText("送我一个喇叭吧");
        click(edit, R.id.tv_ask_for_ok);
        JSONObject poll = new JSONObject().fluentPut("uid", friend).fluentPut("since", 0).fluentPut("wait", 0);
        assertTrue("the friend got no request; " + toast(), TestServer.idleUntil(() -> {
            try {
                return TestServer.relay("poll", poll).toJSONString().contains("阿明向你索要道具");   // the ask, a chat message from me (PropSendHandler)
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 30));
    }

    @Test
    public void inviteCodeEnteredPaysTheInviter() throws Exception {
        long inviter = TestServer.newUser("13600000011", "小雨").getLongValue("uid");
        String code = TestServer.call("invite.code", inviter).getJSONObject("data").getString("invite_code");
        long me = TestServer.signIn("13600000012", "阿明").getLongValue("uid");
        Activity input = open(InputInviteCodeActivity.class);
        ((EditText) input.findViewById(R.id.et_input_invitecode)).setText(code);
        click(input, R.id.tv_input_invitecode_submit);
        assertTrue("code not taken; " + toast(), TestServer.idleUntil(() -> code.equals(store("user", me).getString("invited_by")), 30));
        assertEquals(10, store("user", inviter).getLongValue("coins"));
        assertTrue(shows(input, input.getString(R.string.edited), 10));
    }

    @Test
    public void inviteCodeRefusesAWrongCodeAndTheUsersOwn() throws Exception {
        // The codes the server refuses leave the field open for another try
        long me = TestServer.signIn("13600000025", "阿明").getLongValue("uid");
        String own = TestServer.call("invite.code", me).getJSONObject("data").getString("invite_code");
        Activity input = open(InputInviteCodeActivity.class);
        for (String code : new String[]{"ZZZZZZ", own}) {
            ((EditText) input.findViewById(R.id.et_input_invitecode)).setText(code);
            click(input, R.id.tv_input_invitecode_submit);
            assertTrue(code + ": " + toastText(), TestServer.idleUntil(() -> "邀请码无效".equals(toastText()), 30));
            ShadowToast.reset();
        }
        assertTrue(store("user", me).getString("invited_by") == null);
        assertTrue(input.findViewById(R.id.tv_input_invitecode_submit).isEnabled());
    }

    @Test
    public void toolStoreWithoutCoinsOffersTopUp() throws Exception {
        // The server's "not enough coins" (650) opens the top-up prompt; nothing is bought
        long me = TestServer.signIn("13600000026", "阿明").getLongValue("uid");
        Activity shop = open(ToolsStoreActivity.class);
        assertTrue(shows(shop, "改名卡", 30));
        click(row(shop.findViewById(R.id.list_view), 0), R.id.tv_tools_buy);
        assertTrue("no top-up prompt; " + toast(), TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("珍珠余额不足"), 30));
        assertEquals(0, TestServer.server.getStore().count("userprop", p -> p.getLongValue("uid") == me));
    }

    @Test
    public void inviteIncomeShowsMyCodeAndWhomIInvited() throws Exception {
        long me = TestServer.signIn("13600000013", "阿明").getLongValue("uid");
        String code = TestServer.call("invite.code", me).getJSONObject("data").getString("invite_code");
        long friend = TestServer.newUser("13600000014", "小雨").getLongValue("uid");
        TestServer.call("invite.input.code", friend, "invite_code", code);
        Activity income = open(InviteIncomeActivity.class, InviteIncomeActivity.EXTRA_SELECT_TAB_INDEX, InviteIncomeActivity.TAB_USER);
        assertTrue("invite page shows " + text(income) + "; " + toast(), shows(income, code, 30));
        assertTrue("invited users: " + listed(income.getWindow().getDecorView()), shows(income, "小雨", 30));
    }

    @Test
    public void identityVerificationSubmitsNameCodeAndSelfie() throws Exception {
        long me = TestServer.signIn("13600000015", "阿明").getLongValue("uid");
        Activity main = open(Main.class, Main.EXTRA_CURRENT, "MineFragment");
        click(main, R.id.fl_user_auth);
        Activity auth = open(UserAuthEditActivity.class, next(UserAuthEditActivity.class));
        ((EditText) auth.findViewById(R.id.auth_name)).setText("张三");
        ((EditText) auth.findViewById(R.id.auth_code)).setText("110101199003071234");
        click(auth, R.id.auth_photo_self);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        pickPicture(auth, next(AlbumListActivity.class));
        click(auth, R.id.auth_action);
        assertTrue("not submitted; " + toast(), TestServer.idleUntil(() -> store("user", me).getJSONObject("identity") != null, 30));
        JSONObject identity = store("user", me).getJSONObject("identity");
        assertEquals("张三", identity.getString("name"));
        assertTrue("selfie " + identity, identity.getString("life_photo").startsWith("http"));
    }

    @Test
    public void identitySubmittedShowsItsDataInsteadOfTheForm() throws Exception {
        // Once submitted, the Me tab's entry shows the masked data, not the form again
        long me = TestServer.signIn("13600000033", "阿明").getLongValue("uid");
        TestServer.call("user.identity.submit", me, "name", "张三", "card_id", "110101199003071234", "life_photo", "x");
        Activity main = open(Main.class, Main.EXTRA_CURRENT, "MineFragment");
        click(main, R.id.fl_user_auth);
        Activity data = open(UserAuthDataActivity.class, next(UserAuthDataActivity.class));
        assertTrue("shows " + text(data), shows(data, "姓名：张*", 10));
        assertTrue(shows(data, "手机号：136****0033", 1));
    }

    @Test
    public void signInDoneTodayOffersNoSecondSigning() throws Exception {
        // Signed in today already: the button says so and does nothing
        long me = TestServer.signIn("13600000034", "阿明").getLongValue("uid");
        TestServer.call("dosign.get", me);
        Activity sign = open(SignActivity.class);
        assertTrue("sign page shows " + text(sign), shows(sign, sign.getString(R.string.signed), 30));
        Dialog before = ShadowDialog.getLatestDialog();
        click(sign, R.id.tv_sign_head_sign);
        assertTrue(ShadowDialog.getLatestDialog() == before);
        assertEquals(1, store("user", me).getIntValue("sign_total"));
    }

    @Test
    public void newbieTaskLinkShowsTasksAndWhatIsDone() throws Exception {
        TestServer.signIn("13600000016", "阿明");
        Activity main = open(Main.class);
        MyUrlSpan.clickAction(main, MyUrlSpan.PAGE_NEWUSER);
        Activity tasks = open(NewbieTask.class, next(NewbieTask.class));
        assertTrue("tasks: " + text(tasks) + "; " + toast(), shows(tasks, "发布第一条动态", 30));
        assertTrue(shows(tasks, tasks.getString(R.string.lovers_task_done), 1));   // nickname and head picture are set
        View row = (View) find(tasks.getWindow().getDecorView(), "发布第一条动态").getParent();
        assertTrue(text(row), text(row).contains(tasks.getString(R.string.unfinished)));   // no post yet
    }

    @Test
    public void myActivitiesListsTheCampaigns() throws Exception {
        // Orphan: opened directly
        TestServer.signIn("13600000017", "阿明");
        Activity acts = open(UserActInfoActivity.class);
        assertTrue("activities: " + listed(acts.getWindow().getDecorView()) + "; " + toast(), shows(acts, "语音房争霸赛", 30));
    }

    @Test
    public void offerTopicSendsATopicOfTheChosenType() throws Exception {
        // Orphan: opened directly
        long me = TestServer.signIn("13600000018", "阿明").getLongValue("uid");
        Activity offer = open(OfferTopic.class);
        assertTrue("topic types: " + text(offer) + "; " + toast(), shows(offer, "情感", 30));
        ListView list = offer.findViewById(R.id.offer_topic_list);
        list.performItemClick(list.getChildAt(2), 2, list.getAdapter().getItemId(2));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.dialog_content_layout).findViewById(R.id.dialog_content)).setText("你最难忘的一次旅行是哪里？");
        click(dialog, R.id.dialog_rightbtn);
        assertTrue("no topic offered; " + toast(), TestServer.idleUntil(() -> TestServer.server.getStore().count("question",
                q -> q.getLongValue("uid") == me && q.getIntValue("qid") == 3 && q.getString("content").startsWith("你最难忘")) == 1, 30));
    }


    @Test
    public void followingListDropsAUserUnfollowed() throws Exception {
        // In my following list an unfollow (after confirming) takes the row away
        long me = TestServer.signIn("13600000036", "阿明").getLongValue("uid");
        long star = TestServer.newUser("13600000037", "小雨").getLongValue("uid");
        TestServer.call("user.follow.do", me, "uid", String.valueOf(star));
        Activity following = open(MyFollowActivity.class, "INTENT_FOLLOW_TYPE", MyFollowActivity.FOLLOW_TYPE_FOLLOWING,
                "INTENT_UID", String.valueOf(me));
        assertTrue("following: " + listed(following.getWindow().getDecorView()), shows(following, "小雨", 30));
        click(row(following.findViewById(R.id.list_view), 0), R.id.tv_item_my_follow_action);
        click(ShadowDialog.getLatestDialog(), R.id.dialog_rightbtn);
        assertTrue("still followed; " + toast(), TestServer.idleUntil(() -> TestServer.server.getStore().count("follow",
                f -> f.getLongValue("uid") == me) == 0, 30));
        assertTrue(TestServer.idleUntil(() -> !listed(following.getWindow().getDecorView()).contains("小雨"), 30));
    }

    /** The row at the position, made and bound by the list's own adapter. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
