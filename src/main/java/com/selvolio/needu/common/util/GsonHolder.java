package com.selvolio.needu.common.util;

import com.google.gson.Gson;

/**
 * The app's one Gson instance.
 */
public class GsonHolder {
    private static final Gson gson = new Gson();

    public static Gson getGson() {
        return gson;
    }
}
