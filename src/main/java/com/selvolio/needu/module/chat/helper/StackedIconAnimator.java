/*
 * Cycles a stack of icons in a FrameLayout. The last child is the front icon, the one before it
 * sits half-transparent at 0.9 scale, and the rest are hidden. Each cycle, playNext animates the
 * front three children together. The front view is then removed and an equivalent ImageView is
 * added at index 0, so the icons rotate while the child count, and therefore currentIndex, stays
 * the same. Handler messages start the cycles: the first 3000 ms after setIcons, then 2000 ms
 * after each animation ends.
 */
package com.selvolio.needu.module.chat.helper;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvolio.needu.common.util.ViewUtils;

/**
 * 聊天室，上麦按钮自动动画类，图片轮播效果
 *
 * 描述： 逆向播放图片
 */
public class StackedIconAnimator {

    private Context context;

    private int iconResIds[];
    /**
     * Horizontal step in pixels (25dp) between stacked icons.
     */
    private int offset;

    /**
     * Built without a Looper argument, so it uses the Looper of the constructing thread; any
     * message runs playNext.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            playNext();
        }
    };
    /**
     * Index of the front (last) child; set once per rebuild.
     */
    private int currentIndex;
    private FrameLayout container;
    /**
     * Incremented on each rebuild so that animation ends from an older icon set are ignored.
     */
    private int generation;
    private boolean paused;

    public StackedIconAnimator(Context context, FrameLayout container) {
        this.context = context;
        this.container = container;
        this.offset = ViewUtils.dpToPx(context, 25f);
    }

    public void setIcons(int[] iconIds) {
        this.iconResIds = iconIds;
        buildViews();
    }

    private int getIconSize() {
        return ViewUtils.dpToPx(context, 34f);
    }


    private void buildViews() {
        // A null or empty icon array leaves the current views and schedule unchanged.
        if (iconResIds == null || iconResIds.length == 0) return;
        container.removeAllViews();
        int size = iconResIds.length;
        for (int i = 0; i < size; i++) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getIconSize(), getIconSize());
            lp.gravity = Gravity.CENTER;
            ImageView img = new ImageView(context);
            img.setTag(i);
            img.setImageResource(iconResIds[i]);
            // Example: with 4 icons, index 3 is the front, index 2 is the half-visible second, and
            // indices 0 and 1 are GONE.
            if (i == size - 2) {
                lp.rightMargin = -offset;
                img.setAlpha(0.5f);
                img.setScaleX(0.9f);
                img.setScaleY(0.9f);
            }
            container.addView(img, lp);
            if (i < size - 2) {
                img.setVisibility(View.GONE);
            }
        }
        currentIndex = container.getChildCount() - 1;
        // Recreates the handler after release has set it to null.
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    playNext();
                }
            };
        }
        generation++;
        paused = false;
        // Clears earlier messages so a rebuild restarts timing at 3000 ms instead of running two
        // loops.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(0, 3000);
    }

    private void playNext() {
        // 三个视图需要动画
        View current = container.getChildAt(currentIndex);
        View next = container.getChildAt(currentIndex - 1);
        View next2 = container.getChildAt(currentIndex - 2);

        // With fewer than three children nothing animates and no next cycle is scheduled, so the
        // loop ends.
        if (current == null || next == null || next2 == null) return;
        AnimatorSet set = new AnimatorSet();

        // 最上层的
        float x1 = current.getTranslationX();
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(current, "translationX", x1, x1 - ViewUtils.dpToPx(context, 15f));
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(current, "alpha", 1f, 0f);

        // 中间的
        float x2 = next.getTranslationX();
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(next, "translationX", x2, x2 - offset);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(next, "alpha", 0.5f, 1f);
        ObjectAnimator animator5 = ObjectAnimator.ofFloat(next, "scaleX", 0.9f, 1f);
        ObjectAnimator animator6 = ObjectAnimator.ofFloat(next, "scaleY", 0.9f, 1f);

        // 下面的
        next2.setVisibility(View.VISIBLE);
        // Grows from zero scale into the second slot, ending offset to the right at 0.5 alpha and
        // 0.9 scale, the values the middle view starts from.
        ObjectAnimator animator7 = ObjectAnimator.ofFloat(next2, "translationX", 0f, offset);
        ObjectAnimator animator8 = ObjectAnimator.ofFloat(next2, "alpha", 0f, 0.5f);
        ObjectAnimator animator9 = ObjectAnimator.ofFloat(next2, "scaleX", 0f, 0.9f);
        ObjectAnimator animator10 = ObjectAnimator.ofFloat(next2, "scaleY", 0f, 0.9f);
        final int gen = generation;
        animator10.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Skips the cleanup if setIcons rebuilt the views during this animation.
                if (container == null || gen != generation) return;
                View current = container.getChildAt(currentIndex);
                // After release the container is empty, so no child is found and no cycle is
                // scheduled.
                if (current == null) return;
                current.setVisibility(View.GONE);
                int iconIndex = (int) current.getTag();

                container.removeViewAt(currentIndex);

                ImageView imageView = new ImageView(context);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getIconSize(), getIconSize());
                lp.gravity = Gravity.CENTER;
                imageView.setTag(iconIndex);
                imageView.setImageResource(iconResIds[iconIndex]);
                imageView.setVisibility(View.GONE);
                // Index 0 is the back of the stack; the new hidden view waits there until it
                // becomes third from the front.
                container.addView(imageView, 0, lp);

                // 计算下一次的时间
                int baseDelay = 1000;
                // Only animator10's end schedules the next cycle; all ten animators share the 500
                // ms duration.
                if (handler != null && !paused) handler.sendEmptyMessageDelayed(0, baseDelay * 2);
            }
        });

        set.play(animator1).with(animator2).with(animator3).with(animator4).with(animator5)
                .with(animator6).with(animator7).with(animator8).with(animator9).with(animator10);

        set.setDuration(500);
        set.start();
    }

    /**
     * Also stops a running animation from scheduling the next cycle, because the end listener
     * checks paused; setIcons clears the flag.
     */
    public void pause() {
        paused = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A later setIcons creates a new handler and restarts the cycle.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.removeMessages(0);
            handler = null;
        }
        if (container != null) container.removeAllViews();
    }
}
