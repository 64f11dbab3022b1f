/*
 * Drops a shower of egg images down a container view. Callers set the insert index and the size,
 * then choose the egg count and image, which regenerates each egg's duration and angles. They then
 * call start() once the container is measured. start() adds hidden ImageViews and submits a
 * background task that sends four timed messages to a main-looper handler, each starting the fall
 * of the next batch. When an egg's animation ends, the egg is hidden and marked finished; once
 * every egg is finished, all the views are removed, and stop() cancels everything and removes them
 * at once.
 */
package com.selvolio.needu.common.util;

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

import com.selvolio.needu.AppInitializer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * 金蛋下落管理类
 */
public class EggShowerView {

    // 基本下落时长
    public static int baseDelayMs = 3000;
    // 随机附加的下落时长
    public static int randomDelayMs = 3000;
    private List<ImageView> eggViews;
    // 金蛋数量
    private int eggCount;
    private ViewGroup container;
    // 金蛋插入位置
    private int insertIndex = -1;
    // 每个金蛋的下落动画
    private AnimatorSet[] animators;
    private Drawable eggDrawable;
    // 每个金蛋的下落时间
    private int[] durations;
    // 每个金蛋将要旋转的角度
    private float[][] angles;

    // 金蛋资源ID
    private int eggResId;

    // 金蛋宽高
    private int eggSizePx;

    /**
     * Per-egg completion flags. They are null before start() and after stop(), and
     * hasUnfinishedEggs treats null as nothing pending.
     */
    private boolean[] finished;

    private Handler handler;

    public Future<?> sequenceFuture; // 将执行掉落序列的Future,用于取消未执行的

    /**
     * Only the most recently created hide task is kept, so stop() can remove only that one from
     * the container's queue.
     */
    private HideEggTask pendingEndTask;

    public Runnable sequenceTask;// 掉落序列的执行任务

    /**
     * Holds the manager through a WeakReference so queued messages do not keep it alive; once the
     * manager is collected, messages are ignored.
     */
    private static class EggHandler extends Handler {

        WeakReference<EggShowerView> ref;

        public EggHandler(EggShowerView view, Looper mainLooper) {
            super(mainLooper);
            ref = new WeakReference<>(view);
        }

        @Override
        public void dispatchMessage(Message msg) {
            if (ref.get() == null) {
                return;
            }

            int sum = ref.get().eggCount;
            // The split points give four batches. With 28 eggs, p1=4, p2=7 and p3=14, so the
            // batches are [0,4), [4,7), [7,14) and [14,28). With fewer than 7 eggs, the first
            // batch is empty.
            int p1 = sum / 7;
            int p2 = sum / 4;
            int p3 = sum / 2;

            if (msg.what == 1) {
                ref.get().animateRange(new int[]{0, p1});
            } else if (msg.what == 2) {
                ref.get().animateRange(new int[]{p1, p2});
            } else if (msg.what == 3) {
                ref.get().animateRange(new int[]{p2, p3});
            } else if (msg.what == 4) {
                ref.get().animateRange(new int[]{p3, ref.get().eggCount});
            }
        }

    }

    public EggShowerView(ViewGroup container) {
        this.container = container;
        // Messages are handled on the container's main looper, so animateRange touches views on
        // the UI thread even though the sequence task sleeps on a pool thread.
        handler = new EggHandler(this, this.container.getContext().getMainLooper());
    }

    public void setInsertIndex(int insertIndex) {
        this.insertIndex = insertIndex;
    }

    public void setSizePx(int eggSizePx) {
        this.eggSizePx = eggSizePx;
    }

    public void setEggsWithResId(int eggCount, int eggResId) {
        this.eggCount = eggCount;
        this.eggResId = eggResId;
        reset();
    }

    public void setEggsWithDrawable(int eggCount, Drawable drawable) {
        this.eggCount = eggCount;
        this.eggDrawable = drawable;
        this.eggResId = 0;
        reset();
    }

    /**
     * Must run after eggCount changes, because the duration and angle arrays are sized from it.
     */
    private void reset() {
        eggViews = new ArrayList<>();
        // 定义金蛋
        eggDrawable = eggResId == 0 ? eggDrawable : container.getContext().getResources().getDrawable(eggResId);
        generateDurations();
        generateAngles();
    }

    private void generateDurations() {
        /* generate durations */
        durations = new int[eggCount];
        for (int i = 0; i < eggCount; i++) {
            // With the defaults, a Math.random() of 0.5 gives 3000 + 1500 = 4500 ms; the full
            // range is 3000 to just under 6000 ms.
            durations[i] = (int) (baseDelayMs + Math.random() * (randomDelayMs));
        }
    }

    private void generateAngles() {
        /* generate keyframes */
        angles = new float[eggCount][2];

        for (int i = 0; i < eggCount; i++) {
            // first ranges from 0 to 5, so about one egg in six falls without rotating; the others
            // turn between two random angles in [0, 360).
            int first = (int) Math.floor(Math.random() * 6);
            angles[i][0] = first == 0 ? 0.0f : (float) Math.random() * 360;
            angles[i][1] = first == 0 ? 0.0f : (float) Math.random() * 360;
        }
    }

    private void addEggViews() {
        // The edge clamp uses 1.3 times the drawable's intrinsic width, not eggSizePx.
        int width = (int) (eggDrawable.getIntrinsicWidth() * 1.3f);
        int containerWidth = container.getMeasuredWidth();

        int eggSizePx = this.eggSizePx == 0 ? CommonUtils.dpToPx(container.getContext(), 42.f) : this.eggSizePx;

        /* initialize imageviews */
        for (int i = 0; i < eggCount; i++) {
            ImageView imageView = new ImageView(container.getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(eggSizePx, eggSizePx);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageDrawable(eggDrawable);
            imageView.setVisibility(View.GONE);
            eggViews.add(imageView);
            CcpLogHelper.debug("eggViews", "initImages()" + insertIndex);
            if (-1 == insertIndex) {
                container.addView(imageView);
            } else {
                // Every egg is inserted at the same index, so later eggs end up before earlier
                // ones in the child order.
                container.addView(imageView, insertIndex);
            }

            float startX = (float) (Math.random() * (containerWidth));
            // Keeps the egg inside the right edge: with containerWidth 1080, width 130 and a
            // random startX of 1000, startX becomes 950.
            if ((startX + width) >= containerWidth) {
                startX = containerWidth - width;
            }

            imageView.setX(startX);
        }
    }

    private void animateRange(int[] range) {
        int dropHeight = container.getMeasuredHeight();
        for (int i = range[0]; i < range[1]; i++) {
            if (i < eggViews.size()) {
                eggViews.get(i).bringToFront();
                animateEgg(i, dropHeight);
            }
        }
    }

    public void start() {
        addEggViews();
        finished = new boolean[eggCount];
        animators = new AnimatorSet[eggCount];
        for (int i = 0; i < eggCount; i++) {
            finished[i] = false;
        }
        sequenceFuture = AppInitializer.getInstance().threadPool.submit(createSequenceTask());
    }

    private Runnable createSequenceTask() {
        if (sequenceTask == null) {
            sequenceTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        handler.sendEmptyMessage(1);
                        // cancel(true) interrupts this sleep, and the catch then ends the task, so
                        // the later batches are never sent.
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

    private void cancelSequence() {
        if (sequenceFuture == null) {
            return;
        }
        try {
            sequenceFuture.cancel(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        sequenceFuture = null;
    }


    private void animateEgg(int which, int dropHeight) {
        final View view = eggViews.get(which);
        view.setVisibility(View.VISIBLE);

        AnimatorSet animatorSet = new AnimatorSet();
        animators[which] = animatorSet;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", angles[which][0], angles[which][1]);
        animator.setDuration(durations[which]);

        // Each egg starts two drawable heights above its position and ends at the container's
        // measured height. Rotation and fall share one duration, so they finish together.
        ObjectAnimator downwards = ObjectAnimator.ofFloat(view, "translationY", -eggDrawable.getIntrinsicHeight() * 2, dropHeight);
        downwards.setDuration(durations[which]);

        animatorSet.play(animator);
        animatorSet.play(downwards);
        animatorSet.start();

        final int index = which;

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // ignored
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                pendingEndTask = new HideEggTask(view, index);
                // When CommonUtils.isKitKatOrLollipop() is true, the hide runs later through
                // container.post; otherwise it runs at once inside the callback.
                if (CommonUtils.isKitKatOrLollipop()) {
                    container.post(pendingEndTask);
                } else {
                    if (pendingEndTask == null) {
                        pendingEndTask = new HideEggTask(view, index);
                    }
                    pendingEndTask.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // ignored
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // ignored
            }
        });
    }

    /**
     * 是否有未完成的金蛋动画
     *
     * @return boolean
     */
    public boolean hasUnfinishedEggs() {
        if (finished == null) {
            return false;
        }

        boolean hasUnfinished = false;
        for (int i = 0; i < eggCount; i++) {
            if (!finished[i]) {
                hasUnfinished = true;
                break;
            }
        }

        return hasUnfinished;
    }

    private class HideEggTask implements Runnable {

        View view;
        int index;

        public HideEggTask(View view, int index) {
            this.view = view;
            this.index = index;
        }

        public void run() {
            // A null finished array means stop() has run, so hide tasks that run after it do
            // nothing.
            if (view == null || finished == null) {
                return;
            }
            view.setVisibility(View.GONE);
            finished[index] = true;
            finishIfDone();
        }
    }

    private void finishIfDone() {
        if (!hasUnfinishedEggs()) {
            removeEggViews();
        }
    }

    private void cancelAnimators() {
        if (animators != null) {
            for (AnimatorSet set : animators) {
                if (set != null) {
                    set.cancel();
                }
            }
        }
        animators = null;
    }

    private void removeEggViews() {
        if (eggViews != null) {
            for (ImageView view : eggViews) {
                view.clearAnimation();
                container.removeView(view);
            }

            eggViews.clear();
        }
    }

    public void release() {
        stop();

        eggCount = 0;

        // eggViews is now null, so a setEggs call must come before the next start(), because
        // reset() recreates the list.
        eggViews = null;

        eggDrawable = null;
    }

    /**
     * 停止动画播放
     */
    public void stop() {
        // Cancelling a running set also delivers its end callback, which creates hide tasks while
        // finished is still set. finished is nulled right after, so finishIfDone then removes
        // every egg view regardless.
        cancelAnimators();

        cancelSequence();

        finished = null;

        // With finished null, hasUnfinishedEggs returns false, so this step always removes the egg
        // views.
        finishIfDone();

        if (handler != null) {
            // Drops any batch messages that are queued but not yet handled.
            handler.removeCallbacksAndMessages(null);
        }


        if (container != null && pendingEndTask != null && CommonUtils.isKitKatOrLollipop()) {
            container.removeCallbacks(pendingEndTask);
        }

    }

}
