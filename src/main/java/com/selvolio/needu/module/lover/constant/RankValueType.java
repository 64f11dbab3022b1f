/*
 * Value kinds used with rankings: 0 the announcement hint, 1 wealth, 2 charm. fromCode maps a code
 * to its constant.
 */
package com.selvolio.needu.module.lover.constant;

public enum  RankValueType{
    /** 如何上公告 */
    announcement(0,"如何上公告"),
    /** 财富值 */
    treasure(1,"财富值"),
    /** 魅力值 */
    charm(2,"魅力值")
    ;

    public Integer code;

    public String label;
    private RankValueType(Integer code, String label){
        this.code = code;
        this.label = label;
    }
    public static RankValueType fromCode(Integer code){
        RankValueType[] values = values();
        for (RankValueType value : values) {
            // Codes outside 0 to 2 return null, and a null input throws NullPointerException.
            if(value.code.equals(code.intValue())){
                return value;
            }
        }
        return null;
    }

}
