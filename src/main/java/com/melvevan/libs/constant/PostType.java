/*
 * Post kinds coded 1 and 2; fromValue unboxes its argument before comparing, so it needs non-null
 * input, and returns null for unmatched codes.
 */
package com.melvevan.libs.constant;

public enum PostType {

    TRUTH(1, "真心话"),
    WUJIECAO(2, "无节操");


    public Integer value;
    public String label;

    PostType(Integer value, String label) {
        this.value = value;
        this.label = label;
    }

    public static PostType fromValue(Integer value) {
        for (PostType t : PostType.values()) {
            if (t.value.equals(value.intValue())) {
                return t;
            }
        }

        return null;
    }
}
