/*
 * Events for one MUrl; AudioPlayer posts onStart, onComplete and onError from download callbacks.
 */
package com.melvevan.libs.phonetic.player;

import com.selvolio.needu.lib.phonetic.model.MUrl;

public interface PlayListener {
    void onWait(MUrl url);

    void onStart(MUrl url);

    void onComplete(MUrl url);

    void onPause(MUrl url);

    void onResume(MUrl url);

    void onStop(MUrl url);

    void onError(MUrl url);
}
