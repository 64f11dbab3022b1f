/*
 * Pairs the whole-room mic codes -1 and 1 with labels. fromCode compares by value through
 * Integer.equals, so fromCode(-1) gives banMicroAllSpeak; any other code gives null, and a null
 * argument throws.
 */
package com.selvolio.needu.module.chat.constant;

//设置，操作:-1全员禁麦,1：解除全员禁麦
public enum AllMicStatus {
    banMicroAllSpeak(-1,"全员禁麦"),
    relieveMicroAllSpeak(1,"解除全员禁麦");
    public Integer code;
    public String label;

    AllMicStatus(Integer code,String label){
        this.code = code;
        this.label = label;
    }

    public static AllMicStatus fromCode(Integer code){
        for(AllMicStatus value:values()){
            if(value.code.equals(code.intValue())){
                return value;
            }
        }
        return null;
    }
}
