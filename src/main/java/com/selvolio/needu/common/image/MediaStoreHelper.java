/*
 * Singleton for video-file bookkeeping. It looks up cached video paths through MediaCache, copies
 * a cached video to a path the caller gives on the app's thread pool, and adds a video file to the
 * system MediaStore index. getInstance returns one lazily created instance, and the methods keep
 * no state of their own.
 */
package com.selvolio.needu.common.image;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.MediaCache;
import com.selvolio.needu.common.util.FileUtil;

import java.io.File;

/**
 * MediaStore Utilities
 */

public class MediaStoreHelper {

    private MediaStoreHelper() {
    }

    public static MediaStoreHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * The absolute path is returned only when MediaCache has a non-empty path for key and that
     * file exists. In every other case, including an exception, the result is null.
     */
    public String getCachedFilePath(String key) {
        try {
            String outPath = MediaCache.getInstance().findVideo(key);
            File futureStudioIconFile = null;
            if (!TextUtils.isEmpty(outPath)) {
                futureStudioIconFile = new File(outPath);
            }
            if (futureStudioIconFile != null && futureStudioIconFile.exists()) {
                return futureStudioIconFile.getAbsolutePath();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public void exportToPublic(final String key) {
        // The copy runs off the calling thread, and exportToPublic returns at once without
        // reporting the result.
        AppInitializer.getInstance().threadPool.execute(new Runnable() {
            @Override
            public void run() {
                String model = key;
                // key serves both to look up the cached source path and as the copy destination.
                // addVideo runs only after a successful copy, and if it fails, the stack trace is
                // only printed.
                if (FileUtil.copyFile(MediaCache.getInstance().videoPathFor(model), model)) {
                    try {
                        MediaCache.getInstance().addVideo(model);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    public void insertIntoMediaStore(Context context, File file) {
        ContentValues values;
        ContentResolver resolver = context.getContentResolver();
        long now = System.currentTimeMillis();
        values = buildMediaValues(file, now);
        // The row goes into the external video table on the caller's thread, using the values
        // built below.
        resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    private ContentValues buildMediaValues(File file, long now) {
        final ContentValues values = new ContentValues();
        values.put(MediaStore.Video.VideoColumns.TITLE, file.getName());
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, file.getName());
        // Every file gets the fixed video/3gp MIME type. All three date columns share the same
        // currentTimeMillis value, and SIZE is the file's length in bytes at this moment.
        values.put(MediaStore.Video.VideoColumns.MIME_TYPE, "video/3gp");
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, now);
        values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, now);
        values.put(MediaStore.Video.VideoColumns.DATE_ADDED, now);
        values.put(MediaStore.Video.VideoColumns.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.VideoColumns.SIZE, file.length());
        return values;
    }

    /**
     * The holder class is initialized on the first getInstance call, so the JVM creates exactly
     * one instance, lazily.
     */
    private static class InstanceHolder {
        private static final MediaStoreHelper INSTANCE = new MediaStoreHelper();
    }
}
