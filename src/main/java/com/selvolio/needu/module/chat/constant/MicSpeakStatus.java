/*
 * Per-mic speaking states, -1 to ban and 1 to lift; fromCode matches by numeric value, returns
 * null for anything else such as 0, and throws when given null.
 */
package com.selvolio.needu.module.chat.constant;

//设置，操作:-1 禁麦 ，1：解除
public enum MicSpeakStatus {
    banMicroSpeak(-1,"禁麦"),
    relieveMicroSpeak(1,"解除禁麦");
    public Integer code;
    public String label;

    MicSpeakStatus(Integer code,String label){
        this.code = code;
        this.label = label;
    }

    public static MicSpeakStatus fromCode(Integer code){
        for(MicSpeakStatus value:values()){
            if(value.code.equals(code.intValue())){
                return value;
            }
        }
        return null;
    }
}
