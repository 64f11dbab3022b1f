/*
 * A GifImageView that shows a music item's download or play status. Each non-playing state is
 * shown as a static drawable picked by getResIdFromState, while STATE_PLAYING swaps in a
 * GifDrawable that is decoded once and restarted each time playback begins. setState drives every
 * transition. setImageDrawable also forces the playing state whenever a GifDrawable arrives. In
 * the downloading state, draw() adds a progress arc over the icon, and setDownloadProgress feeds
 * its value. onDetachedFromWindow stops any GIF still on screen.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.ViewUtils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MusicStateView extends GifImageView {

    /**
     * Value 0 (the initial state) is not one of these, and draw adds nothing for it.
     */
    public static final int STATE_DOWNLOAD = 1;//没下载
    public static final int STATE_WAIT = 2;//等待下载
    public static final int STATE_DOWNLOADING = 3;//正在下载
    public static final int STATE_PLAY = 4;
    public static final int STATE_PLAYING = 5;

    /**
     * Indexes 0 to 3 are static images chosen by getResIdFromState: 0 for DOWNLOAD, 1 for
     * DOWNLOADING, 2 for WAIT and 3 for PLAY. The order does not follow the constant values. Index
     * 4 is decoded as a GifDrawable for STATE_PLAYING.
     */
    private int[] stateResArs = {R.drawable.music_iocn_download, R.drawable.music_icon_xiazai, R.drawable.music_iocn_waiting, R.drawable.music_icon_play_new, R.drawable.music_icon_play_ani_big};
    private int state = 0;
    /**
     * Created lazily the first time the view enters STATE_DOWNLOADING, and reused after that.
     */
    private Paint paint;

    /**
     * Cached so the GIF is decoded only once and then reused by each later play state.
     */
    private GifDrawable gifDrawable;
    /**
     * Percent in the range 0 to 100. Values outside it are clamped when the arc is drawn, not when
     * they are stored.
     */
    private float downloadProgress = 0;
    /**
     * Holds dp until the paint is first built, then holds px. Because the paint is built only
     * once, the conversion also happens only once.
     */
    private float strokeWidth = 1.5f;

    public MusicStateView(Context context) {
        super(context);
    }

    public MusicStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = 21)
    public MusicStateView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        // Any GifDrawable marks the view as playing, even one set from outside setState, so draw
        // skips the arc.
        if (drawable instanceof GifDrawable) {
            state = STATE_PLAYING;
        }
        super.setImageDrawable(drawable);
    }

    public void setState(int _state) {
        // Setting the current state again does nothing, so a playing GIF is not reset and the
        // image is not reloaded.
        if (_state == state) {
            return;
        }
        state = _state;
        if (_state != STATE_PLAYING) {
            // strokeWidth is converted from dp to px here, together with the one-time paint setup.
            if (_state == STATE_DOWNLOADING && paint == null) {
                paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(ContextCompat.getColor(getContext(), R.color.main_bg_color));
                strokeWidth = ViewUtils.dpToPx(getContext(), strokeWidth);
                paint.setStrokeWidth(strokeWidth);
            }
            // A running GIF is stopped and cleared before the static resource is loaded, so it
            // does not keep animating underneath.
            if (getDrawable() != null && getDrawable() instanceof GifDrawable) {
                ((GifDrawable) getDrawable()).stop();
                this.setImageDrawable(null);
            }
            // getResIdFromState returns 0 for any value it does not map.
            this.setImageResource(getResIdFromState(_state));
        } else {
            if (_state == STATE_PLAYING) {
                try {
                    // The GIF is decoded lazily from index 4. reset() restarts it from the first
                    // frame on every entry into the playing state. If decoding fails, the error is
                    // printed and the old image stays, even though state already reads PLAYING.
                    if (gifDrawable == null) {
                        gifDrawable = new GifDrawable(getContext().getResources(), stateResArs[4]);
                    }
                    gifDrawable.reset();
                    this.setImageDrawable(gifDrawable);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setDownloadProgress(float progress) {
        // Progress is stored only while downloading. invalidate still runs every time.
        if (state == STATE_DOWNLOADING) {
            downloadProgress = progress;
        }
        invalidate();
    }

    /**
     * Returns 0 for STATE_PLAYING and for any unknown value.
     */
    private int getResIdFromState(int _state) {
        int resId = 0;
        switch (_state) {
            case STATE_DOWNLOAD:
                resId = stateResArs[0];
                break;
            case STATE_DOWNLOADING:
                resId = stateResArs[1];
                break;
            case STATE_WAIT:
                resId = stateResArs[2];
                break;
            case STATE_PLAY:
                resId = stateResArs[3];
                break;
            case STATE_PLAYING:
                break;
        }
        return resId;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Nothing is drawn over the image before any state is set, or while the GIF plays.
        if (state == 0 || state == STATE_PLAYING) {
            return;
        }
        if (state == STATE_DOWNLOADING) {
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();

            // The oval is inset by half the stroke, rounded up, so the stroke stays inside the
            // view. For example, a 3px stroke gives a 2px inset.
            int mMargin = (int) Math.ceil(strokeWidth / 2);

            RectF oval = new RectF(mMargin, mMargin, w - mMargin, h - mMargin);
            // For example, progress 25 gives 360 * 25 / 100 = 90 degrees. A start angle of -90
            // places the arc's start at twelve o'clock, and the arc then runs clockwise.
            float sweepAngle = 360 * downloadProgress / 100;
            if (sweepAngle < 0) {
                sweepAngle = 0;
            }
            sweepAngle = sweepAngle > 360 ? 360 : sweepAngle;
            // With useCenter set to false, only the arc outline is drawn and no wedge to the
            // center.
            canvas.drawArc(oval, -90, sweepAngle, false, paint);
        }
        canvas.save();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops an active GIF when the view leaves the window.
        if (getDrawable() != null && getDrawable() instanceof GifDrawable) {
            ((GifDrawable) getDrawable()).stop();
        }
    }
}
