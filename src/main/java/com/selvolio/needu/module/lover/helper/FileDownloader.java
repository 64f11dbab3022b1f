/*
 * Downloads a URL to a file through HttpURLConnection on the calling thread. It writes to savePath
 * plus ".temp" and renames that file into place only after a complete, uncancelled HTTP 200
 * transfer. Progress from the read loop goes through onProgress, which throttles updates and
 * reports them both directly to progressListener and, via the main Handler, to downloadListener.
 * Completion goes through postOnMainThread(notifyDoneTask), which informs progressListener
 * synchronously and then posts to downloadListener; both get the final file, or null. A file
 * already at savePath ends the call without any network access.
 */
package com.selvolio.needu.module.lover.helper;

import android.os.Handler;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.http.body.ProgressResponseBody;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.UpgradeManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * 文件下载，执行在当前线程，比如其它线程池或线程中执行<br>
 * 下载进度回调会自动放置到主线程中执行
 */
public class FileDownloader implements ProgressResponseBody.ProgressListener {
    /** 刷新进度间隔 */
    public static long PROGRESS_INTERVAL_MS = 200;

    /** 下载的目标文件 */
    private File targetFile = null;
    /** 已经取消标志 */
    private boolean cancelled = false;
    /** 当前刷新的进度，单位%，比如 5% */
    private float progress = 0;
    /** 上一次通知进度的时间点 */
    private long lastProgressTime = 0;

    /** 下载进度监听事件 */
    private DownloadListener2 downloadListener;
    /** 在当前线程直接回调的监听事件 */
    private DownloadListener2 progressListener;
    /** 文件保存路径 */
    private String savePath;
    /** 通知done任务 */
    private Runnable notifyDoneTask = new Runnable() {
        @Override
        public void run() {
            // Reads targetFile at run time; a null or missing file is reported as null.
            if (downloadListener != null && !cancelled) {
                downloadListener.onComplete(targetFile != null && targetFile.exists() ? targetFile : null);
            }
        }
    };
    /** 通知刷新任务 */
    private Runnable notifyProgressTask = new Runnable() {
        @Override
        public void run() {
            if (downloadListener != null && !cancelled) {
                downloadListener.onProgress(progress);
            }
        }
    };

    public void setDownloadListener(DownloadListener2 l) {
        downloadListener = l;
    }

    public void setProgressListener(DownloadListener2 l) {
        progressListener = l;
    }

    /**
     * 根据url来下载
     * @param url 文件下载的url
     */
    public void download(String url, String savePath) {
        // 计算路径
        String finalUrl = ImageLoader.convertImageUrl(url);
        // Reset at the start of every download, so a cancel issued before download is called has
        // no effect.
        cancelled = false;
        this.savePath = savePath;
        // 下载文件
        // 先判断目标目录
        targetFile = new File(this.savePath);
        // Only a regular file counts; a directory at savePath falls through to a fresh download.
        if (targetFile.exists() && targetFile.isFile()) {
            postOnMainThread(notifyDoneTask);
            return;
        }
        //设置临时文件，名称为xxxx.temp
        targetFile = new File(this.savePath + ".temp");
        // A temp file left by an earlier run is removed before writing starts.
        if (targetFile.exists()) {
            targetFile.delete();
        }

        HttpURLConnection connection = UpgradeManager.openConnection(finalUrl);
        // Allows 30 s to connect and 180 s between reads.
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(180000);
        InputStream in = null;
        FileOutputStream outStream = null;
        boolean downloaded = false;
        try {
            byte[] buffer = new byte[2048];
            connection.connect();
            int statusCode = connection.getResponseCode();

            // Any other status skips the transfer, leaving downloaded false, so completion reports
            // null.
            if (statusCode == HttpURLConnection.HTTP_OK) {
                // This is -1 when the server sends no length, in which case no progress is
                // reported.
                int totalSize = connection.getContentLength();
                int downloadSize = 0;

                in = connection.getInputStream();
                outStream = new FileOutputStream(targetFile);
                int len = -1;
                while ((len = in.read(buffer)) != -1 && !cancelled) {
                    outStream.write(buffer, 0, len);
                    downloadSize += len;
                    if (totalSize > 0) {
                        // For example, 51200 of 204800 bytes gives 25.0.
                        onProgress((float) downloadSize / totalSize * 100);
                    }
                }
                outStream.flush();
                // A cancel during the transfer leaves downloaded false, so the partial temp file
                // is not renamed.
                downloaded = !cancelled;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        //下载完成，rename临时文件到指定文件名
        if(targetFile != null && downloaded){
            File newFile = new File(savePath);
            // If the rename does not happen, newFile does not exist and the existence check at
            // notification turns the result into null.
            targetFile.renameTo(newFile);
            targetFile = newFile;
        } else {
            // Failure clears targetFile; the temp file itself is left on disk.
            targetFile = null;
        }
        // 通知完成
        postOnMainThread(notifyDoneTask);
    }

    /**
     * 取消下载
     */
    public void cancel() {
        // Takes effect only at the next loop check; a read already blocked continues until it
        // returns or times out.
        cancelled = true;
    }

    /**
     * 在当前线程通知progressListener当前文件
     */
    private void notifyDone() {
        if (progressListener != null) {
            progressListener.onComplete(targetFile != null && targetFile.exists() ? targetFile : null);
        }
    }

    /**
     * 在主线程中执行
     */
    private void postOnMainThread(Runnable r) {
        // progressListener is told synchronously on the calling thread when the done task is
        // posted.
        if (r == notifyDoneTask) {
            notifyDone();
        }
        Handler handler = AppInitializer.getInstance().mainHandler;
        // The posted runnables check cancelled only when they run on the main thread.
        handler.post(r);
    }

    @Override
    public void onProgress(float progress) {
        // Stored before throttling, so a later posted task still sees updates that were skipped.
        this.progress = progress;
        // 避免过于频繁的刷新进度事件
        long now = System.currentTimeMillis();
        // Updates at 150 ms and 250 ms after the last accepted one: only the 250 ms one passes. A
        // final 100 can therefore be skipped before completion.
        if (now - lastProgressTime > PROGRESS_INTERVAL_MS) {
            lastProgressTime = now;
            postOnMainThread(notifyProgressTask);
            // 直接通知progressListener
            if (progressListener != null) {
                progressListener.onProgress(this.progress);
            }
        }
    }

    /**
     * 下载监听事件
     */
    public interface DownloadListener2 {
        /**
         * 进度通知
         * @param progress 刷新的进度。0-100.0
         */
        void onProgress(float progress);

        /**
         * 当下载完成时通知
         * @param resultFile 下载完成的文件，失败时为空empty
         */
        void onComplete(File resultFile);
    }
}
