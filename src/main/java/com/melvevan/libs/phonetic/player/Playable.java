/*
 * Plays one MPlay; AudioPlayer's loop waits until the given completion listener is invoked.
 */
package com.melvevan.libs.phonetic.player;

import android.media.MediaPlayer;

import com.selvolio.needu.lib.phonetic.model.MPlay;

public interface Playable {
    void play(MPlay mPlay, PlayListener listener, MediaPlayer.OnCompletionListener completionListener);
    boolean isPlaying();
    void stop();
}
