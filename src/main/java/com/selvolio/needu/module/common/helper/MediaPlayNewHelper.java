/*
 * Plays audio through one reused MediaPlayer from three kinds of source: raw resources, file paths
 * or HTTP URLs, and MPlay items. Alongside playback it drives an optional frame animation and
 * listener callbacks. Each play method stops what is playing, then either creates the player or
 * resets it before setting the new source. It also installs a completion listener that ends in
 * stop(), which cancels the progress timer and notifies the listeners. The last resource id, path,
 * index, animation and listeners stay in fields, so replay() can repeat the previous call. start()
 * registers a headset receiver and a proximity listener that move output between speaker and
 * earpiece; stopAll() undoes them, and release() frees the player.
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
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.selvolio.needu.ServiceRegistry;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.NumberParser;
import com.selvolio.needu.lib.phonetic.PhoneticManager;
import com.selvolio.needu.lib.phonetic.playback.Player2;
import com.selvolio.needu.lib.phonetic.playback.UrlListener;
import com.selvolio.needu.lib.phonetic.model.MPlay;
import com.selvolio.needu.module.chat.service.VoiceMatchService;

import java.lang.ref.WeakReference;

public class MediaPlayNewHelper extends BroadcastReceiver implements SensorEventListener, Player2 {
    private MediaPlayer mediaPlayer;
    private WeakReference<Context> contextRef;
    private UrlListener playListener;
    private MediaPlayer.OnCompletionListener completionListener;
    private MPlay playInfo;
    private CountDownTimer progressTimer;
    /**
     * Set to true by playRawResource and to false by playPath; play() leaves it as it is, so
     * replay() checks it before looking at playInfo.
     */
    private boolean isRawResource = false;
    private int resId;
    private String path;//录音文件路径
    private int playIndex;//播放下标
    private AnimationDrawable animation;//声音条帧动画
    private SensorManager sensorManager;
    private Sensor proximitySensor;
    private AudioManager audioManager;
    /**
     * Audio mode to go back to when leaving earpiece routing; unregisterSensor, switchToSpeaker
     * and restoreAudioMode all restore it.
     */
    public int audioMode = AudioManager.MODE_NORMAL;;
    /**
     * Guards against registering or unregistering the receiver twice; unregisterReceiver throws
     * for a receiver that is not registered.
     */
    private boolean receiverRegistered = false;

    public MediaPlayNewHelper(Context context) {
        this.contextRef = new WeakReference<>(context);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioMode = audioManager.getMode();//将系统中当前的音频播放模式保存起来
        // A mode such as MODE_IN_CALL or MODE_IN_COMMUNICATION is saved as MODE_NORMAL, so a later
        // restore only ever goes back to normal or ringtone mode.
        if (audioMode != AudioManager.MODE_NORMAL && audioMode != AudioManager.MODE_RINGTONE) {
            audioMode = AudioManager.MODE_NORMAL;
        }
        try {
            // Failures are swallowed and leave proximitySensor null, which turns registerSensor
            // and unregisterSensor into no-ops.
            sensorManager = (SensorManager) contextRef.get().getApplicationContext().getSystemService(Context.SENSOR_SERVICE);
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void registerSensor() {
        if (proximitySensor == null) {
            return;
        }
        try {
            sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterSensor() {
        if (proximitySensor == null) {
            return;
        }
        try {
            // Puts back the saved mode before dropping the listener, so output does not stay in
            // communication mode after a near reading.
            if (audioManager.getMode() != audioMode) {
                audioManager.setMode(audioMode);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
        try {
            sensorManager.unregisterListener(this);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs from every completion listener, so a natural end also reports onCancel and then the
     * completion listener. It does not clear the listeners, so each repeated call notifies them
     * again.
     */
    @Override
    public void stop() {
        try {
            stopPlayer();

            stopAnimation(true);

            cancelProgressTimer();

            if (playListener != null) {
                playListener.onCancel(playInfo);
            }

            if (completionListener != null) {
                completionListener.onCompletion(mediaPlayer);
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Differs from stop() in two ways: it neither cancels the progress timer nor calls the
     * completion listener. stopAll() uses it.
     */
    private void stopPlayback() {
        // 停止播放
        stopPlayer();
        stopAnimation(true);

        // 通知监听器
        if (playListener != null) {
            playListener.onCancel(playInfo);
        }

    }

    private void clearListeners() {
        // 清空监听器和播放信息
        playInfo = null;
        playListener = null;
        completionListener = null;
    }

    /**
     * Only stops the player and keeps it for reuse; release() is what frees it.
     */
    private void stopPlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * force=true rewinds to frame 0 for the idle look. The play methods pass false because they
     * restart the animation at once.
     */
    private void stopAnimation(boolean force) {
        if (animation != null && animation.isRunning()) {
            animation.stop();
            if (force) {
                animation.selectDrawable(0);
            }
        }
    }

    /**
     * 播放raw资源文件<br>
     *
     * @param rid
     *          资源id，如果为0则播放上一个rid所对应的文件
     * @param playingIndex
     *          当前播放文件下标，<br>
     *          如果为-1，则沿用上一次的下标
     */
    public void playRawResource(int rid,
                                int playingIndex,
                                AnimationDrawable animation,
                                MediaPlayer.OnCompletionListener onCompletionListener) {
        isRawResource = true;

        stopPlayer();
        stopAnimation(false);

        // A null animation or completion listener keeps the previous one, and rid 0 and index -1
        // keep the previous values. For example, replay() calls playRawResource(0, -1, null, null)
        // to repeat the last raw clip exactly.
        this.animation = animation == null ? this.animation : animation;
        if (this.animation != null) {
            // The animation starts before preparation here, while playPath starts it only once
            // playback begins.
            this.animation.start();
        }
        this.playIndex = -1 == playingIndex ? this.playIndex : playingIndex;
        this.completionListener = onCompletionListener == null ? this.completionListener: onCompletionListener;

        resId = rid == 0 ? resId: rid;

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            // A used player must go back to the idle state through reset() before setDataSource
            // accepts a new source.
            mediaPlayer.seekTo(0);
            mediaPlayer.reset();
        }

        // Relies on the context still being alive; contextRef.get() returns null after the context
        // is collected.
        AssetFileDescriptor fd = contextRef.get().getResources().openRawResourceFd(resId);
        try {
            mediaPlayer.setDataSource(fd.getFileDescriptor(),
                    fd.getStartOffset(),
                    fd.getDeclaredLength());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch(Exception e) {
            e.printStackTrace();
            // On failure, stop() rewinds the animation that was already started and notifies the
            // listeners.
            stop();
        } finally {
            try {
                // The descriptor is closed on both the success path and the failure path.
                fd.close();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        // Installed after start() and replaces any earlier completion listener, so every source
        // ends through stop().
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                stop();
            }
        });
    }

    /**
     * For example, with index 3 playing, the argument 3 gives false and any other index gives
     * true; nothing playing gives true.
     */
    public boolean isOtherResourcePlaying(int playingIndex) {
        return this.playIndex != playingIndex || !this.isPlaying();
    }

    /**
     * 播放文件（可用于播放目录或HTTP地址)
     * @param path
     *         音频文件目录或HTTP地址，<br>
     *         如果为null，则播放上一次的path
     * @param playingIndex
     *          当前播放文件下标，<br>
     *          如果为-1，则沿用上一次的下标
     * @param animation
     *          当前声音条播放的帧动画
     * @param onCompletionListener
     *          播放结束时回调
     */
    public void playPath(String path,
                         int playingIndex,
                         AnimationDrawable animation,
                         MediaPlayer.OnCompletionListener onCompletionListener) {
        isRawResource = false;

        stopPlayer();
        stopAnimation(false);

        this.animation = animation == null ? this.animation : animation;

        this.playIndex = -1 == playingIndex ? this.playIndex : playingIndex;
        this.path = path == null ? this.path : path;
        // Unlike playRawResource, a null here clears the completion listener, so replay() passes
        // the stored one back in.
        this.completionListener = onCompletionListener;

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        else {
            mediaPlayer.seekTo(0);
            mediaPlayer.reset();
        }

        try {
            mediaPlayer.setDataSource(this.path);

            // HTTP sources are prepared asynchronously so network buffering does not block the
            // caller, and the animation starts in onPrepared. Local files are prepared inline.
            if (CommonUtils.isHttpUrl(this.path)) {
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                        if (MediaPlayNewHelper.this.animation != null) {
                            MediaPlayNewHelper.this.animation.start();
                        }
                    }
                });
            }
            else {
                // 准备
                mediaPlayer.prepare();
                // 开始播放
                mediaPlayer.start();

                if (this.animation != null) {
                    this.animation.start();
                }
            }

        } catch(Exception e) {
            // A failure here leaves the animation stopped and fires no callback.
            e.printStackTrace();
        }

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                stop();
            }
        });

    }

    /**
     * Drives the UrlListener through a fixed order: onPause before async preparation, onResume
     * once prepared, onProgress from the timer, then a final onProgress at full duration before
     * stop().
     */
    @Override
    public void play(final MPlay info, final UrlListener listener, MediaPlayer.OnCompletionListener onCompletionListener) {
        stopPlayer();

        this.playInfo = info;
        this.playListener = listener;
        this.completionListener = onCompletionListener;

        // The local path wins when it is non-empty; otherwise the URL is used, even if it is empty
        // too.
        String path = TextUtils.isEmpty(playInfo.getPath()) ? playInfo.getUrl() : playInfo.getPath();

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        } else {
            mediaPlayer.reset();
        }

        try {
            NumberParser parser = NumberParser.getInstance();
            // A numeric string is taken as a raw resource id rather than a path.
            if (parser.isNumber(path)) {// 提示文件 raw下的文件
                setRawDataSource(mediaPlayer, parser.toInt(path));
            } else {
                mediaPlayer.setDataSource(path);
            }
            if(playListener != null) {
                playListener.onPause(playInfo);
            }
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {
                    // Rewinds before start so playback always begins at position 0.
                    mp.seekTo(0);
                    mp.start();

                    CcpLogHelper.error("wx", "setOnBufferingUpdateListener:" + mp.getDuration());

                    if (playListener != null) {
                        playListener.onResume(playInfo);
                    }

                    // The progress timer runs for the whole clip, and stop() cancels it early.
                    startProgressTimer(mp.getDuration());

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (playListener != null && mp != null) {
                    // Reports position equal to duration, so a progress display reaches its end
                    // even if the last 200 ms tick was missed.
                    playListener.onProgress(playInfo, mp.getDuration(), mp.getDuration());
                }
                stop();
            }
        });
    }

    /**
     * Ticks every 200 ms until the duration runs out; a 3000 ms clip gives about 15 ticks. A zero
     * or negative duration, such as an unknown one, starts no timer.
     */
    private void startProgressTimer(long duration) {
        if (duration <= 0 || playInfo == null) {
            return;
        }
        CcpLogHelper.error("wx", "startProgressListener===" + duration);
        this.progressTimer = new CountDownTimer(duration, 200) {

            @Override
            public void onFinish() {
                // Cleared so cancelProgressTimer finds nothing left to cancel.
                progressTimer = null;
            }

            @Override
            public void onTick(long l) {
                if (playListener != null && mediaPlayer != null && playInfo != null) {
                    playListener.onProgress(playInfo, mediaPlayer.getDuration(), mediaPlayer.getCurrentPosition());
                }
            }
        };

        progressTimer.start();

    }

    private void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * Errors are swallowed, and a null descriptor returns before any source is set; either way,
     * the following prepareAsync in play() is left to fail.
     */
    private void setRawDataSource(MediaPlayer mediaPlayer, int resId) {
        try {
            AssetFileDescriptor afd = contextRef.get().getResources().openRawResourceFd(resId);
            if (afd == null) {
                return;
            }
            mediaPlayer.setDataSource(afd.getFileDescriptor(),
                    afd.getStartOffset(),
                    afd.getLength());
            afd.close();
        } catch(Exception e) {

        }
    }

    /**
     * 再次重复上一次的播放
     */
    public void replay() {
        // Repeats whichever kind of call came last: the raw flag is checked first, then the path
        // route when there is no MPlay, otherwise play() with the stored info and listeners.
        if (isRawResource) {
            playRawResource(0, -1, null, null);
        }
        else if (playInfo == null) {
            playPath(null, -1, null, completionListener);
        }
        else {
            play(playInfo, playListener, completionListener);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // With a wired headset plugged in, proximity is ignored and audio stays on the headset.
        if (isHeadsetConnected()) {
            return;
        }
        try {
            // A reading below the sensor's maximum range counts as near.
            if (event.values[0] < proximitySensor.getMaximumRange()) {//靠近
                if (isPlaying()) {
                    // Near while playing restarts the current item from the start and moves it to
                    // the earpiece.
                    replay();
                    switchToEarpiece();
                }
            }
            else {//远离
                switchToSpeaker();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Stays on the earpiece instead when VoiceMatchService is registered, hasLoveState() is true
     * and speakerEnabled is false.
     */
    private void switchToSpeaker() {
        try {
            if (ServiceRegistry.containsClass(VoiceMatchService.class)
                    && VoiceMatchService.hasLoveState()
                    && !VoiceMatchService.speakerEnabled) {
                switchToEarpiece();
                return;
            }
            // When the mode already equals the saved one, nothing is changed, including the
            // speakerphone setting.
            if (audioMode == audioManager.getMode()) {
                return;
            }
            audioManager.setMode(audioMode);
            audioManager.setSpeakerphoneOn(true);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Communication mode with the speaker off routes output to the earpiece, and the voice call
     * stream is raised to its maximum volume.
     */
    private void switchToEarpiece() {
        try {
            audioManager.setSpeakerphoneOn(false);
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                    AudioManager.FLAG_PLAY_SOUND);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used when a headset is plugged in: it goes back to the saved mode with the speaker off, so
     * sound goes to the headset.
     */
    public void restoreAudioMode() {
        try {
            audioManager.setMode(audioMode);
            audioManager.setSpeakerphoneOn(false);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测是否连接了耳机
     */
    private boolean isHeadsetConnected() {
        return audioManager.isWiredHeadsetOn();
    }

    /** 注册耳机接入的广播 */
    private void registerHeadsetReceiver() {
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.HEADSET_PLUG");
        intentFilter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        contextRef.get().registerReceiver(this, intentFilter);
    }

    /** 取消注册的耳机接入广播 */
    private void unregisterHeadsetReceiver() {
        if (!receiverRegistered) {
            return;
        }
        receiverRegistered = false;
        contextRef.get().unregisterReceiver(this);
    }


    /**
     * Must be paired with stopAll(), which unregisters both the receiver and the sensor listener.
     */
    public void start() {
        registerHeadsetReceiver();
        registerSensor();
    }

    /**
     * The sensor listener is dropped after the receiver; that step restores the saved audio mode.
     * Playback stops without the completion callback, and the player is kept rather than released.
     */
    public void stopAll() {
        unregisterHeadsetReceiver();
        unregisterSensor();
        stopPlayback();
        PhoneticManager.getInstance().clear();
    }

    /**
     * After this, the next play call creates a fresh MediaPlayer, since the field is null.
     */
    public void release() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        clearListeners();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Becoming noisy, which is sent when output such as headphones is disconnected, moves
        // output to the speaker.
        if (action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {
            switchToSpeaker();
        }
        else if (action.equals(Intent.ACTION_HEADSET_PLUG) && intent.hasExtra("state")) {
            // A HEADSET_PLUG state of 0 (unplugged) goes to the speaker, and 1 (plugged) restores
            // the saved mode. Other values and intents without the extra are ignored.
            if (intent.getIntExtra("state", 0) == 0) {
                switchToSpeaker();
            }
            else if (intent.getIntExtra("state", 0) == 1) {
                restoreAudioMode();
            }
        }
    }
}
