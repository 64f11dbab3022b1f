/*
 * Report reasons coded 1 to 4; politics is 3 here but 5 in ReportCategory, so the two enums' codes
 * are not interchangeable. Unmatched codes give null.
 */
package com.melvevan.libs.constant;

public enum ReportReason {

    pornographic(1, "色情低俗"),
    ad(2, "广告骚扰"),
    politics(3, "政治敏感"),
    cheat(4, "欺诈骗钱");

    public Integer value;
    public String label;

    ReportReason(Integer value, String label) {
        this.value = value;
        this.label = label;
    }

    public static ReportReason fromValue(Integer value) {
        for (ReportReason t : ReportReason.values()) {
            if (t.value.equals(value.intValue())) {
                return t;
            }
        }

        return null;
    }
}
