/*
 * Compresses a video by resolving a URI string to a file path with the library's FileUtils and
 * handing that path to MediaNewController, then returns the path of the controller's cached output
 * file. getInstance creates one shared instance lazily with double-checked locking, through
 * Builder, which rejects a null context and keeps the application context. The context lives in a
 * static field, so every construction replaces the one that compressVideo uses.
 */
package com.selvolio.needu.common.video;

import android.content.Context;
import android.net.Uri;

import com.iceteck.silicompressorr.SiliCompressor;
import com.iceteck.silicompressorr.FileUtils;
import com.selvolio.needu.common.util.CcpLogHelper;

import java.io.File;
import java.net.URISyntaxException;

/**
 * Silicompressor类用于视频压缩
 */
public class SiliNewCompressor {

    // Instance
    static volatile SiliNewCompressor instance;
    private static Context context;
    /**
     * TAG comes from the library's SiliCompressor class, not this one, so log lines carry that
     * class name.
     */
    private static final String TAG = SiliCompressor.class.getSimpleName();

    public static SiliNewCompressor getInstance(Context context) {

        if (instance == null) {

            synchronized (SiliNewCompressor.class) {
                // The second null check inside the lock stops two threads that both passed the
                // first check from each building an instance; volatile makes the finished object
                // visible to other threads.
                if (instance == null) {
                    // Only the context from the first call is used; later calls return the
                    // existing instance and ignore their argument.
                    instance = new Builder(context).build();
                }
            }
        }

        return instance;

    }

    public SiliNewCompressor(Context context) {
        this.context = context;
    }

    /**
     * Performs the video compression
     *
     * @param videoPath   source video path
     * @param destDirPath compressed video directory path
     * @return path of the compressed video
     */
    public String compressVideo(String videoPath, String destDirPath, int width, int height) throws URISyntaxException {

        String filePath = null;

        Uri imageUri = Uri.parse(videoPath);

        filePath = FileUtils.getPath(context, imageUri);


        File outputDir = new File(destDirPath);

        // The result only picks the log message; the method returns the cached path whether it is
        // true or false.
        boolean status = MediaNewController.getInstance().startCompress(filePath, outputDir, width, height);
        if (status)
            CcpLogHelper.verbose(TAG, "Video Conversion Complete");
        else
            CcpLogHelper.verbose(TAG, "Video conversion in progress");

        // The returned path is read from MediaNewController's static cachedFile, not built from
        // destDirPath.
        return MediaNewController.cachedFile.getPath();
    }

    /**
     * Builder for {@link SiliNewCompressor} instances
     */
    public static class Builder {

        private final Context context;

        /**
         * Begin construction of a {@link SiliNewCompressor} instance with a given context.
         */
        public Builder(Context context) {

            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            // Keeping the application context means the long-lived singleton does not keep an
            // Activity reachable.
            this.context = context.getApplicationContext();

        }


        public SiliNewCompressor build() {
            return new SiliNewCompressor(context);

        }


    }
}
