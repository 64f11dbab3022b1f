/*
 * Gives group member roles the int codes 0 to 3, each with a label, and fromValue maps a code back
 * to its constant.
 */
package com.melvevan.libs.constant.work;

/**
 * 群成员角色
 * */
public enum  MemberRole {
    NONE_MEMBER(0, ""),
    MINE(1, "ALL"),
    ADMIN(2, "image"),
    MEMBER(3, "MEMBER");

    public int value;
    public String label;

    private MemberRole(int value, String label) {
        this.value = value;
        this.label = label;
    }

    /**
     * Compares codes as primitive ints and returns null for a code outside 0 to 3.
     */
    public static MemberRole fromValue(int value) {
        for (MemberRole type : MemberRole.values()) {
            if (type.value == value)
                return type;
        }
        return null;
    }
}
