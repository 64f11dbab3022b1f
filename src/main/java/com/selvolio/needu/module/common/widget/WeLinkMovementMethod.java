/*
 * Wraps the standard link handling so any exception thrown while handling a touch is logged and
 * the touch reported as unhandled instead of propagating.
 */
package com.selvolio.needu.module.common.widget;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class WeLinkMovementMethod extends LinkMovementMethod {
	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		try {
			return super.onTouchEvent(widget, buffer, event);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
