/*
 * Maps the integer agree codes 1 and 2 to constants with a display label; fromCode scans values()
 * in order, returns null for an unknown code and throws on a null argument.
 */
package com.selvolio.needu.module.chat.constant;

//是否同意 1同意，2拒绝
public enum AgreeStatus{
    agree(1,"同意"),
    repulse(2,"拒绝");
    public Integer code;
    public String label;
    AgreeStatus(Integer code, String label){
        this.code = code;
        this.label = label;
    }

    public static AgreeStatus fromCode(Integer code){
        for(AgreeStatus value: values()){
            if(value.code.equals(code.intValue())){
                return value;
            }
        }
        return null;
    }
}
