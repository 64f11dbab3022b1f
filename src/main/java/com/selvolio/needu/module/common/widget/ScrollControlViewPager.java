/*
 * Turns ViewPager paging into vertical paging that can be switched off. A page transformer moves
 * pages up and down instead of sideways. swapXY remaps touch coordinates so that a vertical drag
 * reaches ViewPager as a horizontal one. setCanScroll(false) makes both touch handlers return
 * false at once.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可控制是否滑动的竖直方向ViewPager
 */
public class ScrollControlViewPager extends ViewPager {

    private boolean isCanScroll = true;

    public ScrollControlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollControlViewPager(Context context) {
        super(context);
        init();
    }

    public void setCanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    private void init() {
        setPageTransformer(true, new VerticalPageTransformer());
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private class VerticalPageTransformer implements PageTransformer {
        @Override
        public void transformPage(View view, float position) {
            float alpha = 0;
            // Fades each page by its distance from the centre: position 0.25 gives alpha 0.75. A
            // page at or beyond one full page away is fully transparent.
            if (0 <= position && position <= 1) {
                alpha = 1 - position;
            } else if (-1 < position && position < 0) {
                alpha = position + 1;
            }
            view.setAlpha(alpha);
            // Cancels ViewPager's horizontal offset, then moves the page down by one view height
            // per position step. At position 0.5 it sits half a page below.
            view.setTranslationX(view.getWidth() * -position);
            float yPosition = position * view.getHeight();
            view.setTranslationY(yPosition);

        }

    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        // Swaps the axes, scaling each one to the other dimension. On a 1080x1920 view, a touch at
        // (0, 1920) becomes (1080, 0). Applying it twice gives back the original point.
        float newX = ev.getY() / height * width;
        float newY = ev.getX() / width * height;

        ev.setLocation(newX, newY);
        return ev;
    }

    /**
     * Down position of the current gesture, used to measure how far the finger has dragged.
     */
    float x = 0;
    float y = 0;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isCanScroll) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = ev.getX();
                y = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float absX = ev.getX() - x;
                float absY = ev.getY() - y;
                double distance = Math.pow(Math.pow(Math.abs(absX), 2) + Math.pow(Math.abs(absY), 2), 0.5);
                // A move more than 50 pixels from the down point, in any direction, is
                // intercepted; for example, (30, 41) is about 50.8 pixels away. This return skips
                // ViewPager's own intercept logic for that event.
                if (distance > 50) {
                    //移动距离超过阈值时拦截事件
                    return true;
                }
                break;
        }
        boolean intercept = super.onInterceptTouchEvent(swapXY(ev));
        // Swaps the coordinates back so the event keeps its original position after ViewPager has
        // seen it.
        swapXY(ev);
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isCanScroll) {
            return false;
        }
        boolean intercept = super.onTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

}
