/*
 * Feeds URLs one at a time from a pending list to a DownloadThread, using a worker submitted to
 * the config's network executor. The worker's run loop holds this object's monitor, handles one
 * URL, then waits until wake() notifies it, so the next URL is taken only after someone wakes the
 * loop. Cached URLs are reported complete without downloading. DownloadThread's start, complete
 * and error callbacks are forwarded to the config's task queue, with this dispatcher passed as the
 * Waker.
 */
package com.melvevan.libs.phonetic.download;

import com.melvevan.libs.phonetic.config.Config;
import com.melvevan.libs.phonetic.config.Logger;
import com.selvolio.needu.lib.phonetic.model.MUrl;
import com.melvevan.libs.phonetic.player.DownloadListener2;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

public class DownloadDispatcher implements Waker, Runnable {

    private static final String logTag = "DSI: ";

    private List<MUrl> pendingUrls;
    private boolean running;
    private Future task;
    private Config config;
    private DownloadThread downloader;

    /**
     * Turns DownloadThread callbacks into dispatch calls; the Waker it receives is ignored, and
     * this dispatcher is passed on in its place.
     */
    private DownloadListener2 listener = new DownloadListener2() {
        @Override
        public void onStart(MUrl url, Waker waker) {
            dispatchStart(url);
        }

        @Override
        public void onComplete(MUrl url, String path, Waker waker) {
            dispatchComplete(url, path);
        }

        @Override
        public void onError(MUrl url, Waker waker) {
            dispatchError(url);
        }
    };

    public DownloadDispatcher(final Config config) {
        pendingUrls = new CopyOnWriteArrayList<MUrl>();
        this.config = config;
        downloader = new DownloadThread(config, listener);
    }

    /**
     * The append and the running check share the monitor with run(), so a URL added as the loop
     * ends is either seen by that loop or starts a new worker.
     */
    public void enqueue(List<MUrl> mUrlList) {
        synchronized (this) {
            pendingUrls.addAll(mUrlList);
            if (!running) startWorker();
        }
    }

    private void startWorker() {
        running = true;
        task = config.getNetworkExecutor().submit(this);
    }

    private void processNext() {
        if (pendingUrls.isEmpty()) return;
        MUrl url = pendingUrls.remove(0);
        Logger.debug(logTag + " add to task: url=" + url);

        // A URL still waiting in the DownloadThread queue is dropped here rather than queued
        // twice.
        if (downloader.isQueued(url)) return;

        String key = config.getKeyGenerator().generateKey(url.getUrl());
        Logger.debug(logTag + " add to task: key=" + key);

        // 判断一下，是否已经下载
        File cache = config.getCacheStore() == null ? null : config.getCacheStore().getFile(key);
        // A cached file counts as done: completion is reported with its path, and nothing is
        // downloaded.
        if (cache != null) {
            dispatchComplete(url, cache.getAbsolutePath());
            return;
        }

        try {
            downloader.enqueue(url);
        } catch (InterruptedException e) {
            // WARN: 没做处理
            e.printStackTrace();
        }
        // start() returns at once when the thread's loop is already running.
        downloader.start();
    }

    /**
     * Interrupts the worker's wait, stops downloading and drops every pending URL.
     */
    public void cancel() {
        if (running && task != null) {
            task.cancel(true);
            task = null;
            running = false;
        }
        downloader.stop();
        pendingUrls.clear();
    }

    private void dispatchStart(MUrl url) {
        Logger.debug(logTag + "event Start Download");
        config.getTaskQueue().onStart(url, this);
    }

    private void dispatchComplete(MUrl url, String path) {
        Logger.debug(logTag + "event Complete Download");
        config.getTaskQueue().onComplete(url, path, this);
    }

    private void dispatchError(MUrl url) {
        Logger.debug(logTag + "event Error Download");
        config.getTaskQueue().onError(url, this);
    }

    @Override
    public void run() {
        Logger.debug(logTag + "down thread start");
        synchronized (this) {
            try {
                while (!pendingUrls.isEmpty()) {
                    processNext();
                    this.wait();
                }
            } catch (InterruptedException e) {
            }
            running = false;
        }
        Logger.debug(logTag + "down thread stop");
    }

    @Override
    public void wake() {
        synchronized (this) {
            this.notify();
        }
    }
}
