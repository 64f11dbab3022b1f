/*
 * LinearLayout that tells a listener when its visibility changes to VISIBLE or GONE, before
 * applying the change. An overload lets the caller skip the notification.
 */
package com.selvolio.needu.module.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * <p>描述：可见、隐藏事件监听LinearLayout</p>
 */

public class LinearVisibleListenerLayout extends LinearLayout {

    private VisibleListener visibleListener;

    public LinearVisibleListenerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LinearVisibleListenerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearVisibleListenerLayout(Context context) {
        super(context);
    }

    public void setVisibleListener(VisibleListener visibleListener) {
        this.visibleListener = visibleListener;
    }

    @Override
    public void setVisibility(int visibility) {

        // Setting the same visibility again returns early, so repeated calls never notify twice.
        if (getVisibility() == visibility) {
            return;
        }

        // INVISIBLE changes visibility without any callback. Callbacks run before
        // super.setVisibility, so getVisibility() inside them still returns the old value.
        if (visibleListener != null) {
            if (visibility == View.VISIBLE) {
                visibleListener.visible();

            } else if (visibility == View.GONE) {
                visibleListener.gone();
            }
        }
        super.setVisibility(visibility);
    }

    /**
     * Same as setVisibility(int), except that callListener false applies the change without
     * notifying.
     */
    public void setVisibility(int visibility, boolean callListener) {

        if (getVisibility() == visibility) {
            return;
        }
        if (visibleListener != null && callListener) {
            if (visibility == View.VISIBLE) {
                visibleListener.visible();
            } else if (visibility == View.GONE) {
                visibleListener.gone();
            }
        }
        super.setVisibility(visibility);
    }

    /**
     * <p>描述：可见隐藏的监听接口</p>
     */
    public interface VisibleListener {
        void visible();

        void gone();
    }
}
