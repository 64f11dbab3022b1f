/*
 * Maps each down or up touch to a character offset in the TextView's layout and fires the first
 * ClickableSpan found there on the up event. getInstance creates one shared instance on first use
 * and returns it afterwards.
 */
package com.selvolio.needu.module.common.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Handles clicks on clickable spans without scrolling the text.
 */
public class WeLinkNoScrollMovementMethod extends BaseMovementMethod {

    private static WeLinkNoScrollMovementMethod sInstance;

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                          MotionEvent event) {
        try {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_DOWN) {
                int x = (int) event.getX();
                int y = (int) event.getY();

                // Converts view coordinates to layout coordinates: padding is removed and the
                // current scroll added, so a tap lands on the right character in scrolled text.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                // A down on a link returns true so the matching up arrives; the click fires only
                // on up.
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    }
                    return true;
                }
            }
            // All other touches are consumed too, and the base class is never called, so these
            // gestures never scroll the text.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // If anything in the lookup throws, the touch is reported as unhandled.
            return false;
        }
    }

    public static WeLinkNoScrollMovementMethod getInstance() {
        if (sInstance == null)
            sInstance = new WeLinkNoScrollMovementMethod();
        return sInstance;
    }
}
