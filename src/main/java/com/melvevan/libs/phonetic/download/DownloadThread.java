/*
 * Downloads queued MUrls one after another on a task submitted to the config's network executor,
 * reporting each through a DownloadListener2 with a null Waker. Remote URLs are fetched into the
 * cache directory under their generated key, and other URLs are treated as local file paths. A
 * file that exists is put in the cache store and reported with its absolute path. Otherwise remote
 * and numeric URLs are still reported complete with a null path, and the rest are reported as
 * errors. The running flag keeps a single loop active.
 */
package com.melvevan.libs.phonetic.download;

import android.text.TextUtils;

import com.melvevan.libs.phonetic.config.Config;
import com.melvevan.libs.phonetic.config.Logger;
import com.selvolio.needu.lib.phonetic.config.RemoteUrlPolicy;
import com.selvolio.needu.lib.phonetic.model.MUrl;
import com.melvevan.libs.phonetic.player.DownloadListener2;
import com.melvevan.libs.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

public class DownloadThread implements Runnable {

    private static final String logTag = "DT: ";

    private LinkedBlockingQueue<MUrl> queue;
    private Config config;
    private boolean running;
    private Future task;
    private DownloadListener2 listener;
    private ConnectionFactory connectionFactory;

    public DownloadThread(final Config config, final DownloadListener2 listener) {
        queue = new LinkedBlockingQueue<MUrl>();
        this.config = config;
        this.listener = listener;
        connectionFactory = config.getConnectionFactory();
    }

    /**
     * Matches only URLs still waiting in the queue, compared by MUrl.getMUrlString; the URL being
     * downloaded has already been taken out. TextUtils.equals treats two nulls as equal.
     */
    public boolean isQueued(MUrl url) {
        for (MUrl u : queue) {
            if (TextUtils.equals(MUrl.getMUrlString(u), MUrl.getMUrlString(url))) {
                return true;
            }
        }
        return false;
    }

    public void enqueue(MUrl url) throws InterruptedException {
        Logger.debug(logTag + " add queue");
        queue.put(url);
    }

    /**
     * The check-and-set under the monitor lets only one caller submit the loop; the submit itself
     * runs outside the lock.
     */
    public void start() {
        synchronized (this) {
            if (running) return;
            running = true;
        }
        task = config.getNetworkExecutor().submit(this);
    }

    /**
     * Does nothing unless a task is running; otherwise it cancels the task with interruption and
     * discards queued URLs.
     */
    public void stop() {
        if (running && task != null) {
            task.cancel(true);
            queue.clear();
            task = null;
            running = false;
        }
    }

    @Override
    public void run() {
        MUrl url = null;
        try {
            Logger.debug(logTag + " process run");
            while (!queue.isEmpty()) {
                url = queue.take();

                listener.onStart(url, null);

                File file ;
                if (RemoteUrlPolicy.getInstance().isRemote(url.getUrl())) {
                    file = downloadFile(url.getUrl());
                } else {
                    file = new File(url.getUrl());
                }
                // A failed remote download returns null, and a local path that does not exist
                // fails exists(), so both reach the fallback branch.
                if (file != null && file.exists()) {
                    if (config.getCacheStore() != null) {
                        config.getCacheStore().put(config.getKeyGenerator().generateKey(url.getUrl()), file);
                    }
                    listener.onComplete(url, file.getAbsolutePath(), null);
                } else {
                    // WARN: 远程音频下载失败，添加直接播放URL的回调
                    if (RemoteUrlPolicy.getInstance().isRemote(url.getUrl())) {
                        Logger.debug("远程音频文件下载失败, 开始直接播放此url:" + url.getUrl());
                        listener.onComplete(url, null, null);
                    } else if (StringUtils.getInstance().isNumeric(url.getUrl())) {
                        listener.onComplete(url, null, null);
                    } else {
                        listener.onError(url, null);
                    }
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            // url is the last one taken, or null if the interruption came before the first take.
            listener.onError(url, null);
        }
        Logger.debug(logTag + " download process stop");
        synchronized (this) {
            running = false;
        }
        // A URL enqueued while this task was ending would otherwise be left in the queue.
        if (!queue.isEmpty()) {
            start();
        }
    }

    /**
     * Streams the response in 1024-byte chunks to the cache directory under the generated key. Any
     * exception while opening, connecting, creating the file or copying makes it return null. The
     * finally block closes the input, flushes and closes the output, and disconnects in every
     * case.
     */
    private File downloadFile(String url) {
        String key = config.getKeyGenerator().generateKey(url);

        HttpURLConnection connection = null;
        File outFile = null;
        InputStream is = null;
        FileOutputStream out = null;

        try {
            connection = connectionFactory.openConnection(url);
            connection.setDoInput(true);
            connection.connect();

            // 输入流
            int bytesRead;
            byte[] buffer = new byte[1024];
            // 输出的文件流
            outFile = new File(config.getCacheStore().getDir() + File.separator + key);
            // Creating missing parent directories lets the first download into an empty cache
            // directory succeed.
            if (!outFile.getParentFile().exists()) {
                outFile.getParentFile().mkdirs();
            }

            is = connection.getInputStream();
            out = new FileOutputStream(outFile);

            // 开始读取
            while ((bytesRead = is.read(buffer)) != -1) {
                out.write(buffer, 0, bytesRead);
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }

        return outFile;
    }
}
