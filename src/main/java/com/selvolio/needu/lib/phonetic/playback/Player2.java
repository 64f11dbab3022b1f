package com.selvolio.needu.lib.phonetic.playback;

import android.media.MediaPlayer;

import com.selvolio.needu.lib.phonetic.model.MPlay;

/**
 * Plays a physical resource represented by a URL.
 * 
 *  
 */
public interface Player2 {

    /**
     * listener may be null; completionListener must fire or PlaybackManager's queue never
     * advances.
     */
    void play(MPlay data, UrlListener listener, MediaPlayer.OnCompletionListener completionListener);

    void stop();

    boolean isPlaying();
}
