/*
 * Comment list section kinds with Integer codes 0 to 2, looked up by fromCode.
 */
package com.melvevan.libs.forum;

public enum CommentType {

    head(0, "headview"),
    hotcomment(1, "最热评论"),
    comment(2, "最新评论");

    public Integer code;
    public String label;

    CommentType(Integer code, String label) {
        this.code = code;
        this.label = label;
    }

    public static CommentType fromCode(Integer code) {
        for (CommentType type: values()) {
            // code.intValue() unboxes the argument, so a null code throws NullPointerException;
            // the int is reboxed for equals, which compares by value.
            if (type.code.equals(code.intValue())) {
                return type;
            }
        }
        return null;
    }
}
