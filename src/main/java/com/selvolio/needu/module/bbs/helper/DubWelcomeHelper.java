/*
 * Shows a full-screen overlay over a parent the caller supplies and starts a frame animation on
 * its image. On Lollipop and later it also darkens the status bar while the overlay is up. show
 * inflates the overlay lazily, attaches it once and records the status bar colour it replaces.
 * hide can be called by the caller or fired by a tap on the overlay. It restores that colour,
 * stops the animation and detaches and drops the views, so the next show inflates afresh, then
 * notifies the dismiss listener. release clears the weakly held activity, so show and hide must
 * come before it.
 */
package com.selvolio.needu.module.bbs.helper;

import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvolio.needu.R;
import com.selvolio.needu.module.BaseActivity;

import java.lang.ref.WeakReference;

public class DubWelcomeHelper {

    /**
     * Held weakly so the helper does not keep the activity alive; every use calls get() and
     * expects the activity still to be there.
     */
    WeakReference<BaseActivity> activityRef;
    View rootView;
    ImageView dubImage;
    /**
     * Meaningful only while statusBarColorSaved is true; the separate flag lets hide tell a saved
     * colour from none, since 0 is itself a valid colour value.
     */
    int savedStatusBarColor;
    private boolean statusBarColorSaved;
    DismissListener dismissListener;

    public interface DismissListener {
        void onDismiss();
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public DubWelcomeHelper(BaseActivity activity) {
        activityRef = new WeakReference<BaseActivity>(activity);
    }

    public void show(ViewGroup parent) {
        if (rootView == null) {
            // Inflated with no parent, so the layout params set below are what make it fill
            // whatever parent it is added to.
            rootView = LayoutInflater.from(activityRef.get()).inflate(R.layout.view_dub_welcome, null);
            dubImage = (ImageView) rootView.findViewById(R.id.dub_welcome_image);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(params);
        }

        // A view that already has a parent cannot be added again, so repeated show calls attach it
        // only once.
        if (rootView.getParent() == null) {
            parent.addView(rootView);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the overlay's own current parent, so a tap dismisses it without the
                    // caller having to pass anything.
                    hide((ViewGroup) rootView.getParent());
                }
            });
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The current status bar colour is saved so hide can restore it. It is saved only once
            // until hide restores it.
            if (!statusBarColorSaved) {
                savedStatusBarColor = activityRef.get().getWindow().getStatusBarColor();
                statusBarColorSaved = true;
            }
            activityRef.get().getWindow().setStatusBarColor(ContextCompat.getColor(activityRef.get(), R.color.black_tr_deep_hard));
        }

        // The image's drawable must be an AnimationDrawable, or the cast that starts it throws.
        rootView.setVisibility(View.VISIBLE);
        ((AnimationDrawable)dubImage.getDrawable()).start();
    }

    public boolean isShowing() {
        if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    public void hide(ViewGroup parent) {
        // Restores only a colour that show actually saved; clearing the flag lets the next show
        // capture whatever colour is current then.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && statusBarColorSaved) {
            activityRef.get().getWindow().setStatusBarColor(savedStatusBarColor);
            savedStatusBarColor = 0;
            statusBarColorSaved = false;
        }
        ((AnimationDrawable)dubImage.getDrawable()).stop();
        rootView.setVisibility(View.GONE);
        parent.removeView(rootView);
        // Dropping both views makes isShowing report false and makes the next show inflate a new
        // overlay.
        rootView = null;
        dubImage = null;
        if(dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * Only drops references; an overlay that is still showing stays attached to its parent.
     */
    public void release() {
        activityRef = null;
        dismissListener = null;
    }

}
