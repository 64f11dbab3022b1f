/*
 * Draws an animated night-sky backdrop: seven fixed star bitmaps and two line bitmaps, plus four
 * small stars and a meteor whose positions come from one looping 9-second linear Animation. Every
 * position is a fraction of the measured width and height, so nothing is placed until onMeasure
 * first sees a non-zero width; until then the animation callback and onDraw skip the null arrays.
 * setVisibility starts the loop when the view becomes VISIBLE and stops it for any other value.
 * Each frame, applyTransformation writes new coordinates into the shared star1Loc to star4Loc and
 * meteorLoc arrays and calls invalidate, and onDraw paints whatever those arrays hold.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.selvolio.needu.R;

public class BGStart2View extends View {

    private Bitmap starBitmap;
    private Bitmap starLine1Bitmap;
    private Bitmap starLine2Bitmap;
    private Bitmap meteorBitmap;
    private Bitmap star1Bitmap;
    private Bitmap star2Bitmap;
    private Bitmap star3Bitmap;
    private Bitmap star4Bitmap;

    /**
     * Length in milliseconds of one full cycle of star and meteor motion; each keyTimes fraction
     * below is a share of it, so 1/3 means 3000 ms.
     */
    private long duration = 9000;

    private Animation progressAnim;

    /**
     * Top-left corners of the seven fixed star bitmaps, one {x, y} pair per row, filled once in
     * onMeasure.
     */
    private float[][] starLoc;
    private float[] starLine1Loc, starLine2Loc;

    /**
     * Current top-left {x, y} of each moving bitmap, rewritten on every animation frame and read
     * by onDraw.
     */
    private float[] meteorLoc, star1Loc, star2Loc, star3Loc, star4Loc;
    /**
     * Keyframes: each star row is a waypoint {x, y} visited in the order 0, 1, 2 and back to 0;
     * each meteor row is one streak {startX, startY, endX, endY}.
     */
    private float[][] defaultMeteorLoc, defaultStar1Loc, defaultStar2Loc, defaultStar3Loc, defaultStar4Loc;

    /**
     * Set by startAnimation and cleared only by stopAnimation, so repeated VISIBLE calls do not
     * restart the loop mid-cycle.
     */
    private boolean isAnimRunning;

    public BGStart2View(Context context) {
        super(context);
        init();
    }

    public BGStart2View(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BGStart2View(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = 21)
    public BGStart2View(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Decodes all eight bitmaps once per view instance; onDraw paints them at their decoded pixel
     * size, with no scaling to the view.
     */
    private void init() {
        starBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.star);
        starLine1Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.star_line1);
        starLine2Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.star_line2);
        meteorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.meteor);
        star1Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.star1);
        star2Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.star2);
        star3Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.star3);
        star4Bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.star4);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The starLoc null check makes this run only on the first measure pass with a non-zero
        // width; later size changes keep the coordinates from that pass.
        if (getMeasuredWidth() > 0 && starLoc == null) {
            float width = getMeasuredWidth();
            float height = getMeasuredHeight();
            starLoc = new float[][]{{0.25f * width, 0.1f * height}, {0.4f * width, 0.09f * height}, {0.8f * width, 0.14f * height},
                    {0.58f * width, 0.2f * height}, {0.53f * width, 0.5f * height}, {0.78f * width, 0.56f * height}, {0.51f * width, 0.78f * height}};
            starLine1Loc = new float[]{0.26f * width, 0.14f * height};
            starLine2Loc = new float[]{0.75f * width, 0.64f * height};

            // Builds the moving-star keyframes from the same size so they line up with the fixed
            // stars.
            resetStarsLoc();
        }
    }

    /**
     * Rebuilds every keyframe table from the current measured size and puts each moving star back
     * on its first waypoint; stopAnimation relies on this to return the sky to its start pose.
     */
    private void resetStarsLoc() {
        float width = getMeasuredWidth();
        float height = getMeasuredHeight();
        defaultStar1Loc = new float[][]{{0.65f * width, 0.75f * height}, {0.64f * width, 0.78f * height}, {0.68f * width, 0.78f * height}};
        defaultStar2Loc = new float[][]{{0.52f * width, 0.45f * height}, {0.54f * width, 0.43f * height}, {0.5f * width, 0.4f * height}};
        defaultStar3Loc = new float[][]{{-0.04f * width, 0 * height}, {-0.04f * width, 0.03f * height}, {0.01f * width, 0.05f * height}};
        defaultStar4Loc = new float[][]{{0.85f * width, 0.02f * height}, {0.86f * width, 0.03f * height}, {0.9f * width, 0.06f * height}};
        defaultMeteorLoc = new float[][]{{0.68f * width, 0.02f * height, -0.4f * width, 0.4f * height},
                {0.73f * width, 0.2f * height, -0.3f * width, 0.7f * height},
                {0.5f * width, 0.5f * height, -0.4f * width, 0.88f * height}};

        // Each star array gets two slots, the length of one waypoint row; meteorLoc gets its own
        // two slots for x and y.
        star1Loc = new float[defaultStar1Loc[0].length];
        star2Loc = new float[defaultStar2Loc[0].length];
        star3Loc = new float[defaultStar3Loc[0].length];
        star4Loc = new float[defaultStar4Loc[0].length];
        meteorLoc = new float[2];
        System.arraycopy(defaultStar1Loc[0], 0, star1Loc, 0, defaultStar1Loc[0].length);
        System.arraycopy(defaultStar2Loc[0], 0, star2Loc, 0, defaultStar2Loc[0].length);
        System.arraycopy(defaultStar3Loc[0], 0, star3Loc, 0, defaultStar3Loc[0].length);
        System.arraycopy(defaultStar4Loc[0], 0, star4Loc, 0, defaultStar4Loc[0].length);
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        if (isAnimRunning) return; //空中星星运动无法打断
        isAnimRunning = true;
        // The Animation is built once and reused, so every later start runs with the same
        // duration, interpolator and infinite restart.
        if (progressAnim == null) {
            progressAnim = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation transformation) {
                    super.applyTransformation(interpolatedTime, transformation);
                    // star1Loc stays null until the first measure, so frames arriving earlier
                    // change nothing and trigger no redraw.
                    if (star1Loc != null) {
                        setStarAnimationLoc(interpolatedTime, star1Loc, defaultStar1Loc, new float[]{0.33333333f, 0.66666667f, 1f});
                        setStarAnimationLoc(interpolatedTime, star2Loc, defaultStar2Loc, new float[]{0.33333333f, 0.66666667f, 1f});
                        // star3 uses 0.25 instead of 1/3, so its first leg takes 2250 ms and its
                        // second 3750 ms rather than 3000 ms each.
                        setStarAnimationLoc(interpolatedTime, star3Loc, defaultStar3Loc, new float[]{0.25f, 0.66666667f, 1f});
                        setStarAnimationLoc(interpolatedTime, star4Loc, defaultStar4Loc, new float[]{0.33333333f, 0.66666667f, 1f});

                        // Meteor streaks run from 0 to 1/3, 1/3 to 0.75 and 0.75 to 1, that is
                        // 3000 ms, 3750 ms and 2250 ms of the 9000 ms cycle.
                        setMeteorAnimationLoc(interpolatedTime, new float[]{0.33333333f, 0.75f, 1f});
                        invalidate();
                    }
                }
            };
            progressAnim.setInterpolator(new LinearInterpolator());
            progressAnim.setDuration(duration);
            progressAnim.setRepeatMode(Animation.RESTART);
            progressAnim.setRepeatCount(Animation.INFINITE);
        }
        // Calls View.startAnimation(Animation), not this no-argument method, attaching the
        // animation to this view so the drawing pass drives applyTransformation.
        startAnimation(progressAnim);
    }

    /**
     * 停止运动
     */
    public void stopAnimation() {
        // clearAnimation detaches the looping Animation; resetStarsLoc then puts the moving stars
        // back on their first waypoints and invalidate repaints them there.
        clearAnimation();
        resetStarsLoc();
        invalidate();
        isAnimRunning = false;
    }

    /**
     * Moves a star around a closed triangle of three waypoints by linear interpolation: waypoint 0
     * to 1 while t is below keyTimes[0], 1 to 2 while below keyTimes[1], then 2 back to 0 up to
     * keyTimes[2], so t = 1 lands on the start and the restart has no jump. Example for star1 at t
     * = 0.5 with keyTimes {1/3, 2/3, 1}: second leg, fraction (0.5 - 1/3) / (1/3) = 0.5, so x =
     * 0.64w + (0.68w - 0.64w) * 0.5 = 0.66w.
     */
    private void setStarAnimationLoc(float interpolatedTime, float[] animStarLoc, float[][] defaultStarLoc, float[] keyTimes) {
        if (interpolatedTime == 0) {
            animStarLoc[0] = defaultStarLoc[0][0];
            animStarLoc[1] = defaultStarLoc[0][1];
        } else if (interpolatedTime > 0 && interpolatedTime < keyTimes[0]) {
            animStarLoc[0] = defaultStarLoc[0][0] + (defaultStarLoc[1][0] - defaultStarLoc[0][0]) * interpolatedTime / keyTimes[0];
            animStarLoc[1] = defaultStarLoc[0][1] + (defaultStarLoc[1][1] - defaultStarLoc[0][1]) * interpolatedTime / keyTimes[0];
        } else if (interpolatedTime >= keyTimes[0] && interpolatedTime < keyTimes[1]) {
            animStarLoc[0] = defaultStarLoc[1][0] + (defaultStarLoc[2][0] - defaultStarLoc[1][0]) * (interpolatedTime - keyTimes[0]) / (keyTimes[1] - keyTimes[0]);
            animStarLoc[1] = defaultStarLoc[1][1] + (defaultStarLoc[2][1] - defaultStarLoc[1][1]) * (interpolatedTime - keyTimes[0]) / (keyTimes[1] - keyTimes[0]);
        } else {
            // The else branch also takes any t at or past keyTimes[2]; with keyTimes[2] = 1 and a
            // linear interpolator t stays within 1.
            animStarLoc[0] = defaultStarLoc[2][0] + (defaultStarLoc[0][0] - defaultStarLoc[2][0]) * (interpolatedTime - keyTimes[1]) / (keyTimes[2] - keyTimes[1]);
            animStarLoc[1] = defaultStarLoc[2][1] + (defaultStarLoc[0][1] - defaultStarLoc[2][1]) * (interpolatedTime - keyTimes[1]) / (keyTimes[2] - keyTimes[1]);
        }
    }

    /**
     * Unlike the stars, the meteor follows three separate straight streaks and jumps from the end
     * of one to the start of the next at each key time. Example at t = 1/6 with keyTimes[0] = 1/3:
     * fraction 0.5, x = 0.68w + (-0.4w - 0.68w) * 0.5 = 0.14w and y = 0.02h + (0.4h - 0.02h) * 0.5
     * = 0.21h. The negative end x values carry the bitmap past the left edge.
     */
    private void setMeteorAnimationLoc(float interpolatedTime, float[] keyTimes) {
        if (interpolatedTime == 0) {
            meteorLoc[0] = defaultMeteorLoc[0][0];
            meteorLoc[1] = defaultMeteorLoc[0][1];
        } else if (interpolatedTime > 0 && interpolatedTime < keyTimes[0]) {
            meteorLoc[0] = defaultMeteorLoc[0][0] + (defaultMeteorLoc[0][2] - defaultMeteorLoc[0][0]) * interpolatedTime / keyTimes[0];
            meteorLoc[1] = defaultMeteorLoc[0][1] + (defaultMeteorLoc[0][3] - defaultMeteorLoc[0][1]) * interpolatedTime / keyTimes[0];
        } else if (interpolatedTime == keyTimes[0]) {
            meteorLoc[0] = defaultMeteorLoc[1][0];
            meteorLoc[1] = defaultMeteorLoc[1][1];
        } else if (interpolatedTime > keyTimes[0] && interpolatedTime < keyTimes[1]) {
            meteorLoc[0] = defaultMeteorLoc[1][0] + (defaultMeteorLoc[1][2] - defaultMeteorLoc[1][0]) * (interpolatedTime - keyTimes[0]) / (keyTimes[1] - keyTimes[0]);
            meteorLoc[1] = defaultMeteorLoc[1][1] + (defaultMeteorLoc[1][3] - defaultMeteorLoc[1][1]) * (interpolatedTime - keyTimes[0]) / (keyTimes[1] - keyTimes[0]);
        } else if (interpolatedTime == keyTimes[1]) {
            meteorLoc[0] = defaultMeteorLoc[2][0];
            meteorLoc[1] = defaultMeteorLoc[2][1];
        } else {
            meteorLoc[0] = defaultMeteorLoc[2][0] + (defaultMeteorLoc[2][2] - defaultMeteorLoc[2][0]) * (interpolatedTime - keyTimes[1]) / (keyTimes[2] - keyTimes[1]);
            meteorLoc[1] = defaultMeteorLoc[2][1] + (defaultMeteorLoc[2][3] - defaultMeteorLoc[2][1]) * (interpolatedTime - keyTimes[1]) / (keyTimes[2] - keyTimes[1]);
        }
    }

    /**
     * Painting order sets the stacking: fixed stars, then lines, then moving stars, with the
     * meteor last and so on top; each bitmap's top-left corner goes at its stored coordinates,
     * drawn with no Paint.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制星星
        if (starLoc != null) {
            for (float[] loc : starLoc) {
                canvas.drawBitmap(starBitmap, loc[0], loc[1], null);
            }
        }
        //绘制星星连线
        if (starLine1Loc != null) {
            canvas.drawBitmap(starLine1Bitmap, starLine1Loc[0], starLine1Loc[1], null);
        }
        if (starLine2Loc != null) {
            canvas.drawBitmap(starLine2Bitmap, starLine2Loc[0], starLine2Loc[1], null);
        }
        //绘制空中星星
        if (star1Loc != null) {
            canvas.drawBitmap(star1Bitmap, star1Loc[0], star1Loc[1], null);
        }
        if (star2Loc != null) {
            canvas.drawBitmap(star2Bitmap, star2Loc[0], star2Loc[1], null);
        }
        if (star3Loc != null) {
            canvas.drawBitmap(star3Bitmap, star3Loc[0], star3Loc[1], null);
        }
        if (star4Loc != null) {
            canvas.drawBitmap(star4Bitmap, star4Loc[0], star4Loc[1], null);
        }
        //绘制流星
        if (meteorLoc != null) {
            canvas.drawBitmap(meteorBitmap, meteorLoc[0], meteorLoc[1], null);
        }
        canvas.save();
    }
}
