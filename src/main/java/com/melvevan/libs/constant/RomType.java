/*
 * ROM kinds coded 1 to 6; other is returned only for code 6, since fromValue gives null for
 * unmatched ints such as 0 instead of falling back.
 */
package com.melvevan.libs.constant;

public enum RomType {
    miui(1, "小米"),
    flyme(2, "魅族"),
    emui(3, "华为"),
    coloros(4, "oppo"),
    vivo(5, "vivo"),
    other(6, "其他");

    public int value;
    public String label;

    RomType(int value, String label) {
        this.value = value;
        this.label = label;
    }

    public static RomType fromValue(int value) {
        for (RomType t : RomType.values()) {
            if (t.value == value) {
                return t;
            }
        }

        return null;
    }

}
