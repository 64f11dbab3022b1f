/*
 * Two apply states with codes -1 (applied) and 1 (not applied); fromCode finds the constant whose
 * code equals the argument, or returns null, and unboxing throws on a null argument.
 */
package com.selvolio.needu.module.chat.constant;

public enum ApplyStatus {
    applied(-1,"已申请"),
    no_applied(1,"未申请");
    public Integer code;
    public String label;
    ApplyStatus(Integer code,String label){
        this.code = code;
        this.label = label;
    }
    public static ApplyStatus fromCode(Integer code){
        for(ApplyStatus value:values()){
            if(value.code.equals(code.intValue())){
                return value;
            }
        }
        return null;
    }
}
