package com.selvolio.needu.common.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

/**
 * Puts drawables on text views.
 */
public class DrawableUtils {

    /** Shows the drawable before the view's text, at its own size. */
    public static void setDrawable(Context context, TextView view, int resId) {
        Drawable drawable = ContextCompat.getDrawable(context, resId);
        view.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }
}
