/*
 * Mute states where -1 means muted and 1 is the default; fromCode matches by numeric value, so 0
 * returns null, and a null argument throws on unboxing.
 */
package com.selvolio.needu.module.chat.constant;

//1:默认（解除） ，-1:禁言
public enum  MuteStatus {
    slient(-1,"禁言"),
    receiveSlient(1,"解禁");
    public Integer code;
    public String label;
    MuteStatus(Integer code, String label){
        this.code = code;
        this.label = label;
    }
    public static MuteStatus fromCode(Integer code){
        for(MuteStatus value:values()){
            if(value.code.equals(code.intValue())){
                return value;
            }
        }
        return null;
    }
}
