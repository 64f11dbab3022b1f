// Stand-in for seamless-viewpager-header's ViewPagerHeaderHelper: decides when a vertical drag
// moves the header instead of the page's list (an expanded header collapses first; a collapsed
// one expands once the list is at its top, or when the drag starts on the header), and reports
// the drag to its listener.
package me.relex.seamlessviewpagerheader.tools;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class ViewPagerHeaderHelper {
    private final OnViewPagerTouchListener listener;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private boolean headerExpand = true;
    private boolean dragging;
    private float downY;
    private float lastY;

    public ViewPagerHeaderHelper(Context context, OnViewPagerTouchListener listener) {
        this.listener = listener;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setHeaderExpand(boolean expand) {
        headerExpand = expand;
    }

    /** Returns whether the layout takes over the gesture; headerHeight is the header's bottom. */
    public boolean onLayoutInterceptTouchEvent(MotionEvent event, int headerHeight) {
        track(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop
                        && (downY < headerHeight || (dy < 0 && headerExpand)
                        || (dy > 0 && !headerExpand && !listener.isViewBeingDragged(event)))) {
                    startDrag(event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finish();
                break;
        }
        return dragging;
    }

    public boolean onLayoutTouchEvent(MotionEvent event) {
        track(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    startDrag(y);
                }
                if (dragging) {
                    listener.onMove(y, y - lastY);
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getYVelocity();
                    listener.onDragFinished(Math.abs(velocity) > minFlingVelocity, velocity);
                }
                finish();
                return true;
        }
        return dragging;
    }

    private void down(float y) {
        downY = y;
        lastY = y;
        dragging = false;
    }

    private void startDrag(float y) {
        dragging = true;
        lastY = y;
        listener.onMoveStarted(y);
    }

    private void track(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    private void finish() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    public interface OnViewPagerTouchListener {
        /** Whether the current page's list takes the drag itself. */
        boolean isViewBeingDragged(MotionEvent event);

        void onMoveStarted(float eventY);

        void onMove(float eventY, float yDx);

        void onDragFinished(boolean isFling, float velocityY);
    }
}
