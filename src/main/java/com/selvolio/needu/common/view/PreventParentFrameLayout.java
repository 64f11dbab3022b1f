/*
 * A FrameLayout that reports every touch event as handled, so touches that no child consumes stop
 * here instead of reaching the parent's onTouchEvent.
 */
package com.selvolio.needu.common.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 自己消费掉ontouch事件
 */
public class PreventParentFrameLayout extends FrameLayout {
    public PreventParentFrameLayout(Context context) {
        super(context);
    }

    public PreventParentFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PreventParentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This constructor calls the four-argument FrameLayout constructor, which exists only from
     * Lollipop on.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PreventParentFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning true also for ACTION_DOWN makes this view the target of the whole gesture; a
     * parent can still take it through onInterceptTouchEvent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 消费掉所有触摸事件，不再交给父布局处理
        return true;
    }
}
