/*
 * Takes queued MUrl entries off a blocking queue on an executor thread. Remote entries are fetched
 * over HTTP into the disk cache directory, and other entries are treated as local file paths. Each
 * outcome is reported through the DownloadCallback given at construction, always with a null
 * caller. The running flag keeps start() from submitting a second worker. run() clears that flag
 * when the queue drains and resubmits itself if entries arrived in the meantime. contains() lets a
 * caller skip a URL that is still pending.
 */
package com.selvolio.needu.lib.phonetic.download;

import android.text.TextUtils;

import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.lib.phonetic.config.PhoneticConfig;
import com.selvolio.needu.lib.phonetic.config.PhoneticLog;
import com.selvolio.needu.lib.phonetic.config.RemoteUrlPolicy;
import com.selvolio.needu.lib.phonetic.playback.DownloadCallback;
import com.selvolio.needu.lib.phonetic.model.MUrl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

public class FileDownloader implements Runnable {

    private DownloadCallback listener;
    private ConnectionFactory connectionFactory;

    /**
     * FIFO order; put and take never reject, because the queue is unbounded.
     */
    private LinkedBlockingQueue<MUrl> pending = new LinkedBlockingQueue<MUrl>();

    /**
     * Written under synchronized(this) in start() and at the end of run(), but stop() reads and
     * clears it without the lock.
     */
    private boolean running;
    private Future future;

    private PhoneticConfig env;


    public FileDownloader(PhoneticConfig env, DownloadCallback listener) {
        this.env = env;
        this.listener = listener;
        this.connectionFactory = env.getConnectionFactory();
    }

    /**
     * Matches on the MUrl.getMUrlString form, in a linear scan. The entry the worker is handling
     * right now has already been taken off, so it no longer counts.
     */
    public boolean contains(MUrl content) {
        for (MUrl u : pending) {
            if (TextUtils.equals(MUrl.getMUrlString(u), MUrl.getMUrlString(content))) {
                return true;
            }
        }
        return false;
    }

    public void enqueue(MUrl content) throws InterruptedException {
        pending.put(content);
    }

    /**
     * The flag is set inside the lock and the submit happens outside it, so a second caller
     * returns early instead of starting a parallel worker.
     */
    public void start() {
        synchronized (this) {
            if (running) {
                return;
            }

            running = true;
        }
        future = env.getCachedExecutor().submit(this);
    }

    /**
     * Does nothing unless a worker was submitted. cancel(true) interrupts it, and clearing pending
     * stops run() from restarting itself.
     */
    public void stop() {
        if (running && (future != null)) {
            future.cancel(true);
            pending.clear();
            future = null;
            running = false;
        }
    }

    public void run() {
        MUrl url = null;
        try {
            // Emptiness is checked before take(), so take() normally finds an entry and does not
            // block.
            while (!pending.isEmpty()) {
                url = pending.take();
                listener.onStart(url, null);

                File f = null;
                //远程音频
                if(RemoteUrlPolicy.getInstance().isRemote(url.getUrl())){
                    // Returns null on a non-200 response, a redirect without a Location header, or
                    // any exception.
                    f = downloadFile(url.getUrl());
                }else{//本地音频
                    f = new File(url.getUrl());
                }

                // A downloaded file already sits in the cache directory under this same key. A
                // local file is registered under its generated key.
                if (f != null && f.exists()) {
                    env.getDiskCache().put(env.getFileNameGenerator().generate(url.getUrl()), f);
                    listener.onFinish(url, f.getAbsolutePath(), null);
                }
                else {
                    //如果是远程音频文件, 则不作任何处理, 直接以一个空参数去 callback
                    if(RemoteUrlPolicy.getInstance().isRemote(url.getUrl())){
                        PhoneticLog.error("远程音频文件下载失败, 开始直接播放此url:" + url.getUrl());
                        // A null localPath tells the receiver that no local file exists for this
                        // URL.
                        listener.onFinish(url, null, null);
                    }else{//本地音频
                        // A local path with no file is still reported as finished when
                        // NumberParser takes the string for a number; otherwise it is reported as
                        // failed.
                        if(NumberParser.getInstance().isNumber(url.getUrl())){
                            listener.onFinish(url, null, null);
                        }else{
                            listener.onFail(url, null);
                        }
                    }

                }

            }
        }
        catch (InterruptedException e) {
            e.printStackTrace();
            // url is the last entry taken, or null if the interrupt came before any take().
            listener.onFail(url, null);
        }

        synchronized (this) {
            running = false;
        }
        // Clearing the flag before this check lets start() resubmit for entries enqueued after the
        // loop saw an empty queue.
        if (!pending.isEmpty()) {
            start();
        }
    }

    /**
     * Download the file at the remote URL and return the
     * physical location of that file.
     */
    private File downloadFile(String urlString) {
        // This is the same key DownloadQueue uses to look up the disk cache, so a later request
        // finds this file.
        final String key = env.getFileNameGenerator().generate(urlString);

        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;

        try {
            conn = connectionFactory.openConnection(urlString);
            conn.setDoInput(true);
            conn.connect();
            int code = conn.getResponseCode();

            // Follows a 301 or 302 by calling itself with the Location URL, opening a new
            // connection for each hop.
            if (code == HttpURLConnection.HTTP_MOVED_TEMP || code == HttpURLConnection.HTTP_MOVED_PERM) {
                final String loc = conn.getHeaderField("Location");

                conn.disconnect();
                if (!TextUtils.isEmpty(loc)) {
                    return downloadFile(loc);
                }

                return null;
            }
            // Other non-200 code, just return, no file available.
            else if (code != HttpURLConnection.HTTP_OK) {
                conn.disconnect();
                return null;
            }

            // create file in the disk cache directory
            File cacheDir = env.getDiskCache().getCacheDir();
            // Example: with the key "abc", the file is written to <cacheDir>/abc.
            File f = new File(cacheDir + File.separator + key);
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }

            in = conn.getInputStream();
            out = new FileOutputStream(f);

            int read = -1;
            byte[] buf = new byte[1024];

            // Copies in chunks of up to 1024 bytes until read() returns -1 at end of stream.
            while ((read = in.read(buf)) != -1) {
                out.write(buf, 0, read);
            }

            conn.disconnect();
            // The finally block still runs after this return, closing the streams and
            // disconnecting.
            return f;
        }
        catch (Exception ex) {

            ex.printStackTrace();
        }
        finally {
            // close out the stream
            if (in != null) {
                try {
                    in.close();
                }
                catch (Exception ex) {

                    ex.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    // Flushed before closing so buffered bytes reach the file.
                    out.flush();
                    out.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return null;
    }
}
