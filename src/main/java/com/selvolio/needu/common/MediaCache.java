/*
 * Tracks processed gif and video files under two directories built by ImageUtil.buildFilePath,
 * keeping at most 40 gifs and 20 videos by deleting the oldest. Paths live in two in-memory lists
 * ordered oldest first: addGif and addVideo append at the end and trim from the front. init must
 * run first, on a thread with a Looper, because it creates the lists and posts a delayed scan that
 * merges files already on disk. The public methods and the scan's merge hold the instance lock.
 */
package com.selvolio.needu.common;

import android.os.Handler;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.image.ImageUtil;
import com.selvolio.needu.common.util.CodecUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 用于缓存经过处理的gif和视频文件
 */
public class MediaCache {
    private static class MediaCacheHolder {
        private static final MediaCache INSTANCE = new MediaCache();
    }

    public static MediaCache getInstance() {
        return MediaCacheHolder.INSTANCE;
    }

    public static String gifExt = "gif";
    public static String videoExt = "video";

    public static int maxGifCount = 40;
    public static int maxVideoCount = 20;

    private List<String> gifFiles;
    private List<String> videoFiles;

    private MediaCache() {
    }

    public void init() {
        gifFiles = new LinkedList<>();
        videoFiles = new LinkedList<>();

        // After one second the disk scan moves to the thread pool. Paths added before it completes
        // stay at the end of the list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                trimCacheAsync();
            }
        }, 1000);
    }

    /**
     * 强制缓存规模，顺序从旧到新文件
     */
    private void trimCacheAsync() {
        AppInitializer.getInstance().threadPool.execute(new Runnable() {
            @Override
            public void run() {
                File gifDir = ensureDir(gifDirPath());
                File videoDir = ensureDir(videoDirPath());

                List<String> gifs = new LinkedList<>();
                List<String> videos = new LinkedList<>();
                collectSortedFiles(gifDir, gifs);
                collectSortedFiles(videoDir, videos);

                synchronized (MediaCache.this) {
                    // Paths already tracked are dropped from the scanned lists so they are not
                    // counted twice. The rest go to index 0, giving the order: scanned files by
                    // modification time, then paths added since init.
                    gifs.removeAll(gifFiles);
                    videos.removeAll(videoFiles);
                    gifFiles.addAll(0, gifs);
                    videoFiles.addAll(0, videos);
                    trimAll();
                }
            }
        });
    }

    private File ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 预先一次性读取所有可能出现在目录中的文件
     * 以及根据最后修改时间从小到大排序
     */
    private void collectSortedFiles(File dir, final List<String> list) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File lhs, File rhs) {
                return Long.valueOf(lhs.lastModified()).compareTo(
                        rhs.lastModified());
            }
        });

        for (int i = 0; i < files.length; i++) {
            list.add(files[i].getAbsolutePath());
        }
    }

    private void trimAll() {
        trimToLimit(gifFiles, maxGifCount);
        trimToLimit(videoFiles, maxVideoCount);
    }

    /**
     * 简单算法，超过limit的从最旧的文件开始删除
     */
    private void trimToLimit(List<String> list, int limit) {
        if (list == null || list.isEmpty())
            return;
        Iterator<String> iter = list.iterator();
        // rmCount is zero or negative when under the limit, so the loop does nothing. For example,
        // 43 gifs with a limit of 40 gives rmCount 3, which removes the first three entries (the
        // oldest) and deletes each file that still exists.
        final int rmCount = list.size() - limit;
        for (int i = 0; i < rmCount; i++) {
            String path = iter.next();
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
            iter.remove();
        }
    }

    public synchronized void clearAll() {
        String gifDirPath = gifDirPath();
        String videoDirPath = videoDirPath();

        clearDirectory(gifDirPath, gifFiles);
        clearDirectory(videoDirPath, videoFiles);
    }

    private void clearDirectory(String dirPath, List<String> list) {
        // The list is emptied even when the directory is missing, so later find calls return null
        // until paths are added again.
        list.clear();
        File dir = new File(dirPath);
        if (!dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            files[i].delete();
        }
    }

    public synchronized String findGif(String fileName) {
        String gifPath = gifPathFor(fileName);
        // Lookup is by list membership, not by checking the file on disk. A name is found only
        // after addGif for it, or after the startup scan saw its hashed file.
        if (!gifFiles.contains(gifPath)) {
            return null;
        }
        return gifPath;
    }

    public synchronized String findVideo(String fileName) {
        String videoPath = videoPathFor(fileName);
        if (!videoFiles.contains(videoPath)) {
            return null;
        }
        return videoPath;
    }

    public synchronized void addGif(String fileName) {
        String gifPath = gifPathFor(fileName);
        // Adding a path already in the list stores it twice, and it counts twice toward the limit.
        gifFiles.add(gifPath);

        trimToLimit(gifFiles, maxGifCount);
    }

    public synchronized void addVideo(String fileNmae) {
        String videoPath = videoPathFor(fileNmae);
        videoFiles.add(videoPath);

        trimToLimit(videoFiles, maxVideoCount);
    }

    private String gifDirPath() {
        return ImageUtil.buildFilePath("", new String[]{"ext", gifExt});
    }

    private String videoDirPath() {
        return ImageUtil.buildFilePath("", new String[]{"ext", videoExt});
    }

    public String gifPathFor(String fileName) {
        // Both path builders use the MD5 hex of the given name, so equal names map to one file.
        // Gifs get a _gif suffix and videos get .mp4.
        return ImageUtil.buildFilePath(CodecUtil.md5Hex(fileName) + "_" + "gif",
                new String[]{"ext", gifExt});
    }

    public String videoPathFor(String fileName) {
        return ImageUtil.buildFilePath(CodecUtil.md5Hex(fileName) + "." + "mp4",
                new String[]{"ext", videoExt});
    }
}
