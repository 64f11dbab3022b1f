/*
 * Sync kinds coded 1 and 2 with labels matching their names; fromValue unboxes the Integer
 * argument, so null throws, and unmatched codes give null.
 */
package com.melvevan.libs.constant;

public enum SyncType {
    headimg(1, "headimg"),
    userinfo(2, "userinfo");

    public Integer value;
    public String label;

    SyncType(Integer value, String label) {
        this.value = value;
        this.label = label;
    }

    public static SyncType fromValue(Integer value) {
        for (SyncType t : SyncType.values()) {
            if (t.value.equals(value.intValue())) {
                return t;
            }
        }

        return null;
    }
}
