/*
 * Two question categories for a truth-or-dare game, codes 1 and 2, each with a label and found by
 * code.
 */
package com.selvolio.needu.module.lover.constant;

public enum TruthDareType {

    /** 真心话*/
    TRUTH(1, "真心话"),
    /** 无节操*/
    WUJIECAO(2, "无节操");

    public Integer code;

    public String label;

    private TruthDareType(Integer code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * 根据code来去取出值
     * @param code
     * @return
     */
    public static TruthDareType fromCode(Integer code){
        TruthDareType[] values = values();
        for (TruthDareType value : values) {
            // Any code other than 1 or 2 returns null; passing null throws NullPointerException.
            if(value.code.equals(code.intValue())){
                return value;
            }
        }
        return null;
    }
}
