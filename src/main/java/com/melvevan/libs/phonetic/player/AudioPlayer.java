/*
 * Plays MPlay items one at a time and turns download callbacks into playback work. onComplete
 * builds an MPlay from the finished MUrl and enqueues it. A single run loop on the executor takes
 * the head of the queue, posts playback to the Handler, then waits on this object's monitor until
 * the completion listener notifies it. Players and listeners are looked up by each item's code.
 * setExecutor and setHandler have to be called first, because enqueue submits to the executor and
 * the callbacks post to the handler.
 */
package com.melvevan.libs.phonetic.player;

import android.media.MediaPlayer;
import android.os.Handler;

import com.melvevan.libs.phonetic.config.Logger;
import com.melvevan.libs.phonetic.download.Waker;
import com.selvolio.needu.lib.phonetic.model.MPlay;
import com.selvolio.needu.lib.phonetic.model.MUrl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class AudioPlayer implements DownloadListener2, Runnable {

    public static final String logTag = "BP: ";

    protected ExecutorService executor;

    protected Handler handler;

    // 用于存放当前正在播放的文件的url
    protected String currentUrl;

    protected List<MPlay> queue;

    /**
     * Both maps are keyed by the code on each MUrl or MPlay. A code with no player still advances
     * the queue, and a code with no listener simply gets no events.
     */
    protected Map<String, Playable> playersByCode;
    protected Map<String, PlayListener> listenersByCode;

    protected Future task;
    protected boolean playing;

    /**
     * Holds the Waker from the most recent onComplete; playNext wakes it so the download side can
     * move on once an item starts. It is null when the sender passed none.
     */
    protected Waker waker;

    public AudioPlayer() {
        playersByCode = new HashMap<String, Playable>();
        queue = new CopyOnWriteArrayList<MPlay>();
        listenersByCode = new HashMap<String, PlayListener>();
    }

    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void putListener(String code, PlayListener listener) {
        listenersByCode.put(code, listener);
    }

    public void register(String code, Playable player, PlayListener listener) {
        playersByCode.put(code, player);
        putListener(code, listener);
    }

    public void unregister(String code) {
        playersByCode.remove(code);
        listenersByCode.remove(code);
    }

    public void enqueue(MPlay mPlay) {
        queue.add(mPlay);
        startPlayback();
    }

    /**
     * The check-and-set runs under the monitor. run() clears playing under that same monitor only
     * after it finds the queue empty. So an item added just before is either picked up by the old
     * loop or causes a new submission.
     */
    private void startPlayback() {
        Logger.debug(logTag + " run player");
        synchronized (this) {
            if (playing) return;
            playing = true;
        }
        task = executor.submit(this);
    }

    @Override
    public void onStart(final MUrl url, Waker waker) {
        Logger.debug(logTag + " start down");
        if (listenersByCode.isEmpty()) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                String code = url.getCode();
                PlayListener listener = listenersByCode.get(code);
                if (listener == null) return;
                listener.onStart(url);
            }
        });
    }

    @Override
    public void onComplete(final MUrl url, String path, Waker waker) {
        Logger.debug(logTag + " complete down");
        // 这时url可能为null，需要做处理
        this.waker = waker;
        // A null url only records the waker; nothing is played.
        if (url == null) return;

        if (!listenersByCode.isEmpty()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (url == null) return;
                    String code = url.getCode();
                    PlayListener listener = listenersByCode.get(code);
                    if (listener == null) return;
                    listener.onComplete(url);
                }
            });
        }

        // path may be null, as when a remote download failed, and the url is copied alongside it.
        MPlay play = new MPlay();
        play.setCode(url.getCode());
        play.setUrl(url.getUrl());
        play.setExt(url.getExt());
        play.setPath(path);
        enqueue(play);
    }

    @Override
    public void onError(final MUrl url, Waker waker) {
        Logger.debug(logTag + " error down");
        if (!listenersByCode.isEmpty() && url != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    String code = url.getCode();
                    PlayListener listener = listenersByCode.get(code);
                    if (listener == null) return;
                    listener.onError(url);
                }
            });
        }
        // WARN: 下载失败不清空待下载的Items，
        // 但是唤醒下载线程继续工作
        if (waker == null) return;
        waker.wake();
    }

    /**
     * Only an active loop is cancelled. Interrupting its wait() ends run(), the queue is cleared
     * and every registered player is stopped. currentUrl is cleared in every case.
     */
    public void cancelCurrent() {
        Logger.debug(logTag + " cancel current play");
        if (task != null && playing) {
            task.cancel(true);
            queue.clear();
            task = null;
            playing = false;
            if (!playersByCode.isEmpty()) {
                for (Playable player : playersByCode.values()) {
                    player.stop();
                }
            }
        }
        setCurrentUrl(null);
    }

    @Override
    public void run() {
        synchronized (this) {
            try {
                while (!queue.isEmpty()) {
                    playNext();
                    // The monitor is released while waiting, and the notify from
                    // completionListener resumes the loop for the next item.
                    this.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            playing = false;
        }
    }

    private void playNext() {
        final MPlay play = queue.remove(0);

        Logger.debug("播放文件:" + play.getPath());

        // Wakes the sender of the last onComplete so it can go on to its next URL while this item
        // plays.
        if (waker != null) {
            waker.wake();
        }

        currentUrl = MUrl.getMUrlString(play);

        handler.post(new Runnable() {
            @Override
            public void run() {
                PlayListener listener = !listenersByCode.isEmpty() ? listenersByCode.get(play.getCode()) : null;
                Playable player = playersByCode.get(play.getCode());
                // Without a player, completion is signalled directly, so run() does not stay
                // waiting on this item.
                if (player == null) {
                    completionListener.onCompletion(null);
                    return;
                }
                player.play(play, listener, completionListener);
            }
        });
    }

    /**
     * Passed to each Playable and also called directly when no player exists. It clears currentUrl
     * and notifies run() under the monitor that run() waits on.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            synchronized (AudioPlayer.this) {
                currentUrl = null;
                AudioPlayer.this.notify();
            }
        }
    };

    public void reset() { }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<MPlay> getQueue() {
        return queue;
    }
}
