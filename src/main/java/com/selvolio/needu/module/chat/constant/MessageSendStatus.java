/*
 * Send states with int codes -2 to 3 in ascending order. fromCode compares primitives, so null
 * cannot reach it; fromCode(2) returns read, and a number outside -2 to 3 returns null.
 */
package com.selvolio.needu.module.chat.constant;

//-2:需重连;-1：失败；0:发送中；1：送达；2：已读；3：隐藏
public enum MessageSendStatus {
    needrecon(-2,"需重连"),
    fail(-1,"失败"),
    normal(0,"发送中"),
    sent(1,"送达"),
    read(2,"已读"),
    none(3,"隐藏");

    public int code;
    public String label;

    MessageSendStatus(int code, String label){
        this.code = code;
        this.label = label;
    }

    public static MessageSendStatus fromCode(int code){
        for(MessageSendStatus value:values()){
            if(value.code == code){
                return value;
            }
        }
        return null;
    }
}
