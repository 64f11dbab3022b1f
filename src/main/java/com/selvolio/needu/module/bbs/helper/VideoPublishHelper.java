/*
 * Video variant of the media publisher, limited to one clip. attach registers on EventBus, builds
 * a bottom dialog offering the camera or the local video screen, and creates an AddVideoContainer
 * whose add tile opens that dialog. A camera recording arrives through onActivityResult, and a
 * VideoEvent supplies a path and duration. Both go through checkAndCompressVideo, which checks
 * existence, size and duration and then asks VideoHelper to transcode. The transcode callback adds
 * the result to the container. getMediaDatas reads the container, and processFiles passes paths
 * through unchanged.
 */
package com.selvolio.needu.module.bbs.helper;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.R;
import com.selvolio.needu.common.MediaCache;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.PermissionUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.PostMediaData;
import com.selvolio.needu.module.bbs.model.event.VideoEvent;
import com.selvolio.needu.module.bbs.ui.VideoLocalActivity;
import com.selvolio.needu.module.common.helper.VideoHelper;
import com.selvolio.needu.module.common.widget.AddVideoContainer;
import com.selvolio.needu.module.common.widget.WeBottomDialog;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

public class VideoPublishHelper extends MediaPublishHelper implements MediaPublisherFactory.MediaPublisher {
    /**
     * One fixed path is used for every camera capture: the recording is written to it and read
     * back from it in onActivityResult.
     */
    public static final String publishVideoDir = MediaCache.getInstance().videoPathFor
            ("publish_bbsVideo");
    private AddVideoContainer videoContainer;
    public static final int REQUEST_VIDEO_CAPTURE = 1001;
    private WeBottomDialog bottomDialog;
    VideoHelper.TranscodeCallback compressCallback = new VideoHelper.TranscodeCallback() {
        @Override
        public void onSuccess(String newfilepath, int duration, int w, int h) {
            CcpLogHelper.error("xx", "videoCompressCallback success = " + newfilepath +
                    " | duration = " + duration + " | width = " + w + " | height = " + h);
            PostMediaData data = new PostMediaData();
            data.path = newfilepath;
            data.duration = duration;
            data.w = w;
            data.h = h;
            videoContainer.addVideo(data);
        }

        @Override
        public void onFailed(int errorCode) {
        }
    };

    @Override
    public void attach(BaseActivity activity, View view) {
        super.attach(activity, view);
        EventBus.getDefault().register(this);
        // This overrides the base limit of 9 before the container is built, and the container
        // itself is also capped at 1.
        maxCount = 1;
        bottomDialog = new WeBottomDialog(this.activity, new String[]{
                this.activity.getString(R.string.common_camera),
                this.activity.getString(R.string.select_from_album)}, new View.OnClickListener[]{
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openCamera();
                        bottomDialog.dismiss();
                    }
                }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openLocalVideo();
                bottomDialog.dismiss();
            }
        }}, R.color.video_upload_color);
        bottomDialog.setBottom(this.activity.getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        // Three thumbnails share the screen width minus 40 dp. For example, 1080 px at density 3
        // gives (1080 - 120) / 3 = 320 px.
        int videoWidth = (AppInitializer.getInstance().screenWidth - ViewUtils.dpToPx(this
                .activity, 40)) / 3;
        videoContainer = new AddVideoContainer(container, videoWidth);
        videoContainer.MAX = 1;
        videoContainer.setAddVideoListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomDialog();
                // VideoHelper's temporary files are deleted each time the add tile is tapped,
                // before a new clip is picked.
                VideoHelper.getInstance().deleteTempFiles();
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The captured file is read from publishVideoDir rather than from the returned Intent. Its
        // first info value is divided by 1000 and truncated, so 2999 becomes 2 and is rejected by
        // the minimum of 3.
        if (requestCode == REQUEST_VIDEO_CAPTURE) {
            long[] info = ImageUtil.getVideoInfo(publishVideoDir);
            int duration = (int) (info[0] / 1000f);
            checkAndCompressVideo(publishVideoDir, duration);
        }
    }

    private void checkAndCompressVideo(String filepath, int duration) {
        File file = new File(filepath);
        if (!file.exists() || !file.isFile()) {
            CommonUtils.showToast(activity.getString(R.string.get_video_fail));
            return;
        }
        long fileSize = file.length();
        // These limits match the camera intent: 1073741824 bytes, which is 1 GiB, and a duration
        // from 3 to 180 inclusive. Each failed check shows a toast, and nothing is transcoded.
        if (fileSize > 1073741824L) {
            CommonUtils.showToast(activity.getString(R.string.video_bbs_max_size));
            return;
        }
        if (duration < 3) {
            CommonUtils.showToast(activity.getString(R.string.video_min_time, 3));
            return;
        }
        if (duration > 180) {
            CommonUtils.showToast(activity.getString(R.string.video_max_time, 180));
            return;
        }
        // Transcoding finishes asynchronously through compressCallback, which adds the clip; its
        // failure branch adds nothing.
        VideoHelper.getInstance().transcodeVideo(activity, filepath, compressCallback);
    }

    @Override
    public List<PostMediaData> getMediaDatas() {
        // Returns whatever the container holds, so upload sends only clips that came back from
        // transcoding.
        return videoContainer.getMediaDatas();
    }

    @Override
    protected String[] processFiles(String[] paths) {
        return paths;
    }

    @Override
    public void release() {
        videoContainer.recycle();
        // Unregistering stops VideoEvents from reaching this helper after the screen is done with
        // it.
        EventBus.getDefault().unregister(this);
    }

    private void showBottomDialog() {
        if (!bottomDialog.isShowing()) {
            bottomDialog.show();
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        // The CAMERA permission is checked first; without it only the denied-permission dialog is
        // shown and no capture starts.
        if (PermissionUtils.lacksAnyPermission((Context) activity, new String[]{Manifest.permission.CAMERA})) {

            PermissionUtils.showPermissionDeniedDialog(activity, activity.getString(R.string.permission_photo_tip), null);
        } else { // 打开相机拍摄
            Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            Uri uri = null;
            try {
                uri = CommonUtils.getFileUri(activity, new File(publishVideoDir));
            } catch (Exception e) {
                e.printStackTrace();
            }
            videoIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // EXTRA_DURATION_LIMIT is in seconds and EXTRA_SIZE_LIMIT in bytes, matching the 180
            // and 1073741824 limits enforced after capture.
            videoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 180);
            videoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1073741824L);
            activity.startActivityForResult(videoIntent, REQUEST_VIDEO_CAPTURE);
        }
    }

    private void openLocalVideo() {
        Intent intent = new Intent(activity, VideoLocalActivity.class);
        // The local video screen is started without asking for a result, so nothing comes back
        // through onActivityResult for it.
        intent.putExtra("from", 1);
        activity.startActivity(intent);
    }

    /**
     * EventBus calls this on the main thread because of the onEventMainThread name and the
     * register call in attach. Events are dropped once the activity is finishing, and a missing
     * file shows a toast before any duration check.
     */
    public void onEventMainThread(VideoEvent event) {
        if (event == null || activity.isFinishing()) {
            return;
        }
        String path = event.getVideoPath();
        int duration = event.getDuration();
        CcpLogHelper.error("xx", "VideoEvent.path=" + path + " | duration = " + duration);
        File file = new File(path);
        if (!file.exists() || !file.isFile()) {
            CommonUtils.showToast(activity.getString(R.string.get_video_fail));
            return;
        }
        checkAndCompressVideo(path, duration);
    }
}
