/*
 * Like states with unlike as 0 and like as 1, resolved from an Integer code by fromCode.
 */
package com.melvevan.libs.forum;

public enum LikeState {

    unlike(0, "未知"),
    like(1, "赞");
    public Integer code;
    public String label;

    LikeState(Integer code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Pass a non-null code: intValue() on null throws on the first comparison.
     */
    public static LikeState fromCode(Integer code) {
        for (LikeState type: values()) {
            if (type.code.equals(code.intValue())) {
                return type;
            }
        }
        return null;
    }
}
