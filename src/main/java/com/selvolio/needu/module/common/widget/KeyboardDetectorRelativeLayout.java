package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 描述: 键盘显示隐藏监听的布局
 */

public class KeyboardDetectorRelativeLayout extends RelativeLayout {

    private OnSoftKeyboardListener listener;

    public KeyboardDetectorRelativeLayout(Context context) {
        this(context, null);
    }

    public KeyboardDetectorRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardDetectorRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The old laid-out height is compared with the new proposed one before measuring. A shrink of
     * more than 100px reports a shown keyboard of that height. A growth of more than 400px reports
     * it hidden. Smaller changes report nothing. On the first pass getHeight() is 0, so a proposed
     * height over 400px already fires onHidden.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int proposedheight = MeasureSpec.getSize(heightMeasureSpec);
        final int actualHeight = getHeight();
        int keybordheight = actualHeight - proposedheight;
        if (keybordheight > 100) {
            if (listener != null) {
                listener.onShown(keybordheight);
            }
        } else if (keybordheight < -400) {
            if (listener != null) {
                listener.onHidden();
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Fires after every measure pass, whether or not a keyboard change was seen.
        if (listener != null) {
            listener.onMeasureFinished();
        }
    }

    public void setOnSoftKeyboardListener(OnSoftKeyboardListener listener) {
        this.listener = listener;
    }

    public interface OnSoftKeyboardListener {
        void onShown(int keboradheight);

        void onHidden();

        void onMeasureFinished();
    }


}
