/*
 * Home-page post sort options, each pairing a numeric code with a display label and a trend key,
 * resolved back from a code by fromCode.
 */
package com.melvevan.libs.forum;

//主页帖子排序
public enum BbsMainSort {

    /**
     * Declared first, so ordinal() is 0 while code is 1; use code, not ordinal().
     */
    bbs_new(1, "最新", "bbs_main_trend_new"),
    bbs_hot(0, "最热", "bbs_main_trend_hot");

    public int code;
    public String label;
    public String trendKey;

    BbsMainSort(int code, String label,String key) {
        this.code = code;
        this.label = label;
        this.trendKey = key;
    }

    public static BbsMainSort fromCode(int code) {
        for (BbsMainSort type: values()) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
