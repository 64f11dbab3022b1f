package com.selvolio.needu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gallarel.cos.PullToRefreshLayout;
import com.selvolio.needu.common.view.ExoPlayerActivity;
import com.selvolio.needu.common.util.TempDataStore;
import com.selvolio.needu.lib.phonetic.PhoneticManager;
import com.selvolio.needu.module.bbs.adapter.PlayerAdapter;
import com.selvolio.needu.module.bbs.helper.GameThreadCreatingHelper;
import com.selvolio.needu.module.bbs.model.Bbs;
import com.selvolio.needu.module.bbs.model.PlayerInfo;
import com.selvolio.needu.module.bbs.model.PostParam;
import com.selvolio.needu.module.bbs.model.User;
import com.selvolio.needu.module.bbs.type.BbsType;
import com.selvolio.needu.module.bbs.ui.BBSNoteDetail;
import com.selvolio.needu.module.bbs.ui.BBSNoteDetailListActivity;
import com.selvolio.needu.module.bbs.ui.BBSReplyToMe;
import com.selvolio.needu.module.bbs.ui.BbsSubjectActivity;
import com.selvolio.needu.module.bbs.ui.FollowFriendBbsActivity;
import com.selvolio.needu.module.bbs.ui.HelpCcpPostNewActivity;
import com.selvolio.needu.module.bbs.ui.MineSubjectActivity;
import com.selvolio.needu.module.bbs.ui.BbsSubjectDetail;
import com.selvolio.needu.module.bbs.ui.CreateGameThreadActivity;
import com.selvolio.needu.module.bbs.ui.PublishNoteNew;
import com.selvolio.needu.module.bbs.ui.VideoPlayActivity;
import com.selvolio.needu.module.bbs.ui.gold.GoldRank;
import com.selvolio.needu.module.chat.ui.group.GroupChat;
import com.selvolio.needu.module.common.ui.AlbumListActivity;
import com.selvolio.needu.module.common.ui.Main;
import com.selvolio.needu.module.common.ui.ReportActivity;
import com.selvolio.needu.module.lover.helper.TabHeadHelper;
import com.selvolio.needu.module.user.ui.NewsFeedActivity;
import com.selvolio.needu.module.user.ui.fragment.ReplyMeFragment;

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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The square (BBS): feed, publishing, post detail and comments, messages, topics, videos, follow feed. */
@RunWith(RobolectricTestRunner.class)
public class BbsJobsTest {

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

    static long uid(JSONObject user) {
        return user.getLongValue("uid");
    }

    @Test
    public void squareFeedShowsPostsAndTakesALike() throws Exception {
        JSONObject author = TestServer.newUser("13500000101", "阿花");
        TestServer.call("bbs.post.add", uid(author), "text", "今天的晚霞真好看");
        JSONObject me = TestServer.signIn("13500000102", "小明");
        Activity main = open(Main.class, Main.EXTRA_CURRENT, "BBSMainNewFragment");
        assertTrue("the square shows " + text(main) + "; " + toast(), shows(main, "今天的晚霞真好看", 30));
        // The user likes the post from its row.
        row(main.getWindow().getDecorView(), "今天的晚霞真好看").findViewById(R.id.bbs_item_like_layout).performClick();
        assertTrue("not liked; " + toast(), TestServer.idleUntil(() -> TestServer.server.getStore().count("like",
                l -> l.getLongValue("uid") == uid(me)) == 1, 30));
    }

    @Test
    public void voicePostWithACommentOpensFromTheSquare() throws Exception {
        JSONObject author = TestServer.newUser("13500000103", "唱歌的人");
        String bbsId = TestServer.call("bbs.post.add", uid(author), "bbs_type", "voice", "text", "听听我的新歌", "voiceUrls", "song.mp3@12").getJSONObject("data").getString("bbs_id");
        TestServer.call("bbs.comment.add", uid(TestServer.newUser("13500000104", "听众")), "bbs_id", bbsId, "voice_url", "reply.mp3", "time", "7");
        TestServer.signIn("13500000105", "小红");
        Activity main = open(Main.class, Main.EXTRA_CURRENT, "BBSMainNewFragment");
        assertTrue("the square shows " + text(main) + "; " + toast(), shows(main, "听听我的新歌", 30));
        row(main.getWindow().getDecorView(), "听听我的新歌").performClick();   // its comment lines bound, the row opens the post
        assertEquals(Integer.parseInt(bbsId), next(BBSNoteDetail.class).getIntExtra("bbs_id", 0));
    }

    @Test
    public void squareRowShowsThePostsComments() throws Exception {
        JSONObject author = TestServer.newUser("13500000127", "阿蕾");
        String bbsId = TestServer.call("bbs.post.add", uid(author), "text", "新开的奶茶店谁去过").getJSONObject("data").getString("bbs_id");
        TestServer.call("bbs.comment.add", uid(TestServer.newUser("13500000128", "小周")), "bbs_id", bbsId, "text", "芋泥波波很好喝");
        TestServer.signIn("13500000129", "小吴");
        Activity main = open(Main.class, Main.EXTRA_CURRENT, "BBSMainNewFragment");
        assertTrue("the square shows " + text(main) + "; " + toast(), shows(main, "新开的奶茶店谁去过", 30));
        assertTrue("the square lists " + listed(main.getWindow().getDecorView()), shows(main, "芋泥波波很好喝", 5));
    }

    /** The row of the screen's RecyclerView that shows the text, made and bound by the list's adapter. */
    @SuppressWarnings("unchecked")
    static View row(View view, String text) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = ((RecyclerView) view).getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder((RecyclerView) view, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                if (find(holder.itemView, text) != null) return holder.itemView;
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View row = row(((ViewGroup) view).getChildAt(i), text);
                if (row != null) return row;
            }
        }
        return null;
    }

    @Test
    public void publishTextPost() throws Exception {
        JSONObject me = TestServer.signIn("13500000103", "小白");
        Activity main = open(Main.class, Main.EXTRA_CURRENT, "BBSMainNewFragment");
        TestServer.idleUntil(() -> false, 2);
        main.getWindow().getDecorView().findViewWithTag(TabHeadHelper.RIGHT_TAG_PREFIX + 1).performClick();
        TestServer.idleUntil(() -> false, 1);
        click(ShadowDialog.getLatestDialog(), R.id.publish_note_image_text_layout);
        Activity publish = open(PublishNoteNew.class, next(PublishNoteNew.class));
        ((EditText) publish.findViewById(R.id.publish_content)).setText("周末一起去爬山吧");
        click(publish, R.id.right_btn);
        assertTrue("no post on the server; " + toast(), TestServer.idleUntil(() ->
                TestServer.server.getStore().count("post", p -> p.getLongValue("uid") == uid(me)
                        && "周末一起去爬山吧".equals(p.getString("text"))) == 1, 30));
    }

    @Test
    public void postDetailShowsCommentsAndTakesOne() throws Exception {
        JSONObject author = TestServer.newUser("13500000104", "阿朵");
        JSONObject friend = TestServer.newUser("13500000105", "小可");
        String bbsId = TestServer.call("bbs.post.add", uid(author), "text", "晚上一起看电影吗").getJSONObject("data").getString("bbs_id");
        for (String text : new String[] {"好呀好呀", "几点开始", "我带爆米花"}) TestServer.call("bbs.comment.add", uid(friend), "bbs_id", bbsId, "text", text);
        JSONObject me = TestServer.signIn("13500000106", "小东");
        Activity main = open(Main.class, Main.EXTRA_CURRENT, "BBSMainNewFragment");
        assertTrue("the square shows " + text(main) + "; " + toast(), shows(main, "晚上一起看电影吗", 30));
        row(main.getWindow().getDecorView(), "晚上一起看电影吗").performClick();
        Activity detail = open(BBSNoteDetail.class, next(BBSNoteDetail.class));
        assertTrue("the detail shows " + text(detail) + "; " + toast(), shows(detail, "晚上一起看电影吗", 30) && shows(detail, "好呀好呀", 5) && shows(detail, "我带爆米花", 5));

        click(detail, R.id.ly_reply_txt);
        View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.reply_edit)).setText("算我一个");
        click(pop, R.id.send);
        assertTrue("no comment on the server; " + toast(), TestServer.idleUntil(() -> TestServer.server.getStore().count("comment",
                c -> c.getLongValue("uid") == uid(me) && "算我一个".equals(c.getString("text"))) == 1, 30));
        assertTrue("the detail shows " + text(detail), TestServer.idleUntil(() -> "4".contentEquals(((TextView) detail.findViewById(R.id.bbs_item_reply)).getText()), 5));
        assertFalse("a stale comment count shows: " + text(detail), text(detail).contains("评论 3"));
    }

    @Test
    public void messageCenterShowsRepliesAndLikesToMe() throws Exception {
        JSONObject me = TestServer.signIn("13500000107", "小南");
        JSONObject friend = TestServer.newUser("13500000108", "小北");
        String bbsId = TestServer.call("bbs.post.add", uid(me), "text", "求推荐好看的书").getJSONObject("data").getString("bbs_id");
        TestServer.call("bbs.comment.add", uid(friend), "bbs_id", bbsId, "text", "三体值得一看");
        for (int i = 0; i < 20; i++) TestServer.call("bbs.comment.add", uid(friend), "bbs_id", bbsId, "text", "再推荐一本" + i);
        TestServer.call("bbs.like.add", uid(friend), "bbs_id", bbsId);
        Activity main = open(Main.class, Main.EXTRA_CURRENT, "BBSMainNewFragment");
        TestServer.idleUntil(() -> false, 2);
        main.getWindow().getDecorView().findViewWithTag(TabHeadHelper.RIGHT_TAG_PREFIX + 0).performClick();
        Activity news = open(NewsFeedActivity.class, next(NewsFeedActivity.class));
        assertTrue("the message center shows " + text(news) + "; " + toast(), shows(news, "再推荐一本19", 30));
        LoverJobsTest.fragment(news, ReplyMeFragment.class).onLoadMore(null);   // the first reply is on the second page
        assertTrue("the second page shows " + text(news) + "; " + toast(), shows(news, "三体值得一看", 30));
        clickText(news.getWindow().getDecorView(), "赞过我的");
        assertTrue("the likes page shows " + listed(news.getWindow().getDecorView()), shows(news, "小北", 30));
    }

    @Test
    public void voiceReplyToMeShowsItPlays() throws Exception {   // Orphan BBSReplyToMe, opened directly
        JSONObject me = TestServer.signIn("13500000130", "小曲");
        String bbsId = TestServer.call("bbs.post.add", uid(me), "bbs_type", "voice", "text", "我唱得怎么样", "voiceUrls", "song.mp3@12").getJSONObject("data").getString("bbs_id");
        TestServer.call("bbs.comment.add", uid(TestServer.newUser("13500000131", "阿调")), "bbs_id", bbsId, "voice_url", TestServer.server.baseUrl() + "/files/reply.mp3", "time", "7");
        Activity replies = open(BBSReplyToMe.class);
        ListView list = replies.findViewById(R.id.replyToMeListView);
        assertTrue("the replies show " + listed(replies.getWindow().getDecorView()) + "; " + toast(), TestServer.idleUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount(), 30));
        int row = list.getHeaderViewsCount();
        list.getAdapter().getView(row, null, list).findViewById(R.id.voice_view).performClick();
        assertTrue("nothing plays", TestServer.idleUntil(() -> PhoneticManager.getInstance().getConfig().getTaskQueue().getCurrentKey() != null, 10));
        View shown = list.getAdapter().getView(row, null, list);   // the row bound again while its voice plays
        assertTrue(((AnimationDrawable) shown.findViewById(R.id.msg_icon_play).getBackground()).isRunning());
    }

    @Test
    public void topicListOpensTopicWithItsPosts() throws Exception {
        JSONObject author = TestServer.newUser("13500000109", "阿伟");
        String subjectId = TestServer.call("bbs.subject.create", uid(author), "title", "猫咪日常", "desc", "晒猫").getJSONObject("data").getString("subject_id");
        TestServer.call("bbs.post.add", uid(author), "text", "我家猫今天又拆家了", "subject_id", subjectId);
        TestServer.signIn("13500000110", "小西");
        Activity topics = open(BbsSubjectActivity.class);
        assertTrue("the topics show " + text(topics) + "; " + toast(), shows(topics, "猫咪日常", 30));
        clickListed(topics.getWindow().getDecorView(), "猫咪日常");
        Activity topic = open(BbsSubjectDetail.class, next(BbsSubjectDetail.class));
        assertTrue("the topic shows " + text(topic) + "; " + toast(), shows(topic, "我家猫今天又拆家了", 30));
    }

    @Test
    public void videoPostPlaysAndIsReported() throws Exception {
        JSONObject author = TestServer.newUser("13500000111", "阿杰");
        int bbsId = TestServer.call("bbs.post.add", uid(author), "text", "滑板练习第一天", "bbs_type", BbsType.video.key,
                "videoUrls", TestServer.server.baseUrl() + "/files/skate.mp4@15").getJSONObject("data").getIntValue("bbs_id");
        TestServer.signIn("13500000112", "小杨");
        Activity detail = open(BBSNoteDetail.class, "bbs_id", bbsId);
        assertTrue("the detail shows " + text(detail), shows(detail, "滑板练习第一天", 30));
        ((View) detail.findViewById(R.id.video_item_image).getParent()).performClick();
        Activity player = open(VideoPlayActivity.class, next(VideoPlayActivity.class));
        TestServer.idleUntil(() -> false, 2);
        click(player, R.id.tv_playvideo_report);
        assertEquals(String.valueOf(bbsId), next(ReportActivity.class).getStringExtra("INTENT_REPORT_REF_ID"));
    }

    @Test
    public void videoPlaysInThePlayerAndCountsThePlay() throws Exception {   // Orphan BBSNoteDetailListActivity, opened at its start
        JSONObject author = TestServer.newUser("13910000301", "阿杰");
        long bbsId = TestServer.call("bbs.post.add", uid(author), "text", "街头篮球集锦", "bbs_type", BbsType.video.key,
                "videoUrls", TestServer.server.baseUrl() + "/files/ball.mp4@12").getJSONObject("data").getLongValue("bbs_id");
        JSONObject me = TestServer.signIn("13910000302", "小杨");
        Bbs bbs = JSON.parseObject(TestServer.call("bbs.post.detail", uid(me), "bbs_id", String.valueOf(bbsId)).getString("data"), Bbs.class);
        Activity list = open(BBSNoteDetailListActivity.class, new Intent(app(), BBSNoteDetailListActivity.class).putExtra("bbs", bbs));
        assertTrue("the list shows " + listed(list.getWindow().getDecorView()) + "; " + toast(), shows(list, "街头篮球集锦", 30));
        ListView posts = list.findViewById(R.id.list_view);
        View row = posts.getAdapter().getView(posts.getHeaderViewsCount(), null, posts);
        ((View) row.findViewById(R.id.video_item_image).getParent()).performClick();
        Activity player = open(ExoPlayerActivity.class, next(ExoPlayerActivity.class));
        if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
            click(ShadowDialog.getLatestDialog(), R.id.dialog_leftbtn);   // play without Wi-Fi
        }
        assertFalse(player.isFinishing());
        assertTrue("no play counted; " + toast(), TestServer.idleUntil(() -> TestServer.server.getStore().count("video",
                v -> v.getLongValue("bbs_id") == bbsId && v.getIntValue("play_cnt") == 1) == 1, 10));
    }

    @Test
    public void authorDeletesTwoCommentsOneAfterTheOther() throws Exception {   // Orphan BBSNoteDetailListActivity, opened at its start
        JSONObject me = TestServer.signIn("13910000303", "阿珂");
        JSONObject friend = TestServer.newUser("13910000304", "小柯");
        long bbsId = TestServer.call("bbs.post.add", uid(me), "text", "周末去哪里露营").getJSONObject("data").getLongValue("bbs_id");
        for (String text : new String[] {"去湖边吧", "山上更凉快", "我有帐篷"}) TestServer.call("bbs.comment.add", uid(friend), "bbs_id", String.valueOf(bbsId), "text", text);
        Bbs bbs = JSON.parseObject(TestServer.call("bbs.post.detail", uid(me), "bbs_id", String.valueOf(bbsId)).getString("data"), Bbs.class);
        Activity list = open(BBSNoteDetailListActivity.class, new Intent(app(), BBSNoteDetailListActivity.class).putExtra("bbs", bbs));
        assertTrue("the list shows " + listed(list.getWindow().getDecorView()) + "; " + toast(), shows(list, "周末去哪里露营", 30));
        ListView posts = list.findViewById(R.id.list_view);
        for (String text : new String[] {"去湖边吧", "我有帐篷"}) {
            View comment = find(posts.getAdapter().getView(posts.getHeaderViewsCount(), null, posts), text);
            while (!comment.isLongClickable()) comment = (View) comment.getParent();
            comment.performLongClick();
            click(ShadowDialog.getLatestDialog(), R.id.dialog_rightbtn);
            assertTrue("not deleted: " + text + "; " + toast(), TestServer.idleUntil(() -> TestServer.server.getStore().count("comment",
                    c -> c.getLongValue("bbs_id") == bbsId && text.equals(c.getString("text"))) == 0, 10));
        }
        assertEquals(1, TestServer.server.getStore().count("comment", c -> c.getLongValue("bbs_id") == bbsId && "山上更凉快".equals(c.getString("text"))));
    }

    @Test
    public void followFeedShowsFollowedUsersPosts() throws Exception {
        JSONObject friend = TestServer.newUser("13500000113", "阿青");
        JSONObject stranger = TestServer.newUser("13500000114", "路人");
        TestServer.call("bbs.post.add", uid(friend), "text", "新买的吉他到了");
        TestServer.call("bbs.post.add", uid(stranger), "text", "陌生人的动态");
        JSONObject me = TestServer.signIn("13500000115", "小林");
        TestServer.call("user.follow.do", uid(me), "uid", String.valueOf(uid(friend)));
        Activity follow = open(FollowFriendBbsActivity.class);
        assertTrue("the follow feed shows " + listed(follow.getWindow().getDecorView()) + "; " + toast(), shows(follow, "新买的吉他到了", 30));
        assertFalse(listed(follow.getWindow().getDecorView()).contains("陌生人的动态"));
    }

    @Test
    public void helpCpPostPublished() throws Exception {
        JSONObject me = TestServer.signIn("13500000116", "小雪");
        Activity publish = open(HelpCcpPostNewActivity.class);
        ((EditText) publish.findViewById(R.id.et_help_ccp_post_age)).setText("22");
        ((EditText) publish.findViewById(R.id.et_help_ccp_post_height)).setText("165");
        ((EditText) publish.findViewById(R.id.et_help_ccp_post_weight)).setText("48");
        ((EditText) publish.findViewById(R.id.et_help_ccp_post_introduction)).setText("我的闺蜜温柔又可爱");
        ((EditText) publish.findViewById(R.id.et_help_ccp_post_ccp_declaration)).setText("希望找个会做饭的");
        click(publish, R.id.tv_help_ccp_post_constellation);
        click(ShadowDialog.getLatestDialog(), R.id.btn_myinfo_sure);
        click(publish, R.id.tv_help_ccp_post_location);
        click(ShadowDialog.getLatestDialog(), R.id.btn_myinfo_sure);
        click(publish, R.id.image_plus);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        TempDataStore.put("photos_return", new LinkedList<>(Collections.singletonList(picture("girl.png"))));
        shadowOf(publish).receiveResult(next(AlbumListActivity.class), Activity.RESULT_OK, new Intent());
        click(publish, R.id.right_btn);
        assertTrue("no help-CP post on the server; " + toast(), TestServer.idleUntil(() -> TestServer.server.getStore().count("post",
                p -> p.getLongValue("uid") == uid(me) && p.getJSONObject("cp") != null && "希望找个会做饭的".equals(p.getJSONObject("cp").getString("declare"))
                        && p.getJSONArray("images").size() == 1) == 1, 30));
    }

    @Test
    public void gameThreadCreatesItsTeamCircle() throws Exception {   // Orphan: GameThreadCreatingHelper has no caller
        JSONObject me = TestServer.signIn("13500000117", "小胖");
        new GameThreadCreatingHelper(open(FollowFriendBbsActivity.class)).requestCircleInfo();
        Activity form = open(CreateGameThreadActivity.class, next(CreateGameThreadActivity.class));
        ((EditText) form.findViewById(R.id.et_game_group_room)).setText("王者五排车队");
        ((EditText) form.findViewById(R.id.et_game_requirement)).setText("钻石以上来");
        click(form, R.id.ll_game_name);
        click(ShadowDialog.getLatestDialog(), R.id.btn_myinfo_sure);   // the first game
        click(form, R.id.ll_game_group_capacity);
        click(ShadowDialog.getLatestDialog(), R.id.btn_myinfo_sure);   // two players
        click(form, R.id.right_btn);
        next(GroupChat.class);
        JSONObject post = TestServer.server.getStore().first("blackpost", b -> b.getLongValue("uid") == uid(me));
        assertEquals("王者五排车队", post.getString("circle_name"));
        assertEquals(1, post.getIntValue("game_id"));
        assertEquals(2, post.getIntValue("circle_member_num"));
    }

    @Test
    public void goldRankListsTheRichest() throws Exception {   // Orphan GoldRank, opened directly
        JSONObject rich = TestServer.newUser("13500000125", "金主阿豪");
        TestServer.server.getStore().get("user", uid(rich)).put("coins", 99999);
        TestServer.signIn("13500000126", "小金");
        Activity rank = open(GoldRank.class);
        assertTrue("the gold rank shows " + text(rank) + "; " + toast(), shows(rank, "金主阿豪", 30));
    }

    @Test
    public void playerListShowsEachPlayersSex() throws Exception {   // Orphan PlayerAdapter, bound directly
        PlayerAdapter adapter = new PlayerAdapter(app(), false);
        List<PlayerInfo> players = new ArrayList<>();
        for (int sex : new int[] {0, 1}) {
            PlayerInfo player = new PlayerInfo();
            player.setUser(new User());
            player.setSex(sex);
            players.add(player);
        }
        adapter.setData(players);
        ListView list = new ListView(app());
        for (int i = 0; i < players.size(); i++) {
            ImageView sex = adapter.getView(i, null, list).findViewById(R.id.iv_playeradapter_sex);
            assertEquals(i == 1 ? R.drawable.icon_man : R.drawable.icon_woman, shadowOf(sex.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void publishRulesRefuseShortTextAndVideoWithoutClip() throws Exception {
        JSONObject me = TestServer.signIn("13500000118", "小宁");
        Activity text = open(PublishNoteNew.class, new Intent(app(), PublishNoteNew.class).putExtra("post_param", postParam(BbsType.text_image.key)));
        ((EditText) text.findViewById(R.id.publish_content)).setText("  你好  ");
        click(text, R.id.right_btn);
        assertEquals("不能少于5个字", toastText());

        Activity video = open(PublishNoteNew.class, new Intent(app(), PublishNoteNew.class).putExtra("post_param", postParam(BbsType.video.key)));
        ((EditText) video.findViewById(R.id.publish_content)).setText("看我新拍的视频");
        click(video, R.id.right_btn);
        assertEquals("请选择视频", toastText());
        assertEquals(0, TestServer.server.getStore().count("post", p -> p.getLongValue("uid") == uid(me)));
    }

    @Test
    public void commentAnsweredFromItsRow() throws Exception {
        JSONObject author = TestServer.newUser("13500000123", "阿泽");
        int bbsId = TestServer.call("bbs.post.add", uid(author), "text", "有人周六打羽毛球吗").getJSONObject("data").getIntValue("bbs_id");
        long commentId = TestServer.call("bbs.comment.add", uid(author), "bbs_id", String.valueOf(bbsId), "text", "场地已经订好了").getLongValue("data");
        JSONObject me = TestServer.signIn("13500000124", "小田");
        Activity detail = open(BBSNoteDetail.class, "bbs_id", bbsId);
        assertTrue(shows(detail, "场地已经订好了", 30));
        ListView list = detail.findViewById(R.id.note_detail_list);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.item_comment_action).performClick();
        TestServer.idleUntil(() -> false, 1);
        View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.reply_edit)).setText("我来，几点开始");
        click(pop, R.id.send);
        assertTrue("no reply on the server; " + toast(), TestServer.idleUntil(() -> TestServer.server.getStore().count("comment",
                c -> c.getLongValue("uid") == uid(me) && c.getLongValue("replay_comment_id") == commentId) == 1, 30));
        Activity again = open(BBSNoteDetail.class, "bbs_id", bbsId);
        assertTrue("the reopened detail lists " + listed(again.getWindow().getDecorView()), shows(again, "回复 阿泽：我来，几点开始", 30));
    }

    @Test
    public void postLikedAndUnlikedFromItsDetail() throws Exception {
        JSONObject author = TestServer.newUser("13500000119", "阿美");
        int bbsId = TestServer.call("bbs.post.add", uid(author), "text", "今天学会了做蛋糕").getJSONObject("data").getIntValue("bbs_id");
        JSONObject me = TestServer.signIn("13500000120", "小乐");
        Activity detail = open(BBSNoteDetail.class, "bbs_id", bbsId);
        assertTrue(shows(detail, "今天学会了做蛋糕", 30));
        click(detail, R.id.bbs_item_like_layout);
        assertTrue("not liked; " + toast(), TestServer.idleUntil(() -> likes(bbsId, me) == 1, 30));
        click(detail, R.id.bbs_item_like_layout);
        assertTrue("still liked; " + toast(), TestServer.idleUntil(() -> likes(bbsId, me) == 0, 30));
    }

    @Test
    public void topicFollowedFromTheList() throws Exception {
        JSONObject author = TestServer.newUser("13500000121", "阿宇");
        long subjectId = TestServer.call("bbs.subject.create", uid(author), "title", "周末徒步", "desc", "一起走").getJSONObject("data").getLongValue("subject_id");
        JSONObject me = TestServer.signIn("13500000122", "小高");
        Activity topics = open(BbsSubjectActivity.class);
        assertTrue(shows(topics, "周末徒步", 30));
        TestServer.idleUntil(() -> false, 2);   // the page loads its list twice
        ListView list = topics.findViewById(R.id.list_view);
        int row = list.getHeaderViewsCount();   // the first topic, below the search header
        View follow = list.getAdapter().getView(row, null, list).findViewById(R.id.tv_item_focus_on);
        assertEquals("关注", ((TextView) follow).getText().toString());
        follow.performClick();
        assertTrue("not following; " + toast(), TestServer.idleUntil(() -> TestServer.server.getStore().count("subjectfollow",
                f -> f.getLongValue("uid") == uid(me) && f.getLongValue("subject_id") == subjectId) == 1, 30));
        assertTrue(shows(topics, "已关注", 5));
    }

    @Test
    public void followedTopicsSearchedWithoutFollowButtons() throws Exception {
        JSONObject author = TestServer.newUser("13500003501", "阿岚");
        long subjectId = TestServer.call("bbs.subject.create", uid(author), "title", "夜跑打卡", "desc", "一起跑").getJSONObject("data").getLongValue("subject_id");
        JSONObject me = TestServer.signIn("13500003502", "小岚");
        TestServer.call("bbs.follow.subject", uid(me), "subject_id", String.valueOf(subjectId));
        Activity mine = open(MineSubjectActivity.class);
        ListView list = mine.findViewById(R.id.list_view);
        list.getAdapter().getView(0, null, list).performClick();   // the search header
        View pop = shadowOf(app()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.edit_search)).setText("夜跑");
        click(pop, R.id.btn_search);
        ListView found = pop.findViewById(R.id.search_subject_list_view);
        assertTrue("nothing found; " + toast(), TestServer.idleUntil(() -> found.getAdapter().getCount() == 1, 30));
        assertEquals(View.GONE, found.getAdapter().getView(0, null, found).findViewById(R.id.tv_item_focus_on).getVisibility());
        PullToRefreshLayout pull = pop.findViewById(R.id.search_subject_refresh_layout);
        pull.triggerAutoLoad();   // a pull up for more adds no repeats: this search is not paged
        assertTrue(TestServer.idleUntil(() -> !pull.isActionInProgress(), 30));
        assertEquals(1, found.getAdapter().getCount());
    }

    @Test
    public void topicSearchPullEndsWhenTheServerIsDown() throws Exception {
        TestServer.signIn("13500003503", "小森");
        Activity mine = open(MineSubjectActivity.class);
        ListView list = mine.findViewById(R.id.list_view);
        list.getAdapter().getView(0, null, list).performClick();   // the search header
        PullToRefreshLayout pull = shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.search_subject_refresh_layout);
        int port = TestServer.server.getPort();
        TestServer.server.stop();
        try {
            pull.triggerAutoRefresh();   // the user pulls the results down while offline
            assertTrue("still spinning; " + toast(), TestServer.idleUntil(() -> !pull.isActionInProgress(), 30));
        } finally {
            TestServer.server.start(port);
        }
    }

    static int likes(int bbsId, JSONObject user) {
        return TestServer.server.getStore().count("like", l -> l.getLongValue("bbs_id") == bbsId && l.getLongValue("uid") == uid(user));
    }

    static PostParam postParam(String type) {
        PostParam param = new PostParam();
        param.setPostType(type);
        return param;
    }

    /** A picture in the app's cache, as the album hands it back. */
    static AlbumListActivity.AlbumImage picture(String name) throws Exception {
        File file = new File(app().getCacheDir(), name);
        Files.write(file.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        AlbumListActivity.AlbumImage image = new AlbumListActivity.AlbumImage();
        image.path = file.getAbsolutePath();
        return image;
    }
}
