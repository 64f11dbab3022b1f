/*
 * Shows a 70dp-wide animated hand image over a parent view, anchored on another view, and removes
 * it again on dismiss. The image is created on the first show and kept in the inherited view
 * field, so later calls reuse it. showOnce stores a persisted flag keyed by class name plus the
 * current user's uid, so each account sees the hand at most once.
 */
package com.selvolio.needu.module.common.helper.guide;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvolio.needu.R;
import com.selvolio.needu.common.image.ImageLoader;
import com.selvolio.needu.common.util.CcpLogHelper;
import com.selvolio.needu.common.util.MmkvUtils;
import com.selvolio.needu.common.util.ViewUtils;
import com.selvolio.needu.module.common.helper.UserSession;

public class HandGuide extends BaseGuide {

    private AnimatorSet animatorSet;

    @Override
    public void show(ViewGroup parentView, View fromView) {
        Context context = parentView.getContext();
        // Built only once; after dismiss the same ImageView is reattached on the next show.
        if (view == null) {
            ImageView iv = new ImageView(context);
            int w = ViewUtils.dpToPx(context, 70f);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT);
            iv.setLayoutParams(lp);
            iv.setAdjustViewBounds(true);
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ImageLoader.displayWebpResource(iv, R.drawable.icon_hand_dyn, 0);
            view = iv;
        }
        // A view that still has a parent is already showing, and adding it again would make
        // addView throw.
        if (view.getParent() != null) {
            return;
        }
        parentView.addView(view);

        int[] pl = new int[2];
        int[] l = new int[2];
        parentView.getLocationInWindow(pl);
        fromView.getLocationInWindow(l);

        // Window coordinates are converted to parent-relative ones: fromView at window x 300 with
        // width 100 and parent at x 20 give x = 300 - 20 + 50 = 330, so the hand's left edge sits
        // at fromView's horizontal centre.
        int x = l[0] - pl[0] + fromView.getWidth() / 2;
        int y = l[1] - pl[1] + ViewUtils.dpToPx(context, 15f);

        view.setX(x);
        view.setY(y);
    }

    @Override
    public boolean isShowing() {
        return view != null && view.getParent() != null;
    }

    @Override
    public void dismiss() {
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        if (view != null && view.getParent() != null) {
            ((ViewGroup)view.getParent()).removeView(view);
        }
    }

    public void showOnce(ViewGroup parentView, View fromView) {
        boolean isHasShow = MmkvUtils.getBoolean3(HandGuide.class.getSimpleName() + UserSession.getUidString(), false);
        if(isHasShow){
            CcpLogHelper.error("wx","mayShowGuide return");

            return;
        }
        CcpLogHelper.error("wx","mayShowGuide 2");

        // The flag is written before the isShowing check, so a call made while the hand is already
        // visible still counts as its one showing.
        MmkvUtils.putBoolean3(HandGuide.class.getSimpleName() + UserSession.getUidString(), true);
        if(!isShowing()){
            CcpLogHelper.error("wx","mayShowGuide show");
            show(parentView, fromView);
        }
    }
}
