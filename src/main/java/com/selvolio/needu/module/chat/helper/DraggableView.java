/*
 * Lets a view shown through a WindowManager be dragged by touch while still reporting single taps.
 * The touch listener tracks raw screen coordinates and adds each move's delta to the window layout
 * params, then applies them with updateViewLayout. Every event is also passed to a
 * GestureDetector, and a confirmed single tap calls the click listener with the view. The caller's
 * layout params object is changed in place.
 */
package com.selvolio.needu.module.chat.helper;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

public class DraggableView {
    private View.OnClickListener clickListener;

    /**
     * The listener reads fields declared below it; this works because they are instance fields,
     * which exist before any touch event arrives.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    // 在下面这个地方只是记录旧的数据.传入的是原始点击位置的x和y点
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The offset added is last minus current. A finger moving 10 px right and 4 px
                    // down lowers x by 10 and y by 4, so the view follows the finger only when the
                    // window's gravity measures x and y from the right and bottom edges.
                    currentRawX = (int) event.getRawX();
                    currentRawY = (int) event.getRawY();

                    /* 下面是重新设置视图的位置 */
                    layoutParams.x += lastRawX - currentRawX;
                    layoutParams.y += lastRawY - currentRawY;

                    updateViewPosition(targetView, layoutParams);
                    // Saving the current point makes each move's delta relative to the previous
                    // event, not to the down point, so the changes add up along the path.
                    lastRawX = currentRawX;
                    lastRawY = currentRawY;
                    break;
                case MotionEvent.ACTION_UP:
                    /* 记录抬起时的位置 */
                    upX = (int) event.getX();
                    upY = (int) event.getY();
                    break;
            }

            // When the detector does not consume an event, the view's own onTouchEvent runs.
            // setClickable(true) makes the view accept ACTION_DOWN, so the rest of the gesture
            // keeps reaching this listener.
            return gestureDetector.onTouchEvent(event);
        }
    };
    private GestureDetector gestureDetector;
    private int downX, downY, upX, upY;
    private int lastRawX, lastRawY;
    private int currentRawX, currentRawY;

    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private View targetView;

    public DraggableView(Context context, WindowManager windowManager,
                         WindowManager.LayoutParams layoutParams, View representation,
                         View.OnClickListener listener) {
        this.context = context;
        this.windowManager = windowManager;
        this.layoutParams = layoutParams;
        this.targetView = representation;
        this.clickListener = listener;

        /* 手势检测 */
        gestureDetector = new GestureDetector(this.context, new GestureDetector.SimpleOnGestureListener() {
            /**
             * 使用此方法来监听是否为点击.对于双击直接被忽略
             */
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                /* 调用点击事件的接口 */
                if (DraggableView.this.clickListener != null)
                    DraggableView.this.clickListener.onClick(targetView);
                return super.onSingleTapConfirmed(e);
            }
        });

        targetView.setOnTouchListener(touchListener);
        targetView.setClickable(true);

    }

    /**
     * If updateViewLayout throws, for example when the view is not attached to this window
     * manager, the error is logged and false is returned. The drag then simply has no visible
     * effect.
     */
    protected boolean updateViewPosition(View v, WindowManager.LayoutParams params) {
        try {
            /* 根据新的布局参数更新浮动窗口的位置 */
            this.windowManager.updateViewLayout(v, params);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
