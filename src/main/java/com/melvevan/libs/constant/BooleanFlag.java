/*
 * Pairs TRUE with 1 and FALSE with 0; fromValue(2) returns null rather than FALSE, and a null
 * Integer throws on unboxing.
 */
package com.melvevan.libs.constant;

public enum BooleanFlag {
    TRUE(1, "true"),
    FALSE(0, "false");

    public Integer value;
    public String label;

    BooleanFlag(Integer value, String label) {
        this.value = value;
        this.label = label;
    }

    public static BooleanFlag fromValue(Integer value) {
        for (BooleanFlag t : BooleanFlag.values()) {
            if (t.value.equals(value.intValue())) {
                return t;
            }
        }

        return null;
    }
}
