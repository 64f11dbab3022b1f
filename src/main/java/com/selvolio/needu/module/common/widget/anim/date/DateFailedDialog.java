/*
 * Shows a full-screen "date failed" sequence over a translucent black window. play() runs from
 * both initView and show(). When the view and context are present, it posts delayRunnable after 50
 * ms and starts the failure sound if the speaker is on. playAnim reveals the light, seat and
 * title, then lifts and flips the heart; when that set ends, lieKaiRunnable swaps the heart for
 * two halves that tilt apart and bounce. endHideRunnable then fades everything out, and the last
 * fade's end calls dismiss, which removes pending runnables and stops the sound. Every posted step
 * checks isOver first, so posts that land after the view or context is gone do nothing.
 */
package com.selvolio.needu.module.common.widget.anim.date;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseDialogFragment;
import com.selvolio.needu.module.chat.service.RoomBaseService;
import com.selvolio.needu.module.common.helper.MediaPlayNewHelper;

public class DateFailedDialog extends BaseDialogFragment {

    /**
     * All six start INVISIBLE and are revealed in stages; the two heart halves stay hidden until
     * the whole heart is replaced by them.
     */
    private ImageView lightView, seatView, titleView, heartView, heartLeftView, heartRightView;
    /**
     * Created lazily, and only when the speaker is on, so stopVideo has nothing to stop if sound
     * never played.
     */
    MediaPlayNewHelper mediaPlayHelper;
    /**
     * Kept as fields so dismiss can remove these exact instances from rootView's queue.
     */
    Runnable lieKaiRunnable, delayRunnable, endHideRunnable;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.custom_dialog_fragment_top);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        lieKaiRunnable = new Runnable() {
            @Override
            public void run() {
                //现实裂开的动画
                showLieKaiAnim();
            }
        };
        delayRunnable = new Runnable() {
            @Override
            public void run() {
                //出场动画
                playAnim();
            }
        };

        endHideRunnable = new Runnable() {
            @Override
            public void run() {
                //退场动画
                hideAllViewsWithAnim();
            }
        };

        lightView = rootView.findViewById(R.id.light);
        seatView = rootView.findViewById(R.id.seat);
        titleView = rootView.findViewById(R.id.heart_title);
        heartView = rootView.findViewById(R.id.heart);
        heartLeftView = rootView.findViewById(R.id.heart_left);
        heartRightView = rootView.findViewById(R.id.heart_right);
        // Hide everything so nothing flashes before the staged entrance in playAnim.
        lightView.setVisibility(View.INVISIBLE);
        seatView.setVisibility(View.INVISIBLE);
        heartView.setVisibility(View.INVISIBLE);
        titleView.setVisibility(View.INVISIBLE);
        heartLeftView.setVisibility(View.INVISIBLE);
        heartRightView.setVisibility(View.INVISIBLE);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(layoutParams);
        play();
    }


    @Override
    protected void setWindowAttrs() {
        // Fullscreen flag plus the translucent black colour form the backdrop the animation plays
        // over.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(),R.color.black_tr_bg)));
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_date_failed;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // play() here is a second entry point besides initView; the isOver guard skips it when
        // rootView or context is not yet there.
        super.show(manager, tag);
        play();
    }

    @Override
    protected boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    public void dismiss() {
        // If the view was never created, nothing was posted, so there is nothing to remove.
        if (rootView != null) {
            rootView.removeCallbacks(lieKaiRunnable);
            rootView.removeCallbacks(delayRunnable);
            rootView.removeCallbacks(endHideRunnable);
        }
        stopVideo();
        // Allowing state loss keeps a dismiss that arrives from an animation callback after the
        // host saved its state from throwing IllegalStateException.
        super.dismissAllowingStateLoss();
    }

    private void play() {
        if(!isOver()) {
            // The short delay lets layout run first, so playAnim can read the heart's measured
            // height.
            rootView.postDelayed(delayRunnable, 50);
            playVideo();
        }
    }

    private void playVideo() {
        // With the speaker off the sound is skipped entirely and the animation plays silently.
        if(!RoomBaseService.speakerOn){
            return;
        }

        if(mediaPlayHelper == null) {
            mediaPlayHelper = new MediaPlayNewHelper(getContext());
        }
        int resId = R.raw.date_fail;
        mediaPlayHelper.playRawResource(resId, 0, null,null);
    }

    public void stopVideo() {
        if (mediaPlayHelper != null)
            mediaPlayHelper.stop();
    }

    /**
     * 一个个播放
     */
    private void playAnim() {
        // The post may run after dismissal, when rootView or context is gone.
        if(isOver())
            return;

        lightView.setVisibility(View.VISIBLE);
        // Light, seat and title start together with different lengths: the seat takes 100 ms, the
        // light 250 ms and the title 350 ms.
        startViewWithAnim(lightView, R.anim.anim_top_alpha_in, 250, null);

        seatView.setVisibility(View.VISIBLE);
        startViewWithAnim(seatView, R.anim.anim_bottom_alpha_in, 100, null);

        titleView.setVisibility(View.VISIBLE);
        startViewWithAnim(titleView, R.anim.anim_scale_in, 350, null);

        heartView.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(heartView, "scaleX", 0f, 1f);
        ObjectAnimator arrowAnim2 = ObjectAnimator.ofFloat(heartView, "scaleY", 0f, 1f);
        anim1.setDuration(250);
        arrowAnim2.setDuration(250);

        // Distance the heart travels up. On a 1920 px screen with a 400 px heart: 960 - 200 = 760
        // px.
        int move =  getContext().getResources().getDisplayMetrics().heightPixels / 2 - heartView.getHeight() / 2;
        // The rise starts one heart height below the current offset and ends move pixels above it;
        // with a 400 px heart at offset 0 that is +400 to -760.
        ObjectAnimator heartAnim = ObjectAnimator.ofFloat(heartView, "translationY", heartView.getHeight()+heartView.getTranslationY(), heartView.getTranslationY() - move);
        heartAnim.setDuration(250);

        ObjectAnimator heartAnimY = ObjectAnimator.ofFloat(heartView, "rotationY", 0, 180);
        heartAnimY.setDuration(320);
        int dis = dip2px( getContext(), 10);
        // The flip drops the heart 10 dp from its peak so it settles slightly.
        ObjectAnimator heartAnimY2 = ObjectAnimator.ofFloat(heartView, "translationY", heartView.getTranslationY() - move, heartView.getTranslationY() - move + dis);
        heartAnimY2.setDuration(320);

        // Flip (320 ms) and settle run together.
        animatorSet.play(heartAnimY).with(heartAnimY2);
        // Scale-up and rise run together for 250 ms, then the flip pair follows, about 570 ms in
        // all.
        animatorSet.play(anim1).with(arrowAnim2).with(heartAnim).before(heartAnimY);
        animatorSet.start();
        // The listener is added after start, but onAnimationEnd fires only when the whole set
        // finishes, so it is still received.
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if(!isOver()) {
                    // Split the heart 50 ms after the entrance finishes, unless the dialog is
                    // already gone.
                    rootView.postDelayed(lieKaiRunnable, 50);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    private boolean isOver(){
        // Gone view or detached fragment means the sequence must stop; each step checks this
        // before touching views.
        return rootView==null||getContext()==null;
    }
    /**
     * 爱心裂开的动画
     */
    private void showLieKaiAnim() {
        if(isOver())
            return;
        // Pivot is the heart's bottom centre in parent coordinates; for x=100, y=300, width=200,
        // height=200 it is (200, 500).
        float x = heartView.getX();
        float y = heartView.getY();
        float width = heartView.getWidth();
        float[] pivotPoint = new float[]{x + width / 2, y + heartView.getHeight()};

        // The whole heart is cleared and removed from layout so only the halves remain.
        heartView.setImageResource(0);
        heartView.setVisibility(View.GONE);
        heartLeftView.setVisibility(View.VISIBLE);
        heartRightView.setVisibility(View.VISIBLE);

        // Left half aligns to the heart's left edge and right half to its right edge, at the same
        // top.
        heartLeftView.setX(x);
        heartLeftView.setY(y);
        heartRightView.setX(x + width - heartRightView.getWidth());
        heartRightView.setY(y);

        AnimatorSet setLeft = new AnimatorSet();
        // Convert the shared pivot to each half's local coordinates so both rotate about the
        // heart's bottom centre; in the example the left half at x=100, y=300 gets pivot (100,
        // 200).
        heartLeftView.setPivotX(pivotPoint[0] - heartLeftView.getX());
        heartLeftView.setPivotY(pivotPoint[1] - heartLeftView.getY());
        // Left half tilts -6 degrees and right +6, so the halves lean apart.
        ObjectAnimator animLeft1 = ObjectAnimator.ofFloat(heartLeftView, "rotation", 0, -6);
        animLeft1.setDuration(150);
        // Both halves use the left half's starting offset, so they bounce in step.
        float fromY = heartLeftView.getTranslationY();
        ObjectAnimator translateAnim1 = ObjectAnimator.ofFloat(heartLeftView, "translationY", fromY, fromY - dip2px(getContext(), 10));
        translateAnim1.setDuration(200);
        ObjectAnimator translateAnim2 = ObjectAnimator.ofFloat(heartLeftView, "translationY", fromY - dip2px(getContext(),10), fromY + dip2px(getContext(),40));
        translateAnim2.setDuration(650);
        ObjectAnimator translateAnim3 = ObjectAnimator.ofFloat(heartLeftView, "translationY", fromY + dip2px(getContext(), 40), fromY - dip2px(getContext(),30));
        translateAnim3.setDuration(650);
        ObjectAnimator translateAnim4 = ObjectAnimator.ofFloat(heartLeftView, "translationY", fromY - dip2px(getContext(),30), fromY + dip2px(getContext(),10));
        translateAnim4.setDuration(650);
        // Chain: up 10 dp (200 ms, with the 150 ms tilt), down to +40 dp, up to -30 dp, settle at
        // +10 dp, each 650 ms, about 2150 ms total.
        setLeft.play(translateAnim4);
        setLeft.play(translateAnim3).before(translateAnim4);
        setLeft.play(translateAnim2).before(translateAnim3);
        setLeft.play(translateAnim1).before(translateAnim2);
        setLeft.play(animLeft1).with(translateAnim1);
        setLeft.start();

        AnimatorSet setRight = new AnimatorSet();
        heartRightView.setPivotX(pivotPoint[0] - heartRightView.getX());
        heartRightView.setPivotY(pivotPoint[1] - heartRightView.getY());
        ObjectAnimator animRight1 = ObjectAnimator.ofFloat(heartRightView, "rotation", 0, 6);
        animRight1.setDuration(150);
        ObjectAnimator translateAnimR1 = ObjectAnimator.ofFloat(heartRightView, "translationY", fromY, fromY - dip2px(getContext(), 10));
        translateAnimR1.setDuration(200);
        ObjectAnimator translateAnimR2 = ObjectAnimator.ofFloat(heartRightView, "translationY", fromY - dip2px(getContext(), 10), fromY + dip2px(getContext(), 40));
        translateAnimR2.setDuration(650);
        ObjectAnimator translateAnimR3 = ObjectAnimator.ofFloat(heartRightView, "translationY", fromY + dip2px(getContext(), 40), fromY - dip2px(getContext(), 30));
        translateAnimR3.setDuration(650);
        ObjectAnimator translateAnimR4 = ObjectAnimator.ofFloat(heartRightView, "translationY", fromY - dip2px(getContext(), 30), fromY + dip2px(getContext(), 10));
        translateAnimR4.setDuration(650);
        setRight.play(translateAnimR4);
        setRight.play(translateAnimR3).before(translateAnimR4);
        setRight.play(translateAnimR2).before(translateAnimR3);
        setRight.play(translateAnimR1).before(translateAnimR2);
        setRight.play(animRight1).with(translateAnimR1);
        setRight.start();
        // Fade-out begins at 1650 ms, overlapping the final bounce, rather than waiting for the
        // 2150 ms chain to end.
        rootView.postDelayed(endHideRunnable, 1650);
    }

    private void hideAllViewsWithAnim() {
        if(isOver())
            return;

        // 播末尾的动画
        startViewWithAnim(seatView, R.anim.date_anim_alpha_out, 1020, null);
        // All five fades start together with the same 1020 ms length, so the last one's end marks
        // the end of the sequence.
        startViewWithAnim(lightView, R.anim.date_anim_alpha_out, 1020, null);
        startViewWithAnim(titleView, R.anim.date_anim_alpha_out, 1020, null);
        startViewWithAnim(heartLeftView, R.anim.date_anim_alpha_out, 1020, null);
        // Only this fade carries a listener; its end dismisses the dialog.
        startViewWithAnim(heartRightView, R.anim.date_anim_alpha_out, 1020, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public void startViewWithAnim(View view, int animId, long dur, Animation.AnimationListener listener) {
        Animation anim = AnimationUtils.loadAnimation(getContext(), animId);
        // The given duration overrides whatever the animation resource declares.
        anim.setDuration(dur);
        // With a null view the animation never runs, so a listener passed along is never called.
        if (view != null) {
            view.startAnimation(anim);
        }
        if (listener != null) {
            // Attached after startAnimation; the animation advances on later frames, so its
            // callbacks still arrive.
            anim.setAnimationListener(listener);
        }
    }


}
