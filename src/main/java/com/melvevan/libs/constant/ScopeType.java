/*
 * Single constant FRIEND with code 0 and label "ALL"; fromValue returns it only for 0, null for
 * other codes, and throws on null.
 */
package com.melvevan.libs.constant;

public enum ScopeType {
    FRIEND(0, "ALL");


    public Integer value;
    public String label;

    ScopeType(Integer value, String label) {
        this.value = value;
        this.label = label;
    }

    public static ScopeType fromValue(Integer value) {
        for (ScopeType t : ScopeType.values()) {
            if (t.value.equals(value.intValue())) {
                return t;
            }
        }

        return null;
    }
}
