/*
 * Rank board kinds allrank, winner and underdog with Integer codes 1 to 3, mapped back by
 * fromCode.
 */
package com.melvevan.libs.forum;

//榜单类型
public enum RankType {

    allrank(1, "总榜"),
    winner(2, "最赢家"),
    underdog(3, "最败家");

    public Integer code;
    public String label;

    RankType(Integer code, String label) {
        this.code = code;
        this.label = label;
    }

    public static RankType fromCode(Integer code) {
        for (RankType type: values()) {
            // Unboxes the argument, so null input throws NullPointerException; unmatched codes
            // return null.
            if (type.code.equals(code.intValue())) {
                return type;
            }
        }
        return null;
    }
}
