/*
 * Source origins coded 0 to 2, with NONE as 0; fromValue returns null, not NONE, for unknown codes
 * and throws when given a null Integer.
 */
package com.melvevan.libs.constant;

public enum SourceFrom {
    NONE(0, "普通"),
    FROM_TREE(1, "树洞"),
    FRIEND(2, "好友");

    public Integer value;
    public String label;

    SourceFrom(Integer value, String label) {
        this.value = value;
        this.label = label;
    }

    public static SourceFrom fromValue(Integer value) {
        for (SourceFrom t : SourceFrom.values()) {
            if (t.value.equals(value.intValue())) {
                return t;
            }
        }

        return null;
    }


}
