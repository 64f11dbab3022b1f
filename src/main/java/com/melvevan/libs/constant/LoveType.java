/*
 * Two primitive int codes, 0 and 1; fromValue compares with ==, so any other int, negatives
 * included, returns null.
 */
package com.melvevan.libs.constant;

public enum LoveType {
    normal(0, "normal"),
    likeMe(1, "love");

    public int value;
    public String label;

    LoveType(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public static LoveType fromValue(int value) {
        for (LoveType t : LoveType.values()) {
            if (t.value == value) {
                return t;
            }
        }

        return null;
    }
}
