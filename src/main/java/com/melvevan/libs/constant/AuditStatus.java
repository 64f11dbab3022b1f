/*
 * Audit states coded 0, 1 and -1 with display labels; fromValue does a linear scan over values()
 * and returns null for any other int, e.g. 2.
 */
package com.melvevan.libs.constant;

public enum AuditStatus {
    ing(0, "待审核"),
    pass(1, "通过"),
    unpass(-1, "未通过");

    public int value;
    public String label;

    AuditStatus(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public static AuditStatus fromValue(int value) {
        for (AuditStatus t : AuditStatus.values()) {
            if (t.value == value) {
                return t;
            }
        }

        return null;
    }
}
