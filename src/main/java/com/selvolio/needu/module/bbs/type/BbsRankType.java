/*
 * Three ranking types, coded 1 to 3, each with a label. fromCode returns the matching constant, or
 * null for any other code. A null argument throws on intValue.
 */
package com.selvolio.needu.module.bbs.type;

public enum BbsRankType {

    allrank(1,"总榜"),
    winner(2, "最赢家"),
    underdog(3,"最败家")
    ;
    public Integer code;

    public String label;

    private BbsRankType(Integer code, String label) {
        this.code = code;
        this.label = label;
    }

    public static BbsRankType fromCode(Integer code) {
        BbsRankType[] types = values();
        for (BbsRankType type : types) {
            if (type.code.equals(code.intValue())) return type;
        }
        return null;
    }
}
