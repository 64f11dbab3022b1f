/*
 * Two source kinds coded 1 and 2 whose labels equal their names; fromValue returns null for other
 * codes and throws on a null argument.
 */
package com.melvevan.libs.constant;

public enum SourceType {
    bbs(1, "bbs"),
    user(2, "user");

    public Integer value;
    public String label;

    SourceType(Integer value, String label) {
        this.value = value;
        this.label = label;
    }

    public static SourceType fromValue(Integer value) {
        for (SourceType t : SourceType.values()) {
            if (t.value.equals(value.intValue())) {
                return t;
            }
        }

        return null;
    }
}
