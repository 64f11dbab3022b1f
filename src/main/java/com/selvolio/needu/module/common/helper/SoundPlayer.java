/*
 * Plays one short sound on the ring stream through a MediaPlayer held in a static field. The field
 * is shared by every instance. Each constructor stops and resets that player, or creates one if
 * none exists, and wires its listeners. play then sets the source and prepares it asynchronously,
 * and playback starts in the prepared listener. On completion or error, stop releases the player
 * and sets the field to null. A new SoundPlayer must therefore be built before each later sound,
 * since calling play on the same instance would then fail inside its catch.
 */
package com.selvolio.needu.module.common.helper;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * 播放短音频使用这个工具类，使用MediaPlayer播放
 */
public class SoundPlayer {
    private static MediaPlayer player;

    public SoundPlayer() {
        if (player == null) {
            player = new MediaPlayer();
        }
        if (player.isPlaying()) {
            player.stop();
        }
        player.reset();

        player.setAudioStreamType(AudioManager.STREAM_RING);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player.start();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        // This listener replaces the one set above, so preparing leads to startPlayback.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                startPlayback(mp);
            }
        });
    }

    public void play(Context context, Uri uri) {
        try {
            player.setDataSource(context, uri);
            player.prepareAsync();
        } catch (Exception e) {
            stop();
            e.printStackTrace();
        }
    }

    /**
     * Release also clears the static field, which affects every instance that shares it.
     */
    public void stop() {
        try {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rewinds to the start before playing. Any failure releases the player.
     */
    private void startPlayback(MediaPlayer mp) {
        try {
            mp.seekTo(0);
            mp.start();
        } catch (Exception e) {
            stop();
            e.printStackTrace();
        }

    }

}
