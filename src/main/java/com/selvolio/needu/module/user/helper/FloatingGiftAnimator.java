/*
 * Floats eight award images from below the screen's bottom edge upward, each starting 700ms after
 * the previous one, then removes them from the container. showAward runs a fixed order: reset
 * clears any previous run, createGiftViews adds the views, prepareAnimators positions them and
 * builds one animator per view, and startAnimation loads the image into each view and plays all
 * animators together. giftViews and animators are matched by index, so the animators must be built
 * from the current views before startAnimation reads both lists.
 */
package com.selvolio.needu.module.user.helper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.selvolio.needu.AppInitializer;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CommonUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.db.model.UserAward;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FloatingGiftAnimator {

    /**
     * Each image travels for six seconds; the last of eight starts at 7 * 700 = 4900ms, so the
     * whole run ends near 10900ms.
     */
    public static final int DURATION_MS = 6000;

    public static final int DELAY_STEP_MS = 700;

    public static final int GIFT_COUNT = 8;

    private ViewGroup container;

    /**
     * Four square sizes cycled by index, so views 0 and 4 are 58dp, views 1 and 5 are 65dp, and so
     * on.
     */
    private int[][] sizes;

    /**
     * Horizontal start positions as fractions of screen width, shuffled on each run.
     */
    private Float[] xFractions;

    private List<View> giftViews;

    private List<ObjectAnimator> animators;

    private AnimatorSet animatorSet;

    public FloatingGiftAnimator(ViewGroup container) {
        this.container = container;
        giftViews = new ArrayList<View>();
        int dp58 = ViewUtils.dpToPx(getContext(), 58);
        int dp65 = ViewUtils.dpToPx(getContext(), 65);
        int dp70 = ViewUtils.dpToPx(getContext(), 70);
        int dp80 = ViewUtils.dpToPx(getContext(), 80);
        sizes = new int[][]{{dp58, dp58}, {dp65, dp65}, {dp70, dp70}, {dp80, dp80}};
        xFractions = new Float[]{0.1f, 0.25f, 0.3f, 0.38f, 0.53f, 0.56f, 0.63f, 0.7f};
        animators = new ArrayList<ObjectAnimator>();
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            removeGiftViews();
        }
    };

    private Context getContext() {
        return container.getContext();
    }

    public void showAward(UserAward userAward) {
        reset();
        createGiftViews();
        prepareAnimators();
        startAnimation(userAward);
    }

    public void reset() {
        // Drops an end-of-animation removal still queued on the container, on the same versions
        // that post it, so it does not clear the next run's views.
        if (CommonUtils.isKitKatOrLollipop() && hideRunnable != null && container != null) {
            container.removeCallbacks(hideRunnable);
        }

        cancelAnimation();
        removeGiftViews();
    }

    public void stop(){
        reset();
    }

    private void cancelAnimation() {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet.end();
        }
    }

    private void removeGiftViews() {
        if (giftViews != null && !giftViews.isEmpty()) {
            for (View giftView : giftViews) {
                ViewGroup parent = (ViewGroup) giftView.getParent();
                parent.removeView(giftView);
            }
        }

        if (giftViews != null) {
            giftViews.clear();
        }
    }

    private void startAnimation(final UserAward userAward) {
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            animatorSet.end();
        }

        animatorSet = new AnimatorSet();

        int size = animators.size();

        for (int i = 0; i < size; i++) {
            // play adds each animator with no ordering, so all run in parallel and only their
            // start delays stagger them.
            animatorSet.play(animators.get(i));
            ImageView giftView = (ImageView) giftViews.get(i);
            ImageLoader.displayWebp(giftView, userAward.generateUrl(), 0);
        }

        // The set's interpolator is passed to every child animator, giving each image a constant
        // rising speed.
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.start();

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (CommonUtils.isKitKatOrLollipop()) {
                    // On these versions the removal is posted to the container's queue instead of
                    // running inside the end callback.
                    container.post(hideRunnable);
                } else {
                    hideRunnable.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                removeGiftViews();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private void prepareAnimators() {
        int screenWidth = AppInitializer.getInstance().screenWidth;
        int screenHeight = AppInitializer.getInstance().screenHeight;

        List<Float> xFractions = Arrays.asList(this.xFractions);
        // Arrays.asList is backed by the field array, so the shuffle reorders this.xFractions
        // itself and each run gets a new order.
        Collections.shuffle(xFractions);

        animators.clear();

        for (int i = 0, size = giftViews.size(); i < size; i++) {
            ImageView giftView = (ImageView) giftViews.get(i);
            int height = giftView.getLayoutParams().height;

            // Each view starts one own height below the screen's bottom edge, and its animator
            // moves translationY from there to -height.
            giftView.setY(screenHeight + height);
            // x is fraction times width, e.g. 0.25 of a 1080px screen gives 270.
            giftView.setX(xFractions.get(i % this.xFractions.length) * screenWidth);

            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(giftView, "translationY", giftView.getY(), -height);
            objectAnimator.setDuration(DURATION_MS);
            // View i waits i * 700ms, so the third view starts at 1400ms.
            objectAnimator.setStartDelay(i * DELAY_STEP_MS);
            animators.add(objectAnimator);
        }
    }

    private void createGiftViews() {
        for (int i = 0; i < GIFT_COUNT; i++) {
            ImageView giftView = new ImageView(getContext());
            int[] size = sizes[i % sizes.length];
            giftView.setLayoutParams(new ViewGroup.LayoutParams(size[0], size[1]));
            giftView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            giftView.setDrawingCacheEnabled(true);
            giftViews.add(giftView);
            container.addView(giftView);
        }
    }
}
