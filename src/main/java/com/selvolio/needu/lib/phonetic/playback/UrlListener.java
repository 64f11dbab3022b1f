package com.selvolio.needu.lib.phonetic.playback;

import com.selvolio.needu.lib.phonetic.model.MUrl;

/**
 * A type of event called whenever activity happens on a phonetic view.
 *  
 */
public interface UrlListener {

    /**
     * PlaybackManager calls onStart, onReady and onError on its Handler, looked up by MUrl code.
     */
    void onQueued(MUrl url);

    void onProgress(MUrl url, long total, int progress);

    void onStart(MUrl url);

    void onReady(MUrl url);

    void onPause(MUrl url);

    void onResume(MUrl url);

    void onCancel(MUrl url);

    void onError(MUrl url);
}
