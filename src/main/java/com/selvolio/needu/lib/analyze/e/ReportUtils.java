/*
 * Helpers for building report requests: joining a key with a suffix, copying a record's id into a
 * request's handled-id set, and turning text into UTF-8 gzip data encoded as Base64.
 */
package com.selvolio.needu.lib.analyze.e;

import android.text.TextUtils;
import android.util.Base64;

import com.selvolio.needu.lib.analyze.model.ReportParam;
import com.selvolio.needu.lib.analyze.model.Stat;

import java.util.HashSet;
import java.util.Set;

public class ReportUtils {


    public static String joinKey(String key, String suffix) {
        // The underscore is always added, so ("a", null) gives "a_" and ("a", "b") gives "a_b".
        return key + "_" + (TextUtils.isEmpty(suffix) ? "" : suffix);
    }

    public static void setHandleIdFrom(ReportParam param, Stat stat) {
        // An id of 0 is treated as unset and leaves param unchanged; otherwise the handled ids
        // become a one-element set.
        if (stat.getId() != 0) {
            Set<Integer> set = new HashSet<Integer>();
            set.add(stat.getId());
            param.setHandleIds(set);
        }
    }


    /**
     * GZIP压缩后转为Base64
     */
    public static String compressToBase64(String cont) {
        byte[] data = GzipUtils.compress(cont,
                GzipUtils.CHARSET_UTF8);

        // Empty or null input makes compress return null, which is mapped to "" here.
        if (null == data || data.length == 0) {
            return "";
        }

        // NO_WRAP keeps the Base64 output on a single line with no line breaks.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
