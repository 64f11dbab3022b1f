/*
 * Gives like code 1 and unlike code 0, each with a label, and fromValue maps a code back to its
 * constant.
 */
package com.melvevan.libs.constant.work;

/**
 * 赞类型
 * */
public enum  LikeAction {
    like(1,"赞一下"),
    unlike(0,"踩一下");

    public Integer value;
    public String label;

    private LikeAction(Integer value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * Returns null for codes other than 0 and 1; passing null throws NullPointerException.
     */
    public static LikeAction fromValue(Integer value) {
        for (LikeAction type : LikeAction.values()) {
            if (type.value.equals(value.intValue()))
                return type;
        }
        return null;
    }
}
