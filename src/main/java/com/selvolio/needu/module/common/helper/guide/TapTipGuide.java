/*
 * Shows a tip bubble above an anchor view inside a parent view, holding a text line on a
 * background drawable, and makes it bob up and down until dismissed. The bubble is a FrameLayout
 * created on the first show and reused afterwards. Each show that attaches it starts a new endless
 * AnimatorSet, and dismiss cancels that animation before detaching the view. showOnce persists a
 * flag keyed only by class name, so the bubble appears once for the whole app storage, whatever
 * user is signed in.
 */
package com.selvolio.needu.module.common.helper.guide;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.ViewUtils;

public class TapTipGuide extends BaseGuide {

    private AnimatorSet animatorSet;
    private TextView tipView;

    @Override
    public void show(ViewGroup parentView, View fromView) {
        Context context = parentView.getContext();
        // tipView is assigned only here, so it always refers to the child of the current bubble.
        if (view == null) {
            view = new FrameLayout(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(lp);
            view.setBackgroundResource(R.drawable.icon_new_user_guide);
            tipView = new TextView(context);
            int padding = ViewUtils.dpToPx(context, 0f);
            tipView.setPadding(padding, padding, padding, padding);
            tipView.setTextColor(ContextCompat.getColor(context, R.color.black));
            tipView.setTextSize(14f);
            tipView.setText(R.string.main_double_click_tips);
            ((FrameLayout)view).addView(tipView);
        }
        // Returning while attached also avoids starting a second animation on the same view.
        if (view.getParent() != null) {
            return;
        }
        parentView.addView(view);
        
        int[] l = new int[2];
        fromView.getLocationInWindow(l);
        int[] p = new int[2];
        parentView.getLocationInWindow(p);

        // Position of fromView relative to parentView. The bubble sits 25dp left of its horizontal centre and
        // 70dp above its top edge.
        int x = l[0] - p[0] + fromView.getWidth() / 2 - ViewUtils.dpToPx(context, 25f);
        int y = l[1] - p[1] - ViewUtils.dpToPx(context, 70f);
        
        view.setX(x);
        view.setY(y);

        // Keyframes y, y+5dp, y, y-5dp, y make each 1000ms cycle dip 5dp, rise 5dp past the start
        // and return. With INFINITE repeats it runs until dismiss cancels it.
        int distance = ViewUtils.dpToPx(context, 5f);
        animatorSet = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", y, y + distance, y, y - distance, y);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1000);
        animatorSet.play(animator);
        animatorSet.start();
    }

    @Override
    public boolean isShowing() {
        return view != null && view.getParent() != null;
    }

    @Override
    public void dismiss() {
        // Cancelling first stops the endless animation so it doesn't keep driving a detached view;
        // the next show builds a fresh set.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (view != null && view.getParent() != null) {
            ((ViewGroup)view.getParent()).removeView(view);
        }
    }

    public void showOnce(ViewGroup parentView, View fromView) {
        boolean isHasShow = MmkvUtils.getBoolean3(TapTipGuide.class.getSimpleName(), false);
        if(isHasShow) return;
        // The flag is set before show, and show itself returns early if the bubble is already
        // attached.
        MmkvUtils.putBoolean3(TapTipGuide.class.getSimpleName(), true);
        show(parentView, fromView);
    }
}
