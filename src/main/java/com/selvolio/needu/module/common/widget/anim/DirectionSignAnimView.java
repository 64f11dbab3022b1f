/*
 * Animates four copies of one corner image inside a rectangle set by initPosition, each child
 * placed at one corner and turned so the four form a frame. openWithAnimationPart1 fades them in
 * while sliding each from its corner to a spot beside the centre. openWithAnimationPart2 carries
 * each on to the diagonally opposite corner. rotationWithAnimation, after an 850 ms delay, slides
 * each along one edge to the next corner while turning it 90 degrees. All three share one
 * AnimatorSet field and the isAnimRunning flag, so a call made while another is running is
 * ignored; clearAll stops everything and hides the children.
 */
package com.selvolio.needu.module.common.widget.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.selvolio.needu.R;

public class DirectionSignAnimView extends FrameLayout {
    /**
     * Number of corner images built in init; resetChild and the animations position only indices 0
     * to 3.
     */
    private int childCnt = 4;
    /**
     * Child width in dp, converted to pixels by getChildWidth.
     */
    private int childSize = 42;
    private int resId = R.drawable.gift_corner;
    /**
     * startPos, endPos and centerPos are in this view's own coordinates, filled by initPosition;
     * until then all are zero, so every corner and the centre coincide.
     */
    private int[] startPos = new int[2];
    private int[] endPos = new int[2];
    private int[] centerPos = new int[2];
    /**
     * Rebuilt by each animation method and kept so clearAll can stop whichever one ran last.
     */
    private AnimatorSet animatorSet;

    private boolean isAnimRunning = false;

    public DirectionSignAnimView(@NonNull Context context) {
        super(context);
        init();
    }

    public DirectionSignAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DirectionSignAnimView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @RequiresApi(api = 21)
    public DirectionSignAnimView(@NonNull Context context, @Nullable AttributeSet attrs,
                                 int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    /**
     * Pixel width shared by every child, recomputed from the current display density on each call.
     */
    private int getChildWidth() {
        return DirectionSignAnimView.dip2px(getContext(), childSize);
    }

    /**
     * Reads only the drawable's pixel size, since inJustDecodeBounds decodes no pixels, to keep
     * its aspect ratio. Each child is childSize dp wide with a scaled height: at density 2 a 60x30
     * image gives 84 px wide and 84*30/60 = 42 px high.
     */
    private void init() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), resId, options);
        float childWidth = options.outWidth;
        float childHeight = options.outHeight;

        for (int i = 0; i < childCnt; i++) {
            ImageView imageView = new ImageView(getContext());
            LayoutParams layoutParams = new LayoutParams(getChildWidth(), (int)(getChildWidth()*childHeight/childWidth));
            imageView.setLayoutParams(layoutParams);
            imageView.setAdjustViewBounds(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView);
        }
    }

    /**
     * The parameters shadow the fields. The fields get local coordinates, with start at (0, 0) and
     * end at the size, while setX/setY use the caller's startPos. E.g. start (100, 200) and end
     * (400, 500) give a 300x300 frame at x=100, y=200, with endPos (300, 300) and centerPos (150,
     * 150). Layout params must already exist, so the view must be in a parent.
     */
    public void initPosition(int[] startPos, int[] endPos) {
        getLayoutParams().width = endPos[0] - startPos[0];
        getLayoutParams().height = endPos[1] - startPos[1];
        this.startPos[0] = 0;
        this.startPos[1] = 0;
        this.endPos[0] = endPos[0]-startPos[0];
        this.endPos[1] = endPos[1]-startPos[1];
        centerPos[0] = (this.endPos[0]-this.startPos[0])/2;
        centerPos[1] = (this.endPos[1]-this.startPos[1])/2;
        invalidate();
        // The children go to their corners but stay hidden until an animation shows them.
        resetChild();
        for (int i = 0; i < getChildCount(); i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            imageView.setVisibility(GONE);
        }
        setX(startPos[0]);
        setY(startPos[1]);
    }

    /**
     * Gives child i a rotation of 90*(i+1) degrees (90, 180, 270, 360) and places it clockwise
     * from the top-left: 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left. The right and
     * bottom corners subtract the child's size, and getWidth()/getHeight() are 0 until the
     * children have been laid out, so before that those corners use the raw endPos values.
     */
    private void resetChild() {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            imageView.setImageResource(resId);
            imageView.setRotation(90*(i+1));
            if(i == 0) {
                imageView.setX(startPos[0]);
                imageView.setY(startPos[1]);
            } else if(i == 1) {
                imageView.setX(endPos[0]-imageView.getWidth());
                imageView.setY(startPos[1]);
            } else if(i == 2) {
                imageView.setX(endPos[0]-imageView.getWidth());
                imageView.setY(endPos[1]-imageView.getHeight());
            } else if(i == 3) {
                imageView.setX(startPos[0]);
                imageView.setY(endPos[1]-imageView.getHeight());
            }
        }
    }

    /**
     * Each child turns 180 degrees from its resting angle, fades in, and slides from its corner to
     * a spot touching the centre point from the far side. Child 0 ends with its top-left at
     * centerPos, child 1 with its top-right there, child 2 with its bottom-right and child 3 with
     * its bottom-left. With centerPos (150, 150), endPos (300, 300) and a 40 px child, child 1
     * moves in x from 260 to 110. The children are not reset at the end, so Part2 picks them up
     * from the centre.
     */
    public void openWithAnimationPart1(final IAnimCallback animCallback) {
        if(isAnimRunning) return;
        isAnimRunning = true;
        resetChild();

        animatorSet = new AnimatorSet();
        for (int i = 0; i < getChildCount(); i++) {
            final ImageView imageView = (ImageView) getChildAt(i);
            imageView.setRotation(90*(i+1)+180);
            imageView.setVisibility(VISIBLE);
            ObjectAnimator alphaObjectAnimator = ObjectAnimator.ofFloat(imageView, "alpha", 0f, 1f);
            ObjectAnimator moveObjectAnimatorX = null;
            ObjectAnimator moveObjectAnimatorY = null;

            if(i == 0) {
                moveObjectAnimatorX = ObjectAnimator.ofFloat(imageView, "translationX", startPos[0], centerPos[0]);
                moveObjectAnimatorY = ObjectAnimator.ofFloat(imageView, "translationY", startPos[1], centerPos[1]);
            } else if(i == 1) {
                moveObjectAnimatorX = ObjectAnimator.ofFloat(imageView, "translationX", endPos[0]-imageView.getWidth(), centerPos[0]-imageView.getWidth());
                moveObjectAnimatorY = ObjectAnimator.ofFloat(imageView, "translationY", startPos[1], centerPos[1]);
            } else if(i == 2) {
                moveObjectAnimatorX = ObjectAnimator.ofFloat(imageView, "translationX", endPos[0]-imageView.getWidth(), centerPos[0]-imageView.getWidth());
                moveObjectAnimatorY = ObjectAnimator.ofFloat(imageView, "translationY", endPos[1]-imageView.getHeight(),centerPos[1]-imageView.getHeight());
            } else if(i == 3) {
                moveObjectAnimatorX = ObjectAnimator.ofFloat(imageView, "translationX", startPos[0], centerPos[0]);
                moveObjectAnimatorY = ObjectAnimator.ofFloat(imageView, "translationY", endPos[1]-imageView.getHeight(), centerPos[1]-imageView.getHeight());
            }

            if(moveObjectAnimatorX != null) {
                animatorSet.play(moveObjectAnimatorX).with(moveObjectAnimatorY);
            }
            // Played with no ordering, so each fade runs alongside the moves from time 0.
            animatorSet.play(alphaObjectAnimator);
        }
        // The set's duration overrides every child animator, so all moves and fades take 250 ms
        // together.
        animatorSet.setDuration(250);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimRunning = false;
                if (animCallback != null) {
                    animCallback.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * Continues from where Part1 leaves the children, without a reset, so they keep Part1's
     * flipped rotation. Each slides from beside the centre to the corner diagonally opposite its
     * starting one, e.g. child 0 goes from the centre to the bottom-right at endPos minus its
     * size. The start values are given explicitly, so the children start from the centre spots
     * even when Part1 did not run first.
     */
    public void openWithAnimationPart2(final IAnimCallback animCallback) {
        if(isAnimRunning) return;
        isAnimRunning = true;

        animatorSet = new AnimatorSet();
        for (int i = 0; i < getChildCount(); i++) {
            final ImageView imageView = (ImageView) getChildAt(i);
            imageView.setVisibility(VISIBLE);
            ObjectAnimator moveObjectAnimatorX = null;
            ObjectAnimator moveObjectAnimatorY = null;

            if(i == 0) {
                moveObjectAnimatorX = ObjectAnimator.ofFloat(imageView, "translationX", centerPos[0], endPos[0]-imageView.getWidth());
                moveObjectAnimatorY = ObjectAnimator.ofFloat(imageView, "translationY", centerPos[1], endPos[1]-imageView.getHeight());
            } else if(i == 1) {
                moveObjectAnimatorX = ObjectAnimator.ofFloat(imageView, "translationX", centerPos[0]-imageView.getWidth(), startPos[0]);
                moveObjectAnimatorY = ObjectAnimator.ofFloat(imageView, "translationY", centerPos[1], endPos[1]-imageView.getHeight());
            } else if(i == 2) {
                moveObjectAnimatorX = ObjectAnimator.ofFloat(imageView, "translationX", centerPos[0]-imageView.getWidth(), startPos[0]);
                moveObjectAnimatorY = ObjectAnimator.ofFloat(imageView, "translationY", centerPos[1]-imageView.getHeight(), startPos[1]);
            } else if(i == 3) {
                moveObjectAnimatorX = ObjectAnimator.ofFloat(imageView, "translationX", centerPos[0], endPos[0]-imageView.getWidth());
                moveObjectAnimatorY = ObjectAnimator.ofFloat(imageView, "translationY", centerPos[1]-imageView.getHeight(), startPos[1]);
            }

            if(moveObjectAnimatorX != null) {
                animatorSet.play(moveObjectAnimatorX).with(moveObjectAnimatorY);
            }
        }
        animatorSet.setDuration(250);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimRunning = false;
                // Returns the children to their resting corners and angles before the callback
                // runs.
                resetChild();
                if (animCallback != null) {
                    animCallback.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * After resetChild, each child slides along one edge to the next corner clockwise while
     * turning 90 degrees. Child 0 moves along the top edge from top-left to top-right and from 90
     * to 180 degrees, which is exactly child 1's resting pose. Because each child ends in the next
     * one's pose, the resetChild at the end causes no visible jump. Each child moves on one axis
     * only; the other stays at its corner value.
     */
    public void rotationWithAnimation(final IAnimCallback animCallback) {
        if(isAnimRunning) return;
        isAnimRunning = true;
        resetChild();

        animatorSet = new AnimatorSet();
        for (int i = 0; i < getChildCount(); i++) {
            final ImageView imageView = (ImageView) getChildAt(i);
            imageView.setVisibility(VISIBLE);
            ObjectAnimator rotationObjectAnimator = ObjectAnimator.ofFloat(imageView, "rotation", imageView.getRotation(), imageView.getRotation()+90);
            ObjectAnimator moveObjectAnimatorX = null;
            ObjectAnimator moveObjectAnimatorY = null;
            if(i == 0) {
                moveObjectAnimatorX = ObjectAnimator.ofFloat(imageView, "translationX", startPos[0], endPos[0]-imageView.getWidth());
            } else if(i == 1) {
                moveObjectAnimatorY = ObjectAnimator.ofFloat(imageView, "translationY", startPos[1], endPos[1]-imageView.getHeight());
            } else if(i == 2) {
                moveObjectAnimatorX = ObjectAnimator.ofFloat(imageView, "translationX", endPos[0]-imageView.getWidth(), startPos[0]);
            } else if(i == 3) {
                moveObjectAnimatorY = ObjectAnimator.ofFloat(imageView, "translationY", endPos[1]-imageView.getHeight(), startPos[1]);
            }
            if(moveObjectAnimatorX != null) {
                animatorSet.play(moveObjectAnimatorX);
            }
            if(moveObjectAnimatorY != null) {
                animatorSet.play(moveObjectAnimatorY);
            }
            animatorSet.play(rotationObjectAnimator);
        }
        // Runs from 850 ms to 1050 ms after start(), and this duration applies to the slides and
        // rotations alike.
        animatorSet.setDuration(200);
        animatorSet.setStartDelay(850);
        // Added before start(), unlike in the other two methods, so onAnimationStart is received
        // too.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                Log.e("wx", "animatorSet onAnimationStart");
                if(animCallback != null) {
                    // Passes the set's 850 ms start delay, which the caller can use to line up its
                    // own timing.
                    animCallback.onAnimationStart(animation, 850);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.e("wx", "animatorSet onAnimationEnd");
                isAnimRunning = false;
                resetChild();
                if (animCallback != null) {
                    animCallback.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isAnimRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.start();
    }

    /**
     * True from a call that starts any of the three animations until that animation ends or is
     * cancelled, or until clearAll runs.
     */
    public boolean isRunning() {
        return isAnimRunning;
    }

    /**
     * Does not check isAnimRunning: the last set built is stopped either way. Its listeners are
     * removed first, so neither the end callback nor the listener's resetChild runs, and the
     * children are then reset and hidden here.
     */
    public void clearAll() {
        if(animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.end();
            animatorSet.cancel();
        }
        isAnimRunning = false;
        resetChild();
        for (int i = 0; i < getChildCount(); i++) {
            ImageView imageView = (ImageView) getChildAt(i);
            imageView.setVisibility(GONE);
        }
        invalidate();
    }

    /**
     * Converts dp to pixels, adding 0.5 before truncation to round to the nearest pixel: 42 dp at
     * density 2.75 is 115.5, which becomes 116.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
