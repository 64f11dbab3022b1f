/*
 * A ScrollView that reports top and bottom for pull gestures from its vertical scroll offset. A
 * stopPull switch makes both checks return false, and dispatchDraw prints an
 * IndexOutOfBoundsException instead of rethrowing it.
 */
package com.gallarel.cos.pullableview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

/**
 * 自定义控件需要实现的接口 可以滑动的view
 */
public class PullableScrollView extends ScrollView implements
        ViewTreeObserver.OnScrollChangedListener, Pullable{
    private boolean stopPull = false;

    public PullableScrollView(Context context) {
        super(context);
    }

    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initViews() {
        this.getViewTreeObserver().addOnScrollChangedListener(this);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean canPullDown() {
        if(stopPull){
            return false;
        }
        // At the top only when the scroll offset is exactly 0.
        return this.getScrollY() == 0;

    }

    @Override
    public boolean canPullUp() {
        if(stopPull){
            return false;
        }
       // Needs a child at index 0. Example: with a child 2000 pixels tall and a view 800 pixels
       // tall, a scrollY of 1200 or more counts as the bottom.
       return this.getScrollY() >= (this.getChildAt(0).getHeight() - this.getMeasuredHeight());
    }

    @Override
    public void onScrollChanged() {

    }

    /**
     * Turns pull detection off or on.
     */
    public void setStopPull(boolean stopPull){
        this.stopPull = stopPull;
    }

}
