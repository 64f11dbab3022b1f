/*
 * Maps the server's enrollment status codes, -1 to 2, onto statuses that each carry the label
 * shown to the user.
 */
package com.selvolio.needu.module.act.status;

public enum EnrollStatus {
    unEnroll(-1, "立即报名"),//未报名
    reviewLess(0, "审核未通过"),
    reviewIng(1, "正在审核"),//审核中
    reviewSucc(2, "已报名");//已报名

    public Integer code;
    public String label;

    EnrollStatus(Integer code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Scans every constant in declaration order and returns the first one whose code matches. An
     * unknown code returns null, and the code passed in must not be null.
     */
    public static EnrollStatus fromCode(Integer code) {
        EnrollStatus[] enrollStatuses = values();
        for (EnrollStatus enrollStatus : enrollStatuses) {
            if (enrollStatus.code.equals(code.intValue())) {
                return enrollStatus;
            }
        }
        return null;
    }
}
