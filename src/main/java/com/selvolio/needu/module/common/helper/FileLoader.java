/*
 * Supplies a file for a key, using the local copy when one exists and downloading to that local
 * path otherwise. A PathResolver subclass maps the converted key to the local path,
 * NetImageDownloader fetches missing files, and FileCallback receives the result. The callback
 * gets null when the context is gone. cancel stops an active download and suppresses any later
 * callback.
 */
package com.selvolio.needu.module.common.helper;

import android.content.Context;

import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.module.lover.helper.NetImageDownloader;

import java.io.File;
import java.lang.ref.SoftReference;

public class FileLoader {
    /**
     * Held softly so the loader does not keep the context alive; once it is cleared, load reports
     * null instead of downloading.
     */
    private SoftReference<Context> contextRef;
    private FileCallback callback;
    private PathResolver pathResolver;
    private String fileKey;
    private NetImageDownloader downloader;
    private boolean cancelled = false;

    public FileLoader(Context context, String key, PathResolver pathResolver, FileCallback callback) {
        this.contextRef = new SoftReference(context);
        // A null key becomes an empty string before conversion, and the converted form is both the
        // resolver's input and the download source.
        this.fileKey = ImageLoader.convertImageUrl(key == null ? "" : key);
        this.pathResolver = pathResolver;
        this.callback = callback;
    }

    /**
     * 本地文件存在则直接回调，否则下载
     */
    public void load() {
        String key = this.fileKey;
        String path = pathResolver.resolvePath(key);
        File file = new File(path);
        // A directory at the path does not count as a hit, so that case falls through to a
        // download.
        if (file.exists() && file.isFile()) {
            if (!cancelled) {
                callback.onLoaded(file);
            }
            return;
        }

        if (contextRef != null && contextRef.get() != null) {
            downloader = new NetImageDownloader(contextRef.get(), new NetImageDownloader.DownloadCallback() {
                @Override
                public void postExecute(File result) {
                    if (!cancelled) {
                        callback.onLoaded(result);
                    }
                }
            });
            // The resolved local path is passed as the download target.
            downloader.download(fileKey, path);
        } else {
            if (!cancelled) {
                callback.onLoaded(null);
            }
        }
    }

    public void cancel() {
        // Checked before every callback, so setting it stops delivery even if the file was already
        // found or fetched.
        cancelled = true;
        if (downloader != null) {
            downloader.cancel();
        }
    }

    /**
     * Subclasses choose the local location: CacheKeyPathResolver uses ImageUtil.getEggPath and
     * AltPathResolver uses ImageUtil.getEmojiPath.
     */
    public static abstract class PathResolver {
        public abstract String resolvePath(String key);
    }

    public static class CacheKeyPathResolver extends PathResolver {
        @Override
        public String resolvePath(String key) {
            return ImageUtil.getEggPath(key);
        }
    }

    public static class AltPathResolver extends PathResolver {
        @Override
        public String resolvePath(String key) {
            return ImageUtil.getEmojiPath(key);
        }
    }

    public interface FileCallback {
        void onLoaded(File file);
    }
}
