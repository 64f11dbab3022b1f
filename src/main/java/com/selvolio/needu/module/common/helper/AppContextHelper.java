package com.selvolio.needu.module.common.helper;

import android.content.Context;

/**
 * Keeps the application context for code that has no page at hand. Pages call init on create;
 * the first call wins.
 */
public class AppContextHelper {

    private static Context appContext;

    public static void init(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        }
    }
}
