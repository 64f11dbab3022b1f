/*
 * Static helpers for analytics reporting: build underscore-joined keys, copy a stat's id into a
 * report parameter, gzip then Base64 a string through CompressUtils, and URL-decode text,
 * returning an empty string instead of failing.
 */
package com.melvevan.libs.analyze.codec;

import android.text.TextUtils;
import android.util.Base64;

import com.selvolio.needu.lib.analyze.model.ReportParam;
import com.melvevan.libs.analyze.model.Stat;

import java.net.URLDecoder;
import java.util.HashSet;
import java.util.Set;

public class AnalyzeUtils {

    /**
     * A null or empty param still keeps the separator, so joinKey("a", null) gives "a_".
     */
    public static String joinKey(String key, String param) {
        return key + "_" + (TextUtils.isEmpty(param) ? "" : param);
    }

    /**
     * An id of 0 leaves rp untouched; any other id replaces its handle ids with a one-element set.
     */
    public static void applyStatId(ReportParam rp, Stat stat) {
        if(stat.getId() != 0){
            Set<Integer> ids = new HashSet<Integer>();
            ids.add(stat.getId());
            rp.setHandleIds(ids);
        }
    }

    /**
     * Null or empty content makes gzipCompress return null, so the result is ""; NO_WRAP keeps the
     * output on one line.
     */
    public static String encodeBase64(String content) {
        byte[] arr = CompressUtils.gzipCompress(content, CompressUtils.CHARSET_UTF8);
        if (arr != null && arr.length != 0) {
            return Base64.encodeToString(arr, Base64.NO_WRAP);
        }

        return "";
    }

    public static String decodeUrl(String url) {
        if (url == null || url.equals("")) {
            return "";
        }

        // A malformed % escape makes URLDecoder throw, which is caught and returns "" like null or
        // empty input.
        try {
            return URLDecoder.decode(new String(url.getBytes(), "UTF-8"), "UTF-8");
        } catch (Exception e) {
            return "";

        }
    }
}
