/*
 * Single fund kind keyed by a string; fromValue calls equals on the constant's value, so a null
 * argument simply returns null.
 */
package com.melvevan.libs.constant;

public enum FundType {
    datingFund("datingFund", "约会基金");

    public String value;
    public String label;

    FundType(String value, String label) {
        this.value = value;
        this.label = label;
    }

    public static FundType fromValue(String value) {
        for (FundType t : FundType.values()) {
            if (t.value.equals(value)) {
                return t;
            }
        }

        return null;
    }
}
