package com.melvevan.libs.util;

import android.content.Context;

/**
 * dp to pixels for the current screen, rounded.
 */
public class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return DisplayUtils.dpToPx(context, dp);
    }
}
