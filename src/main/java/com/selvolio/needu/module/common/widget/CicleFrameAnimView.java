/*
 * Circular view that plays a frame animation from drawable resource ids, then hands drawing to a
 * callback for result and follow-up stages. setAnim supplies timings, frames, callback and type;
 * startAnim posts animRunnable, which ticks every frameDuration until duration is reached, never
 * when it is -1. runLevel is the shared state: the runnables move it through the LEVEL_ constants
 * and onDraw chooses what to draw from it, so each tick only changes state and requests a redraw.
 * After the run, optional afterStopDurations step an index used in callback drawing, and
 * doneRunnable ends everything after stopDuration.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.selvolio.needu.R;

public class CicleFrameAnimView extends View {

    private long frameDuration = 200;//帧间隔时间，ms
    private long duration = 3000;//播放时间，ms//-1一直消息
    private long runDuration = 0;//执行时间，ms

    private long stopDuration = 1000;// 播放结束后延迟执行

    private int[] frameResIds;

    /**
     * Advanced by every frame draw, not by each tick, and wrapped to 0 in drawFrame; startAnim
     * does not reset it.
     */
    private int frameIndex = 0;//当前帧位

    private int type;//参照 TYPE_

    public final static int TYPE_GIF = 0;//使用资源图片播放
    public final static int TYPE_RESULT = 1;//停止后显示固定图像
    public final static int TYPE_AFTER = 2;//停止后播放

    public static final int LEVEL_INIT = 0;//起始状态
    public static final int LEVEL_ANIM_RUN = 1;//播放动画
    public static final int LEVEL_ANIM_RESULT = 2;//播放结束
    public static final int LEVEL_ANIM_AFTER_RUN = 3;//播放后续
    public static final int LEVEL_ANIM_AFTER_STOP = 4;//后续结果 //end
    public static final int LEVEL_ANIM_END = 5;//动画结束

    /**
     * Levels above LEVEL_ANIM_RUN stop the tick loop, and levels above LEVEL_ANIM_AFTER_RUN stop
     * the after-stop chain.
     */
    private int runLevel;//参照 LEVEL_
    /**
     * Compared in endAnim to decide whether leaving TYPE_GIF jumps straight to the end level.
     */
    private int lastType;//上次 Type

    /**
     * Stops startAnim from stacking a second tick loop; cleared when a tick sees a later level, by
     * doneRunnable or on detach.
     */
    private boolean animRunning = false;

    private Drawable mDrawable;

    private boolean enableDrawBackground = true;
    private int bgColor;
    private Paint bgPaint;

    private IAnimationCallback callback;

    private Runnable animRunnable = new Runnable() {

        @Override
        public void run() {

            // Leaves when another path has already raised the level, such as endAnim or detach
            // setting LEVEL_ANIM_END, so pending ticks die out.
            if (runLevel > LEVEL_ANIM_RUN) {
                animRunning = false;
                return;
            }

            runDuration += frameDuration;

            // With duration 3000 and frameDuration 200, the 15th tick reaches 3000 and ends the
            // run; -1 keeps ticking until something else raises runLevel.
            if (runDuration >= duration && duration != -1) {

                runLevel = LEVEL_ANIM_RESULT;

                //结束回调
                if (callback != null) {

                    callback.animStop(CicleFrameAnimView.this);

                }

                // The redraw is only queued, so when after-stop durations exist, onDraw already
                // sees LEVEL_ANIM_AFTER_RUN and passes index -1 until the first step fires.
                postInvalidate();

                if (getAfterStopDurationsLength() > 0) {

                    runLevel = LEVEL_ANIM_AFTER_RUN;

                    startAfterStopDuration();

                }

                //动画执行完成
                postDelayed(doneRunnable, stopDuration);

            } else {

                postInvalidate();
                // Each tick re-posts the next; the loop lasts only as long as this keeps
                // happening.
                postDelayed(animRunnable, frameDuration);

            }

        }

    };

    /**
     * Delays in ms between follow-up steps; step i is drawn once afterStopDurations[i] has
     * elapsed.
     */
    private long[] afterStopDurations;
    private int afterStopIndex = 0;

    private Runnable afterStopRunnable = new Runnable() {

        @Override
        public void run() {

            // Raised before the redraw, so onDraw draws step afterStopIndex - 1, the step whose
            // delay just ended.
            afterStopIndex += 1;

            postInvalidate();

            startAfterStopDuration();

        }

    };

    private Runnable doneRunnable = new Runnable() {

        @Override
        public void run() {

            if (callback != null) {

                callback.animDone(CicleFrameAnimView.this);

            }

            // Ending here also stops any after-stop steps still pending, since
            // startAfterStopDuration returns once runLevel passes LEVEL_ANIM_AFTER_RUN.
            animRunning = false;
            runLevel = LEVEL_ANIM_END;

        }

    };

    public CicleFrameAnimView(Context context) {
        super(context);
        init();
    }

    public CicleFrameAnimView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CicleFrameAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {

        // Paint for the circle drawn behind the frames.
        bgColor = ContextCompat.getColor(getContext(), R.color.black_tr_8);
        bgPaint = new Paint(Paint.DITHER_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(bgColor);
        bgPaint.setAntiAlias(true);

    }

    public void setAnim(int[] durations, int[] frameResIds, IAnimationCallback callback, long[] afterStopDurations, int type) {

        // durations must hold at least three values: total run time, frame interval and delay
        // after the run, in ms.
        this.duration = durations[0];
        this.frameDuration = durations[1];
        this.stopDuration = durations[2];

        this.frameResIds = frameResIds;
        this.callback = callback;
        this.afterStopDurations = afterStopDurations;

        // Keeps the previous type for endAnim before overwriting it.
        this.lastType = this.type;
        this.type = type;

    }

    public void startAnim() {

        if (animRunning) {
            return;
        }

        animRunning = true;

        runLevel = LEVEL_INIT;

        runDuration = 0;
        afterStopIndex = 0;

        if (callback != null) {
            callback.animStart();
        }

        // invalidate only queues a redraw, which runs after runLevel becomes LEVEL_ANIM_RUN below,
        // so the LEVEL_INIT first-frame drawing shows only before the first start.
        invalidate();

        runLevel = LEVEL_ANIM_RUN;

        postDelayed(animRunnable, frameDuration);

    }

    public void endAnim() {

        // For TYPE_GIF, ending means restarting the loop, which does nothing while it is still
        // running.
        if (type == TYPE_GIF) {

            startAnim();

        } else {

            // Coming from TYPE_GIF jumps to the end level so onDraw shows the new type's final
            // drawing; otherwise only a redraw is requested.
            if (lastType == TYPE_GIF) {

                runLevel = LEVEL_ANIM_END;

            }

            invalidate();

        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Raising the level makes pending tick and after-stop runnables return instead of
        // re-posting.
        runLevel = LEVEL_ANIM_END;
        animRunning = false;

    }

    private int getAfterStopDurationsLength() {

        return afterStopDurations != null ? afterStopDurations.length : 0;

    }

    private void startAfterStopDuration() {

        if (runLevel > LEVEL_ANIM_AFTER_RUN) {
            return;
        }

        // With durations {300, 500}, step 1 comes after 300 ms and step 2 after 500 ms more; at
        // index 2 the chain sets LEVEL_ANIM_AFTER_STOP.
        if (afterStopIndex >= getAfterStopDurationsLength()) {
            runLevel = LEVEL_ANIM_AFTER_STOP;

            return;
        }

        long afterTime = afterStopDurations[afterStopIndex];

        postDelayed(afterStopRunnable, afterTime);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {

            // Frames are scaled to the width, so nothing is drawn before the view has one.
            if (getMeasuredWidth() <= 0) return;

            if (frameResIds == null || frameResIds.length == 0) return;

            canvas.save();

            if (enableDrawBackground) {
                // Radius is half the width, so the circle is sized by the width.
                canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, getMeasuredWidth() / 2, bgPaint);
            }

            // Only INIT and RUN draw frames themselves; result and follow-up stages are drawn by
            // the callback, and the end levels draw according to type, with TYPE_GIF showing the
            // next frame.
            if (runLevel == LEVEL_INIT) {

                drawFrame(canvas, frameResIds[0]);

            } else if (runLevel == LEVEL_ANIM_RUN) {

                drawFrame(canvas);

            } else if (runLevel == LEVEL_ANIM_RESULT) {

                if (callback != null) {
                    callback.animStopDraw(this, canvas);
                }

            } else if (runLevel == LEVEL_ANIM_AFTER_RUN) {

                if (callback != null) {
                    callback.animAfterStopDraw(this, canvas, afterStopIndex - 1);
                }

            } else if (runLevel == LEVEL_ANIM_AFTER_STOP || runLevel == LEVEL_ANIM_END) {

                if (type == TYPE_AFTER) {

                    if (callback != null) {
                        callback.animAfterStopDraw(this, canvas, getAfterStopDurationsLength() - 1);
                    }

                } else if (type == TYPE_RESULT) {

                    if (callback != null) {
                        callback.animStopDraw(this, canvas);
                    }

                } else {

                    drawFrame(canvas);

                }

            }

            canvas.restore();

        } catch (Exception e) {

            // Errors are printed and the rest of the draw pass is skipped.
            e.printStackTrace();

        }

    }

    private void drawFrame(Canvas canvas) {

        // Wraps the index, so with 4 frames the fifth draw shows frame 0 again.
        if (frameIndex >= frameResIds.length) {

            frameIndex = 0;

        }

        drawFrame(canvas, frameResIds[frameIndex]);

    }

    private void drawFrame(Canvas canvas, int resId) {

        // The resource is decoded again on every draw.
        Bitmap frame = BitmapFactory.decodeResource(getResources(), resId);

        // Scales by width, keeping aspect ratio: a 150 px wide frame in a 300 px view gets rate
        // 2.0 and is then centred.
        float rate = (float) (getMeasuredWidth()) / frame.getWidth();

        frame = scaleBitmap(frame, rate);

        canvas.drawBitmap(frame, (getMeasuredWidth() - frame.getWidth()) / 2, (getMeasuredHeight() - frame.getHeight()) / 2, null);

        frameIndex++;

    }

    public static Bitmap scaleBitmap(Bitmap origin, float scaleRate) {

        Matrix matrix = new Matrix();
        matrix.setScale(scaleRate, scaleRate);

        // Returns a new bitmap scaled equally on both axes, with filtering on.
        return Bitmap.createBitmap(origin, 0, 0, origin.getWidth(), origin.getHeight(), matrix, true);

    }

    /**
     * Public helper a callback can use to centre its own bitmap in the view.
     */
    public void drawBitmap(Canvas canvas, Bitmap sourceBitmap) {

        canvas.drawBitmap(sourceBitmap, (getMeasuredWidth() - sourceBitmap.getWidth()) / 2, (getMeasuredHeight() - sourceBitmap.getHeight()) / 2, null);

    }

    public int[] getFrameResIds() {
        return frameResIds;
    }

    public void setEnableDrawBackground(boolean enableDrawBackground) {
        this.enableDrawBackground = enableDrawBackground;
    }

    public interface IAnimationCallback {

        void animStart();

        void animStop(CicleFrameAnimView imageView);

        void animStopDraw(CicleFrameAnimView imageView, Canvas canvas);

        void animAfterStopDraw(CicleFrameAnimView imageView, Canvas canvas, int index);

        void animDone(CicleFrameAnimView imageView);

    }

}
