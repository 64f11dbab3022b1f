/*
 * Estimates the soft keyboard height of an activity by comparing the decor view's height with the
 * bottom of the visible window frame, and reports changes to a listener. attach builds the
 * global-layout listener once, takes the decor view and registers the listener; detach removes it.
 * Each layout pass recomputes the height and calls the listener only when the shown state or the
 * height has changed.
 */
package com.selvolio.needu.module.common.helper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightWatcher {

    private int keyboardHeight = 0;
    private boolean keyboardShown = false;
    /**
     * Taken from the decor height the first time a height is computed while it is 0, then never
     * refreshed.
     */
    private int screenHeight = 0;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private View decorView;
    private KeyboardListener listener;
    private Activity activity;

    public KeyboardHeightWatcher(Activity activity) {
        this.activity = activity;
    }

    public void attach(KeyboardListener listener){
        this.listener = listener;
        initLayoutListener();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void detach(){
        if (decorView != null) {
            // Does nothing before attach, because decorView is still null.
            decorView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    private void initLayoutListener(){
        if (layoutListener == null) {
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    final int keyboardHeight = computeKeyboardHeight();
                    final double screenRate = keyboardHeight / (double) screenHeight;
                    // The keyboard counts as shown from a fifth of the screen: 800/1920 ≈ 0.42 is
                    // shown, while 100/1920 ≈ 0.05 is treated as hidden.
                    final boolean nowShown = screenRate >= 0.2;

                    // A height change while the keyboard stays shown still passes this check, so
                    // onKeyboardShown fires again with the new height.
                    if (nowShown == keyboardShown
                            && keyboardHeight == KeyboardHeightWatcher.this.keyboardHeight) {
                        // no change
                        return;
                    }

                    KeyboardHeightWatcher.this.keyboardHeight = keyboardHeight;
                    keyboardShown = nowShown;
                    if (nowShown) {
                        if (listener != null) {
                            listener.onKeyboardShown(keyboardHeight);
                        }
                    } else {
                        if (listener != null) {
                            listener.onKeyboardHidden();
                        }
                    }
                }
            };
        }
        // Runs on every attach, even when the listener already exists.
        decorView = activity.getWindow().getDecorView();
    }

    private int computeKeyboardHeight() {
        if (decorView == null) {
            return 0;
        }

        Rect r = new Rect();
        decorView.getWindowVisibleDisplayFrame(r);

        if (screenHeight == 0) {
            screenHeight = decorView.getHeight();
        }

        // For example, a decor height of 1920 and a visible bottom of 1080 give 840 before the
        // navigation bar is subtracted.
        int height = screenHeight - r.bottom;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // The visible frame ends above the navigation bar, so without this step the bar itself
            // would count as keyboard: 1920−1794 gives 126, and minus a 126 px bar that is 0.
            height -= getNavigationBarHeight();
        }

        // Clamped so that a layout taller than the visible area never reports a negative height.
        return height > 0 ? height : 0;
    }

    public int getKeyboardHeight(){
        // Computed on demand, so it returns 0 before attach.
        return computeKeyboardHeight();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private int getNavigationBarHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight) {
            return realHeight - usableHeight;
        } else {
            return 0;
        }
    }

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden();
    }
}
