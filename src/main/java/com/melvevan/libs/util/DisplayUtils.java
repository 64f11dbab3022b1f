package com.melvevan.libs.util;

import android.content.Context;

/**
 * dp to pixels for the current screen, rounded.
 */
public class DisplayUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(Context context, int dp) {
        return dpToPx(context, (float) dp);
    }
}
