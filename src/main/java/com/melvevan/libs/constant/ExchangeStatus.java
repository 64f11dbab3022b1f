/*
 * Exchange progress codes 1 through 4 plus -1 for unknow; fromValue returns unknow only for -1,
 * while other unmatched ints such as 0 return null.
 */
package com.melvevan.libs.constant;

public enum ExchangeStatus {
    apply(1, "审核中"),
    accept(2, "受理中"),
    succ(3, "兑换成功"),
    fail(4, "兑换失败"),
    unknow(-1, "无效");

    public int value;
    public String label;

    ExchangeStatus(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public static ExchangeStatus fromValue(int value) {
        for (ExchangeStatus t : ExchangeStatus.values()) {
            if (t.value == value) {
                return t;
            }
        }

        return null;
    }
}
