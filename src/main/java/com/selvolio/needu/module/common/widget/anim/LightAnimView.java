/*
 * Draws a spray of small glowing dots that fly out from a point near the bottom centre of the
 * view, above a bitmap drawn at the bottom edge. startLight grows the view from scale 0 to 1 over
 * 200 ms and then starts a CountDownTimer whose ticks call run every 10 ms. run ages, moves and
 * culls the lights in lightList, spawns a new one every 20 ms and invalidates; onDraw then paints
 * the bitmap and the list. stopLight cancels the animator and timer and empties the list, and
 * clearAll can first shrink the view back to zero. isRunning blocks a second start and gates
 * drawing.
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
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.selvolio.needu.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class LightAnimView extends View implements Runnable {

    /**
     * These constants set the pacing: a tick every 10 ms and a spawn every 1000 / 50 = 20 ms, so
     * one new light every second tick. The alpha, speed and duration limits are ranges for
     * Random.nextInt, which includes the lower bound and excludes the upper one.
     */
    private static final int createCntPerSecond = 50;
    private static final int countDownInterval = 10;
    private static final int minAlpha = 10;
    private static final int maxAlpha = 70;
    private static final int minSpeed = 40;
    private static final int maxSpeed = 80;
    private static final int minDuration = 2500;
    private static final int maxDuration = 3800;

    private Bitmap lightBitmap;
    /**
     * Holds a dp value until init replaces it with the pixel size, rounded to a whole pixel by
     * dip2px; lightBottom is converted the same way.
     */
    private float lightSize = 7.5f;
    private int lightColor;
    private int lightTrColor;
    private int lightResId = R.drawable.gift_light;

    /**
     * Live lights in spawn order. run appends to it and removes from it through its iterator,
     * onDraw reads it and stopLight clears it.
     */
    private List<Light> lightList = new LinkedList<>();
    /**
     * Milliseconds counted since the last spawn. It is reset to 0 on each spawn, start and stop.
     */
    private int lastCreateTime;
    private AnimatorSet animatorSet;
    private CountDownTimer countDownTimer;
    private int lightBottom = 35;
    private boolean isRunning = false;

    public LightAnimView(@NonNull Context context) {
        super(context);
        init();
    }

    public LightAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LightAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LightAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    /**
     * Must run before any light is spawned, because run copies lightSize into each light and
     * centerPos subtracts lightBottom as a pixel value.
     */
    private void init() {
        lightSize = dip2px(getContext(), lightSize);
        lightBottom = dip2px(getContext(), lightBottom);
        lightColor = ContextCompat.getColor(getContext(), R.color.light_point);
        lightTrColor = ContextCompat.getColor(getContext(), R.color.light_point_tr_10);
    }

    /**
     * Sizes and places the view to span from startPoint to endPoint, each an {x, y} pair. For
     * example, start {100, 200} and end {400, 800} give a 300 x 600 view at (100, 200).
     * getLayoutParams must already be set, so the view needs a parent first.
     */
    public void initPosition(int[] startPoint, int[] endPoint) {
        getLayoutParams().width = endPoint[0] - startPoint[0];
        getLayoutParams().height = endPoint[1] - startPoint[1];
        setX(startPoint[0]);
        setY(startPoint[1]);
        requestLayout();
    }

    /**
     * A call while isRunning is true does nothing. Lights start only after the 200 ms grow-in
     * ends, and only if isRunning is still true at that point.
     */
    public void startLight() {
        Log.e("wx","startLight");
        if (isRunning) {
            Log.e("wx","startLight return");
            return;
        }
        Log.e("wx","startLight go on");
        isRunning = true;
        lastCreateTime = 0;
        invalidate();

        animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0, 1);
        animatorSet.setDuration(200);
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
        // The listener is added after start and still receives the end, because the animation ends
        // on a later frame.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (isRunning) {
                    // A duration of Integer.MAX_VALUE ms (about 24.8 days) makes the timer
                    // effectively endless. Each 10 ms onTick drives one step of run, delivered on
                    // the thread that built the timer, which here is the animator's callback
                    // thread.
                    countDownTimer = new CountDownTimer(Integer.MAX_VALUE, countDownInterval) {
                        @Override
                        public void onTick(long l) {
                            run();
                        }

                        @Override
                        public void onFinish() {
                            // Reached only if the timer runs out; cancel in stopLight prevents
                            // this call.
                            isRunning = false;
                        }
                    };
                    countDownTimer.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Listeners are removed before end() because end() fires onAnimationEnd, which would otherwise
     * start a new timer right after this stop. invalidate then lets onDraw, which sees isRunning
     * false, paint nothing.
     */
    public void stopLight() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.removeAllListeners();
            animatorSet.end();
            animatorSet.cancel();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        lightList.clear();
        isRunning = false;
        lastCreateTime = 0;
        invalidate();
    }

    /**
     * With withAnim set and the effect running, this shrinks the view to zero over 200 ms and then
     * calls stopLight; otherwise it stops at once. The view stays at scale 0 afterwards, and the
     * grow-in from 0 in startLight undoes that.
     */
    public void clearAll(boolean withAnim) {
        if (isRunning && withAnim) {
            animatorSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1, 0);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1, 0);
            animatorSet.setDuration(200);
            animatorSet.play(scaleX).with(scaleY);
            animatorSet.start();
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    stopLight();
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
        } else {
            stopLight();
        }
    }

    /**
     * The emitter point sits at the horizontal centre, lightBottom pixels above the bottom edge.
     * getWidth() / 2 is integer division, so a width of 301 gives 150.
     */
    private float[] centerPos() {
        float[] center = new float[2];
        center[0] = getWidth() / 2;
        center[1] = getHeight() - lightBottom;
        return center;
    }

    /**
     * Places a light on a straight line from the emitter at a distance of liveLife * speed / 100
     * pixels, so speed 50 at an age of 1000 ms puts it 500 px out. Screen y grows downward, so
     * rotations of 0 to 180 degrees (sin >= 0) move the light up and 180 to 360 move it down; a
     * positive cos moves it left.
     */
    private void generateLightPos(Light light) {
        float[] centerPos = centerPos();
        light.x = (float) (centerPos[0] - (Math.cos(light.rotation) * light.liveLife) * (light.speed * 0.01f));
        light.y = (float) (centerPos[1] - (Math.sin(light.rotation) * light.liveLife) * (light.speed * 0.01f));
    }

    /**
     * Each call is one 10 ms step: age every light, reposition it and drop it once isValid fails,
     * spawn a light once 20 ms have built up, then invalidate so onDraw shows the result. While
     * the view has no width, nothing ages and nothing spawns.
     */
    @Override
    public void run() {
        if (getWidth() <= 0) {
            return;
        }
        Iterator<Light> iterator = lightList.iterator();
        float[] centerPos = centerPos();
        while (iterator.hasNext()) {
            Light light = iterator.next();
            light.liveLife += countDownInterval;
            generateLightPos(light);
            if (!isValid(light)) {
                iterator.remove();
            }
        }
        lastCreateTime = lastCreateTime + countDownInterval;
        if (lastCreateTime >= 1000 / createCntPerSecond) {
            lastCreateTime = 0;
            Light light = new Light();
            light.size = lightSize;
            light.x = centerPos[0];
            light.y = centerPos[1];
            // nextInt(60) + 10 gives 10..69, so alpha falls in 0.10..0.69. Likewise speed is
            // 40..79 and duration is 2500..3799 ms.
            light.alpha = (new Random().nextInt(maxAlpha - minAlpha) + minAlpha) / 100f;
            light.color = lightColor;
            light.speed = new Random().nextInt(maxSpeed - minSpeed) + minSpeed;
            light.duration = new Random().nextInt(maxDuration - minDuration) + minDuration;
            light.liveLife = 0;
            light.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            light.paint.setStyle(Paint.Style.FILL);
            light.paint.setColor(lightColor);
            // The paint alpha scales the whole gradient; an alpha of 0.5 gives 127.
            light.paint.setAlpha((int) (light.alpha * 255));
            // With null positions the four colours are spread evenly at 0, 1/3, 2/3 and 1. The dot
            // stays solid out to two-thirds of its radius, then fades to lightTrColor at the rim.
            RadialGradient gradient = new RadialGradient(light.size / 2f, light.size / 2f, light.size / 2f,
                    new int[]{lightColor, lightColor, lightColor, lightTrColor}, null, Shader.TileMode.CLAMP);
            light.paint.setShader(gradient);
            // Most lights move upward; a few go downward
            if (Math.random() <= 0.92) {
                // The 0.92 threshold sends about 92 in 100 lights into the upper half-circle; the
                // rest get 180 to 360 degrees.
                light.rotation = Math.toRadians(Math.random() * 180);
            } else {
                light.rotation = Math.toRadians(Math.random() * 180 + 180);
            }
            lightList.add(light);
        }
        invalidate();
    }

    // A light is valid while it stays inside the view and within its duration
    public boolean isValid(Light light) {
        // The half-size margin lets a dot leave the view fully before it is removed: size 15 in a
        // 300-wide view keeps x between -7.5 and 307.5. With zero width or height, every light
        // counts as valid.
        if (getWidth() > 0 && getHeight() > 0) {
            boolean isValid = light.x >= -light.size / 2 && light.x <= getWidth() + light.size / 2
                    && light.y >= -light.size / 2 && light.y <= getHeight() + light.size / 2;
            return isValid && light.liveLife <= light.duration;
        }
        return true;
    }

    private Bitmap getLightBitmap() {
        // The bitmap is decoded on first use and then reused on each later draw.
        if (lightBitmap == null) {
            lightBitmap = BitmapFactory.decodeResource(getResources(), lightResId);
        }
        return lightBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while stopped, so the invalidate in stopLight leaves the view blank.
        if (!isRunning || getWidth() <= 0) {
            return;
        }
        float[] centerPos = centerPos();
        Bitmap bitmap = getLightBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            // The bitmap is centred on the emitter's x and sits flush with the bottom edge. The
            // lights are drawn after it, so they appear on top.
            canvas.drawBitmap(getLightBitmap(), centerPos[0] - lightBitmap.getWidth() / 2, getHeight() - lightBitmap.getHeight(), null);
        }
        if (lightList.isEmpty()) {
            return;
        }
        for (Light light : lightList) {
            // The gradient is built around (size / 2, size / 2), so the canvas is moved to the light.
            canvas.save();
            canvas.translate(light.x - light.size / 2, light.y - light.size / 2);
            canvas.drawCircle(light.size / 2, light.size / 2, light.size / 2, light.paint);
            canvas.restore();
        }
    }

    /**
     * Per-light state: size in pixels, x and y in view coordinates, liveLife as age and duration
     * as lifespan in ms, speed in hundredths of a pixel per ms, and rotation in radians. Drawing
     * uses only paint, which already carries the colour and alpha also kept in color and alpha.
     */
    public static class Light {
        float size;
        float alpha = 1f;
        int color;
        float x;
        float y;
        int duration;
        int liveLife;
        Paint paint;
        double rotation;
        float speed;
    }


    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 7.5 dp at density 2 is 15 + 0.5
     * = 15.5, which becomes 15.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
