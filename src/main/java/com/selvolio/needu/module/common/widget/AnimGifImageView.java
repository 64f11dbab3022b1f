/*
 * Plays a frame-by-frame animation by swapping drawable resources on a timer, then optionally runs
 * a timed series of extra drawing steps that a callback paints over the image. setAnim supplies
 * timing, frames, callback and step durations. startAnim then posts animRunnable, which changes
 * the frame every frameDuration until duration has elapsed. At that point it moves to the result
 * level, starts the afterStopRunnable chain when step durations exist, and posts doneRunnable
 * after stopDuration. runLevel is the state that every runnable and onDraw checks; it climbs from
 * LEVEL_INIT to LEVEL_ANIM_END, which setEnd sets and which detaching from the window forces.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selvolio.needu.R;

import java.io.IOException;

public class AnimGifImageView extends AppCompatImageView {

    public static final int TYPE_GIF = 0;//0 默认gif动画
    /**
     * Play type that, on a cancel start or on a start while ended, jumps straight to the result
     * level and reports animStop without running frames.
     */
    public static final int TYPE_RESULT = 1;
    public static final int TYPE_AFTER = 2;//2 停止后,额外绘制

    public static final int LEVEL_INIT = 0;//动画 尚未开始
    public static final int LEVEL_ANIM_RUN = 1;//动画 进行中
    public static final int LEVEL_ANIM_RESULT = 2;//动画 结束
    public static final int LEVEL_ANIM_AFTER_RUN = 3;//动画 drawResult后动画 进行中
    public static final int LEVEL_ANIM_AFTER_STOP = 4;//动画结束 drawResult全部结束
    public static final int LEVEL_ANIM_END = 5;//动画结束 callback完成

    /**
     * Defaults in milliseconds, used until setAnim replaces them from its timing array; a duration
     * of -1 makes the frame loop run with no end.
     */
    private long frameDuration = 200;
    private long duration = 3000;
    private long runDuration = 0;
    private long stopDuration = 1000;

    /**
     * Next entry of frameResIds to show. Neither setAnim nor startAnim resets it, so a new run
     * continues from the last frame shown, wrapping to 0 in drawFrame.
     */
    private int frameIndex = 0;
    private int runLevel = LEVEL_INIT;

    private int type;
    private int bgColor;
    private int[] frameResIds;
    private boolean enableDrawBackground = true;

    private Paint bgPaint;
    private long[] showResultDurations;

    private IAnimationCallback callback;

    private int lastPosition = 0;
    private int currentPosition = 0;

    public AnimGifImageView(Context context) {
        super(context);
        init();
    }

    public AnimGifImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimGifImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        bgColor = ContextCompat.getColor(getContext(), R.color.black_tr_8);
        bgPaint = new Paint(Paint.DITHER_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);
        setScaleType(ScaleType.FIT_XY);
    }

    /**
     * timing must hold at least three entries: total duration, per-frame delay and the delay
     * before doneRunnable. runLevel is reset to LEVEL_INIT only when the position stored before
     * this call was nonzero. On the first call, or after position 0, the level stays as it was.
     */
    public void setAnim(int[] timing, int[] frameResIds, IAnimationCallback callback, long[] showResultDurations, int type, int position) {
        duration = timing[0];
        frameDuration = timing[1];
        stopDuration = timing[2];
        this.frameResIds = frameResIds;
        this.callback = callback;
        this.showResultDurations = showResultDurations;
        this.type = type;

        lastPosition = currentPosition;
        currentPosition = position;

        if (lastPosition == 0) {
            lastPosition = currentPosition;
        } else {
            runLevel = LEVEL_INIT;
        }
    }

    /**
     * 开始动画
     */
    public void startAnim(boolean isCancelSend) throws IOException {
        // Clearing all three pending runnables first keeps a restart from running two frame loops,
        // or an old done or step chain, at the same time.
        removeCallbacks(animRunnable);
        removeCallbacks(doneRunnable);
        removeCallbacks(afterStopRunnable);
        // A cancel start ignores runLevel. TYPE_AFTER jumps to the end and redraws the last step,
        // TYPE_RESULT jumps to the result, and a plain gif restarts its frame loop without calling
        // animStart.
        if (isCancelSend) {
            if (type == TYPE_AFTER) {
                runLevel = LEVEL_ANIM_END;
                if (callback != null) {
                    callback.animStop(this);
                }
                invalidate();
            } else if (type == TYPE_RESULT) {
                runLevel = LEVEL_ANIM_RESULT;
                if (callback != null) {
                    callback.animStop(this);
                }
            } else {
                runLevel = LEVEL_ANIM_RUN;
                runDuration = 0;
                drawFrame();
                postDelayed(animRunnable, frameDuration);
            }
        } else {
            // Without cancel, only a fresh view (LEVEL_INIT) or a finished one (LEVEL_ANIM_END)
            // reacts; any level in between returns here.
            if (runLevel != LEVEL_INIT && runLevel != LEVEL_ANIM_END) {
                return;
            }

            if (runLevel == LEVEL_INIT) {
                runDuration = 0;
                // Resetting the step index makes a later step chain start again from the first
                // duration.
                afterStopIndex = 0;
                if (callback != null) {
                    callback.animStart();
                }
                drawFrame();
                runLevel = LEVEL_ANIM_RUN;
                postDelayed(animRunnable, frameDuration);
            } else {
                // For an ended view of TYPE_GIF this branch does nothing, so the view is not
                // replayed.
                if (type == TYPE_AFTER) {
                    // 不支持重复调用
                    runLevel = LEVEL_ANIM_END;
                    invalidate();
                } else if (type == TYPE_RESULT) {
                    runLevel = LEVEL_ANIM_RESULT;
                    if (callback != null) {
                        callback.animStop(this);
                    }
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ending on detach fires animDone once and drops every pending post.
        if (runLevel != LEVEL_ANIM_END) {
            setEnd();
        }
    }

    private void setEnd() {
        runLevel = LEVEL_ANIM_END;
        if (callback != null) {
            callback.animDone(AnimGifImageView.this);
        }
        removeCallbacks(animRunnable);
        removeCallbacks(doneRunnable);
        removeCallbacks(afterStopRunnable);
    }

    /**
     * 动画执行,循环任务
     */
    private Runnable animRunnable = new Runnable() {
        @Override
        public void run() {
            // Any level past LEVEL_ANIM_RUN, as after a cancel or setEnd, stops the loop.
            if (runLevel > LEVEL_ANIM_RUN) {
                return;
            }
            runDuration += frameDuration;
            // Example with duration 3000 and frameDuration 200: the start shows one frame, and
            // runs 1 to 14 each add a frame (200 to 2800 ms). Run 15 reaches 3000 and stops,
            // giving 15 frames in all.
            if (runDuration >= duration && duration != -1) {
                runLevel = LEVEL_ANIM_RESULT;
                if (callback != null) {
                    callback.animStop(AnimGifImageView.this);
                }
                if (getShowResultDurationsLength() > 0) {
                    runLevel = LEVEL_ANIM_AFTER_RUN;
                    startAfterStopDuration();
                }
                // doneRunnable is timed from this stop, not from the end of the step chain. If
                // stopDuration is shorter than the steps' total, setEnd cuts the remaining steps
                // off.
                postDelayed(doneRunnable, stopDuration);
            } else {
                drawFrame();
                postDelayed(animRunnable, frameDuration);
            }
        }
    };

    /**
     * 完成runnable
     */
    private Runnable doneRunnable = new Runnable() {
        @Override
        public void run() {
            // With no callback the view stays at its result or step level and never reaches
            // LEVEL_ANIM_END here.
            if (callback != null) {
                setEnd();
            }
        }
    };

    private int getShowResultDurationsLength() {
        return showResultDurations != null ? showResultDurations.length : 0;
    }

    private int afterStopIndex = 0;

    /**
     * Posts one step per entry of showResultDurations, and each afterStopRunnable calls back here.
     * Example with {300, 500}: after 300 ms the index becomes 1, and after 500 more it becomes 2.
     * That equals the length, so the level moves to LEVEL_ANIM_AFTER_STOP.
     */
    private void startAfterStopDuration() {
        if (runLevel > LEVEL_ANIM_AFTER_RUN) {
            return;
        }
        if (afterStopIndex >= getShowResultDurationsLength()) {
            runLevel = LEVEL_ANIM_AFTER_STOP;
            return;
        }
        long duration = showResultDurations[afterStopIndex];
        postDelayed(afterStopRunnable, duration);
    }

    private Runnable afterStopRunnable = new Runnable() {
        @Override
        public void run() {
            afterStopIndex++;
            invalidate();
            startAfterStopDuration();
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        // The circle is drawn before super.onDraw so the frame image sits on top. Its radius is
        // half the width, so in a non-square view the circle is fitted to the width.
        if (enableDrawBackground) {
            canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, getMeasuredWidth() / 2, bgPaint);
        }
        super.onDraw(canvas);
        // save and restore undo any matrix or clip change that the callback leaves on the canvas.
        canvas.save();
        // Only TYPE_AFTER views with a callback get the extra drawing, and it continues after the
        // chain stops and after the end.
        if ((runLevel == LEVEL_ANIM_AFTER_RUN
                || runLevel == LEVEL_ANIM_AFTER_STOP
                || runLevel == LEVEL_ANIM_END) && type == TYPE_AFTER
                && callback != null) {
            int cIndex = afterStopIndex;
            // cIndex is the last finished step. While steps run it is afterStopIndex - 1, which is
            // -1 before the first step elapses; once stopped or ended it is the final step, length
            // - 1.
            if (runLevel == LEVEL_ANIM_AFTER_STOP || runLevel == LEVEL_ANIM_END) {
                cIndex = getShowResultDurationsLength();
            }
            cIndex--;
            callback.animAfterStopDraw(this, canvas, cIndex);
        }
        canvas.restore();
    }

    private void drawFrame() {
        // Wraps to the first frame: with three frames the order is 0, 1, 2, 0 and so on.
        if (frameIndex >= frameResIds.length) {
            frameIndex = 0;
        }
        drawFrame(frameResIds[frameIndex]);
    }

    private void drawFrame(int resId) {
        setImageResource(resId);
        frameIndex++;
    }


    /**
     * Returns a new bitmap scaled by ratio on both axes, so 200x100 at 0.5 gives 100x50; an empty
     * bitmap is returned as it is.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float ratio) {
        if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            Matrix matrix = new Matrix();
            matrix.setScale(ratio, ratio);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    public void drawBitmap(Canvas canvas, Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Centers the bitmap in the measured view: a 120-wide view and an 80-wide bitmap put the
        // left edge at 20, and a larger bitmap gets a negative offset.
        canvas.drawBitmap(bitmap, (getMeasuredWidth() - bitmap.getWidth()) / 2, (getMeasuredHeight() - bitmap.getHeight()) / 2, null);
    }

    public interface IAnimationCallback {

        /**
         * Called only from the non-cancel start of a view at LEVEL_INIT.
         */
        void animStart();

        // 单纯的，动画播完
        void animStop(ImageView imageView);

        /**
         * cIndex is the last finished after-stop step, or -1 before any step has elapsed.
         */
        void animAfterStopDraw(ImageView imageView, Canvas canvas, int cIndex);

        // 独立回调
        void animDone(ImageView imageView);
    }

    public int[] getFrameResIds() {
        return frameResIds;
    }

    /**
     * No invalidate is made, so the change shows on the next redraw.
     */
    public void setEnableDrawBackground(boolean enableDrawBackground) {
        this.enableDrawBackground = enableDrawBackground;
    }
}
