/*
 * Rank kinds coded 0 to 4; unkonwn comes back only for 0, since fromValue yields null for any code
 * outside 0 to 4 rather than falling back.
 */
package com.melvevan.libs.constant;

public enum RankType {
    unkonwn(0, "未知"),
    treasure(1, "土豪日榜"),
    charm(2, "魅力日榜"),
    alltreasure(3, "土豪总榜"),
    allcharm(4, "魅力总榜");

    public Integer value;
    public String label;

    RankType(Integer value, String label) {
        this.value = value;
        this.label = label;
    }

    public static RankType fromValue(Integer value) {
        for (RankType t : RankType.values()) {
            if (t.value.equals(value.intValue())) {
                return t;
            }
        }

        return null;
    }
}
