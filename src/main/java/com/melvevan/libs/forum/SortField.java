/*
 * List sort fields, commentTime as 0 and postTime as 1, resolved from an Integer code by fromCode.
 */
package com.melvevan.libs.forum;

public enum SortField {

    commentTime(0, "sort by comment_time"),
    postTime(1, "sort by post_time");
    public Integer code;
    public String label;

    SortField(Integer code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Any other value yields null; the argument must be non-null for intValue().
     */
    public static SortField fromCode(Integer code) {
        for (SortField type: values()) {
            if (type.code.equals(code.intValue())) {
                return type;
            }
        }
        return null;
    }
}
