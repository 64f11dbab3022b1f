/*
 * Maps int codes -1, 0 and 1 to account kinds with labels; fromValue compares primitives, so there
 * is no null case, and unknown codes give null.
 */
package com.melvevan.libs.constant;

public enum AccountType {
    unComplete(-1, "未完善"),
    user(0, "用户"),
    operation(1, "运营位");

    public int value;
    public String label;

    AccountType(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public static AccountType fromValue(int value) {
        for (AccountType t : AccountType.values()) {
            if (t.value == value) {
                return t;
            }
        }

        return null;
    }
}
