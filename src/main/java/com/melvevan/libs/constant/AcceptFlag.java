/*
 * Maps codes 0 and 1 to constants carrying display labels; fromValue scans all constants, unboxes
 * its argument so null throws, and returns null on no match.
 */
package com.melvevan.libs.constant;

public enum AcceptFlag {
    unaccept(0, "接受"),
    accept(1, "已接受");

    public Integer value;
    public String label;

    AcceptFlag(Integer value, String label) {
        this.value = value;
        this.label = label;
    }

    public static AcceptFlag fromValue(Integer value) {
        for (AcceptFlag t : AcceptFlag.values()) {
            if (t.value.equals(value.intValue())) {
                return t;
            }
        }

        return null;
    }
}
