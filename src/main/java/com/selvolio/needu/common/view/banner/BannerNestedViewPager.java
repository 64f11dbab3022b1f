package com.selvolio.needu.common.view.banner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * The banner's pager. A tap (down and up without a swipe) is reported to the OnSingleTouchListener.
 * Unless the parent may intercept, a horizontal swipe is kept from the scrolling parent.
 */
public class BannerNestedViewPager extends ViewPager {

    public interface OnSingleTouchListener {
        void onSingleTouch();
    }

    private OnSingleTouchListener onSingleTouchListener;
    private boolean parentInterceptTouchEvent;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean moved;

    public BannerNestedViewPager(Context context) {
        this(context, null);
    }

    public BannerNestedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        this.onSingleTouchListener = listener;
    }

    public void setParentInterceptTouchEvent(boolean parentInterceptTouchEvent) {
        this.parentInterceptTouchEvent = parentInterceptTouchEvent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                moved = false;
                if (!parentInterceptTouchEvent && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getRawX() - downX);
                float dy = Math.abs(ev.getRawY() - downY);
                if (dx > touchSlop || dy > touchSlop) {
                    moved = true;
                }
                if (!parentInterceptTouchEvent && getParent() != null) {
                    // 横向滑动时不让父布局拦截事件
                    getParent().requestDisallowInterceptTouchEvent(dx >= dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!moved && onSingleTouchListener != null) {
                    onSingleTouchListener.onSingleTouch();
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
