/*
 * Decides whether a touch falls outside every given view, and only while the visible window area
 * is reduced. It returns false when no non-null view is given or when the visible frame exceeds
 * 80% of the screen height stored on AppInitializer. Otherwise it tests the event's coordinates
 * against each view's rectangle in the window.
 */
package com.selvolio.needu.module.common.helper;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.selvolio.needu.AppInitializer;

public class TouchOutsideChecker {

    public static boolean isTouchOutside(MotionEvent event, Window window, View... views) {
        if (views == null) {
            return false;
        }

        View v = firstNonNull(views);
        if (v == null) {
            return false;
        }

        Rect r = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(r);
        int visibleHeight = r.bottom - r.top;
        // For example, with a screen of 1920, a visible height of 1000 gives ≈0.52 and the check
        // continues, while 1800 gives ≈0.94 and returns false.
        double visibleRate = visibleHeight * 1.0f / AppInitializer.getInstance().screenHeight;
        if (visibleRate > 0.8) {
            return false;
        }

        for (View view : views) {
            if (view != null) {
                int[] l = {0, 0};
                view.getLocationInWindow(l);
                int left = l[0],
                        top = l[1],
                        bottom = top + view.getHeight(),
                        right = left + view.getWidth();
                // The comparisons are strict, so a touch exactly on an edge counts as outside.
                if (event.getX() > left && event.getX() < right
                        && event.getY() > top && event.getY() < bottom) {
                    // 焦点在View上
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Used only to confirm that at least one view is non-null before any geometry is computed.
     */
    private static View firstNonNull(View[] views) {
        if (views == null) {
            return null;
        }

        for (View view : views) {
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
