/*
 * Group application states, applied as -1 and no_applied as 1, mapped back from an Integer code by
 * fromCode.
 */
package com.melvevan.libs.im;

public enum GroupApplyStatus {

    applied(-1, "已申请"),
    no_applied(1, "未申请");
    public Integer code;
    public String label;

    GroupApplyStatus(Integer code, String label) {
        this.code = code;
        this.label = label;
    }

    public static GroupApplyStatus fromCode(Integer code) {
        for (GroupApplyStatus type: values()) {
            if (type.code.equals(code.intValue())) {
                return type;
            }
        }
        // Code 0 matches neither constant and returns null; null input throws at intValue().
        return null;
    }
}
