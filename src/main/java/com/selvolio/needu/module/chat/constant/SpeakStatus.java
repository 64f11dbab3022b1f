/*
 * Speak state with 0 for allowed and 1 for muted; fromCode returns the constant with that code,
 * null for any other number, and throws when given null.
 */
package com.selvolio.needu.module.chat.constant;

//是否是禁言：0：未禁言，1：禁言中
public enum SpeakStatus {
    speak(0,"未禁言"),
    stop(1,"禁言中");
    public Integer code;
    public String label;
    SpeakStatus(Integer code,String label) {
        this.code = code;
        this.label = label;
    }

    public static SpeakStatus fromCode(Integer code){
        for(SpeakStatus value:values()){
            if(value.code.equals(code.intValue())){
                return value;
            }
        }
        return null;
    }
}
