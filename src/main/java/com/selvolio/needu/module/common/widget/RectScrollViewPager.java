/*
 * Paging view whose touch handling can be handed to two optional callbacks. Before normal dispatch
 * a calculator callback may decide the result outright: DISPATCH_TRUE consumes the event,
 * DISPATCH_FALSE rejects it, and anything else, or no callback, passes it to the parent class. A
 * second callback, when set, replaces the pager's own decision to intercept touches from its
 * children, and the useRect flag is passed on every event as a request about parent interception.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;


public class RectScrollViewPager extends FixedViewPager {


    public static final int DISPATCH_TRUE = 1;
    public static final int DISPATCH_FALSE = 2;
    public static final int DISPATCH_SUPER = 0;
    private boolean useRect = false;
    private RectInterceptTouchEvent interceptTouchEvent;
    private RectCalculateDispatchEvent calculateDispatchEvent;

    public RectScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public RectScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        int disPatch = calculateDispatchType(ev);
        // Sent on every event before any other handling, so with useRect true the parent chain is
        // asked not to take the gesture away.
        requestDisallowInterceptTouchEvent(useRect);
        // Both fixed results skip the parent class entirely, so children see none of these events
        // and no paging happens.
        if (disPatch == DISPATCH_TRUE) {
            return true;
        } else if (disPatch == DISPATCH_FALSE) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public void setUseRect(boolean useRect) {
        this.useRect = useRect;
    }

    public void setInterceptTouchEvent(RectInterceptTouchEvent interceptTouchEvent) {
        this.interceptTouchEvent = interceptTouchEvent;
    }

    public void setCalculateDispatchEvent(RectCalculateDispatchEvent calculateDispatchEvent) {
        this.calculateDispatchEvent = calculateDispatchEvent;
    }


    /**
     * With no calculator set, every event takes the normal dispatch path.
     */
    private int calculateDispatchType(MotionEvent motionEvent) {
        if (calculateDispatchEvent != null)
            return calculateDispatchEvent.calculateDispatchType(motionEvent);
        else {
            return DISPATCH_SUPER;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean isShouldInterceptTouchEvent = false;
        // A set callback fully replaces the pager's own drag detection, so the pager only takes a
        // gesture from its children when the callback says so.
        if (interceptTouchEvent != null) {
            isShouldInterceptTouchEvent = interceptTouchEvent.interceptTouchEvent(ev);
        } else {
            isShouldInterceptTouchEvent = super.onInterceptTouchEvent(ev);
        }
        return isShouldInterceptTouchEvent;
    }

    public interface RectInterceptTouchEvent {
        boolean interceptTouchEvent(MotionEvent event);
    }

    public interface RectCalculateDispatchEvent {
        int calculateDispatchType(MotionEvent event);
    }
}
