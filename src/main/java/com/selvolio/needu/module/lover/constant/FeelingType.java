/*
 * Two feeling types, normal (code 0) and likeMe (code 1, label "love"), looked up by a primitive
 * int code.
 */
package com.selvolio.needu.module.lover.constant;

/**
 * 心动类型枚举值
 */
public enum FeelingType {

    /**
     * 普通
     */
    normal(0, "normal"),

    likeMe(1, "love");

    private FeelingType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int code;

    public String label;

    /**
     * 根据code取出值
     *
     * @param code
     * @return
     */
    public static FeelingType fromCode(int code) {
        FeelingType[] values = values();
        for (FeelingType value : values) {
            // fromCode(1) returns likeMe; any code other than 0 or 1 returns null.
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }
}
