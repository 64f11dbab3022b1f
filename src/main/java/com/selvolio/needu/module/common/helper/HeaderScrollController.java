/*
 * Moves a header view and a ViewPager together by translating both as the user drags vertically
 * over a TouchCallbackLayout. Touch events go to a ViewPagerHeaderHelper, whose callbacks shift
 * the header by each drag delta. Once the header passes fully open or fully collapsed, it snaps to
 * that limit and synthesized down/move events go to the ViewPager. A global layout listener
 * records the heights that bound the movement. Pages register through getPagerListener so the
 * current page can report dragging, and detach removes the layout listener.
 */
package com.selvolio.needu.module.common.helper;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.selvolio.needu.common.util.CcpLogHelper;

import me.relex.seamlessviewpagerheader.tools.ScrollableListener;
import me.relex.seamlessviewpagerheader.tools.ViewPagerHeaderHelper;
import me.relex.seamlessviewpagerheader.widget.TouchCallbackLayout;

/**
 * A controller that handles vertical scroll events of a header above a ViewPager: <br>
 * <li>1. Moving, collapsing and expanding the header view while scrolling.
 * <li>2. Synthesizing touch down/move events and passing them to the ViewPager once the header reaches its limit.
 */
public class HeaderScrollController {

    private static final float VELOCITY_FACTOR = 1.5f;

    private static final long MAX_DURATION = 300;

    /**
     * Holds scrollable listeners keyed by ViewPager position. pagerListener adds and removes
     * entries as page fragments attach and detach.
     */
    private SparseArrayCompat<ScrollableListener> viewHandlers = new SparseArrayCompat<>();

    private TouchCallbackLayout container;

    private ViewPager viewPager;

    private View headerView;

    private View contentView;

    private Context context;

    private ViewTreeObserver observer;

    private int touchSlop;

    private ViewPagerHeaderHelper gestureHelper;

    private Interpolator interpolator = new DecelerateInterpolator();

    /**
     * headerOffset is the header view's measured height and the ViewPager's resting translation.
     * headerHeight is the content view's measured height and the farthest the header moves up.
     */
    private int headerOffset;

    private int headerHeight;

    public HeaderScrollController(ViewTreeObserver observer, TouchCallbackLayout container, ViewPager viewPager, View headerView, View contentView) {
        this.container = container;
        this.viewPager = viewPager;
        this.headerView = headerView;
        this.contentView = contentView;
        context = container.getContext();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureHelper = new ViewPagerHeaderHelper(context, scrollCallback);
        // Field initializers run before this body, so scrollCallback and touchCallback already
        // exist when they are handed over here.
        this.container.setTouchEventListener(touchCallback);

        this.observer = observer;
        if (this.observer != null) {
            this.observer.addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void detach() {
        // A ViewTreeObserver that is no longer alive cannot be used, so it is swapped for the
        // header view's current observer. The listener is removed only from a live observer.
        if (null != observer && !observer.isAlive())
            observer = headerView.getViewTreeObserver();
        if (null != observer && observer.isAlive())
            observer.removeOnGlobalLayoutListener(layoutListener);
    }

    private void collapseHeader(long duration) {
        long actualDuration = duration;
        ViewCompat.animate(headerView).translationY(-headerHeight)
                .setDuration(actualDuration)
                .setInterpolator(interpolator)
                .start();
        // The pager ends headerHeight above its resting offset. For example, offset 200 and height
        // 500 put the header at -500 and the pager at -300.
        ViewCompat.animate(viewPager).translationY(headerOffset - headerHeight)
                .setDuration(actualDuration)
                .setInterpolator(interpolator)
                .start();
        gestureHelper.setHeaderExpand(false);
    }

    private void expandHeader(long duration) {
        long actualDuration = duration;
        ViewCompat.animate(headerView).translationY(0)
                .setDuration(actualDuration)
                .setInterpolator(interpolator)
                .start();
        ViewCompat.animate(viewPager).translationY(headerOffset)
                .setDuration(actualDuration)
                .setInterpolator(interpolator)
                .start();
        gestureHelper.setHeaderExpand(true);
    }

    /**
     * These values are shared across onMove calls. lastTouchTime is the recorded down time for
     * forwarded events, and the two counters count moves past each limit since the move started.
     */
    long lastTouchTime = -1;
    int upCount = 0;
    int downCount = 0;

    private void dispatchSyntheticTouch(View target, long downTime, long eventTime, int action, float x, float y) {

        MotionEvent event = MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                action,
                x,
                y,
                0);
        try {
            target.dispatchTouchEvent(event);
        } catch (Throwable e) {
        } finally {
            // The obtained event is always recycled, and any exception thrown during dispatch is
            // swallowed.
            event.recycle();
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            // This runs on every layout pass but acts only when the content height changes. It
            // then resets the pager to sit below the full header.
            int headerScrollHeight = contentView.getMeasuredHeight();
            if (headerScrollHeight == headerHeight)
                return;
            headerHeight = headerScrollHeight;
            headerOffset = headerView.getMeasuredHeight();
            viewPager.setTranslationY(headerOffset);
        }
    };

    ViewPagerHeaderHelper.OnViewPagerTouchListener scrollCallback = new ViewPagerHeaderHelper.OnViewPagerTouchListener() {
        @Override
        public boolean isViewBeingDragged(MotionEvent event) {
            // The current page's listener decides whether a drag is under way. A page that
            // registered no listener reports no drag.
            int pos = viewPager.getCurrentItem();
            ScrollableListener handler = viewHandlers.get(pos);
            if (handler == null) {
                return false;
            }
            return handler.isViewBeingDragged(event);
        }

        @Override
        public void onDragFinished(boolean clicked, float velocity) {
        }

        @Override
        public void onMove(float percent, float yDx) {
            // yDx is the drag delta added to the current header translation, and the sum selects
            // one of three cases.
            float headerTranslationY = headerView.getTranslationY()+yDx;
             CcpLogHelper.debug("headerTranslationY:" + headerTranslationY+",yDx:"+yDx);
            // At or past fully open, the header snaps to 0 at once. The first such move forwards
            // nothing. The second sends ACTION_DOWN then ACTION_MOVE, and later moves send only
            // ACTION_MOVE, each at x 250 and y percent plus headerOffset.
            if (headerTranslationY>= 0) {
                expandHeader(0);
                if (downCount >= 1) {
                    if (downCount == 1) {
                        lastTouchTime = SystemClock.uptimeMillis();
                        dispatchSyntheticTouch(viewPager, lastTouchTime,
                                SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN,
                                250, percent + headerOffset);
                    }
                    dispatchSyntheticTouch(viewPager, lastTouchTime,
                            SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 250, percent
                                    + headerOffset);
                }
                downCount++;
            } else if (headerTranslationY <= -headerHeight) {
                collapseHeader(0);
                if (upCount >= 1) {
                    if (upCount == 1) {
                        lastTouchTime = SystemClock.uptimeMillis();
                        dispatchSyntheticTouch(viewPager, lastTouchTime,
                                SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 250, percent
                                        + headerOffset);
                    }
                    dispatchSyntheticTouch(viewPager, lastTouchTime,
                            SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 250, percent
                                    + headerOffset);
                }
                upCount++;
            } else {
                // Between the limits, both views follow the drag through zero-duration animations.
                // This keeps the pager headerOffset below the header's translation.
                ViewCompat.animate(headerView).translationY(headerTranslationY).setDuration(0).start();
                ViewCompat.animate(viewPager).translationY(headerTranslationY + headerOffset).setDuration(0).start();
            }
        }

        @Override
        public void onMoveStarted(float velocity) {
            // Resetting both counters when a move starts means a fresh ACTION_DOWN is sent for
            // each gesture that reaches a limit.
            downCount = 0;
            upCount = 0;
        }
    };

    TouchCallbackLayout.TouchEventListener touchCallback = new TouchCallbackLayout.TouchEventListener() {

        @Override
        public boolean onLayoutInterceptTouchEvent(MotionEvent event) {
            return gestureHelper.onLayoutInterceptTouchEvent(event, 0);
        }

        @Override
        public boolean onLayoutTouchEvent(MotionEvent event) {
            return gestureHelper.onLayoutTouchEvent(event);
        }
    };

    private long computeDuration(final boolean open, float extent, boolean hasVelocity, float velocity) {
        long duration = MAX_DURATION;
        if (hasVelocity) {
            float distance = open ? Math.abs(headerHeight) - Math.abs(extent) : Math.abs(extent);
            long estimateDuration = (long) (distance / (Math.abs(velocity) / 1000f) * VELOCITY_FACTOR);
            duration = Math.min(estimateDuration, duration);
        }
        return duration;
    }

    me.relex.seamlessviewpagerheader.tools.ScrollableFragmentListener pagerListener = new me.relex.seamlessviewpagerheader.tools.ScrollableFragmentListener() {
        @Override
        public void onFragmentAttached(ScrollableListener view, int pos) {
            // Positions are the keys, so a fragment attaching at an occupied position replaces the
            // earlier listener.
            viewHandlers.put(pos, view);
        }

        @Override
        public void onFragmentDetached(ScrollableListener view, int pos) {
            viewHandlers.remove(pos);
        }
    };

    /**
     * The pager's fragments must receive this listener for isViewBeingDragged to find them.
     */
    public me.relex.seamlessviewpagerheader.tools.ScrollableFragmentListener getPagerListener() {
        return pagerListener;
    }
}
