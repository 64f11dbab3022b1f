/*
 * Plays short audio clips (raw resources, local files or http URLs) through one reused
 * MediaPlayer, optionally running a frame animation. It moves the sound between speaker and
 * earpiece from proximity readings and wired-headset broadcasts. Callers call register to start
 * listening, unregister to stop listening, restore the audio mode and stop playback, and release
 * to free the player. Each play method records what it played, so replayLast can restart the same
 * clip from the beginning after a route change. Completion handlers stop the player and rewind the
 * animation before forwarding to the caller's callback.
 */
package com.selvolio.needu.module.common.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.lib.phonetic.playback.Player2;
import com.selvolio.needu.lib.phonetic.playback.UrlListener;
import com.selvolio.needu.lib.phonetic.model.MPlay;

import java.lang.ref.WeakReference;

public class MediaPlayHelper extends BroadcastReceiver implements SensorEventListener, Player2 {
    /**
     * The audio mode restored when leaving earpiece routing; the constructor limits it to NORMAL
     * or RINGTONE.
     */
    public int defaultAudioMode = AudioManager.MODE_NORMAL;
    private String url;
    private int rawResId;
    /**
     * Caller-supplied index of the item being played; needsRestart compares against it.
     */
    private int currentIndex;
    /**
     * Tells replayLast whether the last clip was a raw resource.
     */
    private boolean playingRaw = false;
    private boolean receiverRegistered = false;
    private MediaPlayer mediaPlayer;
    /**
     * Held weakly so this helper does not keep a context alive.
     */
    private WeakReference<Context> contextRef;
    private AudioManager audioManager;
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    private AnimationDrawable animation;
    private MediaPlayer.OnCompletionListener completionListener;
    /**
     * The last MPlay and its two callbacks are kept for replayLast; playUrl clears lastMedia so a
     * replay then falls back to the stored url.
     */
    private MPlay lastMedia;
    private UrlListener lastListener;
    private MediaPlayer.OnCompletionListener lastCompletion;

    public MediaPlayHelper(Context context) {
        contextRef = new WeakReference<>(context);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        defaultAudioMode = audioManager.getMode();
        // Any other mode found at construction, such as an in-call mode, is replaced by NORMAL, so
        // restoring never puts the device into a call mode.
        if (defaultAudioMode != AudioManager.MODE_NORMAL && defaultAudioMode != AudioManager.MODE_RINGTONE) {
            defaultAudioMode = AudioManager.MODE_NORMAL;
        }

        // If the sensor lookup fails, proximitySensor stays null and the sensor register and
        // unregister methods return early.
        try {
            sensorManager = (SensorManager) contextRef.get().getSystemService(Context.SENSOR_SERVICE);
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册距离感应器监测语音切换
     */
    private void registerSensor() {
        if (proximitySensor == null)
            return;
        try {
            sensorManager.registerListener(this, proximitySensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消距离感应器监测语音切换
     */
    private void unregisterSensor() {
        if (proximitySensor == null)
            return;
        try {
            // The mode is restored before the listener is removed, so ending sensor use also
            // leaves earpiece routing.
            if (audioManager.getMode() != defaultAudioMode) {
                audioManager.setMode(defaultAudioMode);
            }
            sensorManager.unregisterListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void stop() {
        stopPlayer();
        stopAnimation(true);
    }

    public int getMaxVolume(int streamType) {
        if (audioManager != null) {
            return audioManager.getStreamMaxVolume(streamType);
        }
        return 0;
    }

    private void stopPlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Play methods pass false because they restart the animation themselves; stop passes true to
     * show the first frame.
     */
    private void stopAnimation(boolean toFirst) {
        if (animation != null && animation.isRunning()) {
            animation.stop();
            if (toFirst) {
                animation.selectDrawable(0);
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void enableLoop() {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
        }
    }

    public void setVolume(float volume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * A zero resId, an idx of -1 and a null anim or completion keep the stored values, which is
     * how replayLast replays; e.g. after playResource(r, 3, a, c), playResource(0, -1, null, null)
     * plays r again with index 3, animation a and callback c.
     */
    public void playResource(int resId, int idx, AnimationDrawable anim, MediaPlayer.OnCompletionListener completion) {
        playingRaw = true;
        stopPlayer();
        stopAnimation(false);
        animation = anim == null ? animation : anim;
        if (animation != null) {
            animation.start();
        }
        currentIndex = -1 == idx ? currentIndex : idx;
        completionListener = completion == null ? completionListener : completion;

        rawResId = resId == 0 ? rawResId : resId;
        // The first call creates the player; later calls reset it to idle so a new data source can
        // be set.
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.seekTo(0);
            mediaPlayer.reset();
        }
        AssetFileDescriptor afd = contextRef.get().getResources().openRawResourceFd(rawResId);
        try {
            mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getDeclaredLength());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The descriptor is closed whether or not preparing succeeded.
            try {
                afd.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // On completion, playback stops and the animation rewinds before the caller's listener
        // runs.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
            }
        });
    }

    public boolean needsRestart(int index) {
        // Example: while index 2 is playing, needsRestart(2) is false and needsRestart(3) is true;
        // when nothing is playing it is always true.
        if (currentIndex != index || !isPlaying()) {
            return true;
        }
        return false;
    }

    /**
     * 播放指定地址的音频（网络地址异步准备）
     */
    public void playUrl(String remoteUrl, int idx, AnimationDrawable anim, MediaPlayer.OnCompletionListener completion) {
        playingRaw = false;
        lastMedia = null;
        stopPlayer();
        stopAnimation(false);
        animation = anim == null ? animation : anim;
        currentIndex = -1 == idx ? currentIndex : idx;
        url = remoteUrl == null ? url : remoteUrl;
        completionListener = completion == null ? completionListener : completion;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.seekTo(0);
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setDataSource(url);
            if (CommonUtils.isHttpUrl(url)) {
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        if (animation != null) {
                            animation.start();
                        }
                    }
                });
            } else {
                mediaPlayer.prepare();
                mediaPlayer.start();
                if (animation != null) {
                    animation.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
                if (completionListener != null) {
                    completionListener.onCompletion(mp);
                }
            }
        });
    }

    @Override
    public void play(final MPlay media, final UrlListener listener, final MediaPlayer.OnCompletionListener completion) {
        playingRaw = false;
        lastMedia = media;
        lastListener = listener;
        lastCompletion = completion;
        stopPlayer();
        stopAnimation(false);
        // A non-empty local path is preferred over the url; e.g. an empty path with an http url
        // takes the asynchronous branch.
        String path = TextUtils.isEmpty(media.getPath()) ? media.getUrl() : media.getPath();
        url = path == null ? url : path;
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.seekTo(0);
            mediaPlayer.reset();
        }
        try {
            mediaPlayer.setDataSource(url);
            if (CommonUtils.isHttpUrl(url)) {
                // The listener gets onPause while a remote clip loads and onResume once it starts.
                if (null != listener) {
                    listener.onPause(media);
                }
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        if (null != listener) {
                            listener.onResume(media);
                        }
                    }
                });
            } else {
                mediaPlayer.prepare();
                mediaPlayer.start();
                if (null != listener) {
                    listener.onResume(media);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
                // At completion the listener gets onCancel before the completion callback runs.
                if (listener != null) {
                    listener.onCancel(media);
                }
                if (completion != null) {
                    completion.onCompletion(mp);
                }
            }
        });
    }

    /**
     * Picks the source by the last call: a raw resource, then an MPlay, otherwise the stored url.
     * The sentinel arguments make each method reuse what it stored.
     */
    public void replayLast() {
        if (playingRaw) {
            playResource(0, -1, null, null);
        } else if (lastMedia != null) {
            play(lastMedia, lastListener, lastCompletion);
        } else {
            playUrl(null, -1, null, null);
        }
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // With a wired headset plugged in, proximity readings are ignored.
        if (isHeadsetPlugged()) {
            return;
        }
        try {
            // A reading below the sensor's maximum range counts as near; e.g. with range 5, a
            // reading of 0 is near and 5 is far.
            if (event.values[0] < proximitySensor.getMaximumRange()) {
                if (isPlaying()) {
                    // The clip restarts from the beginning before routing to the earpiece, so it
                    // is heard from the start there.
                    replayLast();
                    routeToEarpiece();
                }
            } else {
                restoreAudioRoute();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreAudioRoute() {
        try {
            // Does nothing when the mode is already the default; otherwise it restores the mode
            // with the speakerphone on.
            if (defaultAudioMode == audioManager.getMode()) {
                return;
            }
            audioManager.setMode(defaultAudioMode);
            audioManager.setSpeakerphoneOn(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void routeToEarpiece() {
        try {
            // Earpiece routing: speakerphone off, communication mode, and the voice-call stream
            // set to its maximum volume.
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), AudioManager.FLAG_PLAY_SOUND);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void useHeadsetAudio() {
        // Keeps the speakerphone off in the default mode, so output goes to the plugged headset.
        audioManager.setMode(defaultAudioMode);
        audioManager.setSpeakerphoneOn(false);
    }

    private boolean isHeadsetPlugged() {
        return audioManager.isWiredHeadsetOn();
    }


    private void registerHeadsetReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        contextRef.get().registerReceiver(this, intentFilter);
        receiverRegistered = true;
    }

    private void unregisterHeadsetReceiver() {
        // The flag makes unregistering before registering, or unregistering twice, a no-op.
        if (!receiverRegistered)
            return;
        contextRef.get().unregisterReceiver(this);
        receiverRegistered = false;
    }

    public void register() {
        // If receiver registration throws, the sensor is not registered either.
        try {
            registerHeadsetReceiver();
            registerSensor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregister() {
        // Runs in order: the receiver, then the sensor (which restores the audio mode), then
        // playback; an exception skips the remaining steps.
        try {
            unregisterHeadsetReceiver();
            unregisterSensor();
            stop();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * After this the next play call creates a new player; the animation is stopped but not
     * rewound.
     */
    public void release() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (animation != null) {
            animation.stop();
            animation = null;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Becoming noisy restores the default route. For a headset plug, state 0 restores the
        // route, state 1 switches to headset audio, and an intent without a state is ignored.
        if (action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            restoreAudioRoute();
        } else if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {// 拔出
                    restoreAudioRoute();
                } else if (intent.getIntExtra("state", 0) == 1) {// 插入
                    useHeadsetAudio();
                }
            }
        }

    }
}
