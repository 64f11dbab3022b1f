/*
 * Post sort types, each carrying a numeric code, a display label and a key string; fromCode scans
 * values() and returns the matching constant.
 */
package com.melvevan.libs.forum;

//帖子的排序类型
public enum BbsSortType {

    bbs_new(1, "最新", "bbs_emotion_new"),
    bbs_hot(0,"最热","bbs_emotion_hot"),
    bbs_trend(2,"话题","bbs_emotion_trend");

    public int code;
    public String label;
    public String key;

    BbsSortType(int code,String label,String key) {
        this.code = code;
        this.label = label;
        this.key = key;
    }

    public static BbsSortType fromCode(int code) {
        for (BbsSortType type: values()) {
            if (type.code == code) {
                return type;
            }
        }
        // Any code outside 0 to 2 returns null, so callers must handle it.
        return null;
    }
}
