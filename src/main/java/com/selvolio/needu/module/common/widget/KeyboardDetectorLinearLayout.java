/*
 * Infers soft-keyboard show and hide from the change between the current height and the height
 * offered in each measure pass, with a 100 px threshold each way, and tells the listener.
 * onMeasureFinished follows every pass.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class KeyboardDetectorLinearLayout extends LinearLayout {


    private OnSoftKeyboardListener listener;

    public KeyboardDetectorLinearLayout(Context context) {
        this(context, null);
    }

    public KeyboardDetectorLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyboardDetectorLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int proposedheight = MeasureSpec.getSize(heightMeasureSpec);
        final int actualHeight = getHeight();
        // Example: going from 1800 to 1100 gives 700, so onShown(700) fires, and going from 1100
        // back to 1800 gives −700, so onHidden fires. Before the first layout getHeight() is 0, so
        // an offered height above 100 reports hidden.
        int keybordheight = actualHeight - proposedheight;
        if (keybordheight > 100) {
            if (listener != null) {
                listener.onShown(keybordheight);
            }
        } else if (keybordheight < -100) {
            if (listener != null) {
                listener.onHidden();
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Called after super.onMeasure on every pass, even when neither show nor hide fired.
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
