/*
 * Says whether a gift may be given: code 0 allows it and code 1 does not. fromCode maps a code
 * back to its constant.
 */
package com.selvolio.needu.module.lover.constant;

/**
 * 礼物赠送状态枚举
 */
public enum GiftGivingStatus {
    /**
     * 可以赠送
     */
    can(0, "可以赠送"),
    /**
     * 不可赠送
     */
    uncan(1, "不可赠送");

    private GiftGivingStatus(Integer code, String label) {
        this.code = code;
        this.label = label;
    }

    public Integer code;

    public String label;

    /**
     * 根据code来去取出值
     *
     * @param code
     * @return
     */
    public static GiftGivingStatus fromCode(Integer code) {
        GiftGivingStatus[] values = values();
        for (GiftGivingStatus value : values) {
            // Any code other than 0 or 1 returns null rather than either constant, so null means
            // neither state; a null input throws.
            if (value.code.equals(code.intValue())) {
                return value;
            }
        }
        return null;
    }
}
