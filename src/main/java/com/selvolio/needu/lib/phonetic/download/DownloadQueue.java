package com.selvolio.needu.lib.phonetic.download;

import com.selvolio.needu.lib.phonetic.config.PhoneticConfig;
import com.selvolio.needu.lib.phonetic.config.PhoneticLog;
import com.selvolio.needu.lib.phonetic.playback.DownloadCallback;
import com.selvolio.needu.lib.phonetic.model.MUrl;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

/**
 * <p>Pulls requests off the queue one by one and decides what to do.</p>
 * <p>Multiple URLs can be requested at once.  All cache files are checked before
 * deciding to download and passed to the file downloader.  These requests
 * are kept within a list for tracking in the event a request is cancelled.</p>
 *
 * <p><strong>Threads:</strong><br/>
 * 1 thread handles the orchestration of the queue.
 */
public class DownloadQueue implements Stoppable, Runnable {

    private FileDownloader downloader;
    private DownloadCallback listener;

    private List<MUrl> urls = new CopyOnWriteArrayList<MUrl>();

    private boolean running;
    private Future future;

    private PhoneticConfig env;


    /**
     * Downloader events are forwarded to the task queue with this queue as caller, so the receiver
     * can call stop() to advance it.
     */
    public DownloadQueue(PhoneticConfig env) {
        this.env = env;
        this.listener = new DownloadCallback() {

            public void onStart(MUrl url, Stoppable caller) {
                notifyStarted(url);
            }

            public void onFinish(MUrl url, String path, Stoppable caller) {
                notifyFinished(url, path);
            }

            public void onFail(MUrl url, Stoppable caller) {
                notifyFailed(url);
            }
        };

        this.downloader = new FileDownloader(env, listener);
    }

    /**
     * A run task is submitted only when none is running; a running one takes the new URLs in turn.
     */
    public void enqueue(List<MUrl> urls) {
        synchronized (this) {
            this.urls.addAll(urls);
            if (!running) start();
        }
    }

    private void start() {
        running = true;
        future = env.getCachedExecutor().submit(this);
    }

    /**
     * Consumes exactly one URL. It is skipped if already pending in the downloader, reported
     * finished from the disk cache, or handed to the downloader.
     */
    private void processNext() {
        if (urls.isEmpty()) {
            return;
        }

        MUrl url = urls.remove(0);
        PhoneticLog.debug("next url=" + url + "| count=" + urls.size());
        // Only URLs still waiting are checked; one already taken for download is not matched.
        if (downloader.contains(url)) {
            return;
        }

        // Must match the key FileDownloader caches under, which is also generated from
        // url.getUrl().
        final String key = env.getFileNameGenerator().generate(url.getUrl());
        PhoneticLog.debug("next url key=" + key);

        File f = env.getDiskCache().getFile(key);
        if (null != f) {
            // notify clients that the cached file is ready
            notifyFinished(url, f.getAbsolutePath());
        }
        else {
            try {
                downloader.enqueue(url);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // start the downloader
            downloader.start();
        }
    }

    /**
     * Cancel the running Future.
     */
    public void cancel() {
        if (running && (future != null)) {
            future.cancel(true);
            future = null;
            running = false;
        }

        downloader.stop();
        urls.clear();
    }

    private void notifyStarted(final MUrl url) {
        env.getTaskQueue().onStart(url, this);
    }

    private void notifyFinished(final MUrl url, String path) {
        env.getTaskQueue().onFinish(url, path, this);
    }

    private void notifyFailed(final MUrl url) {
        env.getTaskQueue().onFail(url, this);
    }


    ///////////////////////////////////////////////////////////////////////////
    // Runnable
    ///////////////////////////////////////////////////////////////////////////

    public void run() {
        // Handles one URL, then waits until stop() is called, normally by the callback receiver;
        // cancel() ends the wait by interruption.
        PhoneticLog.error("--thread--1: start");
        synchronized (this) {
            try {
                while (!urls.isEmpty()) {
                    processNext();
                    wait();
                }
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
            running = false;
        }

        PhoneticLog.error("--thread--1: stop");
    }

    /**
     * Only wakes the run loop to take the next URL; nothing is cancelled.
     */
    public void stop() {
        synchronized (this) {
            notify();
        }
    }
}
