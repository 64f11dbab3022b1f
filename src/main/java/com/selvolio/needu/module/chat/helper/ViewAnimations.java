/*
 * Static factories for property animations on a view, all but the translation lasting 300 ms. The
 * bounce scales from 0.8 up to 2.3 and back to 1 while fading to half alpha and back. The shrink
 * goes to 0.8 and the grow goes from 0.8 back to 1. The translation moves along x with a range,
 * duration and interpolator given by the caller. The factories return animators that are not
 * started; playInSequence chains two of them and starts them right away.
 */
package com.selvolio.needu.module.chat.helper;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.view.View;

public class ViewAnimations {

    /**
     * With three values per property, the keyframes fall at fractions 0, 0.5 and 1, so the peak
     * scale of 2.3 and alpha of 0.5 come at about 150 ms.
     */
    public static ObjectAnimator createBounceAnimator(View targetView) {
        return ObjectAnimator.ofPropertyValuesHolder(targetView, PropertyValuesHolder.ofFloat("scaleX",
                0.8f, 2.3f, 1), PropertyValuesHolder.ofFloat("scaleY", 0.8f, 2.3f, 1),
                PropertyValuesHolder.ofFloat("alpha", 1, .5f, 1)).setDuration(300);
    }

    /**
     * Shrink ends at 0.8, the value grow starts from, so grow after shrink returns the view to
     * normal size without a jump.
     */
    public static ObjectAnimator createShrinkAnimator(View targetView) {
        return ObjectAnimator.ofPropertyValuesHolder(targetView, PropertyValuesHolder.ofFloat("scaleX",
                1, .8f), PropertyValuesHolder.ofFloat("scaleY", 1, .8f)).setDuration(300);
    }

    public static ObjectAnimator createGrowAnimator(View targetView) {
        return ObjectAnimator.ofPropertyValuesHolder(targetView, PropertyValuesHolder.ofFloat("scaleX",
                .8f, 1), PropertyValuesHolder.ofFloat("scaleY", .8f, 1)).setDuration(300);
    }

    /**
     * translationX is an offset from the view's layout position, so start and end are relative
     * values, not screen coordinates.
     */
    public static ObjectAnimator createTranslationAnimator(View targetView, float start, float end, int duration, TimeInterpolator interpolator) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "translationX", new float[]{start, end});
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        return animator;
    }

    public static AnimatorSet playInSequence(ObjectAnimator playAnimator, ObjectAnimator afterAnimator) {
        AnimatorSet animatorSet = new AnimatorSet();
        // afterAnimator starts when playAnimator ends. The returned set is already running, so
        // callers can cancel it or add listeners to it.
        animatorSet.play(playAnimator).before(afterAnimator);
        animatorSet.start();
        return animatorSet;
    }
}
