/*
 * A pager that takes over mostly sideways gestures and tells the nearest scrolling ancestor
 * whether it may intercept. On DOWN it stores the start point. On MOVE, CANCEL and UP it compares
 * sideways movement with vertical movement. It then walks up the parents to the first list,
 * RecyclerView or ScrollView and blocks or frees that ancestor's touch interception.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ScrollView;

public class FixedEventViewPager extends FixedViewPager {
    private float touchX;
    private float touchY;
    public FixedEventViewPager(Context context) {
        super(context);
    }

    public FixedEventViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Sideways only has to beat 60% of the vertical movement: dx 30 and dy 40 gives 30
                // > 24, so the pager takes the gesture.
                if (Math.abs(event.getX() - touchX) > Math.abs(event.getY() - touchY) * 0.6) {
                    // Stops the vertical scroller above from taking a sideways swipe away from the
                    // pager.
                    scrollParentRequestDisallowIntecepter(this, true);
                    return true;
                }


                // Frees the scroller again so a mostly vertical gesture can scroll it.
                scrollParentRequestDisallowIntecepter(this, false);
                return false;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Recursion ends at the first scrolling ancestor, which is the only one asked, or at a null or
     * non-View parent, where nothing is asked.
     */
    private void scrollParentRequestDisallowIntecepter(View v, boolean flag) {
        if (v == null || v.getParent() == null) {
            return;
        }
        if (v.getParent() instanceof AbsListView
                || v.getParent() instanceof RecyclerView
                || v.getParent() instanceof ScrollView) {
            v.getParent().requestDisallowInterceptTouchEvent(flag);
        } else if (v.getParent() instanceof View) {
            scrollParentRequestDisallowIntecepter((View)v.getParent(), flag);
        }
    }
}
