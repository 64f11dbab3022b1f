/*
 * Frame layout that, on every measure pass, reports to an optional listener its new height, the
 * previous measured height and the tallest height it has been laid out at. maxHeight only grows,
 * in onSizeChanged, so a listener can compare the current height with it to see how much the view
 * has shrunk.
 */
package com.selvolio.needu.module.common.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ChatFrameLayout extends FrameLayout {
    public ChatFrameLayout(Context context) {
        super(context);
    }

    public ChatFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("NewApi")
    public ChatFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    int maxHeight = 0;
    int oldHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // On the first pass oldHeight and maxHeight are both still 0, since onSizeChanged runs
        // only after layout.
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (onMeasureListener != null) {
            onMeasureListener.onMeasure(maxHeight, oldHeight, height);
        }
        oldHeight = height;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public interface OnMeasureListener {
        void onMeasure(int maxHeight, int oldHeight, int currentHeight);
    }

    public OnMeasureListener onMeasureListener;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (h > maxHeight) {
            maxHeight = h;
        }
    }

}
