/*
 * Renders a spray of small glowing dots, flying out from a point near the bottom centre above a
 * bitmap, on a transparent SurfaceView that a background worker thread redraws. startLight waits
 * for surfaceCreated if needed, grows the view from scale 0 over 200 ms, and then starts a thread
 * whose run loop calls actionRun every 10 ms. actionRun ages, moves, culls and spawns lights, then
 * calls draw, which locks the surface canvas and repaints everything. lightList is shared between
 * that thread and stopLight, and every change to it is made under a lock on the list. The stop
 * flag ends the loop, and stopLight also interrupts the thread and posts one cleared frame.
 */
package com.selvolio.needu.module.common.widget.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.CcpLogHelper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class LightAnimView2 extends SurfaceView implements SurfaceHolder.Callback,Runnable {

    /**
     * Pacing: one step every 10 ms and one spawn per 1000 / 50 = 20 ms, so a light every second
     * step. The min and max pairs are nextInt ranges that include the minimum and exclude the
     * maximum.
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
     * Holds a dp value until init converts it to whole pixels; lightBottom is converted the same
     * way.
     */
    private float lightSize = 7.5f;
    private int lightColor;
    private int lightTrColor;
    private int lightResId = R.drawable.gift_light;

    private List<Light> lightList = new LinkedList<>();
    private int lastCreateTime;
    private AnimatorSet animatorSet;
    private int lightBottom = 35;
    private boolean isRunning = false;
    private SurfaceHolder holder;
    /**
     * Holds the canvas between lockCanvas and unlockCanvasAndPost inside draw, which both the
     * worker and stopLight call.
     */
    private Canvas canvas;
    /**
     * Controls the worker loop in run. It turns false only when the grow-in ends, and stopLight
     * sets it back to true.
     */
    private boolean stop = true;
    private Thread thread;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed. startLight defers while it is false,
     * and stopLight draws only while it is true.
     */
    private boolean surfaceViewCreated = false;
    /**
     * Records a startLight call made before the surface existed, so that surfaceCreated can repeat
     * it.
     */
    private boolean startLightWhenSurfaceViewCreated = false;

    public LightAnimView2(Context context) {
        super(context);
        init();
    }

    public LightAnimView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LightAnimView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LightAnimView2(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }


    /**
     * Registers for surface callbacks and makes the surface transparent and drawn on top, so areas
     * cleared in draw show what lies behind. The dp values are converted to pixels before any
     * light is built from them.
     */
    private void init() {
        holder = getHolder();
        holder.addCallback(this);
        CcpLogHelper.error("wx", "holder init");
        setZOrderOnTop(true);
        holder.setFormat(PixelFormat.TRANSPARENT);
        stop=true;
        surfaceViewCreated = false;
        lightSize = dip2px(getContext(), lightSize);
        lightBottom = dip2px(getContext(), lightBottom);
        lightColor = ContextCompat.getColor(getContext(), R.color.light_point);
        lightTrColor = ContextCompat.getColor(getContext(), R.color.light_point_tr_10);
    }

    /**
     * Sizes and places the view to span from startPoint to endPoint, each an {x, y} pair; start
     * {0, 100} and end {200, 500} give a 200 x 400 view at (0, 100). The view needs layout params,
     * so it must have a parent.
     */
    public void initPosition(int[] startPoint, int[] endPoint) {
        getLayoutParams().width = endPoint[0] - startPoint[0];
        getLayoutParams().height = endPoint[1] - startPoint[1];
        setX(startPoint[0]);
        setY(startPoint[1]);
        requestLayout();
    }

    /**
     * If the surface is not ready yet, this only records the request, and surfaceCreated calls
     * back here once it is. A call while isRunning is true does nothing.
     */
    public void startLight() {
        Log.e("wx", "startLight 1");
        // Defer until the surface exists
        if(!surfaceViewCreated){
            startLightWhenSurfaceViewCreated=true;
            Log.e("wx", "startLight 2");
            return;
        }
        startLightWhenSurfaceViewCreated = false;
        if (isRunning) {
            Log.e("wx", "startLight 3");
            return;
        }
        Log.e("wx", "startLight go on");
        isRunning = true;
        lastCreateTime = 0;
        invalidate();
        animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 0, 1);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 0, 1);
        animatorSet.setDuration(200);
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (isRunning) {
                    // The worker is created only after the 200 ms grow-in, and only if no stop
                    // arrived meanwhile. stop is cleared first so the loop in run is entered.
                    stop = false;
                    thread = new Thread(LightAnimView2.this);
                    thread.start();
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
     * stop is set first so the loop ends at its next check, and the interrupt wakes the worker
     * from its sleep. Listeners are removed before end() so the grow-in's end callback cannot
     * start a new worker. isRunning is already false when draw runs, so draw only clears the
     * surface and posts a blank frame.
     */
    public void stopLight() {
        stop = true;
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.removeAllListeners();
            animatorSet.end();
            animatorSet.cancel();
        }
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        // Taken because the worker may still be iterating or appending.
        synchronized (lightList) {
            lightList.clear();
        }
        isRunning = false;
        lastCreateTime = 0;
        if(surfaceViewCreated){
            draw();
        }
    }

    /**
     * With withAnim set and the effect running, this shrinks the view to zero over 200 ms before
     * stopLight; otherwise it stops at once. The view stays at scale 0 until the next startLight
     * grows it from 0 again.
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
     * The emitter point sits at the horizontal centre, lightBottom pixels above the bottom. The
     * width is halved by integer division, so 301 gives 150.
     */
    private float[] centerPos() {
        float[] center = new float[2];
        center[0] = getWidth() / 2;
        center[1] = getHeight() - lightBottom;
        return center;
    }

    /**
     * Moves the light out from the emitter by liveLife * speed / 100 pixels along its rotation;
     * speed 60 at an age of 500 ms gives 300 px. Since screen y points down, sin >= 0 means up and
     * a positive cos means left.
     */
    private void generateLightPos(Light light) {
        float[] centerPos = centerPos();
        light.x = (float) (centerPos[0] - (Math.cos(light.rotation) * light.liveLife) * (light.speed * 0.01f));
        light.y = (float) (centerPos[1] - (Math.sin(light.rotation) * light.liveLife) * (light.speed * 0.01f));
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Repeats a startLight call that arrived before the surface existed.
        surfaceViewCreated = true;
        Log.e("wx", "surfaceCreated 1");
        if(startLightWhenSurfaceViewCreated){
            Log.e("wx", "surfaceCreated 2");
            startLight();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e("wx", "surfaceChanged ");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.e("wx", "surfaceDestroyed ");
        // Only marks the surface as gone. A running worker keeps looping, and draw skips any frame
        // for which lockCanvas returns null.
        surfaceViewCreated = false;
    }

    @Override
    public void run() {
        Log.e("wx", "light run");
        try {
            while (!stop) {
                actionRun();
                Thread.sleep(countDownInterval);
            }
        } catch (InterruptedException e) {
            // An interrupt from stopLight, or any failure, ends the thread. isRunning is cleared
            // only while this is still the current worker, so startLight can run again.
            e.printStackTrace();
            if (thread == Thread.currentThread()) {
                isRunning = false;
            }
        }catch (Exception e2){
            e2.printStackTrace();
            if (thread == Thread.currentThread()) {
                isRunning = false;
            }
        }
    }

    /**
     * One step, run on the worker thread: age and reposition every light under the list lock, drop
     * those that isValid rejects, spawn one once 20 ms have built up, then draw the frame. While
     * the view has no width, nothing ages, spawns or draws.
     */
    private void actionRun() {
        if (getWidth() <= 0) {
            return;
        }
        float[] centerPos = centerPos();
        synchronized (lightList) {
            Iterator<Light> iterator = lightList.iterator();
            while (iterator.hasNext()) {
                Light light = iterator.next();
                if(light == null){
                    continue;
                }
                light.liveLife += countDownInterval;
                generateLightPos(light);
                if (!isValid(light)) {
                    iterator.remove();
                }
            }
        }
        lastCreateTime = lastCreateTime + countDownInterval;
        if (lastCreateTime >= 1000 / createCntPerSecond) {
            lastCreateTime = 0;
            Light light = new Light();
            light.size = lightSize;
            light.x = centerPos[0];
            light.y = centerPos[1];
            // nextInt(60) + 10 yields 10..69, so alpha is 0.10..0.69. Speed comes out as 40..79
            // and duration as 2500..3799 ms.
            light.alpha = (new Random().nextInt(maxAlpha - minAlpha) + minAlpha) / 100f;
            light.color = lightColor;
            light.speed = new Random().nextInt(maxSpeed - minSpeed) + minSpeed;
            light.duration = new Random().nextInt(maxDuration - minDuration) + minDuration;
            light.liveLife = 0;
            light.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            light.paint.setStyle(Paint.Style.FILL);
            light.paint.setColor(lightColor);
            // The paint alpha scales the whole gradient; alpha 0.3 gives 76.
            light.paint.setAlpha((int) (light.alpha * 255));
            // With null positions the four colours are spaced evenly at 0, 1/3, 2/3 and 1, so the
            // dot is solid to two-thirds of its radius and fades to lightTrColor at the edge.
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
            // The light is built outside the lock, and only the append is locked.
            synchronized (lightList) {
                lightList.add(light);
            }
        }
        draw();
    }

    /**
     * Locks the surface canvas and wipes it to fully transparent with CLEAR so no earlier frame
     * shows through, then paints the bitmap and each light. The early returns sit inside try, so
     * finally still posts the canvas; otherwise the surface would stay locked.
     */
    private void draw() {
        canvas = holder.lockCanvas();
        if (canvas != null) {
            try {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                if (!isRunning || getWidth() <= 0) {
                    return;
                }
                float[] centerPos = centerPos();
                Bitmap bitmap = getLightBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    // The bitmap is centred on the emitter's x and sits flush with the bottom
                    // edge, under the lights drawn next.
                    canvas.drawBitmap(getLightBitmap(), centerPos[0] - lightBitmap.getWidth() / 2, getHeight() - lightBitmap.getHeight(), null);
                }
                if (lightList.isEmpty()) {
                    return;
                }
                // The lock keeps stopLight or the worker from changing the list mid-iteration.
                synchronized (lightList) {
                    for (Light light : lightList) {
                        if(light == null){
                            continue;
                        }
                        // The gradient is built around (size / 2, size / 2), so the canvas is moved to the light.
                        canvas.save();
                        canvas.translate(light.x - light.size / 2, light.y - light.size / 2);
                        canvas.drawCircle(light.size / 2, light.size / 2, light.size / 2, light.paint);
                        canvas.restore();
                    }
                }
            } catch (Exception e) {
            } finally {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    // A light is valid while it stays inside the view and within its duration
    public boolean isValid(Light light) {
        // The half-size margin lets a dot leave the view fully before removal: size 12 in a
        // 200-tall view keeps y between -6 and 206. With zero width or height, every light counts
        // as valid.
        if (getWidth() > 0 && getHeight() > 0) {
            boolean isValid = light.x >= -light.size / 2 && light.x <= getWidth() + light.size / 2
                    && light.y >= -light.size / 2 && light.y <= getHeight() + light.size / 2;
            return isValid && light.liveLife <= light.duration;
        }
        return true;
    }

    private Bitmap getLightBitmap() {
        // The bitmap is decoded on first use and reused by each later draw.
        if (lightBitmap == null) {
            lightBitmap = BitmapFactory.decodeResource(getResources(), lightResId);
        }
        return lightBitmap;
    }

    /**
     * Per-light state: size in pixels, x and y in view coordinates, liveLife as age and duration
     * as lifespan in ms, speed in hundredths of a pixel per ms, and rotation in radians. Only
     * paint is used for drawing; it already carries the colour and alpha kept in color and alpha.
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
     * Rounds to the nearest pixel by adding 0.5 before truncating: 35 dp at density 3 is 105 + 0.5
     * = 105.5, which becomes 105.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
