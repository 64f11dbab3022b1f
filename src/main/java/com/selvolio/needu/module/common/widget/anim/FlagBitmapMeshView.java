/*
 * Draws a bitmap resource as a 51-by-51 vertex mesh and animates it like a waving flag. It can
 * then overlay a second bitmap, shake the view and shrink it away. startAnim reveals the flag
 * top-down over 500 ms while a 40 ms timer repeatedly bends the mesh through run and flagWave.
 * drawBitmap freezes the wave, sets the overlay and starts shakeAnimation, whose end is reported
 * through IAnimCallback. orig holds each vertex's rest position and verts the displaced one that
 * onDraw hands to drawBitmapMesh, with animState choosing what onDraw paints, and clearAll
 * returning everything to ANIM_STATE_UN.
 */
package com.selvolio.needu.module.common.widget.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.selvolio.needu.R;

public class FlagBitmapMeshView extends View implements Runnable {
    private final int WIDTH = 50;
    private final int HEIGHT = 50;
    /**
     * The grid has WIDTH by HEIGHT cells, so there are 51 * 51 = 2601 vertices and 5202 floats in
     * each array. The vertex at column x, row y keeps its x at (y * (WIDTH + 1) + x) * 2 and its y
     * in the next slot.
     */
    private int COUNT = (WIDTH + 1) * (HEIGHT + 1);

    private Bitmap bitmap;
    /**
     * Displaced vertex coordinates used for drawing; only flagWave and the two layout loops write
     * it.
     */
    private float[] verts = new float[COUNT * 2];
    /**
     * Rest position of every vertex, which flagWave adds its offsets to; once initVerts has run,
     * orig[1] is the flag's top edge in view coordinates.
     */
    private float[] orig = new float[COUNT * 2];

    /**
     * Set once, so onMeasure positions the mesh only on its first pass with a known width. Later
     * size changes keep the old placement until startAnim or stopAnim calls initVerts.
     */
    private boolean mesured = false;
    /**
     * Peak vertex offsets in pixels, reached near the bottom row; the horizontal one is larger, so
     * the flag sways mostly sideways.
     */
    private float amplitudeY = 30f;
    private float amplitudeX = 80f;
    /**
     * Multiplied by PI in flagWave. run adds 0.04 per tick, so one full wave cycle (phase + 2)
     * takes 50 ticks, about 2 s at 40 ms.
     */
    private float phase = 1f;
    private boolean isRunning = false;
    /**
     * Rows with index up to this value (0, 1 and 2) stay pinned to orig and form the fixed top
     * edge.
     */
    private static final float keepMin = 2f;
    private CountDownTimer countDownTimer;
    private static final int countDownInterval = 40;

    private Bitmap drawBitmap;
    private int[] drawBitmapPos;

    private AnimatorSet shakeAnimatorSet;
    private int[] startPos = new int[2];
    private int[] endPos = new int[2];
    private Animation openAnimation;
    /**
     * Progress from 0 to 1 of the open reveal, read by onDraw for the clip height and the alpha.
     */
    private float openInterpolatedTime;
    public static final int ANIM_STATE_UN = 0;
    public static final int ANIM_STATE_OPEN = 1;
    public static final int ANIM_STATE_WAIT = 2;
    public static final int ANIM_STATE_RUN = 3;
    private int animState = ANIM_STATE_UN;
    private Paint alphaPaint;

    public FlagBitmapMeshView(Context context) {
        super(context);
        initView(context);
    }

    public FlagBitmapMeshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public FlagBitmapMeshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        alphaPaint = new Paint();
        alphaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        alphaPaint.setStyle(Paint.Style.FILL);

        setFocusable(true);
        // The bitmap must be decoded before the loop because its size sets the vertex spacing.
        // This first grid has no offset; initVerts replaces it once the view has a width.
        initOrignalBitmap();
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        int index = 0;
        for (int y = 0; y <= HEIGHT; y++) {
            float fy = bitmapHeight * y / HEIGHT;
            for (int x = 0; x <= WIDTH; x++) {
                float fx = bitmapWidth * x / WIDTH;
                orig[index * 2 + 0] = verts[index * 2 + 0] = fx;
                orig[index * 2 + 1] = verts[index * 2 + 1] = fy;
                index += 1;
            }
        }
    }

    private void initOrignalBitmap() {
        bitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.gift_flag);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getWidth reflects the last layout, so it is still 0 on the first measure pass. The
        // vertices get placed on a later pass, once the view has a size.
        if (getWidth() > 0 && !mesured) {
            this.mesured = true;
            initVerts();
        }
    }

    private void initVerts() {
        // Centres the flag horizontally and puts its top 40 dp down. For example, a 1080 px view
        // and a 600 px bitmap give centerTo 240; a bitmap wider than the view gives a negative
        // offset.
        int centerTo = (getWidth() - bitmap.getWidth()) / 2;
        int topTo = dip2px(getContext(), 40);
        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();
        int index = 0;
        for (int y = 0; y <= HEIGHT; y++) {
            float fy = bitmapHeight * y / HEIGHT;
            for (int x = 0; x <= WIDTH; x++) {
                float fx = bitmapWidth * x / WIDTH;
                orig[index * 2 + 0] = verts[index * 2 + 0] = fx + centerTo;
                orig[index * 2 + 1] = verts[index * 2 + 1] = fy + topTo;
                index += 1;
            }
        }
    }

    /**
     * Sizes the view to the rectangle from startPos to endPos and moves it to startPos, so the
     * view must already have layout params. The arrays are stored by reference, and
     * getDrawBitmapPos adds startPos to them.
     */
    public void initPosition(int[] startPos, int[] endPos) {
        this.startPos = startPos;
        this.endPos = endPos;
        getLayoutParams().width = endPos[0] - startPos[0];
        getLayoutParams().height = endPos[1] - startPos[1];
        setX(startPos[0]);
        setY(startPos[1]);
        requestLayout();
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Ignored while already running. initVerts clears any offsets left by an earlier wave, so the
     * reveal starts from a flat grid.
     */
    public void startAnim() {
        if (isRunning) {
            return;
        }
        isRunning = true;
        animState = ANIM_STATE_OPEN;
        //重置底部坐标
        initVerts();
        openAnimation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);
                openInterpolatedTime = interpolatedTime;
                // Switches to ANIM_STATE_RUN only from ANIM_STATE_OPEN, so a state set meanwhile
                // by drawBitmap or stopAnim is kept.
                if (interpolatedTime >= 1 && animState == ANIM_STATE_OPEN) {
                    animState = ANIM_STATE_RUN;
                }
                invalidate();
            }
        };
        openAnimation.setDuration(500);
        startAnimation(openAnimation);
        // The timer's span is Integer.MAX_VALUE ms, about 24.8 days, so in practice it ticks until
        // cancelled. Each 40 ms tick advances the wave, also during the reveal.
        countDownTimer = new CountDownTimer(Integer.MAX_VALUE, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                run();
            }

            @Override
            public void onFinish() {
                isRunning = false;
            }
        };
        countDownTimer.start();
    }

    /**
     * Stops both the reveal and the wave timer and flattens the mesh. The state drops to
     * ANIM_STATE_WAIT, so onDraw keeps showing the still flag. The exception is ANIM_STATE_UN,
     * which clearAll sets beforehand so that nothing is drawn afterwards.
     */
    public void stopAnim() {
        clearAnimation();
        if (openAnimation != null) {
            openAnimation.cancel();
            openAnimation = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (animState != ANIM_STATE_UN) {
            animState = ANIM_STATE_WAIT;
        }

        initVerts();
        isRunning = false;
        invalidate();
    }

    /**
     * Recycles the overlay bitmap, so a bitmap handed to drawBitmap must not be used by the caller
     * after this. It also decodes the flag resource again.
     */
    public void clearAll() {
        initOrignalBitmap();
        if (drawBitmap != null && !drawBitmap.isRecycled()) {
            drawBitmap.recycle();
            drawBitmap = null;
        }
        // Listeners are removed before end, so ending the set here does not fire the
        // IAnimCallback. Scale is reset because the shake finishes at scale 0.
        if (shakeAnimatorSet != null && shakeAnimatorSet.isRunning()) {
            shakeAnimatorSet.removeAllListeners();
            shakeAnimatorSet.end();
            shakeAnimatorSet.cancel();
        }
        setScaleX(1f);
        setScaleY(1f);
        animState = ANIM_STATE_UN;
        stopAnim();
    }

    /**
     * Called by the timer on every tick: it bends the mesh for the current phase, then advances
     * the phase for the next tick.
     */
    @Override
    public void run() {
        flagWave();
        phase += 0.04f;
        invalidate();
    }

    /**
     * A null bitmap is ignored. Cancelling the timer freezes the flag in its current wave shape,
     * but isRunning stays true, so startAnim does nothing until stopAnim or clearAll.
     */
    public void drawBitmap(Bitmap drawBitmap, IAnimCallback callback) {
        if (drawBitmap == null) {
            return;
        }
        if (isRunning && countDownTimer != null) {
            countDownTimer.cancel();
        }
        animState = ANIM_STATE_WAIT;
        this.drawBitmap = drawBitmap;
        // Centres the overlay horizontally in the view and vertically on the flag's rest area,
        // whose top is orig[1]. For example, a 600 px flag, a 200 px overlay and orig[1] of 110
        // put its top at 200 + 110 = 310.
        drawBitmapPos = new int[]{
                (getWidth() - drawBitmap.getWidth()) / 2,
                (int) ((bitmap.getHeight() - drawBitmap.getHeight()) / 2 + orig[1])
        };
        Log.e("wx", "drawBitmapPos=" + drawBitmapPos[0] + "," + drawBitmapPos[1]);
        invalidate();
        //自动执行震动抖动动画
        shakeAnimation(callback);
    }

    /**
     * Same placement as drawBitmap computes, shifted by startPos, so callers get the position in
     * the parent's coordinates before the overlay is drawn.
     */
    public int[] getDrawBitmapPos(Bitmap bitmap) {
        return new int[]{
                (getWidth() - bitmap.getWidth()) / 2 + startPos[0],
                (int) ((this.bitmap.getHeight() - bitmap.getHeight()) / 2 + orig[1] + startPos[1])
        };
    }

    /**
     * A call made while a shake is running returns at once, and its callback is never invoked.
     */
    public void shakeAnimation(final IAnimCallback animCallback) {
        if (shakeAnimatorSet != null && shakeAnimatorSet.isRunning()) {
            return;
        }
        shakeAnimatorSet = new AnimatorSet();
        float x = getX();
        float y = getY();
        float amplitude = dip2px(getContext(), 4);
        // The 22 keyframes swing 4 dp either side of the start over 1000 ms at linear speed. The
        // vertical track moves opposite to the horizontal one, so the view jitters diagonally and
        // ends where it began.
        ObjectAnimator xAnimator = ObjectAnimator.ofFloat(this, "translationX", x, x + amplitude,
                x - amplitude, x + amplitude, x - amplitude, x + amplitude, x - amplitude, x + amplitude, x - amplitude, x + amplitude, x - amplitude,
                x + amplitude, x - amplitude, x + amplitude, x - amplitude, x + amplitude, x - amplitude, x + amplitude, x - amplitude, x + amplitude,
                x - amplitude, x);
        ObjectAnimator yAnimator = ObjectAnimator.ofFloat(this, "translationY", y, y - amplitude,
                y + amplitude, y - amplitude, y + amplitude, y - amplitude, y + amplitude, y - amplitude, y + amplitude, y - amplitude, y + amplitude,
                y - amplitude, y + amplitude, y - amplitude, y + amplitude, y - amplitude, y + amplitude, y - amplitude, y + amplitude, y - amplitude,
                y + amplitude, y);
        xAnimator.setInterpolator(new LinearInterpolator());
        xAnimator.setDuration(1000);
        yAnimator.setDuration(1000);
        yAnimator.setInterpolator(new LinearInterpolator());
        //缩小到消失不见
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0f);
        scaleXAnimator.setDuration(1000);
        scaleYAnimator.setDuration(1000);
        shakeAnimatorSet.play(xAnimator).with(yAnimator);
        // after(500) delays the shrink by 500 ms, so it overlaps the second half of the shake. The
        // whole set lasts 1500 ms and leaves the view at scale 0.
        shakeAnimatorSet.play(scaleXAnimator).with(scaleYAnimator).after(500);
        shakeAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Fires once the whole set, shake and shrink together, has ended.
                if (animCallback != null) {
                    animCallback.onAnimationEnd(animator);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        shakeAnimatorSet.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn while idle in ANIM_STATE_UN.
        if (isRunning || animState != ANIM_STATE_UN) {
            if (animState == ANIM_STATE_OPEN) {
                RectF rectF = new RectF();
                rectF.top = 0;
                rectF.right = getWidth();
                rectF.left = 0;
                // The clip grows from the top with progress while the alpha fades in. At 0.5 on an
                // 800 px view, the mesh shows down to 400 px at alpha 127.
                rectF.bottom = openInterpolatedTime * getHeight();
                canvas.clipRect(rectF);

                alphaPaint.setAlpha((int) (openInterpolatedTime * 255));

                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmapMesh(bitmap, WIDTH, HEIGHT, verts, 0, null, 0, alphaPaint);
                }
            } else {
                // In RUN and WAIT the mesh is drawn at full opacity with the overlay on top.
                // drawBitmapPos is set together with drawBitmap, so it exists whenever the overlay
                // is drawn.
                if (bitmap != null && !bitmap.isRecycled()) {
                    canvas.drawBitmapMesh(bitmap, WIDTH, HEIGHT, verts, 0, null, 0, null);
                }
                if (drawBitmap != null && !drawBitmap.isRecycled()) {
                    canvas.drawBitmap(drawBitmap, drawBitmapPos[0], drawBitmapPos[1], null);
                }
            }
            canvas.save();
        }
    }

    private void flagWave() {
        // Every vertex is rebuilt from orig on each call, so offsets never pile up across ticks.
        for (int x = 0; x <= WIDTH; x++) {
            for (int y = 0; y <= HEIGHT; y++) {
                if (y <= keepMin) {
                    verts[(y * (WIDTH + 1) + x) * 2 + 0] = orig[(y * (WIDTH + 1) + x) * 2 + 0];
                    verts[(y * (WIDTH + 1) + x) * 2 + 1] = orig[(y * (WIDTH + 1) + x) * 2 + 1];
                    continue;
                }

                // The spatial term runs from 2 * PI at column 0 down to 0 at the last column, so
                // one full wavelength spans the width. Adding PI * phase shifts the wave along as
                // phase grows.
                double sin = (WIDTH - x) / (float) WIDTH * 2 * Math.PI;
                float offsetX = (float) Math.cos(sin + Math.PI * phase);
                // offsetY uses the same cosine as offsetX, so both axes move in step with
                // different amplitudes.
                float offsetY = (float) Math.cos(Math.PI * phase + sin);
                // Displacement grows linearly with the row: (y + 1 - keepMin) / HEIGHT is 2/50 =
                // 0.04 at row 3 and 49/50 = 0.98 at row 50. The bottom edge therefore swings up to
                // about 78 px sideways and 29 px vertically.
                verts[(y * (WIDTH + 1) + x) * 2 + 0] = orig[(y * (WIDTH + 1) + x) * 2 + 0] + offsetX * amplitudeX * ((y + 1 - keepMin) / HEIGHT);
                verts[(y * (WIDTH + 1) + x) * 2 + 1] = orig[(y * (WIDTH + 1) + x) * 2 + 1] + offsetY * amplitudeY * ((y + 1 - keepMin) / HEIGHT);
            }
        }
    }

    /**
     * Adds 0.5 before truncating, so positive results round to the nearest pixel; for example, 4
     * dp at density 2.75 gives 11.5, which becomes 11.
     */
    public static int dip2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
