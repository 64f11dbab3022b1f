/*
 * A ViewPager that decides on each move whether its parent may intercept touches. On down it
 * blocks parent interception, and on each move it compares horizontal and vertical movement since
 * the previous event. Horizontal movement keeps the parent out; mostly vertical movement lets the
 * parent take the gesture. Every event then goes on to the normal ViewPager dispatch.
 */
package com.selvolio.needu.common.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NestedViewPager extends ViewPager {
    private float lastX;
    private float lastY;
    public NestedViewPager(@NonNull Context context) {
        super(context);
    }

    public NestedViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw coordinates are relative to the screen, so the deltas do not depend on where the
        // pager itself sits.
        int x = (int) ev.getRawX();
        int y = (int) ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int dealtaX = 0;
                int dealtaY = 0;
                dealtaX += Math.abs(x - lastX);
                dealtaY += Math.abs(y - lastY);
                // 横向滑动时不让父布局拦截事件
                if (dealtaX >= dealtaY) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                // The last position moves with every event, so each step is judged on its own
                // rather than from the down point.
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                // Blocking from the very first event stops the parent from taking the gesture
                // before any movement has been measured.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
