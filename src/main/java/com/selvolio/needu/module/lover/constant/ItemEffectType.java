/*
 * Item display effects: normal (0), limited (1) and special effect (2), with lookup by code.
 */
package com.selvolio.needu.module.lover.constant;

public enum ItemEffectType {
    /** 普通 */
    normal(0, "普通"),
    /** 限量 */
    limited(1, "限量"),
    /** 特效 */
    specific(2, "特效"),
    ;

    public Integer code;

    public String label;
    private ItemEffectType(Integer code, String label){
        this.code = code;
        this.label = label;
    }
    public static ItemEffectType fromCode(Integer code){
        ItemEffectType[] values = values();
        for (ItemEffectType value : values) {
            // Returns null when no constant has the code; a null Integer throws at intValue().
            if(value.code.equals(code.intValue())){
                return value;
            }
        }
        return null;
    }

}
