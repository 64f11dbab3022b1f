/*
 * Interaction kinds, like as 0 and comment as 1, mapped back from an Integer code by fromCode.
 */
package com.melvevan.libs.forum;

public enum InteractionType {

    like(0, "赞"),
    comment(1, "评论");

    public Integer code;
    public String label;

    InteractionType(Integer code, String label) {
        this.code = code;
        this.label = label;
    }

    public static InteractionType fromCode(Integer code) {
        for (InteractionType type: values()) {
            if (type.code.equals(code.intValue())) {
                return type;
            }
        }
        // Reached for any other value; a null argument throws NullPointerException first.
        return null;
    }
}
