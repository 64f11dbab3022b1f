/*
 * Feed source kinds, bbs as 1 and friendcircle as 2, resolved from an Integer code by fromCode.
 */
package com.melvevan.libs.forum;

public enum FeedType {

    bbs(1, "社区动态"),
    friendcircle(2, "朋友圈动态");
    public Integer code;
    public String label;

    FeedType(Integer code, String label) {
        this.code = code;
        this.label = label;
    }

    public static FeedType fromCode(Integer code) {
        for (FeedType type: values()) {
            if (type.code.equals(code.intValue())) {
                return type;
            }
        }
        // Codes other than 1 or 2 return null; a null argument fails at intValue().
        return null;
    }
}
