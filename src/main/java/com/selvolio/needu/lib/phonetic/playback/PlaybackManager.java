/*
 * Receives download outcomes as a DownloadCallback, turns each finished MUrl into an MPlay entry,
 * and plays the entries one at a time. Playing happens on a worker submitted to the executor,
 * while listener and player calls are posted to the Handler. setExecutor and setHandler must be
 * called before any enqueue or callback that uses them. Players and UrlListeners are registered by
 * code key. playNext looks up the player for the entry's code and hands it completionListener,
 * whose notify wakes the run loop so the next entry can play. playNext also stops the last
 * download caller so it can move on to its next URL.
 */
package com.selvolio.needu.lib.phonetic.playback;

import android.media.MediaPlayer;
import android.os.Handler;

import com.selvolio.needu.lib.phonetic.download.Stoppable;
import com.selvolio.needu.lib.phonetic.config.PhoneticLog;
import com.selvolio.needu.lib.phonetic.model.MPlay;
import com.selvolio.needu.lib.phonetic.model.MUrl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Plays back a file if a player exists for the resource. 
 * 
 */
public class PlaybackManager implements DownloadCallback, Runnable {

    protected Map<String, Player2> players = new HashMap<String, Player2>();
    /**
     * Entries go in at the tail and playNext removes them from index 0, so playback is in arrival
     * order.
     */
    protected List<MPlay> queue = new CopyOnWriteArrayList<MPlay>();
    protected Map<String, UrlListener> listeners = new HashMap<String, UrlListener>();

    protected Future future;
    protected boolean running;
    protected ExecutorService executor;
    protected Handler handler;


    /**
     * The last Stoppable passed to onFinish. For a DownloadQueue caller, stop() notifies its wait
     * so it processes its next URL.
     */
    protected Stoppable callback;
    /**
     * Holds MUrl.getMUrlString of the entry being played; onCompletion and cancel() reset it to
     * null.
     */
    protected String currentKey;


    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void putListener(String key, UrlListener listener) {
        listeners.put(key, listener);
    }

    /**
     * The player and its listener share one key, and removePlayer drops both together.
     */
    public void putPlayer(String key, Player2 player, UrlListener listener) {
        players.put(key, player);
        putListener(key, listener);
    }

    public void removePlayer(String key) {
        players.remove(key);
        listeners.remove(key);
    }

    /**
     * Starts the worker only when none is running; a running worker picks the entry up on its next
     * wake.
     */
    public void enqueue(MPlay dto) {
        queue.add(dto);
        startPlayback();
    }

    private void startPlayback() {
        PhoneticLog.debug("--run-player");
        synchronized (this) {
            if (running) {
                return;
            }

            running = true;
        }
        future = executor.submit(this);
    }

    /**
     * Listener lookup and notification run on the Handler's thread, not the download thread.
     */
    public void onStart(final MUrl url, Stoppable caller) {
        // if interested in the phonetic, notify them
        if (!listeners.isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    final String key = url.getCode();
                    UrlListener l = listeners.get(key);

                    if (l != null) {
                        l.onStart(url);
                    }
                }
            });
        }
    }

    //caller 是 DownloadQueue 当中的 this
    public void onFinish(final MUrl url, String localPath, Stoppable caller) {
        // Stored before the null check, so even a null url replaces the saved caller.
        this.callback = caller;
        if(url == null)return;

        if (!listeners.isEmpty()) {
            // if interested in phonetic, notify them of ready state
            handler.post(new Runnable() {
                
                @Override
                public void run() {
                    if(url == null)return;

                    final String key = url.getCode();
                    UrlListener l = listeners.get(key);

                    if (l != null) {
                        l.onReady(url);
                    }
                }
            });
        }

        // add valid url results to queue
        MPlay dto = new MPlay();
        dto.setCode(url.getCode());
        dto.setUrl(url.getUrl());
        dto.setExt(url.getExt());
        // May be null when FileDownloader found no local file, for example after a failed remote
        // download.
        dto.setPath(localPath);
        enqueue(dto);
    }

    /**
     * Notify any listeners of the error.
     */
    public void onFail(final MUrl url, Stoppable caller) {
        if (!listeners.isEmpty() && url != null) {
            handler.post(new Runnable() {
                public void run() {
                    final String key = url.getCode();
                    UrlListener l = listeners.get(key);

                    if (l != null) {
                        l.onError(url);
                    }
                }
            });
        }

        // halt any current actions
        if (caller != null) {
            // FileDownloader passes a null caller, so only callers that pass themselves get
            // stopped here.
            caller.stop();
        }
    }

    /**
     * Stop the queue from running and cancel the current future. Clear the queue.  Also stops all registered
     * players.
     */
    public void cancel() {
        // Players are stopped only when a worker was running, but currentKey is cleared in every
        // case.
        if ((future != null) && running) {
            future.cancel(true);
            queue.clear();
            future = null;
            running = false;

            // do we have hanging players?
            if (!players.isEmpty()) {
                for (Player2 p : players.values()) {
                    p.stop();
                }
            }
        }

        setCurrentKey(null);
    }

    /**
     * playNext runs while this thread holds the monitor, so the completion listener's synchronized
     * notify can only happen after wait() releases it. That means a completion cannot be missed.
     * Each wake plays exactly one entry.
     */
    public void run() {
        synchronized (this) {
            try {
                while (!queue.isEmpty()) {
                    playNext();

                    // play until there is nothing in the queue
                    wait();
                }
            }
            catch (InterruptedException x) {
                x.printStackTrace();
            }

            // After this, the next enqueue submits a new worker.
            running = false;
        }
    }

    private void playNext() {
        final MPlay data = queue.remove(0);
        PhoneticLog.error("播放文件:" + data.getPath());

        // let the download queue continue with its next url
        if (callback != null) {
            // Lets the download side continue while this entry plays.
            callback.stop();
        }

        currentKey = MUrl.getMUrlString(data);
        // start the player
        handler.post(new Runnable() {
            public void run() {
                UrlListener l = null;

                if (!listeners.isEmpty()) {
                    l = listeners.get(data.getCode());
                }

                // With no player registered for the code, completion is signalled at once with a
                // null MediaPlayer, so the loop moves on.
                Player2 m = players.get(data.getCode());
                if (m != null) {
                    m.play(data, l, completionListener);
                } else {
                    completionListener.onCompletion(null);
                }
            }
        });
    }

    /**
     * Completion listener that notifies us when the player is done so we can resume our activities.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {

        /**
         * This callback is called when the media player completes a phonetic.
         */
        public void onCompletion(MediaPlayer mp) {
            // Locks the outer instance because that is the monitor run() waits on.
            synchronized (PlaybackManager.this) {
                currentKey = null;
                // inform next
                PlaybackManager.this.notify();
            }
        }
    };

    public void release() {

    }

    public String getCurrentKey() {
        return currentKey;
    }

    public void setCurrentKey(String currentKey) {
        this.currentKey = currentKey;
    }

    /**
     * Returns the live list, so callers see and affect the pending entries.
     */
    public List<MPlay> getQueue() {
        return queue;
    }
}
