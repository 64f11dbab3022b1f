/*
 * Draws a pulsing ripple. A linear ValueAnimator runs from 0 to 1 over duration, and each update
 * stores the fraction and invalidates the view. onDraw turns that fraction into elapsed
 * milliseconds and uses it to pick which of three expanding, fading circles to paint: a solid disc
 * first, then two stroked rings in overlapping time windows. All three are centred on the view and
 * grow from coreSize/2 out to half the width. When an animator run ends it starts a new one unless
 * stopAnimation has set stop, so the pulse loops until stopped.
 */
package com.selvolio.needu.module.common.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.selvolio.needu.common.util.ViewUtils;

public class RippleView extends View {


    private int duration = 2250;
    /**
     * Millisecond windows within one cycle are 0–1000 for the disc, 550–1600 for ring two and
     * 1100–2250 for ring three. They overlap so a new ring appears before the previous shape has
     * vanished, and endTime3 equals duration.
     */
    private double startTime1 = 0;
    private double endTime1 = 1000;
    private double startTime2 = 550;
    private double endTime2 = 1600;
    private double startTime3 = 1100;
    private double endTime3 = 2250;

    /**
     * Both paints start white, and each draw call sets only the alpha just before painting, which
     * lets the two rings share one stroke paint.
     */
    private Paint solidPaint;
    private Paint strokePaint;
    /**
     * Diameter of the central core in pixels; every circle starts at radius coreSize/2, which is
     * integer division, e.g. 41 gives 20.
     */
    private int coreSize;
    private int coreColor;

    /**
     * Animated fraction in 0..1, written by the update listener and read by onDraw through
     * getCurrentTime.
     */
    private double interpolatedTime;
    private ValueAnimator valueAnimator;
    /**
     * isRunning keeps a second animator from starting while one runs; stop keeps onAnimationEnd
     * from looping and makes onDraw paint nothing.
     */
    private boolean isRunning = false;
    private boolean stop = false;

    public RippleView(Context context) {
        super(context);
        init();
    }

    public RippleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RippleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = 21)
    public RippleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        solidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        solidPaint.setColor(Color.WHITE);
        solidPaint.setStyle(Paint.Style.FILL);

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setStrokeWidth(ViewUtils.dpToPx(getContext(), 1.5f));
    }

    /**
     * Creates a fresh animator for each run and returns at once if one is already running.
     * Clearing stop lets a restart after stopAnimation draw again.
     */
    public synchronized void startAnimation() {
        if (isRunning)
            return;
        isRunning = true;
        stop = false;
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (Float) animation.getAnimatedValue();
                interpolatedTime = value;
                invalidate();
            }
        });

        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isRunning = false;
                // restart the ripple unless stopAnimation() was called
                if (!stop)
                    startAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * stop must be set before cancel, because cancelling a ValueAnimator also delivers
     * onAnimationEnd, which would otherwise start a new cycle. The final invalidate redraws the
     * empty state.
     */
    public void stopAnimation() {
        stop = true;
        if (valueAnimator != null)
            valueAnimator.cancel();
        isRunning = false;
        this.clearAnimation();
        invalidate();
    }

    /**
     * Elapsed milliseconds in the cycle, e.g. fraction 0.4 × 2250 = 900.
     */
    private long getCurrentTime() {
        return (long) (interpolatedTime * duration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing before layout, at time 0, and after stop.
        if (getWidth() <= 0 || getCurrentTime() <= startTime1 || stop)
            return;
        // Up to 1000 ms the disc shows, and past 550 ms ring two is drawn on top using its own
        // offset time, e.g. at 800 ms ring two is 250 ms into its window.
        if (getCurrentTime() <= endTime1) {
            drawSolidCircle1(getCurrentTime(), canvas);
            if (getCurrentTime() > startTime2)
                drawStrokeCircle2(getCurrentTime() - startTime2, canvas);
        } else if (getCurrentTime() < endTime2) {
            // Between 1000 and 1600 ms only the rings remain, and ring three joins after 1100 ms.
            drawStrokeCircle2(getCurrentTime() - startTime2, canvas);
            if (getCurrentTime() > startTime3)
                drawStrokeCircle3(getCurrentTime() - startTime3, canvas);
        } else if (getCurrentTime() <= endTime3) {
            // From 1600 ms to the end only ring three is painted. A time of exactly 1600 lands
            // here, where ring two would be fully transparent anyway.
            drawStrokeCircle3(getCurrentTime() - startTime3, canvas);
        }
    }

    private int getHalfWidth() {
        return getWidth() / 2;
    }


    private int getHalfHeight() {
        return getHeight() / 2;
    }


    /**
     * difftime is the time since this ring's start; the fraction difftime/window drives both the
     * fade and the growth.
     */
    private void drawStrokeCircle2(double difftime, Canvas canvas) {
        strokePaint.setAlpha(255 - (int) (difftime / (endTime2 - startTime2) * 255));
        double radius2 = difftime / (endTime2 - startTime2) * (getHalfWidth() - coreSize / 2);
        canvas.drawCircle(getHalfWidth(), getHalfHeight(), (float) (coreSize / 2 + radius2), strokePaint);
    }

    private void drawStrokeCircle3(double difftime, Canvas canvas) {
        strokePaint.setAlpha(255 - (int) (difftime / (endTime3 - startTime3) * 255));
        double radius3 = difftime / (endTime3 - startTime3) * (getHalfWidth() - coreSize / 2);
        canvas.drawCircle(getHalfWidth(), getHalfHeight(), (float) (coreSize / 2 + radius3), strokePaint);
    }

    /**
     * Example with width 200, coreSize 40 and difftime 500: the fraction is 0.5, alpha is 255 -
     * 127 = 128, radius1 is 0.5 × (100 - 20) = 40, and the drawn radius is 60. At fraction 1 the
     * edge reaches half the width and alpha reaches 0.
     */
    private void drawSolidCircle1(double difftime, Canvas canvas) {
        solidPaint.setAlpha(255 - (int) (difftime / (endTime1 - startTime1) * 255));
        double radius1 = difftime / (endTime1 - startTime1) * (getHalfWidth() - coreSize / 2);
        canvas.drawCircle(getHalfWidth(), getHalfHeight(), (float) (coreSize / 2 + radius1), solidPaint);
    }

    /**
     * Takes effect on the next frame drawn; nothing is invalidated here.
     */
    public void setCoreSize(int coreSize) {
        this.coreSize = coreSize;
    }

    /**
     * coreColor is a colour resource id, resolved through ContextCompat and applied to both
     * paints. Each draw still sets its own alpha afterwards.
     */
    public void setCoreColor(int coreColor) {
        this.coreColor = coreColor;
        if (solidPaint != null) {
            solidPaint.setColor(ContextCompat.getColor(getContext(), this.coreColor));
        }
        if (strokePaint != null) {
            strokePaint.setColor(ContextCompat.getColor(getContext(), this.coreColor));
        }
    }
}
