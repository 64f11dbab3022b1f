/*
 * LinearLayout that, when the flag is set, takes every touch away from its children. It also
 * infers soft-keyboard show and hide from height changes between measure passes and tells one
 * listener.
 */
package com.selvolio.needu.module.common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * <p>描述：带事件监听（拦截、软键盘监听等）的线型布局</p>
 */

public class LinearEventLayout extends LinearLayout {

    /**
     * When true, onInterceptTouchEvent claims every event, so gestures go to this layout's own
     * onTouchEvent instead of its children. A child already handling a gesture gets a cancel.
     */
    private boolean intercept = false;
    /** 软键盘监听器 */
    private SoftKeyboardListener keyboardListener;

    public LinearEventLayout(Context context) {
        super(context);
    }

    public LinearEventLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearEventLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LinearEventLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean isIntercept() {
        return intercept;
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Checked on each event, so changing the flag mid-gesture takes effect on the next event.
        return intercept;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Compared with the previous measured height, not getHeight().
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Skipped before the first measure (measured height 0) and when the height is unchanged.
        // Any difference, even 1 px, fires one callback: 1800 measured with 1100 offered calls
        // showKeyboard, and going back to 1800 calls hideKeyboard.
        if (getMeasuredHeight() != 0 && specHeight != getMeasuredHeight()) {
            if (specHeight > getMeasuredHeight()) {
                // 软键盘隐藏
                if (null != keyboardListener) {
                    keyboardListener.hideKeyboard();
                }
            } else {
                // 软键盘显示
                if (null != keyboardListener) {
                    keyboardListener.showKeyboard();
                }
            }
            // Both branches measure the same way; the listener is called before the new size is
            // applied.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Only one listener is held; a new one replaces the old one, and null stops notifications.
     */
    public void setKeyboardListener(SoftKeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    /**
     * <p>描述：软键盘监听接口：用于通知软键盘的显示和隐藏</p>
     */
    public interface SoftKeyboardListener {
        /**
         * <p>描述：隐藏键盘事件</p>
         */
        void hideKeyboard();

        /**
         * <p>描述：显示键盘事件</p>
         */
        void showKeyboard();
    }
}
