/*
 * Animates a number of ImageView bubbles that drop down a ViewGroup while rotating, then removes
 * them. Callers construct it, optionally set the bubble size, call setBubbleResource or
 * setBubbleDrawable to fix the count and image, and call start once the container has been
 * measured. start adds the views and submits a task to the executor that sends four messages,
 * spaced by sleeps, to a handler on the main looper; each message starts animating the next slice
 * of bubbles. When every bubble's animation has ended, or stop is called, all bubble views are
 * taken out of the container.
 */
package com.melvevan.libs.loading;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvevan.libs.util.DisplayUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

public class LoadingBubbles {
    /**
     * Static, so shared by every instance; each bubble's duration falls in [3000, 6000) ms, fixed
     * when initialize runs.
     */
    public static int baseDuration = 3000;
    public static int durationRange = 3000;
    private int bubbleCount;
    private int bubbleSize;
    private int drawableRes;
    private Drawable drawable;
    private ViewGroup container;
    private List<ImageView> bubbleViews;
    /**
     * Per-bubble duration and rotation start/end angles, indexed like bubbleViews.
     */
    private int[] bubbleDurations;
    private float[][] bubbleRotations;


    public LoadingBubbles(ViewGroup container, ExecutorService executor) {
        this.container = container;
        // The handler holds this instance through a weak reference and posts to the main looper of
        // the container's context.
        handler = new WeakHandler(this, this.container.getContext().getMainLooper());
        this.executor = executor;
    }

    /**
     * 设置气泡大小
     */
    public void setBubbleSize(int bubbleSize) {
        this.bubbleSize = bubbleSize;
    }

    /**
     * Both setters recreate bubbleViews and re-randomise durations and rotations, so they belong
     * before start.
     */
    public void setBubbleResource(int num, int resource) {
        this.bubbleCount = num;
        this.drawableRes = resource;
        initialize();
    }

    public void setBubbleDrawable(int num, Drawable drawable) {
        this.bubbleCount = num;
        this.drawable = drawable;
        initialize();
    }

    private void initialize() {
        bubbleViews = new ArrayList<>();
        // A nonzero drawableRes wins over a passed Drawable; since drawableRes is never cleared, a
        // later setBubbleDrawable still uses the earlier resource.
        drawable = drawableRes == 0 ? drawable : container.getContext().getResources().getDrawable(this.drawableRes);
        randomizeDurations();
        randomizeRotations();
    }

    private void randomizeDurations() {
        bubbleDurations = new int[bubbleCount];
        for (int i = 0; i < bubbleCount; i++) {
            // Example: Math.random() returning 0.5 gives 3000 + 1500 = 4500 ms.
            bubbleDurations[i] = (int) (baseDuration + Math.random() * durationRange);
        }
    }

    private void randomizeRotations() {
        bubbleRotations = new float[bubbleCount][2];
        for (int i = 0; i < bubbleCount; i++) {
            // direction is 0 to 5; 0, about one time in six, gives no rotation, otherwise start
            // and end angles are random in [0, 360).
            int direction = (int) Math.floor(Math.random() * 6);
            bubbleRotations[i][0] = direction == 0 ? 0 : (float) Math.random() * 360;
            bubbleRotations[i][1] = direction == 0 ? 0 : (float) Math.random() * 360;
        }
    }

    /**
     * 批量添加气泡到控件
     */
    private void addBubbleViews() {
        // 1.3 times the intrinsic width is the right-edge margin: with width 1080 and intrinsic
        // width 100, rWidth is 130 and posX is capped at 950.
        int rWidth = (int) (drawable.getIntrinsicWidth() * 1.3f);
        // Before layout the measured width is 0, which puts every bubble at x = -rWidth.
        int width = container.getMeasuredWidth();
        int perSize = bubbleSize == 0 ? DisplayUtils.dp2px(container.getContext(), 42) : bubbleSize;
        for (int i = 0; i < bubbleCount; i++) {
            final ImageView bubble = new ImageView(container.getContext());

            bubble.setLayoutParams(new ViewGroup.LayoutParams(perSize, perSize));
            bubble.setScaleType(ImageView.ScaleType.CENTER_CROP);
            bubble.setImageDrawable(drawable);
            // Hidden until animateBubble shows it.
            bubble.setVisibility(View.GONE);
            bubbleViews.add(bubble);
            container.addView(bubble);
            float posX = (float) (Math.random() * width);
            if ((posX + rWidth) >= (float) width) {
                posX = (float) (width - rWidth);
            }
            bubble.setX(posX);
        }
    }

    private void animateRange(int[] range) {
        int height = container.getMeasuredHeight();
        // range is half-open [start, end); indices beyond the current list are skipped, for
        // example after removeBubbleViews cleared it.
        for (int i = range[0]; i < range[1]; i++) {
            if (i < bubbleViews.size()) {
                ImageView bubble = bubbleViews.get(i);
                // Moves the bubble to the end of the container's child order so it draws over the
                // others.
                bubble.bringToFront();
                animateBubble(i, height);
            }
        }
    }

    /**
     * 开始刷新
     */
    public void start() {
        // Without an executor nothing is added or animated.
        if (executor == null) {
            return;
        }
        // Each start adds bubbleCount new views and recreates the finished and animator arrays.
        addBubbleViews();
        finished = new boolean[bubbleCount];
        animatorSets=new AnimatorSet[bubbleCount];
        for (int i = 0; i < bubbleCount; i++) finished[i] = false;
        future = executor.submit(getSequenceTask());
    }

    public Runnable sequenceTask;

    /**
     * The Runnable is created once and reused by every later start.
     */
    public Runnable getSequenceTask() {
        if (sequenceTask == null) {
            sequenceTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        // Slices start at about 0, 500, 1100 and 1700 ms; cancel(true) interrupts
                        // the sleep, ending the task with the remaining messages unsent.
                        handler.sendEmptyMessage(1);
                        Thread.sleep(500);
                        handler.sendEmptyMessage(2);
                        Thread.sleep(600);
                        handler.sendEmptyMessage(3);
                        Thread.sleep(600);
                        handler.sendEmptyMessage(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
        }
        return sequenceTask;
    }

    /**
     * 停止动画并移除所有气泡
     */
    public void stop() {
        cancelAnimators();
        cancelFuture();
        // With finished null, hasUnfinishedBubbles reports false, so checkFinished removes every
        // bubble view; queued slice messages are then dropped.
        finished = null;
        checkFinished();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public Future<?> future;

    private void cancelFuture() {
        if (future == null) {
            return;
        }
        try {
            future.cancel(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
        future = null;
    }

    private void animateBubble(final int i, int ceiling) {

        final ImageView bubble = bubbleViews.get(i);
        bubble.setVisibility(View.VISIBLE);
        AnimatorSet bubbleSet = new AnimatorSet();
        // Kept so cancelAnimators can cancel it later.
        animatorSets[i] = bubbleSet;

        ObjectAnimator rotation = ObjectAnimator.ofFloat(bubble, "rotation", bubbleRotations[i][0], bubbleRotations[i][1]);
        rotation.setDuration(bubbleDurations[i]);

        // translationY runs from minus twice the drawable's intrinsic height down to the
        // container's measured height, over the same duration as the rotation.
        ObjectAnimator position = ObjectAnimator.ofFloat(bubble, "translationY", -drawable.getIntrinsicHeight() * 2, ceiling);
        position.setDuration(bubbleDurations[i]);
        // Two separate play calls with no ordering make both animators run together.
        bubbleSet.play(rotation);
        bubbleSet.play(position);
        bubbleSet.start();

        bubbleSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                bubble.setVisibility(View.GONE);
                // Each bubble marks itself done; checkFinished removes all views only once every
                // bubble in the current run has ended.
                finished[i] = true;
                checkFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
    }

    private boolean[] finished;
    private AnimatorSet[] animatorSets;

    /**
     * A null array, before start or after stop, counts as nothing unfinished.
     */
    public boolean hasUnfinishedBubbles() {
        boolean unfinished = false;
        if (finished == null) {
            return unfinished;
        }
        for (int i = 0; i < bubbleCount; i++) {
            if (!finished[i]) {
                unfinished = true;
                break;
            }
        }
        return unfinished;

    }

    private void checkFinished() {
        if (!hasUnfinishedBubbles()) {
            removeBubbleViews();
        }
    }

    private void cancelAnimators() {
        if (animatorSets!=null) {
            for (AnimatorSet set : animatorSets) {
                if (set!=null) {
                    set.cancel();
                }
            }
        }
        animatorSets=null;
    }

    private void removeBubbleViews() {
        if (bubbleViews != null) {
            for (ImageView imageView : bubbleViews
                    ) {
                imageView.clearAnimation();
                container.removeView(imageView);
            }
            bubbleViews.clear();
        }
    }


    private Handler handler;
    private ExecutorService executor;

    /**
     * Clears the count, views and drawable, so a setter must be called again before the next start
     * does anything; drawableRes is kept.
     */
    public void reset() {
        stop();
        bubbleCount = 0;
        bubbleViews = null;
        drawable = null;

    }


    private static class WeakHandler extends Handler {
        WeakReference<LoadingBubbles> owner;

        public WeakHandler(LoadingBubbles loadingBubbles, Looper mainLooper) {
            super(mainLooper);
            owner = new WeakReference<>(loadingBubbles);
        }

        @Override
        public void dispatchMessage(Message msg) {
            // Once the owner has been collected, messages are ignored.
            if (owner.get() == null) {
                return;
            }
            // Example: bubbleCount 28 gives 4, 7, 14, 28, so the slices are [0,4), [4,7), [7,14)
            // and [14,28); with 3 bubbles the bounds are 0, 0, 1, 3 and the first two messages
            // animate nothing.
            int firstRange = owner.get().bubbleCount / 7;
            int secondRange = owner.get().bubbleCount / 4;
            int thirdRange = owner.get().bubbleCount / 2;
            int lastRange = owner.get().bubbleCount;
            if (msg.what == 1) {
                owner.get().animateRange(new int[]{0, firstRange});
            } else if (msg.what == 2) {
                owner.get().animateRange(new int[]{firstRange, secondRange});
            } else if (msg.what == 3) {
                owner.get().animateRange(new int[]{secondRange, thirdRange});
            } else if (msg.what == 4) {
                owner.get().animateRange(new int[]{thirdRange, lastRange});
            }
        }
    }


}
