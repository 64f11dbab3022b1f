/*
 * Message flags with Integer codes 1 to 3 and a descriptive label each, mapped back from a code by
 * fromCode.
 */
package com.melvevan.libs.im;

public enum MessageFlag {

    MSG_FLAG_NORMAL(1, "receiver and notify all"),
    MSG_FLAG_NO_NOTIFY(2, "receiver but no notify"),
    MSG_FLAG_NONE(3, "no receiver and no notify");

    public Integer code;
    public String label;

    MessageFlag(Integer code, String label) {
        this.code = code;
        this.label = label;
    }

    public static MessageFlag fromCode(Integer code) {
        for (MessageFlag type: values()) {
            // code.intValue() is boxed again for equals, so comparison is by value; a null
            // argument throws NullPointerException here.
            if (type.code.equals(code.intValue())) {
                return type;
            }
        }
        return null;
    }
}
