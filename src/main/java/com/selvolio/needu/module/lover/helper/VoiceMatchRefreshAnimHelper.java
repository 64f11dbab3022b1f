/*
 * Shows a voice-matching overlay of three rings and an avatar: each ring loops from scale 1 to 5
 * while its alpha drops from 0.3 to 0.1, started 0, 1 and 2 seconds apart, and the avatar fades in
 * and then pulses. show() inflates, attaches and starts everything and is ignored while rootView
 * is set; hide() stops the animations, detaches the view and clears rootView so the next show()
 * starts again. The rings use view Animations; the avatar uses an AnimatorSet of property
 * animators, started with the rings and stopped with them.
 */
package com.selvolio.needu.module.lover.helper;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.selvolio.needu.R;

public class VoiceMatchRefreshAnimHelper {

    public static final int REFRESH_DELAY = 1000;

    /**
     * Ring cycle of 3 s, so the ring starts fall at 1000 ms and 2000 ms and the avatar pulse lasts
     * 2000 ms.
     */
    private static final int ANIM_DURATION = 3000;
    private static final int ROTATE_DURATION = 720;

    /**
     * The alpha stops at 0.1, not 0, so a ring is still faintly visible at full size before it
     * jumps back to 0.3 at scale 1.
     */
    private static final float START_ALPHA = 0.3f;
    private static final float END_ALPHA = 0.1f;

    private Context context;
    private View rootView;

    private boolean stopped = false;

    /**
     * Kept so stopAnimations() can remove the same pending instances.
     */
    private Runnable layerTwoStart;
    private Runnable layerThreeStart;

    private View layerOne;
    private AnimationSet layerOneSet;
    private AlphaAnimation layerOneAlpha;
    private ScaleAnimation layerOneScale;

    private View layerTwo;
    private AnimationSet layerTwoSet;
    private AlphaAnimation layerTwoAlpha;
    private ScaleAnimation layerTwoScale;

    private View layerThree;
    private AnimationSet layerThreeSet;
    private AlphaAnimation layerThreeAlpha;
    private ScaleAnimation layerThreeScale;

    private ImageView avatarView;
    private AnimatorSet animatorSet;

    private RotateAnimation rotateAnim;

    public VoiceMatchRefreshAnimHelper(Context context) {
        this.context = context;
    }

    private void initViews() {
        if (rootView == null) {
            // Inflated without a parent; the layout params come from parentGroup in addView.
            rootView = LayoutInflater.from(context).inflate(R.layout.view_voice_matching_ani, null);
            layerOne = rootView.findViewById(R.id.view_realtime_layer_one);
            layerTwo = rootView.findViewById(R.id.view_realtime_layer_two);
            layerThree = rootView.findViewById(R.id.view_realtime_layer_three);
            avatarView = (ImageView) rootView.findViewById(R.id.iv_realtime_avatar);
        }
    }

    /**
     * Does nothing while an overlay is already attached, so repeated calls before hide() add no
     * second copy.
     */
    public void show(ViewGroup parentGroup) {
        if (rootView != null) {
            return;
        }
        initViews();
        parentGroup.addView(rootView);
        createAnimations();
        startLayerAnimations();
    }

    public void hide() {
        if (rootView == null) {
            return;
        }
        stopAnimations();
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        rootView = null;
    }

    private void startLayerAnimations() {
        stopped = false;
        layerOne.startAnimation(layerOneSet);
        layerTwoStart = new Runnable() {
            @Override
            public void run() {
                if (stopped) {
                    return;
                }
                layerTwo.startAnimation(layerTwoSet);
            }
        };
        layerTwo.postDelayed(layerTwoStart, ANIM_DURATION / 3);

        layerThreeStart = new Runnable() {
            @Override
            public void run() {
                if (stopped) {
                    return;
                }
                layerThree.startAnimation(layerThreeSet);
            }
        };
        // Multiplying before dividing gives exactly 2000 ms here (6000 / 3).
        layerThree.postDelayed(layerThreeStart, ANIM_DURATION * 2 / 3);
        startAvatarPulse();
    }


    private void stopAnimations() {
        // The flag and removeCallbacks come first so no pending layer start can run once clearing
        // begins.
        stopped = true;
        layerTwo.removeCallbacks(layerTwoStart);
        layerThree.removeCallbacks(layerThreeStart);
        layerOne.clearAnimation();
        layerTwo.clearAnimation();
        layerThree.clearAnimation();
        // The avatar pulse runs on its own AnimatorSet, which clearAnimation does not touch, so it
        // has to be stopped separately.
        stopAvatarPulse();
    }

    /**
     * A shared interpolator per set, a repeat count of Integer.MAX_VALUE for an endless loop, and
     * the scale pivot at each ring's centre.
     */
    private void createAnimations() {

        // 第一层动画
        layerOneAlpha = new AlphaAnimation(START_ALPHA, END_ALPHA);
        layerOneAlpha.setDuration(ANIM_DURATION);
        layerOneAlpha.setRepeatCount(Integer.MAX_VALUE);
        layerOneScale = new ScaleAnimation(1.0f, 5.0f, 1.0f, 5.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        layerOneScale.setDuration(ANIM_DURATION);
        layerOneScale.setRepeatCount(Integer.MAX_VALUE);
        layerOneSet = new AnimationSet(true);
        layerOneSet.addAnimation(layerOneAlpha);
        layerOneSet.addAnimation(layerOneScale);

        // 第二层动画
        layerTwoAlpha = new AlphaAnimation(START_ALPHA, END_ALPHA);
        layerTwoAlpha.setDuration(ANIM_DURATION);
        layerTwoAlpha.setRepeatCount(Integer.MAX_VALUE);
        layerTwoScale = new ScaleAnimation(1.0f, 5.0f, 1.0f, 5.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        layerTwoScale.setDuration(ANIM_DURATION);
        layerTwoScale.setRepeatCount(Integer.MAX_VALUE);
        layerTwoSet = new AnimationSet(true);
        layerTwoSet.addAnimation(layerTwoAlpha);
        layerTwoSet.addAnimation(layerTwoScale);

        // 第三层动画
        layerThreeAlpha = new AlphaAnimation(START_ALPHA, END_ALPHA);
        layerThreeAlpha.setDuration(ANIM_DURATION);
        layerThreeAlpha.setRepeatCount(Integer.MAX_VALUE);
        layerThreeScale = new ScaleAnimation(1.0f, 5.0f, 1.0f, 5.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        layerThreeScale.setDuration(ANIM_DURATION);
        layerThreeScale.setRepeatCount(Integer.MAX_VALUE);
        layerThreeSet = new AnimationSet(true);
        layerThreeSet.addAnimation(layerThreeAlpha);
        layerThreeSet.addAnimation(layerThreeScale);

        // 中间图标旋转动画
        rotateAnim = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(ROTATE_DURATION);
        rotateAnim.setRepeatCount(Integer.MAX_VALUE);
    }


    private void startAvatarPulse() {
        // Does not restart a pulse that is still running, and does nothing before the views are
        // inflated.
        if (animatorSet != null && animatorSet.isRunning()) {
            return;
        }
        if (avatarView == null) {
            return;
        }

        animatorSet = new AnimatorSet();
        // Keyframes 1.0, 0.5, 1.0 shrink the avatar to half size and back in each cycle.
        ObjectAnimator avatarScaleX = ObjectAnimator.ofFloat(avatarView, "scaleX", 1.0f, 0.5f, 1.0f);
        ObjectAnimator avatarScaleY = ObjectAnimator.ofFloat(avatarView, "scaleY", 1.0f, 0.5f, 1.0f);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(avatarView, "alpha", 0.0f, 1.0f);

        avatarScaleX.setRepeatCount(ObjectAnimator.INFINITE);
        // 3000 * 2 / 3 = 2000 ms per pulse, repeated until stopped.
        avatarScaleX.setDuration(ANIM_DURATION * 2 / 3);
        avatarScaleY.setRepeatCount(ObjectAnimator.INFINITE);
        avatarScaleY.setDuration(ANIM_DURATION * 2 / 3);

        // The fade-in plays once, over 500 ms.
        alphaAnim.setRepeatCount(0);
        alphaAnim.setDuration(500);

        animatorSet.play(alphaAnim);
        // after(long) delays the pulse by the fade's 500 ms, so the scaling starts once the avatar
        // is fully visible.
        animatorSet.play(avatarScaleX).with(avatarScaleY).after(alphaAnim.getDuration());
        animatorSet.start();
    }

    private void stopAvatarPulse() {
        if (animatorSet != null && animatorSet.isRunning()) {
            // end() moves the animators to their final values, leaving the avatar at scale 1.0 and
            // alpha 1.
            animatorSet.end();
            animatorSet.cancel();
        }
    }


}
