package com.selvolio.needu;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.VideoView;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.melvevan.third.PlatformBase;
import com.melvevan.third.model.ShareParams;
import com.melvevan.third.qq.QqShare;
import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.util.TempDataStore;
import com.selvolio.needu.lib.jsbridge.WebJsBridge;
import com.selvolio.needu.module.bbs.type.BbsType;
import com.selvolio.needu.module.bbs.ui.PublishNoteNew;
import com.selvolio.needu.module.bbs.ui.VideoLocalActivity;
import com.selvolio.needu.module.bbs.ui.VideoTrimmerNewActivity;
import com.selvolio.needu.module.bbs.widget.RangeSeekBar;
import com.selvolio.needu.module.common.config.ContentType;
import com.selvolio.needu.module.common.ui.AlbumListActivity;
import com.selvolio.needu.module.common.ui.Browser;
import com.selvolio.needu.module.common.ui.Cropper;
import com.selvolio.needu.module.common.ui.GalleryActivity;
import com.selvolio.needu.module.common.ui.ReportActivity;
import com.selvolio.needu.module.common.ui.ReportSuccessActivity;
import com.selvolio.needu.module.common.ui.VideoActivity;
import com.selvolio.needu.module.game.service.UndercoverService;
import com.selvolio.needu.module.game.ui.UndercoverActivity;
import com.selvolio.needu.module.game.ui.UndercoverRoomActivity;
import com.selvolio.needu.module.lover.constant.ReportReason;
import com.selvolio.needu.module.lover.ui.LoversChoose;
import com.selvolio.needu.module.common.ui.ImageViewer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedList;

import static com.selvolio.needu.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The common tools: browser and JS bridge, image viewer, image picking and cropping, local video, report, share. */
@RunWith(RobolectricTestRunner.class)
public class ToolJobsTest {
    /** A 1x1 PNG. */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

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

    @Test
    public void browserLoadsPageAndBridgeGivesItTheUser() throws Exception {
        JSONObject me = TestServer.signIn("13500000201", "小周");
        String url = TestServer.server.baseUrl() + "/h5/help.html";
        Activity browser = open(Browser.class, "url", url);
        WebView web = browser.findViewById(R.id.web_view_local);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);   // what the web engine reports when the page has loaded
        // The page's script asks the bridge for the local user; the answer comes back as a script call.
        ((WebJsBridge) shadowOf(web).getJavascriptInterface("weBridge")).getLocalUser("onUser");
        assertTrue("the page got " + shadowOf(web).getLastEvaluatedJavascript(), TestServer.idleUntil(() ->
                String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).startsWith("javascript:onUser(0,")
                        && shadowOf(web).getLastEvaluatedJavascript().contains(me.getString("uid")), 30));
        // Then it has the bridge sign its request's parameters.
        ((WebJsBridge) shadowOf(web).getJavascriptInterface("weBridge")).getSign(7, "{\"game_id\":\"12\",\"score\":\"300\"}");
        assertTrue("the page got " + shadowOf(web).getLastEvaluatedJavascript(), TestServer.idleUntil(() ->
                String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).matches("javascript:weCallback\\(0,'[0-9a-f]{32}',7\\)"), 30));
    }

    @Test
    public void imageViewerSetsThePictureAsMyAvatar() throws Exception {   // Set as avatar
        JSONObject me = TestServer.signIn("13500000210", "小沈");
        String url = TestServer.server.baseUrl() + "/files/beach.png";
        Activity viewer = open(ImageViewer.class, new Intent(app(), ImageViewer.class)
                .putExtra("array", new String[]{url}).putExtra("type", ImageViewer.TYPE_VIEW));
        click(viewer, R.id.upload_headimg);
        assertTrue("the avatar is not set; " + toast(), TestServer.idleUntil(() ->
                url.equals(TestServer.server.getStore().get("user", me.getLongValue("uid")).getString("headimgurl")), 30));
        assertEquals("上传头像成功，正在审核中", toastText());
    }

    /** The phone's media store: one photo (or video), in the album "Camera". */
    public static class MediaStoreProvider extends ContentProvider {
        static String photo;
        static String video;
        static int videoMillis = 12000;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            boolean isVideo = uri.toString().contains("video");
            Object[] row = new Object[projection.length];
            for (int i = 0; i < row.length; i++) {
                String column = projection[i];
                row[i] = column.equals("_id") ? 7L : column.equals("_data") ? (isVideo ? video : photo) : column.equals("duration") ? videoMillis
                        : column.equals("_size") ? 2L << 20 : column.equals("width") ? (isVideo ? 720 : 1) : column.equals("height") ? (isVideo ? 1280 : 1) : null;
            }
            cursor.addRow(row);
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void albumPicksAPhotoAndCropsIt() throws Exception {
        TestServer.signIn("13500000203", "小郑");
        File photo = new File(app().getCacheDir(), "DCIM/Camera/sea.png");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), Base64.getDecoder().decode(PNG));
        MediaStoreProvider.photo = photo.getAbsolutePath();
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        // As publishing a post opens it: up to nine photos.
        Activity albums = open(AlbumListActivity.class, "limit", 9);
        assertTrue("the albums show " + text(albums), shows(albums, "Camera", 10));
        clickListed(albums.getWindow().getDecorView(), "Camera");
        Activity gallery = open(GalleryActivity.class, next(GalleryActivity.class));
        click(gallery, R.id.image_check);
        click(gallery, R.id.complete);
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        LinkedList<?> picked = (LinkedList<?>) TempDataStore.get("photos_return");
        assertEquals(photo.getAbsolutePath(), ((AlbumListActivity.AlbumImage) picked.getFirst()).path);

        // A head picture is cropped next, as the profile editor does with the picked path.
        Activity cropper = open(Cropper.class, "image", photo.getAbsolutePath());
        click(cropper, R.id.crop);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        assertTrue(new File(shadowOf(cropper).getResultIntent().getStringExtra("crop_image")).isFile());
    }

    @Test
    public void localVideoPickedForAReport() throws Exception {
        TestServer.signIn("13500000204", "小王");
        File video = new File(app().getCacheDir(), "DCIM/Camera/cat.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[1024]);
        MediaStoreProvider.video = video.getAbsolutePath();
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);

        // As the report screen opens it (no extras): the clip's path and size come back to it.
        Activity local = open(VideoLocalActivity.class);
        GridView grid = local.findViewById(R.id.local_video_gridview);
        assertTrue("no local video listed", TestServer.idleUntil(() -> grid.getAdapter().getCount() == 1, 30));
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(local).getResultCode());
        Intent result = shadowOf(local).getResultIntent();
        assertEquals(video.getAbsolutePath(), result.getStringExtra(VideoLocalActivity.EXTRA_VIDEO_PATH));
        assertEquals(12, result.getIntExtra(VideoLocalActivity.EXTRA_DURATION, 0));
    }

    @Test
    public void localVideoPreviewedForAPost() throws Exception {   // Publishing a video post
        TestServer.signIn("13500000209", "小蒋");
        File video = new File(app().getCacheDir(), "DCIM/Camera/dog.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[1024]);
        MediaStoreProvider.video = video.getAbsolutePath();
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);

        Activity publish = open(PublishNoteNew.class, new Intent(app(), PublishNoteNew.class).putExtra("post_param", BbsJobsTest.postParam(BbsType.video.key)));
        ViewGroup media = publish.findViewById(R.id.publish_media_layout);
        ((ViewGroup) media.getChildAt(0)).getChildAt(0).performClick();   // the add tile
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app().getString(R.string.select_from_album));
        Activity local = open(VideoLocalActivity.class, next(VideoLocalActivity.class));
        GridView grid = local.findViewById(R.id.local_video_gridview);
        assertTrue("no local video listed", TestServer.idleUntil(() -> grid.getAdapter().getCount() == 1, 30));
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent preview = next(VideoActivity.class);
        assertEquals(video.getAbsolutePath(), preview.getStringExtra("video_url"));
        Activity player = open(VideoActivity.class, preview);
        // the clip's length and size, as its player and the publish page's reader read them
        shadowOf((VideoView) player.findViewById(R.id.videoView)).setDuration(12000);
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "12000");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        click(player, R.id.tv_video_complete);
        assertTrue("the post holds no video; " + toast(), TestServer.idleUntil(() -> media.findViewById(R.id.video_item_image) != null, 30));
        assertTrue(player.isFinishing() && local.isFinishing());
    }

    @Test
    public void longVideoTrimmerReachesItsEndAfterAFailedSave() throws Exception {   // A clip over 3 minutes, from its preview
        TestServer.signIn("13500000232", "小段");
        File video = new File(app().getCacheDir(), "DCIM/Camera/long.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[1024]);
        ShadowMediaMetadataRetriever.addMetadata(video.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "360000");
        for (int i = 0; i < 18; i++) {   // 18 thumbnails, taken as the trimmer times them
            ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), (long) ((i * 1F / 18F) * 360000F) * 1000L, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        }
        Activity trimmer = open(VideoTrimmerNewActivity.class, VideoTrimmerNewActivity.VIDEO_PATH_EXTRA, video.getAbsolutePath());
        RecyclerView thumbnails = trimmer.findViewById(R.id.rv_videoview_trimmer);
        assertTrue(TestServer.idleUntil(() -> thumbnails.getAdapter().getItemCount() == 18, 30));
        click(trimmer, R.id.tv_media_complete);   // the first 3 minutes; the file holds no video, so the cut fails
        assertTrue(toast(), TestServer.idleUntil(() -> "视频剪辑失败".equals(toastText()), 30));
        thumbnails.scrollBy(10000, 0);   // to the last thumbnail: the video goes to the last 3 minutes
        assertEquals(180000, ((VideoView) trimmer.findViewById(R.id.videoview_trimmer)).getCurrentPosition());
    }

    @Test
    public void trimRangeSetInCodeKeepsItsEndWhenTheStartIsDragged() {
        RangeSeekBar bar = new RangeSeekBar(app(), 0, 180000);
        bar.setSelectedMaxValue(90000);
        long[] end = new long[1];
        bar.setOnRangeSeekBarChangeListener((b, min, max, action, limit, thumb) -> end[0] = max);
        bar.layout(0, 0, 320, 60);
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 30, 0));   // the left thumb
        bar.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 40, 30, 0));
        assertEquals(90000, end[0]);
        assertEquals(90000, bar.getSelectedMaxValue());
    }

    @Test
    public void reportWithAPhotoReachesTheServer() throws Exception {
        JSONObject me = TestServer.signIn("13500000205", "小冯");
        // As ReportHelper.reportBbs opens it for post 42.
        Activity report = open(ReportActivity.class, "INTENT_REPORT_REF_ID", "42", "INTENT_REPORT_SOURCE", ContentType.bbs.code);
        ((EditText) report.findViewById(R.id.et_report_content)).setText("发广告骗人");
        click(report, R.id.rb_report_2);
        click(report, R.id.image_plus);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册图片");
        TempDataStore.put("photos_return", new LinkedList<>(Collections.singletonList(picture("proof.png"))));
        shadowOf(report).receiveResult(next(AlbumListActivity.class), Activity.RESULT_OK, new Intent());
        click(report, R.id.tv_report_action);

        Activity done = open(ReportSuccessActivity.class, next(ReportSuccessActivity.class));
        assertTrue("the success page shows " + text(done), shows(done, "举报成功", 5));
        JSONObject row = TestServer.server.getStore().first("report", r -> r.getLongValue("uid") == me.getLongValue("uid"));
        assertEquals("42", row.getString("ref_id"));
        assertEquals(String.valueOf(ReportReason.yellow.code), row.getString("type"));
        assertTrue(row.getString("ref_url"), row.getString("ref_url").startsWith(TestServer.server.baseUrl()));
    }

    @Test
    public void pageSharesALinkThroughTheBridge() throws Exception {
        TestServer.signIn("13500000206", "小陈");
        String url = TestServer.server.baseUrl() + "/h5/invite.html";
        Activity browser = open(Browser.class, "url", url);
        WebView web = browser.findViewById(R.id.web_view_local);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // The page asks to share itself to QQ: the link goes to the QQ SDK; there is no QQ client on this phone, so the share fails.
        ((WebJsBridge) shadowOf(web).getJavascriptInterface("weBridge")).shareUrl(0, "来玩吧", "", url, 5);
        assertTrue("the page got " + shadowOf(web).getLastEvaluatedJavascript(), TestServer.idleUntil(() ->
                String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).endsWith("(0,'',5)"), 30));
        assertEquals("分享失败", toastText());
        Field handed = PlatformBase.class.getDeclaredField("shareContent");   // what the QQ SDK was asked to share
        handed.setAccessible(true);
        assertEquals(url, ((ShareParams) handed.get(QqShare.getInstance())).getTargetUrl());
    }

    @Test
    public void shareLinkOnAPageThatIsNoGame() throws Exception {   // A page's meiriq://share link
        TestServer.signIn("13500000226", "小杨");
        String url = TestServer.server.baseUrl() + "/h5/help.html";
        Activity browser = open(Browser.class, "url", url);
        WebView web = browser.findViewById(R.id.web_view_local);
        // The user taps the page's share link; the web engine asks the app whether it takes it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "meiriq://share"));
        assertEquals("分享功能已停止", toastText());
    }

    @Test
    public void gameInviteSharedToAFriend() throws Exception {   // In-app share: the undercover room's invite, ShareForwarder and LoversChoose
        long friend = TestServer.newUser("13500000230", "小伙伴").getLongValue("uid");
        long me = TestServer.newUser("13500000231", "卧底房主").getLongValue("uid");
        TestServer.befriend(me, friend);
        TestServer.signIn("13500000231", "卧底房主");   // the sign-in fetches the friends list
        TestServer.idleUntil(() -> AppInitializer.getInstance().loverMessageHelper.indexOfLover((int) friend) >= 0, 30);
        click(open(UndercoverActivity.class), R.id.ibtn_undercover_create);
        click(ShadowDialog.getLatestDialog(), R.id.tv_create_room_dialog_submit);
        Intent page = next(UndercoverRoomActivity.class);
        bindableService(UndercoverService.class, new Intent(app(), UndercoverService.class)
                .putExtra(UndercoverRoomActivity.GAME_UC_EXTRA, page.getSerializableExtra(UndercoverRoomActivity.GAME_UC_EXTRA)));
        click(open(UndercoverRoomActivity.class, page), R.id.undercover_invite);
        ListView friends = open(LoversChoose.class, next(LoversChoose.class)).findViewById(R.id.listview);
        clickText(friends.getAdapter().getView(0, null, friends), app().getString(R.string.invate));
        assertTrue("the friend got no invitation; " + toast(), TestServer.idleUntil(() -> {
            try {
                return ChatJobsTest.sentMessages(String.valueOf(me), String.valueOf(friend)).stream()
                        .anyMatch(m -> m.getBody().toStringUtf8().contains("we://game_uc?id="));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }, 30));
    }

    @Test
    public void reportRefusedWithoutTextPhotoOrReason() throws Exception {
        JSONObject me = TestServer.signIn("13500000207", "小何");
        Activity report = open(ReportActivity.class, "INTENT_REPORT_REF_ID", "43", "INTENT_REPORT_SOURCE", ContentType.bbs.code);
        click(report, R.id.tv_report_action);
        assertEquals("请选择举报原因", toastText());
        ((EditText) report.findViewById(R.id.et_report_content)).setText("恶意刷屏");
        click(report, R.id.tv_report_action);
        assertEquals("请上传举报截图", toastText());
        click(report, R.id.image_plus);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "相册图片");
        TempDataStore.put("photos_return", new LinkedList<>(Collections.singletonList(picture("screen.png"))));
        shadowOf(report).receiveResult(next(AlbumListActivity.class), Activity.RESULT_OK, new Intent());
        click(report, R.id.tv_report_action);
        assertEquals("请选择举报理由", toastText());
        assertTrue("the button stays usable", report.findViewById(R.id.tv_report_action).isClickable());
        assertEquals(0, TestServer.server.getStore().count("report", r -> r.getLongValue("uid") == me.getLongValue("uid")));
    }

    @Test
    public void localVideoUnderThreeSecondsRefused() throws Exception {
        TestServer.signIn("13500000208", "小许");
        File video = new File(app().getCacheDir(), "DCIM/Camera/blink.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), new byte[1024]);
        MediaStoreProvider.video = video.getAbsolutePath();
        MediaStoreProvider.videoMillis = 2999;
        try {
            Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
            Activity local = open(VideoLocalActivity.class);
            GridView grid = local.findViewById(R.id.local_video_gridview);
            assertTrue("no local video listed", TestServer.idleUntil(() -> grid.getAdapter().getCount() == 1, 30));
            grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
            assertEquals("视频时长不能少于3秒", toastText());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(local).getResultCode());
        } finally {
            MediaStoreProvider.videoMillis = 12000;
        }
    }

    /** A picture in the app's cache, as the album hands it back. */
    static AlbumListActivity.AlbumImage picture(String name) throws Exception {
        File file = new File(app().getCacheDir(), name);
        Files.write(file.toPath(), Base64.getDecoder().decode(PNG));
        AlbumListActivity.AlbumImage image = new AlbumListActivity.AlbumImage();
        image.path = file.getAbsolutePath();
        return image;
    }
}
