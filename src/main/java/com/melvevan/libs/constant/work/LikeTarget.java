/*
 * Gives posts code 0 and comments code 1 as like targets, and fromValue maps a code back to its
 * constant.
 */
package com.melvevan.libs.constant.work;

/**
 * 赞对象
 * */
public enum LikeTarget {
    POST_LIKE(0,"post"),
    COMMENT_LIKE(1,"comment");

    public int value;
    public String label;

    private LikeTarget(int value , String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * The argument is a primitive int, so no null case exists; an unmatched code returns null.
     */
    public static LikeTarget fromValue(int value) {
        for (LikeTarget type : LikeTarget.values()) {
            if (type.value == value)
                return type;
        }
        return null;
    }
}
