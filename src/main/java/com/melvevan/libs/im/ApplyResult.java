/*
 * Application outcomes agree (1) and repulse (2), mapped back from an Integer code by fromCode.
 */
package com.melvevan.libs.im;

public enum ApplyResult {

    agree(1, "同意"),
    repulse(2, "拒绝");
    public Integer code;
    public String label;

    ApplyResult(Integer code, String label) {
        this.code = code;
        this.label = label;
    }

    public static ApplyResult fromCode(Integer code) {
        for (ApplyResult type: values()) {
            // A null code throws at intValue(); 0 or 3 find no match and return null.
            if (type.code.equals(code.intValue())) {
                return type;
            }
        }
        return null;
    }
}
