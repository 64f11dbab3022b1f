package com.melvevan.libs.util;

import android.text.TextUtils;

/**
 * Text to number, leniently: what does not parse gives 0.
 */
public class StringUtils {
    private static final StringUtils instance = new StringUtils();

    public static StringUtils getInstance() {
        return instance;
    }

    public int parseIntSafe(String value) {
        if (TextUtils.isEmpty(value)) return 0;
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int toNumber(String value) {
        return parseIntSafe(value);
    }

    public boolean isNumeric(String value) {
        return !TextUtils.isEmpty(value) && value.matches("\\d+");
    }
}
