/*
 * A pager that decides on MOVE, CANCEL and UP whether to take over a gesture, judged by how far
 * the finger has moved since DOWN. It takes over when the move is more sideways than vertical, or
 * more than a fixed threshold sideways.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.selvolio.needu.common.util.ViewUtils;

public class FixedDistanceViewPager extends FixedViewPager {
    private int distance;

    private float touchX;
    private float touchY;
    public FixedDistanceViewPager(Context context) {
        super(context);
    }

    public FixedDistanceViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init() {
        super.init();
        // Sets the threshold after the parent's init, from ViewUtils.dpToPx with 10.
        distance = ViewUtils.dpToPx(getContext(), 10.0F);
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            // DOWN is stored and also passed to the parent pager, so it sees the start of the
            // gesture.
            case MotionEvent.ACTION_DOWN:
                touchX = event.getX();
                touchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // With a threshold of 30 px, a move of dx 15 px and dy 40 px is not taken over,
                // because 15 is neither above 40 nor above 30.
                return Math.abs(event.getX() - touchX) >  Math.abs(event.getY() - touchY) || Math.abs(event.getX() - touchX) > distance;
            default:
                break;
        }
        return super.onInterceptTouchEvent(event);
    }
}
