/*
 * Same shape as AcceptFlag but coded 1 and 2, so fromValue(0) returns null here; a null argument
 * throws when unboxed.
 */
package com.melvevan.libs.constant;

public enum AcceptState {
    unaccept(1, "接受"),
    accept(2, "已接受");


    public Integer value;
    public String label;

    AcceptState(Integer value, String label) {
        this.value = value;
        this.label = label;
    }

    public static AcceptState fromValue(Integer value) {
        for (AcceptState t : AcceptState.values()) {
            if (t.value.equals(value.intValue())) {
                return t;
            }
        }

        return null;
    }
}
