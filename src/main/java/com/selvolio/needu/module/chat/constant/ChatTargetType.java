/*
 * Chat target kinds keyed by code, 1 for a user and 2 for a group; fromCode loops over values()
 * and yields null for other codes and an exception for null.
 */
package com.selvolio.needu.module.chat.constant;

//消息类型：1：个人聊天,2：群聊
public enum ChatTargetType {
    user(1,"用户"),
    group(2,"家族");
    public Integer code;
    public String label;
    ChatTargetType(Integer code , String label){
        this.code = code;
        this.label = label;
    }
    public static ChatTargetType fromCode(Integer value){
        for(ChatTargetType type:values()){
            if(type.code.equals(value.intValue())){
                return type;
            }
        }
        return null;
    }
}
