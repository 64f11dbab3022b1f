package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that fills the space it is given instead of keeping the video's aspect; with a ratio
 * (width / height) set, the height follows the width. Tracks whether playback is paused.
 */
public class FullScreenVideoView extends VideoView {

    private float ratio = 0;
    private boolean paused = false;

    public FullScreenVideoView(Context context) {
        super(context);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (ratio > 0) {
            height = (int) (width / ratio);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void start() {
        paused = false;
        super.start();
    }

    @Override
    public void pause() {
        paused = true;
        super.pause();
    }

    /** Continues a paused playback. */
    public void goOnStart() {
        start();
    }

    public boolean isPause() {
        return paused;
    }

    public boolean isResume() {
        return !paused && isPlaying();
    }
}
