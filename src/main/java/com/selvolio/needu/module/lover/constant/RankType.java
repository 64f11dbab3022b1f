/*
 * Ranking boards by code: 0 unknown, 1 and 2 the daily wealth and charm boards, 3 and 4 the
 * all-time wealth and charm boards. fromCode resolves a code to its board.
 */
package com.selvolio.needu.module.lover.constant;

public enum RankType {
    /** 未知 */
    unkonwn(0, "未知"),
    /** 财富日榜 */
    treasure(1, "财富日榜"),
    /** 魅力日榜 */
    charm(2, "魅力日榜"),
    /** 财富总榜 */
    alltreasure(3, "财富总榜"),
    /** 魅力总榜 */
    allcharm(4, "魅力总榜"),
    ;
    public Integer code;

    public String label;
    private RankType(Integer code, String label){
        this.code = code;
        this.label = label;
    }
    public static RankType fromCode(Integer code){
        RankType[] values = values();
        for (RankType value : values) {
            // An unmatched code returns null, not unkonwn; only code 0 yields unkonwn.
            if(value.code.equals(code.intValue())){
                return value;
            }
        }
        return null;
    }
}
