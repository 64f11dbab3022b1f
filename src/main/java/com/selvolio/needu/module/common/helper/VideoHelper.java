package com.selvolio.needu.module.common.helper;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.provider.MediaStore;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.module.BaseActivity;
import com.selvolio.needu.module.bbs.model.LocalVideoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Local videos for posts: lists the videos on the device and prepares a chosen one for upload.
 * No video encoder is on board, so a video is sent as it is, with its length and size read from
 * the file.
 */
public class VideoHelper {

    /** Videos are handed to the list page in batches of this many. */
    private static final int BATCH_SIZE = 20;

    private static VideoHelper instance;

    public interface TranscodeCallback {
        void onSuccess(String newFilePath, int duration, int width, int height);

        void onFailed(int errorCode);
    }

    public static synchronized VideoHelper getInstance() {
        if (instance == null) {
            instance = new VideoHelper();
        }
        return instance;
    }

    private static String tempDirPath() {
        return ImageUtil.buildDirPath("ext", "video_temp");
    }

    public void deleteTempFiles() {
        ImageUtil.deleteRecursively(new File(tempDirPath()));
    }

    /**
     * Reads the device's videos, newest first, and posts them to the handler as what 0 with a
     * List&lt;LocalVideoInfo&gt; batch. Runs on the caller's thread.
     */
    public void loadLocalVideos(Context context, Handler handler) {
        String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            List<LocalVideoInfo> batch = new ArrayList<>();
            while (cursor != null && cursor.moveToNext()) {
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                LocalVideoInfo info = new LocalVideoInfo();
                info.setVideoPath(cursor.getString(1));
                info.setVideoTime(cursor.getInt(2));
                info.setSize(cursor.getLong(3));
                info.setW(cursor.getInt(4));
                info.setH(cursor.getInt(5));
                info.setVideoBitmap(MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(),
                        cursor.getLong(0), MediaStore.Video.Thumbnails.MINI_KIND, null));
                batch.add(info);
                if (batch.size() >= BATCH_SIZE) {
                    handler.sendMessage(handler.obtainMessage(0, batch));
                    batch = new ArrayList<>();
                }
            }
            if (!batch.isEmpty()) {
                handler.sendMessage(handler.obtainMessage(0, batch));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Reads the video's length (ms) and size off the main thread and reports them on the main
     * thread; the file itself is used as it is. An unreadable file fails with -1.
     */
    public void transcodeVideo(final BaseActivity activity, final String filePath, final TranscodeCallback callback) {
        AppInitializer.getInstance().threadPool.submit(new Runnable() {
            @Override
            public void run() {
                int duration = -1;
                int width = 0;
                int height = 0;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(filePath);
                    duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                } catch (Exception e) {
                    duration = -1;
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        // nothing
                    }
                }
                final int d = duration;
                final int w = width;
                final int h = height;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (d < 0) {
                            callback.onFailed(-1);
                        } else {
                            callback.onSuccess(filePath, d, w, h);
                        }
                    }
                });
            }
        });
    }
}
