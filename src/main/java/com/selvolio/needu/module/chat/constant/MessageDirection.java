/*
 * Message direction as int codes, 1 outgoing and 0 incoming, declared in that order so ordinal()
 * and code differ; fromCode returns the match or null.
 */
package com.selvolio.needu.module.chat.constant;

//1:发出去的消息，0：接收的消息
public enum MessageDirection {
    isOut(1,"发出去的消息"),
    isReceive(0,"接收的消息");

    public int code;
    public String label;
    MessageDirection(int code,String label){
        this.code = code;
        this.label = label;
    }

    public static MessageDirection fromCode(int code){
        for(MessageDirection value:values()){
            if(value.code==code){
                return value;
            }
        }
        return null;
    }
}
