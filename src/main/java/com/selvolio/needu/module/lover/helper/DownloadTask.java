/*
 * Runs a FileDownloader on the app's shared thread pool, one download at a time per instance.
 * startDownload records the url and path, marks the task running and submits itself. run then
 * calls FileDownloader.download on a pool thread. The downloader's main-thread progress and
 * completion events are relayed to the listener set via setListener, and completion clears running
 * so a new download is accepted.
 */
package com.selvolio.needu.module.lover.helper;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.util.CcpLogHelper;

import java.io.File;
import java.util.concurrent.ExecutorService;

/**
 * 使用{@link #startDownload(String, String)},对于正在用的下载的不会重复使用
 * {@link #setListener(FileDownloader.DownloadListener2)}设置下载事件监听
 */
public class DownloadTask implements Runnable {
    /**
     * True from startDownload until the downloader reports completion, including a failed one that
     * reports a null file.
     */
    private boolean running = false;
    private String url;
    private String path;
    private FileDownloader downloader = new FileDownloader();
    private FileDownloader.DownloadListener2 listener;

    public DownloadTask() {
        // The relay reads listener at callback time, so setListener can be called before or after
        // startDownload.
        downloader.setDownloadListener(new FileDownloader.DownloadListener2() {
            @Override
            public void onProgress(float progress) {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }

            @Override
            public void onComplete(File resultFile) {
                // Cleared before the listener runs, so the listener may start another download
                // from onComplete.
                running = false;
                if (listener != null) {
                    listener.onComplete(resultFile);
                }
            }
        });
    }

    /**
     * 设置监听事件
     * @param listener 监听事件
     */
    public void setListener(FileDownloader.DownloadListener2 listener) {
        this.listener = listener;
    }

    /**
     * 开始下载
     * @param url 下载的url
     * @param path 保存的路径
     */
    public void startDownload(String url, String path) {
        // A request made while one is in progress is logged and dropped, not queued, and its url
        // and path are ignored.
        if (running) {
            CcpLogHelper.error("wx", "download running return.");
            return;
        }
        running = true;
        this.url = url;
        this.path = path;
        ExecutorService executor = AppInitializer.getInstance().threadPool;
        executor.submit(this);
    }

    @Override
    public void run() {
        CcpLogHelper.error("wx", "download run");
        downloader.download(this.url, this.path);
    }
}
