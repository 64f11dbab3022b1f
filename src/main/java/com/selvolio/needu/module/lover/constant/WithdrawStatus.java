/*
 * Withdrawal states keyed by int: 1 under review, 2 being processed, 3 succeeded, 4 rejected, and
 * -1 invalid.
 */
package com.selvolio.needu.module.lover.constant;

/**
 * 提现状态
 *
 */
public enum WithdrawStatus {

    /**
     * 审核中
     */
    apply(1, "审核中"),
    /**
     * 受理中
     */
    accept(2, "受理中"),
    /**
     * 提现成功
     */
    succ(3, "提现成功"),
    /**
     * 驳回
     */
    fail(4, "驳回"),

    unknow(-1, "无效"),

    ;

    private WithdrawStatus(int code, String label) {
        this.code = code;
        this.label = label;
    }

    public int code;

    public String label;

    /**
     * 根据code 获取对应的value
     *
     * @param code
     * @return
     */
    public static WithdrawStatus fromCode(int code) {
        WithdrawStatus[] values = values();
        for (WithdrawStatus value : values) {
            // fromCode(-1) returns unknow, but a code with no constant, such as 7, returns null
            // rather than unknow.
            if (value.code == code) {
                return value;
            }
        }
        return null;
    }

}
