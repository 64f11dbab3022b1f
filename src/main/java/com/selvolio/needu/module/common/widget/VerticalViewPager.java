/*
 * ViewPager that pages vertically. Touch coordinates are swapped between the two axes before the
 * stock horizontal logic sees them, and a page transformer moves pages along Y while cancelling
 * the built-in X slide. Each swap is undone right after the super call, so child views still
 * receive the original coordinates.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class VerticalViewPager extends ViewPager {
    /**
     * Position of the last ACTION_DOWN, used to measure how far a move has travelled.
     */
    float x = 0.0f;
    float y = 0.0f;

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        //Set the page transformer
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        // The axes are swapped in proportion to the view size: on a 1080x1920 view, a touch at
        // (108, 1440) becomes (810, 192). Applying the swap twice gives back the original point.
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;

        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = ev.getX();
                y = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float xDiff = ev.getX() - x;
                float yDiff = ev.getY() - y;
                // Once the finger has moved more than 50 px in any direction, the pager takes the
                // gesture and returns before super sees this move.
                if (Math.pow(Math.pow(Math.abs(xDiff), 2) + Math.pow(Math.abs(yDiff), 2), 0.5) > 50.0f) {
                    return true;
                }
                break;
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev); // return touch coordinates to original reference frame for any child views
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean toucheded = super.onTouchEvent(swapXY(ev));
        swapXY(ev); // return touch coordinates to original reference frame for any child views
        return toucheded;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    private class VerticalPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View page, float position) {

            // Fade pages out as they move away from the center
            float alpha = 0.0f;
            // Alpha is 1 - |position| for -1 < position <= 1 and 0 elsewhere; a page at 0.25 is
            // 75% opaque and is shifted down by a quarter of its height.
            if (0.0f <= position && position <= 1.0f) {
                alpha = 1.0f - position;
            } else if (-1.0f < position && position < 0.0f) {
                alpha = position + 1.0f;
            }
            page.setAlpha(alpha);

            //Counteract the default swipe
            page.setTranslationX(page.getWidth() * -position);
            //Set Y position so pages slide vertically
            page.setTranslationY(position * page.getHeight());
        }
    }
}
