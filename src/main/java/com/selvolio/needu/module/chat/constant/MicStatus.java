/*
 * Mic seat states, -1 to close the seat and 1 to reopen it; fromCode returns the matching
 * constant, null for other codes, and throws on a null argument.
 */
package com.selvolio.needu.module.chat.constant;

/**
-1:封麦 ，1：解封
 */
public enum MicStatus {
    banMicro(-1,"封闭此麦位"),
    relieveMicro(1,"解封");
    public Integer code;
    public String label;
    MicStatus(Integer code,String label){
        this.code = code;
        this.label = label;
    }

    public static MicStatus fromCode(Integer code){
        for(MicStatus value:values()){
            if(value.code.equals(code.intValue())){
                return value;
            }
        }
        return null;
    }
}
