/*
 * Shows a "matching" overlay whose layout holds three ring layers, the current user's avatar and a
 * hint text, and loops a grow-and-fade animation on each ring so they ripple outward. show()
 * inflates the layout, adds it to the given parent, builds the animations and starts layer one at
 * once and layers two and three after one and two thirds of the duration. hide() stops everything,
 * detaches the view and clears rootView, and show() does nothing while rootView is set, so calls
 * must alternate show, hide, show. The stopped flag and the saved starter runnables keep a delayed
 * start from running after hide().
 */
package com.selvolio.needu.module.lover.helper;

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
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.module.common.helper.UserSession;

public class CardRefreshAnimHelper {

    public static final int REFRESH_DELAY = 1000;

    /**
     * Ring cycle length; with integer division the stagger is 2000 / 3 = 666 ms and 666 * 2 = 1332
     * ms.
     */
    private static final int ANIM_DURATION = 2000;
    private static final int ROTATE_DURATION = 720;

    /**
     * Alpha goes from 0.4 to 0 while scale goes from 1 to 5, so each ring fades out as it grows.
     */
    private static final float START_ALPHA = 0.4f;
    private static final float END_ALPHA = 0f;

    private Context context;
    private View rootView;

    private boolean stopped = false;

    /**
     * Kept so stopAnimations() can remove the same instances from the view queues.
     */
    private Runnable layerTwoStarter;
    private Runnable layerThreeStarter;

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
    private TextView hintView;

    private RotateAnimation rotateAnim;

    public CardRefreshAnimHelper(Context context) {
        this.context = context;
    }

    private void initViews() {
        if (rootView == null) {
            // Inflated without a parent, so the layout root gets its layout params from
            // parentGroup when addView is called.
            rootView = LayoutInflater.from(context).inflate(R.layout.activity_real_time_match, null);
            layerOne = rootView.findViewById(R.id.view_realtime_layer_one);
            layerTwo = rootView.findViewById(R.id.view_realtime_layer_two);
            layerThree = rootView.findViewById(R.id.view_realtime_layer_three);
            avatarView = (ImageView) rootView.findViewById(R.id.iv_realtime_avatar);
            hintView = (TextView) rootView.findViewById(R.id.tv_realtime_hint);
        }
    }

    /**
     * Acts only when no overlay is shown; a second call before hide() is ignored, even with
     * another parent or text.
     */
    public void show(ViewGroup parentGroup, String matchingStr) {
        if (rootView != null) {
            return;
        }
        initViews();
        parentGroup.addView(rootView);
        // Reads UserSession.currentUser directly, so a user must be logged in before show() is
        // called.
        ImageLoader.displayImageWithScaleType(avatarView, UserSession.currentUser.getHeadImgIconUrl(), R.drawable.default_portrait_big);
        hintView.setText(matchingStr);
        // New animation objects are built on each show, so every showing starts from the first
        // frame.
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
        // The runnable is stored in the field in the same expression so it can be removed later;
        // it checks stopped in case it runs after hide().
        layerTwo.postDelayed(layerTwoStarter = new Runnable() {
            @Override
            public void run() {
                if (stopped) {
                    return;
                }
                layerTwo.startAnimation(layerTwoSet);
            }
        }, ANIM_DURATION / 3);

        layerThree.postDelayed(layerThreeStarter = new Runnable() {
            @Override
            public void run() {
                if (stopped) {
                    return;
                }
                layerThree.startAnimation(layerThreeSet);
            }
        }, ANIM_DURATION / 3 * 2);
    }


    /**
     * Clearing the animations stops the rings already running; the flag and removeCallbacks keep
     * the pending layers from starting afterwards.
     */
    private void stopAnimations() {
        layerOne.clearAnimation();
        layerTwo.clearAnimation();
        layerThree.clearAnimation();
        stopped = true;
        layerTwo.removeCallbacks(layerTwoStarter);
        layerThree.removeCallbacks(layerThreeStarter);
    }

    /**
     * Each set is built with a shared interpolator; a repeat count of Integer.MAX_VALUE makes the
     * loop run in effect forever, and the scale pivot is the ring's own centre.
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


}
