package com.selvolio.needu.module.common.widget.anim.date;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Seat light of the dating room: after a delay it runs the light frames of its container (dark to
 * lit) with an optional sound.
 */
public class LightImageView extends AppCompatImageView {

    private static final long FRAME_MS = 120;

    private LightImageResContainer container;
    private int mediaOpenResId;

    public LightImageView(Context context) {
        super(context);
    }

    public LightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LightImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLightImageResContainer(LightImageResContainer container) {
        if (this.container != null) {
            this.container.unRegisterView(this);
        }
        this.container = container;
        if (container != null) {
            container.registerView(this);
            container.initBitmaps(getContext());
        }
    }

    /** Raw sound played when the light switches on through startAnim. */
    public void setMediaOpenResId(int mediaOpenResId) {
        this.mediaOpenResId = mediaOpenResId;
    }

    /**
     * Lights up after the delay; reverse runs the frames from lit to dark instead.
     */
    public void startAnim(long delay, final boolean reverse) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                playSound(mediaOpenResId);
                runFrames(reverse, !reverse);
            }
        }, delay);
    }

    /**
     * Runs the light frames again after the delay with the given sound (0 for none); keepLit
     * leaves the light on at the end, otherwise it goes dark.
     */
    public void startPartDelay(long delay, final int mediaResId, final boolean keepLit) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                playSound(mediaResId);
                runFrames(false, keepLit);
            }
        }, delay);
    }

    private void runFrames(final boolean reverse, final boolean keepLit) {
        if (container == null) {
            return;
        }
        final int count = container.getResLength();
        for (int i = 0; i <= count; i++) {
            final int step = i;
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (step == count) {
                        setImageResource(keepLit ? container.getNormalResId() : container.getResetResId());
                        return;
                    }
                    Bitmap frame = container.getBitmap(reverse ? count - 1 - step : step);
                    if (frame != null) {
                        setImageBitmap(frame);
                    }
                }
            }, step * FRAME_MS);
        }
    }

    private void playSound(int resId) {
        if (resId == 0) {
            return;
        }
        MediaPlayer player = MediaPlayer.create(getContext(), resId);
        if (player == null) {
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        player.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (container != null) {
            container.unRegisterView(this);
        }
        super.onDetachedFromWindow();
    }
}
