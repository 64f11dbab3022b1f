/*
 * Plays a one-shot burst at the centre of a rectangle. A light-circle image and a star image,
 * stacked at the centre of this frame, grow in, spin, then swell to 2.5x while fading out, over
 * about 1.1 seconds. A caller first sizes and places the frame with initPosition, then calls
 * openWithAnimation. The shared isAnimRunning flag, also exposed through isRunning, blocks a
 * second start while one is playing. clearAll stops the set, drops its listeners so no end
 * callback fires, and hides both images again.
 */
package com.selvolio.needu.module.common.widget.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvolio.needu.R;

public class CenterSignAnimView extends FrameLayout {
    /**
     * Both children are created once in init and reused by every run; they stay GONE until a run's
     * reset step shows them.
     */
    private ImageView lightCircleView;
    private ImageView starView;
    /**
     * Rebuilt on each openWithAnimation call and kept so clearAll can stop the current run.
     */
    private AnimatorSet animatorSet;

    private int lightCircleResId = R.drawable.gift_circle;
    private int starResId = R.drawable.gift_star;

    /**
     * Set at the start of a run and cleared on end, cancel or clearAll; openWithAnimation returns
     * at once while it is true.
     */
    private boolean isAnimRunning = false;

    public CenterSignAnimView(@NonNull Context context) {
        super(context);
        init();
    }

    public CenterSignAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CenterSignAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @RequiresApi(api = 21)
    public CenterSignAnimView(@NonNull Context context, @Nullable AttributeSet attrs,
                              int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    /**
     * Builds the two centred, wrap-content children in drawing order, with the star added last so
     * it draws above the circle; both start hidden.
     */
    private void init() {
        LayoutParams lightCircleLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lightCircleLayoutParams.gravity = Gravity.CENTER;
        lightCircleView = new ImageView(getContext());
        lightCircleView.setScaleType(ImageView.ScaleType.CENTER);
        lightCircleView.setImageResource(lightCircleResId);
        lightCircleView.setLayoutParams(lightCircleLayoutParams);
        addView(lightCircleView);
        lightCircleView.setVisibility(GONE);

        LayoutParams starParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        starParams.gravity = Gravity.CENTER;
        starView = new ImageView(getContext());
        starView.setScaleType(ImageView.ScaleType.CENTER);
        starView.setImageResource(starResId);
        starView.setLayoutParams(starParams);
        addView(starView);
        starView.setVisibility(GONE);
    }

    /**
     * Sizes the frame to the rectangle spanned by the two points and moves it to the first one,
     * e.g. start (100, 200) and end (400, 500) give a 300x300 frame at x=100, y=200. Layout params
     * must already exist, so the view must be in a parent, and endPos below or right of startPos
     * keeps the size positive.
     */
    public void initPosition(int[] startPos, int[] endPos) {
        getLayoutParams().width = endPos[0] - startPos[0];
        getLayoutParams().height = endPos[1] - startPos[1];
        setX(startPos[0]);
        setY(startPos[1]);
        invalidate();
    }

    /**
     * Posted by openWithAnimation to show both images 250 ms after the start, when their grow-in
     * animators begin.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            resetViews();
        }
    };

    /**
     * Restores full opacity and unit scale, so a run that follows a faded, 2.5x-scaled one starts
     * from a normal state.
     */
    private void resetViews() {
        lightCircleView.setVisibility(VISIBLE);
        lightCircleView.setAlpha(1f);
        lightCircleView.setScaleX(1f);
        lightCircleView.setScaleY(1f);

        starView.setVisibility(VISIBLE);
        starView.setAlpha(1f);
        starView.setScaleX(1f);
        starView.setScaleY(1f);
    }

    /**
     * Removes a pending reset first, otherwise it could make the images visible again after they
     * are hidden below. Listeners are removed before end(), so the caller's end callback does not
     * fire for a cleared run.
     */
    public void clearAll() {
        lightCircleView.removeCallbacks(resetRunnable);
        if(animatorSet != null && animatorSet.isRunning()) {
            animatorSet.removeAllListeners();
            animatorSet.end();
            animatorSet.cancel();
        }
        isAnimRunning = false;
        lightCircleView.setVisibility(GONE);
        starView.setVisibility(GONE);
    }

    /**
     * Schedules every animator on one set by start offset in ms. Both images grow from 0 to 1 at
     * 250-500, the circle spins at 500-1100 and the star at 375-1100, and both swell to 2.5x and
     * fade out at 875-1075, so the burst ends at about 1100 ms. The callback may be null.
     */
    public void openWithAnimation(final IAnimCallback animCallback) {
        // A call made during a running burst is ignored, and the callback passed with it is never
        // invoked.
        if(isAnimRunning) return;

        isAnimRunning = true;
        lightCircleView.postDelayed(resetRunnable, 250);

        animatorSet = new AnimatorSet();

        ObjectAnimator lightScaleAnimator1 = ObjectAnimator.ofFloat(lightCircleView, "scaleX",
                0.0f, 1.0f);
        ObjectAnimator lightScaleAnimator2 = ObjectAnimator.ofFloat(lightCircleView, "scaleY",
                0.0f, 1.0f);
        lightScaleAnimator1.setDuration(250);
        lightScaleAnimator2.setDuration(250);
        // after(250) is a 250 ms delay measured from the set's start, not an ordering after
        // another animator.
        animatorSet.play(lightScaleAnimator1).with(lightScaleAnimator2).after(250);

        ObjectAnimator lightRotateAnimator = ObjectAnimator.ofFloat(lightCircleView, "rotation",
                0f, 360f);
        lightRotateAnimator.setDuration(600);
        animatorSet.play(lightRotateAnimator).after(500);

        ObjectAnimator lightScaleAnimator4 = ObjectAnimator.ofFloat(lightCircleView, "scaleX",
                1f, 2.5f);
        ObjectAnimator lightScaleAnimator5 = ObjectAnimator.ofFloat(lightCircleView, "scaleY",
                1f, 2.5f);
        lightScaleAnimator4.setDuration(200);
        lightScaleAnimator5.setDuration(200);
        animatorSet.play(lightScaleAnimator4).with(lightScaleAnimator5).after(875);

        ObjectAnimator lightAlphaAnimator = ObjectAnimator.ofFloat(lightCircleView, "alpha",
                1f, 0f);
        lightAlphaAnimator.setDuration(200);
        animatorSet.play(lightAlphaAnimator).after(875);

        ObjectAnimator starScaleAnimator1 = ObjectAnimator.ofFloat(starView, "scaleX",
                0.0f, 1.0f);
        ObjectAnimator starScaleAnimator2 = ObjectAnimator.ofFloat(starView, "scaleY",
                0.0f, 1.0f);
        starScaleAnimator1.setDuration(250);
        starScaleAnimator2.setDuration(250);
        animatorSet.play(starScaleAnimator1).with(starScaleAnimator2).after(250);

        ObjectAnimator starRotateAnimator = ObjectAnimator.ofFloat(starView, "rotation",
                0f, 360f);
        starRotateAnimator.setDuration(725);
        animatorSet.play(starRotateAnimator).after(375);

        ObjectAnimator starScaleAnimator4 = ObjectAnimator.ofFloat(starView, "scaleX",
                1f, 2.5f);
        ObjectAnimator starScaleAnimator5 = ObjectAnimator.ofFloat(starView, "scaleY",
                1f, 2.5f);
        starScaleAnimator4.setDuration(200);
        starScaleAnimator5.setDuration(200);
        animatorSet.play(starScaleAnimator4).with(starScaleAnimator5).after(875);

        ObjectAnimator starAlphaAnimator = ObjectAnimator.ofFloat(starView, "alpha",
                1f, 0f);
        starAlphaAnimator.setDuration(200);
        animatorSet.play(starAlphaAnimator).after(875);

        // The listener is attached after start(), so it handles only the end and cancel events.
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flag is cleared before the callback, so the callback can start a new burst
                // at once.
                isAnimRunning = false;
                if (animCallback != null) {
                    animCallback.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Only the flag is reset here; under the Animator contract a cancel is then
                // followed by onAnimationEnd.
                isAnimRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    public boolean isRunning() {
        return isAnimRunning;
    }
}
