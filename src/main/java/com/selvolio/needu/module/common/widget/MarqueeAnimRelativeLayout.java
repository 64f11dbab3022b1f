package com.selvolio.needu.module.common.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * One marquee banner: once added to its container it runs from where it was placed (the right
 * edge) until it has left on the left, then removes itself and reports the end; dismiss stops it
 * early and reports a cancel.
 */
public class MarqueeAnimRelativeLayout extends RelativeLayout {

    private static final long DURATION_MS = 8000;

    private AnimationCallback callback;
    private ObjectAnimator animator;
    private boolean cancelled;

    public interface AnimationCallback {
        void animEnd();

        void animCancel();
    }

    public MarqueeAnimRelativeLayout(Context context) {
        super(context);
    }

    public MarqueeAnimRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeAnimRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(AnimationCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        cancelled = false;
        post(new Runnable() {
            @Override
            public void run() {
                startRun();
            }
        });
    }

    private void startRun() {
        if (getParent() == null || cancelled) {
            return;
        }
        int width = getLayoutParams() != null && getLayoutParams().width > 0 ? getLayoutParams().width : getWidth();
        animator = ObjectAnimator.ofFloat(this, "x", getX(), -width);
        animator.setDuration(DURATION_MS);
        animator.setInterpolator(new LinearInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                removeSelf();
                if (callback != null) {
                    callback.animEnd();
                }
            }
        });
        animator.start();
    }

    /** Stops the run and takes the banner away. */
    public void dismiss() {
        cancelled = true;
        if (animator != null) {
            animator.cancel();
        }
        removeSelf();
        if (callback != null) {
            callback.animCancel();
        }
    }

    private void removeSelf() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
