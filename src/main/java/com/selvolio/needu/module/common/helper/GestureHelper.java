package com.selvolio.needu.module.common.helper;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Reports double taps on a view (for example a title bar, to scroll its list back up).
 */
public class GestureHelper {

    public interface DoubleTapListener {
        boolean onDoubleTapEvent(MotionEvent e);
    }

    private final GestureDetector detector;

    public GestureHelper(TextView view, final DoubleTapListener listener) {
        detector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return listener != null && listener.onDoubleTapEvent(e);
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }
}
